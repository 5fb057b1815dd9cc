/*
 * Occupied-rooms response; rooms is null until set, by a deserialiser or by the caller.
 */
package com.ralribex.restoran.JSONObjects.serbianbookers;

import com.ralribex.restoran.JSONObjects.serbianbookers.models.Room;

public class SerbianBookersOcupiedRoomsResponse {
    private Room[] rooms;

    public Room[] getRooms() {
        return rooms;
    }

    public void setRooms(Room[] rooms) {
        this.rooms = rooms;
    }
}
