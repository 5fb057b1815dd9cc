package com.ralribex.restoran;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.ProtelReservation;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StavkaRacuna;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the hotel reception (Protel): each operation is a POST of a JSON object to
 * http://ADDRESS/OPERATION, ADDRESS being host:port as the setting RECEPCIJA_PROTEL_ADRESA gives it.
 * Every request first clears the success flag, so isSuccess() tells only of the last one.
 */
public class PostExample {

    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private String ipAddress;
    private List<ProtelReservation> protelReservationsList;
    private ProtelReservation protelReservation;
    private boolean success;

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /** Loads the reservations in house for the register counterId. */
    public void getPOSTFindReservationByName(String counterId) throws IOException {
        protelReservationsList = null;
        protelReservationsList = Arrays.asList(mapper.readValue(post("FindReservationByName", request("counterId", counterId)), ProtelReservation[].class));
    }

    public List<ProtelReservation> getProtelReservationsList() {
        return protelReservationsList;
    }

    /** Loads the n-th (from 1) reservation in house of the room. */
    public void getPOSTFindReservationByRoom(String room, int n, String counterId) throws IOException {
        protelReservation = null;
        protelReservation = mapper.readValue(post("FindReservationByRoom", request("room", room, "n", n, "counterId", counterId)), ProtelReservation.class);
    }

    public ProtelReservation getProtelReservation() {
        return protelReservation;
    }

    /** Posts the bill as a charge of amount on the reservation. */
    public void sendPOSTCloseInvoice(Racun racun, String type, double amount, long reservationNo, String counterId) throws IOException {
        send("CloseInvoice", invoice(racun, type, amount, counterId, "reservationNo", reservationNo));
    }

    /** Takes the bill back from the reservation whose number the bill's note holds. */
    public void sendPOSTCloseInvoiceStorno(Racun racun, String type, double amount, String reservation, String counterId) throws IOException {
        send("CloseInvoiceStorno", invoice(racun, type, amount, counterId, "reservationNo", Long.parseLong(reservation)));
    }

    /** Takes the bill back, paid by paymentCodes (1 cash, 2 card, 3 invoice, 4 cheque, comma-separated). */
    public void sendPOSTCloseInvoiceStornoNova(Racun racun, String type, double amount, String paymentCodes, String counterId) throws IOException {
        send("CloseInvoiceStornoNova", invoice(racun, type, amount, counterId, "paymentCodes", paymentCodes));
    }

    public boolean isSuccess() {
        return success;
    }

    private void send(String operation, Map<String, Object> request) throws IOException {
        success = mapper.readTree(post(operation, request)).path("success").asBoolean();
    }

    private Map<String, Object> invoice(Racun racun, String type, double amount, String counterId, String key, Object value) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (StavkaRacuna s : racun.getStavke()) {
            items.add(request("name", s.getNaziv(), "quantity", s.getKolicina(), "price", s.getCena(), "total", s.getVrednostSaPopustom()));
        }
        return request("type", type, "amount", amount, "counterId", counterId, "billId", racun.getId(),
                "billNo", racun.getBrojRacuna(), key, value, "items", items);
    }

    private static Map<String, Object> request(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private InputStream post(String operation, Map<String, Object> request) throws IOException {
        success = false;
        if (ipAddress == null) {
            ipAddress = new RestoranServer().getSetting(Option.RECEPCIJA_PROTEL_ADRESA).stringValue();
        }
        HttpURLConnection con = (HttpURLConnection) new URL("http://" + ipAddress + "/" + operation).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = con.getOutputStream()) {
            mapper.writeValue(out, request);
        }
        return con.getInputStream();
    }
}
