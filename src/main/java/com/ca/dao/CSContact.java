/*
 * Holds one contact as mutable fields, with a getter and setter for each. The values are set
 * through the constructor or setters and are not checked.
 */
package com.ca.dao;

/**
 * Contact data holder.
 */

public class CSContact {
    private String name;
    private String sipusername;
    private String contact;
    private String label;
    private boolean isfavourite;
    /**
     * Contact type and the app-contact marker are plain ints whose values are defined by the code
     * that fills them.
     */
    private int contacttype;
    private int isappcontact;
    /**
     * Identifier passed in by the creator; setUnIqueidentifier replaces it.
     */
    private String uniqueidentifier;


    /**
     * Parameter order differs from the field order: contact comes second, and the favourite flag
     * sits between the identifier and the SIP username. Callers must follow this order exactly,
     * because the String and int arguments are easy to swap without a compile error.
     */
    public CSContact(String name, String contact, int contacttype, String uniqueidentifier, boolean isfavourite, String sipusername, int isappcontact, String label) {
        this.name = name;
        this.contact = contact;
        this.contacttype = contacttype;
        this.uniqueidentifier = uniqueidentifier;
        this.isfavourite = isfavourite;
        this.sipusername = sipusername;
        this.isappcontact = isappcontact;
        this.label = label;
    }

    public String getContact() {
        return contact;
    }

    public int getContactType() {
        return contacttype;
    }

    public int getIsAppContact() {
        return isappcontact;
    }

    public boolean getIsfavourite() {
        return isfavourite;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getSipusername() {
        return sipusername;
    }

    public String getUniqueIdentifier() {
        return uniqueidentifier;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactType(int contacttype) {
        this.contacttype = contacttype;
    }

    public void setIsAppContact(int isappcontact) {
        this.isappcontact = isappcontact;
    }

    public void setIsfavourite(boolean isfavourite) {
        this.isfavourite = isfavourite;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSipusername(String sipusername) {
        this.sipusername = sipusername;
    }

    /**
     * The setter name's spelling must be kept as it is, because callers use this exact name.
     */
    public void setUnIqueidentifier(String uniqueidentifier) {
        this.uniqueidentifier = uniqueidentifier;
    }
}
