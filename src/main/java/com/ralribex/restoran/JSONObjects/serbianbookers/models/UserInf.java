/*
 * Mutable bean pairing a pkey string with a user id; its no-argument constructor and setters let
 * Jackson fill it from JSON.
 */
package com.ralribex.restoran.JSONObjects.serbianbookers.models;

public class UserInf {
    private String pkey;
    private String id_users;

    public UserInf() {
    }
    
    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getId_users() {
        return id_users;
    }

    public void setId_users(String id_users) {
        this.id_users = id_users;
    }
}
