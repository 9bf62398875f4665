package com.ca.dao;

/**
 * Name and id of the app that uses the client layer, stored with the settings at initialisation.
 */
public class CSAppDetails {
    private String appName;
    private String appID;

    public CSAppDetails(String appName, String appID) {
        this.appName = appName;
        this.appID = appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppID() {
        return appID;
    }
}
