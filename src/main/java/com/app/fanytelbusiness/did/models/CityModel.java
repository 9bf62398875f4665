package com.app.fanytelbusiness.did.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city offering DID numbers, from the REST "listcities" answer.
 */
public class CityModel {
    @SerializedName("city")
    @Expose
    private String city;

    public CityModel(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
