package com.ralribex.restoran.JSONObjects.serbianbookers;

import com.ralribex.restoran.JSONObjects.serbianbookers.models.Extras;

/**
 * Holds a request body with a key, a property id, a reservation id and an array of extras. The
 * constructor sets all four, and there is no no-argument constructor. The getters and setters read
 * and replace single fields with no checks.
 */
public class SerbianBookersExtrasRequest {
    private String key;
    private String id_properties;
    private String id_reservations;
    private Extras[] extras;

    public SerbianBookersExtrasRequest(String key, String id_properties, String id_reservations, Extras[] extras) {
        this.key = key;
        this.id_properties = id_properties;
        this.id_reservations = id_reservations;
        // The array is stored as the same reference, not a copy. The getter returns that reference
        // too, so changes to its elements show in the request.
        this.extras = extras;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId_properties() {
        return id_properties;
    }

    public void setId_properties(String id_properties) {
        this.id_properties = id_properties;
    }

    public String getId_reservations() {
        return id_reservations;
    }

    public void setId_reservations(String id_reservations) {
        this.id_reservations = id_reservations;
    }

    public Extras[] getExtras() {
        return extras;
    }

    public void setExtras(Extras[] extras) {
        this.extras = extras;
    }
}
