package com.app.fanytelbusiness.model;

/**
 * One country's call rate (per minute, USD) with its dial prefix and connection fee.
 */
public class CallRatesModel {
    private String prefix;
    private String callRate;
    private String connectionFee;
    private String countryName;

    public String getPrefix() {
        return prefix;
    }

    public String getCallRate() {
        return callRate;
    }

    public String getConnectionFee() {
        return connectionFee;
    }

    public String getCountryName() {
        return countryName;
    }
}
