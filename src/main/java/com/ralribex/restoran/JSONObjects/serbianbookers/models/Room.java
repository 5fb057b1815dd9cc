/*
 * Mutable bean for one occupied-room entry, with string fields for the reservation, guest and room
 * ids, the guest's name, and the room's name and type names. JSONSerbianBookers receives an array
 * of these from the occupied-rooms response and builds its lookups from room_name, guest and
 * id_reservations.
 */
package com.ralribex.restoran.JSONObjects.serbianbookers.models;

public class Room {
    /**
     * Parsed with Long.parseLong when the lookup maps are built, so it must hold a decimal number.
     */
    private String id_reservations;
    private String id_guests;
    private String guest;
    private String id_rooms;
    private String room_name;
    private String room_type_shortname;
    private String room_type_name;

    /**
     * The no-argument constructor and setters let Jackson create and fill instances from JSON.
     */
    public Room() {
    }

    public String getId_rooms() {
        return id_rooms;
    }

    public void setId_rooms(String id_rooms) {
        this.id_rooms = id_rooms;
    }

   
    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }
    
    public String getId_reservations() {
        return id_reservations;
    }

    public void setId_reservations(String id_reservations) {
        this.id_reservations = id_reservations;
    }

    public String getId_guests() {
        return id_guests;
    }

    public void setId_guests(String id_guests) {
        this.id_guests = id_guests;
    }

  
    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type_shortname() {
        return room_type_shortname;
    }

    public void setRoom_type_shortname(String room_type_shortname) {
        this.room_type_shortname = room_type_shortname;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }
    
    
}
