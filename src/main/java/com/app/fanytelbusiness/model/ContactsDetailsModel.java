/*
 * Holds a contact's name and number, which have getters only here, and a selection flag that
 * starts false.
 */
package com.app.fanytelbusiness.model;

/**
 * A contact in a multi-select list, with its selected state.
 */
public class ContactsDetailsModel {
    private String contactName;
    private String contactNumber;
    /**
     * The only field this class can change; a list flips it as rows are checked and unchecked.
     */
    private boolean contactSelected;

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public boolean isContactSelected() {
        return contactSelected;
    }

    public void setContactSelected(boolean contactSelected) {
        this.contactSelected = contactSelected;
    }
}
