/*
 * Stand-in: the hotel reception system (Protel) that com.ralribex.restoran.PostExample talks to.
 * A small HTTP server (com.sun.net.httpserver) on the port of the address RECEPCIJA_PROTEL_ADRESA names.
 * Reservations come from a JSON data file (stubs/data/protel-reservations.json); postings of bills are
 * kept in memory. Each operation is a POST of a JSON object to /<operation>:
 *   FindReservationByName {counterId}           -> the in-house reservations [{resNo, room, firstName, lastname, status}]
 *   FindReservationByRoom {room, n, counterId}  -> the n-th (from 1) in-house reservation of the room, or 404
 *   CloseInvoice {reservationNo, billId, amount, items...}        -> {success, message}: posts the bill on the
 *       reservation; refused when the reservation is not in house or its postings are closed (status LOCKED)
 *   CloseInvoiceStorno {reservationNo, billId, ...}               -> takes back the bill's posting on that reservation
 *   CloseInvoiceStornoNova {paymentCodes, billId, ...}            -> takes back the bill's posting wherever it is,
 *       the bill being paid by the given payment codes (1 cash, 2 card, 3 invoice, 4 cheque)
 * Start: java -cp <classes and Jackson> stubs.protel.ProtelServer <port> <reservations.json>
 */
package stubs.protel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ProtelServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final List<Map<String, Object>> reservations;
    /** resNo -> postings (the close-invoice requests accepted on it). */
    private final Map<String, List<Map<String, Object>>> postings = new LinkedHashMap<>();

    public ProtelServer(int port, File data) throws IOException {
        reservations = MAPPER.readValue(data, new TypeReference<List<Map<String, Object>>>() { });
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new ProtelServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Protel stand-in on port " + args[0]);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Map<String, Object> req = MAPPER.readValue(ex.getRequestBody(), new TypeReference<Map<String, Object>>() { });
            String op = ex.getRequestURI().getPath().substring(1);
            System.out.println(op + " " + req);
            switch (op) {
                case "FindReservationByName":
                    answer = inHouse().collect(Collectors.toList());
                    break;
                case "FindReservationByRoom":
                    answer = inHouse().filter(r -> r.get("room").equals(req.get("room")))
                            .skip(((Number) req.get("n")).longValue() - 1).findFirst().orElse(null);
                    if (answer == null) {
                        status = 404;
                        answer = result(false, "No reservation in house for room " + req.get("room"));
                    }
                    break;
                case "CloseInvoice":
                    answer = closeInvoice(req);
                    break;
                case "CloseInvoiceStorno":
                    answer = storno(req, String.valueOf(req.get("reservationNo")));
                    break;
                case "CloseInvoiceStornoNova":
                    answer = String.valueOf(req.get("paymentCodes")).matches("[1-4](,[1-4])*")
                            ? storno(req, null) : result(false, "Unknown payment codes " + req.get("paymentCodes"));
                    break;
                default:
                    status = 404;
                    answer = result(false, "Unknown operation " + op);
            }
        } catch (Exception e) {
            status = 400;
            answer = result(false, String.valueOf(e));
        }
        System.out.println(" -> " + status + " " + answer);
        byte[] body = MAPPER.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private java.util.stream.Stream<Map<String, Object>> inHouse() {
        return reservations.stream().filter(r -> !"OUT".equals(r.get("status")));
    }

    private Map<String, Object> closeInvoice(Map<String, Object> req) {
        String resNo = String.valueOf(req.get("reservationNo"));
        Map<String, Object> res = reservations.stream().filter(r -> resNo.equals(r.get("resNo"))).findFirst().orElse(null);
        if (res == null || "OUT".equals(res.get("status"))) {
            return result(false, "Reservation " + resNo + " is not in house");
        }
        if ("LOCKED".equals(res.get("status"))) {
            return result(false, "Postings are closed on reservation " + resNo);
        }
        postings.computeIfAbsent(resNo, k -> new ArrayList<>()).add(req);
        return result(true, "Bill " + req.get("billId") + " posted on reservation " + resNo);
    }

    /** Takes back the posting of the bill on the reservation resNo, or on any reservation when resNo is null. */
    private Map<String, Object> storno(Map<String, Object> req, String resNo) {
        for (Map.Entry<String, List<Map<String, Object>>> e : postings.entrySet()) {
            if ((resNo == null || resNo.equals(e.getKey()))
                    && e.getValue().removeIf(p -> p.get("billId").equals(req.get("billId")))) {
                return result(true, "Bill " + req.get("billId") + " taken back from reservation " + e.getKey());
            }
        }
        return result(false, "Bill " + req.get("billId") + " is not posted" + (resNo == null ? "" : " on reservation " + resNo));
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        return m;
    }
}
