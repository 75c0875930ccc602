package com.tornelix.gw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the booking server that the app's ApiClient talks to, which cannot be had here: a small
 * working replacement on 127.0.0.1 that answers every call from its data file (booking-data.json
 * beside it) and the requests it gets. Each call is a POST of JSON to /name-of-the-call; status 999 is
 * success, any other status carries a message. Run it with: main(port, data file).
 */
public class BookingServer {

    private final JsonObject data;
    private final HttpServer server;
    private final Set<String> endedSessions = new HashSet<>();
    private final Map<String, JsonArray> reviews = new HashMap<>();
    private final Map<String, JsonArray> locations = new HashMap<>();
    /** Every request received, in order, with its call's name under "call". */
    public final List<JsonObject> received = new ArrayList<>();

    private BookingServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            locations.put(text(user.getAsJsonObject(), "sessionToken"), user.getAsJsonObject().getAsJsonArray("locations"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BookingServer start(int port, Path dataFile) throws IOException {
        return new BookingServer(port, dataFile);
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JsonObject> requests(String call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject request : received) {
            if (call.equals(text(request, "call"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = JsonParser.parseReader(reader).getAsJsonObject();
            String call = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                JsonObject logged = request.deepCopy();
                logged.addProperty("call", call);
                received.add(logged);
                answer = answer(call, request);
            }
        } catch (RuntimeException e) {
            answer = refuse(1, "Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject refuse(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject success() {
        return refuse(999, "");
    }

    private JsonObject findUser(String sessionToken) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (text(user.getAsJsonObject(), "sessionToken").equals(sessionToken)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray idsAndNames(JsonArray linkedProfiles) {
        JsonArray list = new JsonArray();
        for (JsonElement linked : linkedProfiles) {
            JsonObject entry = new JsonObject();
            entry.add("id", linked.getAsJsonObject().get("id"));
            entry.add("name", linked.getAsJsonObject().get("name"));
            list.add(entry);
        }
        return list;
    }

    private JsonObject answer(String call, JsonObject request) {
        String token = text(request, "sessionToken");
        JsonObject user = findUser(token);
        if (call.equals("login")) {
            return login(request, user);
        }
        if (user == null || endedSessions.contains(token)) {
            return refuse(401, "Your session has ended. Please log in again.");
        }
        JsonObject answer = success();
        switch (call) {
            case "fetchRides":
                answer.add("rides", rides(user, request));
                return answer;
            case "fetchProfile":
                answer.add("profile", user.get("profile"));
                return answer;
            case "fetchLinkedProfile":
                return booking(user, request);
            case "submitRideReview":
                return review(user, request);
            case "logout":
                endedSessions.add(token);
                return answer;
            case "submitPin":
            case "submitToken":
            case "submitProfile":
                answer.addProperty("message", call + " received");
                return answer;
            case "uploadLocations":
                mergeLocations(token, request.getAsJsonArray("locations"));
                return answer;
            case "syncLocations":
                answer.add("locations", mergeLocations(token, request.getAsJsonArray("locations")));
                return answer;
            default:
                return refuse(404, "Unknown call " + call);
        }
    }

    private JsonObject login(JsonObject request, JsonObject user) {
        if (request.get("loginType") == null || request.get("loginType").getAsInt() != 4) {
            return refuse(2, "This login type is not supported.");
        }
        if (user == null || endedSessions.contains(text(user, "sessionToken"))) {
            return refuse(401, "Your session has ended. Please log in again.");
        }
        if (!text(user, "pin").equals(text(request, "pin"))) {
            return refuse(3, "The PIN is not correct.");
        }
        JsonObject account = new JsonObject();
        account.add("accountType", user.get("accountType"));
        account.add("paymentMethods", user.get("paymentMethods"));
        JsonObject answer = success();
        answer.add("sessionToken", user.get("sessionToken"));
        answer.add("account", account);
        answer.add("profile", user.get("profile"));
        answer.add("linkedProfiles", idsAndNames(user.getAsJsonArray("linkedProfiles")));
        return answer;
    }

    /**
     * The user's rides of the asked status; filter type 1 keeps those picked up inside the date
     * window. A ride's pickup date is today plus its daysFromToday.
     */
    private JsonArray rides(JsonObject user, JsonObject request) {
        JsonObject filter = request.has("dateFilter") ? request.getAsJsonObject("dateFilter") : new JsonObject();
        boolean windowed = filter.has("filterType") && filter.get("filterType").getAsInt() == 1;
        JsonArray found = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("rides")) {
            JsonObject ride = element.getAsJsonObject().deepCopy();
            String pickupDate = LocalDate.now().plusDays(ride.get("daysFromToday").getAsLong()).toString();
            ride.addProperty("pickupDate", pickupDate);
            boolean inWindow = !windowed || (pickupDate.compareTo(text(filter, "startDate")) >= 0
                    && pickupDate.compareTo(text(filter, "endDate")) <= 0);
            if (ride.get("status").getAsInt() == request.get("status").getAsInt() && inWindow) {
                found.add(ride);
            }
        }
        return found;
    }

    /**
     * Linked profile 0 (or none) is the user's own booking data.
     */
    private JsonObject booking(JsonObject user, JsonObject request) {
        JsonObject linkedProfile = request.getAsJsonObject("linkedProfile");
        int id = linkedProfile == null || !linkedProfile.has("id") ? 0 : linkedProfile.get("id").getAsInt();
        JsonObject source = null;
        if (id == 0) {
            JsonObject profile = user.getAsJsonObject("profile");
            JsonObject contact = new JsonObject();
            contact.addProperty("name", text(profile, "firstName") + " " + text(profile, "lastName"));
            contact.add("phone", profile.get("phone"));
            source = user.deepCopy();
            source.add("contact", contact);
            source.add("passengerProfile", profile);
        } else {
            for (JsonElement linked : user.getAsJsonArray("linkedProfiles")) {
                if (linked.getAsJsonObject().get("id").getAsInt() == id) {
                    source = linked.getAsJsonObject();
                }
            }
            if (source == null) {
                return refuse(4, "Linked profile " + id + " was not found.");
            }
        }
        JsonObject answer = success();
        for (String field : new String[] {"contact", "passengerProfile", "paymentMethods", "vehicles"}) {
            answer.add(field, source.get(field));
        }
        answer.add("linkedProfiles", idsAndNames(user.getAsJsonArray("linkedProfiles")));
        return answer;
    }

    private JsonObject review(JsonObject user, JsonObject request) {
        String reservation = text(request, "reservationNumber");
        for (JsonElement ride : user.getAsJsonArray("rides")) {
            if (text(ride.getAsJsonObject(), "reservationNumber").equals(reservation)) {
                reviews.put(reservation, request.getAsJsonArray("reviews"));
                JsonObject answer = success();
                answer.addProperty("message", "Thank you for reviewing ride " + reservation + ".");
                return answer;
            }
        }
        return refuse(5, "Reservation " + reservation + " was not found.");
    }

    public synchronized JsonArray reviewsOf(String reservationNumber) {
        return reviews.get(reservationNumber);
    }

    /**
     * Keeps the device's locations that the server does not hold yet (by label); returns all it holds.
     */
    private JsonArray mergeLocations(String token, JsonArray fromDevice) {
        JsonArray kept = locations.get(token) == null ? new JsonArray() : locations.get(token);
        Set<String> labels = new HashSet<>();
        for (JsonElement location : kept) {
            labels.add(text(location.getAsJsonObject(), "locationLabel"));
        }
        for (JsonElement location : fromDevice == null ? new JsonArray() : fromDevice) {
            if (labels.add(text(location.getAsJsonObject(), "locationLabel"))) {
                kept.add(location);
            }
        }
        locations.put(token, kept);
        return kept;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/booking-data.json");
        start(port, dataFile);
        System.out.println("Booking server stand-in on http://127.0.0.1:" + port + "/");
    }
}
