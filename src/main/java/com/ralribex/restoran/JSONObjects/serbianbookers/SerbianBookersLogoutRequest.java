/*
 * Logout request body, carrying only the key.
 */
package com.ralribex.restoran.JSONObjects.serbianbookers;

public class SerbianBookersLogoutRequest {
    private String key;

    public SerbianBookersLogoutRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
