/*
 * Stand-in: the booking service that JSONSerbianBookers talks to, at the base
 * address the setting SERBIAN_BOOKERS_ADRESA names. A small HTTP server (com.sun.net.httpserver) for the four
 * endpoints the client uses, each a POST of a JSON object:
 *   /api/user/auth/login {username, password, remember}  -> {status, pkey, properties}: issues a session key
 *   /api/reservation/data/occupiedRooms {key, id_properties} -> {status, rooms}: the property's occupied rooms
 *   /api/reservation/insert/reservationExtra {key, id_properties, id_reservations, extras} -> records the extras
 *       on that reservation of the property
 *   /api/user/auth/logout {key}                           -> drops the session key
 * Users, properties and occupied rooms come from a JSON data file (stubs/data/bookers.json); keys and recorded
 * extras are kept in memory (and printed). A request with an unknown key or reservation gets status "error".
 * Start: java -cp <classes and Jackson> stubs.bookers.BookersServer <port> <bookers.json>
 */
package stubs.bookers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class BookersServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Map<String, List<Map<String, Object>>> data;
    /** session key -> id_users */
    private final Map<String, Object> keys = new HashMap<>();
    /** id_reservations -> extras recorded on it */
    private final Map<Object, List<Object>> extras = new LinkedHashMap<>();

    public BookersServer(int port, File file) throws IOException {
        data = MAPPER.readValue(file, new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new BookersServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Booking service stand-in on port " + args[0]);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, Object> req = MAPPER.readValue(ex.getRequestBody(), new TypeReference<Map<String, Object>>() { });
            String path = ex.getRequestURI().getPath();
            System.out.println(path + " " + req);
            Object user = keys.get(req.get("key"));
            if (path.equals("/api/user/auth/login")) {
                Map<String, Object> u = find("users", "username", req.get("username"));
                if (u != null && u.get("password").equals(req.get("password"))) {
                    String key = UUID.randomUUID().toString();
                    keys.put(key, u.get("id_users"));
                    answer.put("pkey", key);
                    answer.put("properties", data.get("properties").stream()
                            .filter(p -> p.get("id_users").equals(u.get("id_users"))).collect(Collectors.toList()));
                } else {
                    answer.put("message", "Wrong username or password");
                }
            } else if (user == null) {
                answer.put("message", "Invalid key");
            } else if (path.equals("/api/user/auth/logout")) {
                keys.remove(req.get("key"));
            } else if (!user.equals(find("properties", "id_properties", req.get("id_properties")).get("id_users"))) {
                answer.put("message", "Unknown property " + req.get("id_properties"));
            } else if (path.equals("/api/reservation/data/occupiedRooms")) {
                answer.put("rooms", rooms(req).collect(Collectors.toList()));
            } else if (path.equals("/api/reservation/insert/reservationExtra")
                    && rooms(req).anyMatch(r -> r.get("id_reservations").equals(req.get("id_reservations")))) {
                extras.computeIfAbsent(req.get("id_reservations"), k -> new ArrayList<>()).addAll((List<?>) req.get("extras"));
                System.out.println("extras of reservation " + req.get("id_reservations") + ": " + extras.get(req.get("id_reservations")));
            } else {
                answer.put("message", "Unknown request or reservation " + req.get("id_reservations"));
            }
        } catch (Exception e) {
            answer.put("message", String.valueOf(e));
        }
        answer.put("status", answer.containsKey("message") ? "error" : "ok");
        System.out.println(" -> " + answer);
        byte[] body = MAPPER.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, Object> find(String list, String field, Object value) {
        return data.get(list).stream().filter(m -> m.get(field).equals(value)).findFirst().orElse(null);
    }

    /** The extras recorded on the reservation so far (read by the tests that run this stand-in in-process). */
    public synchronized List<Object> getExtras(String idReservations) {
        return extras.getOrDefault(idReservations, new ArrayList<>());
    }

    /** The number of session keys issued and not dropped yet. */
    public synchronized int getOpenSessions() {
        return keys.size();
    }

    private java.util.stream.Stream<Map<String, Object>> rooms(Map<String, Object> req) {
        return data.get("rooms").stream().filter(r -> r.get("id_properties").equals(req.get("id_properties")));
    }
}
