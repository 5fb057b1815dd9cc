package com.ralribex.restoran.JSONObjects.serbianbookers;

import com.ralribex.restoran.JSONObjects.serbianbookers.models.PropertyInf;

/**
 * Holds a login reply: status text, an array of property records and a key string. With no
 * constructor or checks, each field stays null until it is set.
 */
public class SerbianBookersLoginResponse {
    String status;
    PropertyInf[] properties;
    String pkey;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PropertyInf[] getProperties() {
        return properties;
    }

    public void setProperties(PropertyInf[] properties) {
        this.properties = properties;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }
}
