/*
 * Callbacks the adapter uses to report a tapped number, or a long-pressed number with its
 * position.
 */
package com.app.fanytelbusiness.did.interfaces;

import com.app.fanytelbusiness.did.models.DIDNumbers;

public interface DIDInterface {
    void itemSelected(DIDNumbers selectedNumber);
    void showDeletOption(DIDNumbers selectedNumber, int postion);
}
