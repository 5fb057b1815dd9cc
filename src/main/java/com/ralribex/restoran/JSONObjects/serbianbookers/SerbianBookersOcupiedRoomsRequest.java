package com.ralribex.restoran.JSONObjects.serbianbookers;

/**
 * Holds a request body with a key and a property id. The constructor sets both, and the getters
 * and setters read and replace each without checks.
 */
public class SerbianBookersOcupiedRoomsRequest {
    private String key;
    private String id_properties;

    public SerbianBookersOcupiedRoomsRequest(String key, String id_properties) {
        this.key = key;
        this.id_properties = id_properties;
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
}
