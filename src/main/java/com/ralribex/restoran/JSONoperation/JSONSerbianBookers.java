/*
 * Talks to a booking service over HTTP with JSON bodies so that restaurant bills can be charged to
 * hotel reservations. The constructor logs in, keeps the returned pkey and the first property,
 * then fetches the occupied rooms once. getBookersRooms and getBookersGuests answer from that
 * stored array without calling the service again. sendBill and logout reuse the stored key, so
 * they need an instance whose constructor finished. Each request body is built by a make*Params
 * method that serialises a request object with the shared ObjectMapper, and is held in the params
 * field.
 */
package com.ralribex.restoran.JSONoperation;

import com.ralribex.restoran.JSONObjects.serbianbookers.SerbianBookersExtrasRequest;
import com.ralribex.restoran.JSONObjects.serbianbookers.SerbianBookersLoginRequest;
import com.ralribex.restoran.JSONObjects.serbianbookers.SerbianBookersLoginResponse;
import com.ralribex.restoran.JSONObjects.serbianbookers.SerbianBookersLogoutRequest;
import com.ralribex.restoran.JSONObjects.serbianbookers.SerbianBookersOcupiedRoomsRequest;
import com.ralribex.restoran.JSONObjects.serbianbookers.SerbianBookersOcupiedRoomsResponse;
import com.ralribex.restoran.JSONObjects.serbianbookers.models.Extras;
import com.ralribex.restoran.JSONObjects.serbianbookers.models.PropertyInf;
import com.ralribex.restoran.JSONObjects.serbianbookers.models.Room;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONSerbianBookers {
    ObjectMapper mapper ;
    String loginJSON ;
    String httpLogin ;
    String logoutJSON ;
    String httpLogout ;
    String roomsJSON ;
    String httpOcupiedRooms;
    String invoiceJSON ;
    String httpInvoice ;
    /**
     * Holds the body of the most recent request; each request overwrites it.
     */
    String params;
    SerbianBookersLoginResponse loginResponse;
    /**
     * Session key from the login response; the logout, room and bill requests all include it.
     */
    String key;
    String account;
    PropertyInf property;
    SerbianBookersOcupiedRoomsResponse ocupiedRoomsResponse;
    /**
     * Snapshot taken at construction, so rooms occupied later are not seen until a new instance is
     * made.
     */
    Room[] occupiedRooms;
    RestoranServer server;
    String guestName;

    public JSONSerbianBookers(RestoranServer server) {
        this.account = ""; 
        this.server = server;
        this.guestName = "";
        // Each endpoint URL is the configured base address with a fixed path appended, and it
        // stays fixed for the life of the instance.
        this.httpLogin = server.getSetting(Option.SERBIAN_BOOKERS_ADRESA).stringValue() + "/api/user/auth/login";
        this.httpLogout = server.getSetting(Option.SERBIAN_BOOKERS_ADRESA).stringValue() + "/api/user/auth/logout";
        this.httpOcupiedRooms = server.getSetting(Option.SERBIAN_BOOKERS_ADRESA).stringValue() + "/api/reservation/data/occupiedRooms";
        this.httpInvoice = server.getSetting(Option.SERBIAN_BOOKERS_ADRESA).stringValue() + "/api/reservation/insert/reservationExtra";
        
        mapper = new ObjectMapper();
        
        // Without this, any response field that the response classes lack would make readValue
        // throw and abort the constructor.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.params = makeLoginParams();
        // Login must come first, because the room request below needs its pkey and property id. A
        // parse failure is rethrown unchecked, so construction fails.
        loginJSON = JSONGetter.getJSONFromHttpRequest(httpLogin, params);
        try {
            this.loginResponse = mapper.readValue(loginJSON, SerbianBookersLoginResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only the first property is used; an empty properties array makes this throw
        // ArrayIndexOutOfBoundsException.
        this.property =  loginResponse.getProperties()[0];
        this.key = loginResponse.getPkey();
        this.params = makeRoomParams(key, property.getId_properties());
        this.roomsJSON = JSONGetter.getJSONFromHttpRequest(httpOcupiedRooms, params);
        System.out.println(roomsJSON);
        try {
            this.ocupiedRoomsResponse = mapper.readValue(roomsJSON, SerbianBookersOcupiedRoomsResponse.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        
        occupiedRooms = ocupiedRoomsResponse.getRooms();
    }
    
    /**
     * Turns the bill's items into extras and posts them against the reservation. It returns true
     * without inspecting the response, which is only printed.
     */
    public boolean sendBill(Racun bill, String guestName, Long reservationId){
        // The reservation id is sent as its decimal string; a null id becomes the text "null"
        // through String.valueOf(Object).
        String reservationCode = String.valueOf(reservationId);
        this.guestName = guestName;
        this.params = makeBillParams(bill, reservationCode);
        invoiceJSON = JSONGetter.getJSONFromHttpRequest(httpInvoice, params);
        System.out.println(invoiceJSON);
        return true;
    }
    
    public void logout(){
        this.params = makeLogOutParams();
        logoutJSON = JSONGetter.getJSONFromHttpRequest(httpLogout, params);
        System.out.println(logoutJSON);
    }
    
    /**
     * Maps each occupied room's name to its reservation id. When two entries share a room name,
     * the later one in the array wins; a non-numeric id throws NumberFormatException.
     */
    public Map<String,Long> getBookersRooms(){
        Map<String,Long> rooms = new HashMap<>();
        for(Room r : occupiedRooms){
            String roomName = r.getRoom_name();
            Long reservationId = Long.parseLong(r.getId_reservations());
            rooms.put(roomName, reservationId);
        }
        return rooms;
    }
    
    /**
     * Collects guest name to reservation id for the entries whose room name equals input exactly
     * and case-sensitively. It returns an empty map when nothing matches, and guests with the same
     * name collapse to the last entry.
     */
    public Map<String,Long> getBookersGuests(String input){
        Map<String,Long> guests = new HashMap<>();
        for(Room r : occupiedRooms){
            String roomName = r.getRoom_name();
            if(roomName.equals(input)){
                String guestName = r.getGuest();
                Long reservationId = Long.parseLong(r.getId_reservations());
                guests.put(guestName,reservationId);
            }
        }
        return guests;
    }
    
    
    /**
     * Trims the username and password from the settings before serialising them. On a
     * serialisation error it prints the stack trace and returns an empty string, which is then
     * sent as the body.
     */
    private String makeLoginParams(){
        SerbianBookersLoginRequest loginRequest;
        String userName = server.getSetting(Option.SERBIAN_BOOKERS_LOGIN_USERNAME).stringValue().trim();
        String password = server.getSetting(Option.SERBIAN_BOOKERS_LOGIN_PASSWORD).stringValue().trim();
        loginRequest = new SerbianBookersLoginRequest(userName,password,"0");
        String loginParams = "";
        try {
            loginParams = mapper.writeValueAsString(loginRequest);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return loginParams;
    }
     /**
      * Builds the logout body from the key stored at login.
      */
     private String makeLogOutParams(){
        SerbianBookersLogoutRequest logoutRequest;
        logoutRequest = new SerbianBookersLogoutRequest(key);
        String logoutParams = "";
        try {
            logoutParams = mapper.writeValueAsString(logoutRequest);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return logoutParams;
    }
     
     private String makeRoomParams(String key, String property_id){
        String roomParams = "";
        SerbianBookersOcupiedRoomsRequest ocupiedRoomsRequest = new SerbianBookersOcupiedRoomsRequest(key, property_id);
        try {
            roomParams = mapper.writeValueAsString(ocupiedRoomsRequest);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return roomParams;
    }
     
    /**
     * Builds one Extras per bill item, in bill order, with each number turned into a string; an
     * empty bill yields an empty array. The price sent is the list price, while total_price uses
     * the discounted price: quantity 2 at a discounted 4.5 gives 9.0, passed to Konstante.round
     * with 2.
     */
    private Extras[] makeBillDetailParams(Racun bill){
         List<StavkaRacuna> billItems = bill.getStavke();
         int itemsLength = billItems.size();
         String name = "";
         String quantity = "";
         String price = "";
         String tax = "";
         String total_price = "";
         double total = 0.0;
         Extras[] extras = new Extras[itemsLength];
         for (int i=0;i<itemsLength;i++){
             StavkaRacuna item = billItems.get(i);
             name = item.getName();
             // Going through doubleValue makes a whole quantity read "2.0" rather than "2".
             quantity = String.valueOf(item.getQuantity().doubleValue());
             price = String.valueOf(item.getPrice().doubleValue());
             // Tax is the percentage for the article's tax group, as given by Konstante.
             tax = String.valueOf(Konstante.getPGStopaProcenat(item.getArtikal().getPoreskaGrupa()));
             total = Konstante.round(item.getQuantity().doubleValue() * item.getPriceWithDiscount().doubleValue(), 2);
             total_price = String.valueOf(total);
             extras[i] = new Extras(name,quantity,price,tax,total_price);
         } 
         return extras;
    }
        
    /**
     * Wraps the extras together with the session key, the first property's id and the reservation
     * code into one request body.
     */
    private String makeBillParams(Racun bill, String id_reservation){
        String billParams = "";
        Extras[] extras = makeBillDetailParams(bill);
        String id_properties = property.getId_properties();
        SerbianBookersExtrasRequest extrasRequest = new SerbianBookersExtrasRequest(key,id_properties,id_reservation,extras);
        try {
            billParams = mapper.writeValueAsString(extrasRequest);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
      return billParams;
    }
    
   
}
