/*
 * Plain bean for one property from the login response, holding its name and the ids of the
 * property and its user; JSONSerbianBookers sends id_properties with its room and bill requests.
 */
package com.ralribex.restoran.JSONObjects.serbianbookers.models;

public class PropertyInf {
    String name;
    String id_properties;
    String id_users;

    public PropertyInf() {
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_properties() {
        return id_properties;
    }

    public void setId_properties(String id_properties) {
        this.id_properties = id_properties;
    }

    public String getId_users() {
        return id_users;
    }

    public void setId_users(String id_users) {
        this.id_users = id_users;
    }
}
