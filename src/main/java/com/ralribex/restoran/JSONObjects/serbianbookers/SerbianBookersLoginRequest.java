/*
 * Login request body of the booking service: username, password and the remember flag, all as
 * strings, immutable once built and read through getters.
 */
package com.ralribex.restoran.JSONObjects.serbianbookers;

public class SerbianBookersLoginRequest {
    private String username;
    private String password;
    private String remember;

    public SerbianBookersLoginRequest(String username, String password, String remember) {
        this.username = username;
        this.password = password;
        this.remember = remember;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getRemember() {
        return remember;
    }
}
