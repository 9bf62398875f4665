/*
 * Holds one package row as plain Strings, each with a getter and setter, so cost, dates and
 * remaining minutes stay text exactly as received.
 */
package com.app.fanytelbusiness.model;

/**
 * One of the user's active outcall packages, from the REST "my packages" answer.
 */
public class MyPackagesList {
    private String id;
    private String packageName;
    private String cost;
    private String expiry;
    private String creationDate;
    /**
     * Stored as text like every other field; code that compares or adds minutes has to parse it
     * first and cope with null or non-numeric values.
     */
    private String remainingMinutes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getRemainingMinutes() {
        return remainingMinutes;
    }

    public void setRemainingMinutes(String remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }
}
