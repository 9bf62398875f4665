/*
 * Callback that hands one chosen phone number to the code collecting a selection.
 */
package com.app.fanytelbusiness.interfaces;

public interface ContactSelectionInterface {
    void addToSelectedNumber(String number);
}
