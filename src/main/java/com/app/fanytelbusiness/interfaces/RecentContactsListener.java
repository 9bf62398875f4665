/*
 * Callbacks for a recent contacts list: a tapped contact's number, or the top-up action.
 */
package com.app.fanytelbusiness.interfaces;

public interface RecentContactsListener {
    void contactClicked(String phoneNo);

    void topupClicked();
}
