package com.ralribex.restoran.model;

/**
 * A reservation of the hotel reception (Protel), as PostExample reads it; the getter names are the JSON keys.
 */
public class ProtelReservation {
    private String resNo;
    private String room;
    private String firstName;
    private String lastname;

    public String getResNo() {
        return resNo;
    }

    public String getRoom() {
        return room;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastname() {
        return lastname;
    }
}
