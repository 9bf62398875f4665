package com.ca.dao;

/**
 * A location shared in chat or sent with a call: latitude, longitude and an optional address.
 */
public class CSLocation {
    private Double lat;
    private Double lng;
    private String address;

    public CSLocation(double lat, double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
