// A stand-in for the app's server, which can't be had here: it does the real work of its accounts,
// sessions, passwords and market listings in memory on this machine (HTTP on 127.0.0.1 only).
// Start alone: java -cp <classes>:<gson.jar> standin.StandInServer [port]
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StandInServer {

    private static final String BASE = "/coinoscopesrv/";
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    static class Account { String email; String password; boolean validated; }
    static class Session { String email; long created; }
    static class Request { String email; String password; String passwordRepeat; }
    static class Listing { String key; String title; String description; String country; Double price; String account; }
    static class ListingList { List<Listing> listings = new ArrayList<>(); int totalCount; }
    static class Seed { List<Account> sellers; List<Listing> listings; }

    /** An error answer: HTTP status and the error name of the body {"error":"Name"}. */
    static class Failure extends RuntimeException {
        final int status;
        Failure(int status, String name) { super(name); this.status = status; }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> validationTokens = new HashMap<>();
    private final Map<String, Listing> listings = new LinkedHashMap<>();
    private long sessionValidityMs = 60 * 60 * 1000L;
    private int nextKey = 1;
    private String lastMail;

    private StandInServer(int port) throws IOException {
        Seed seed = gson.fromJson(new InputStreamReader(
                StandInServer.class.getResourceAsStream("listings.json"), StandardCharsets.UTF_8), Seed.class);
        for (Account seller : seed.sellers) {
            seller.validated = true;
            accounts.put(seller.email, seller);
        }
        for (int copy = 1; copy <= 20; copy++) {
            for (int i = 0; i < seed.listings.size(); i++) {
                Listing template = seed.listings.get(i);
                Listing listing = new Listing();
                listing.key = "L" + nextKey++;
                listing.title = template.title + " #" + copy;
                listing.description = template.description;
                listing.country = template.country;
                listing.price = template.price;
                listing.account = seed.sellers.get((copy + i) % seed.sellers.size()).email;
                listings.put(listing.key, listing);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, this::handle);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setSessionValidityMs(long ms) {
        sessionValidityMs = ms;
    }

    /** The last mail sent: the validation link of a new account or a restored password. */
    public synchronized String lastMail() {
        return lastMail;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.setSessionValidityMs(Long.getLong("standin.sessionValidityMs", 60 * 60 * 1000L));
        System.out.println("Stand-in server at " + server.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/", 2);
            String key = path.length > 1 && !path[1].isEmpty() ? path[1] : null;
            answer = route(exchange, exchange.getRequestMethod() + " " + path[0], key);
        } catch (Failure failure) {
            status = failure.status;
            answer = Collections.singletonMap("error", failure.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = Collections.singletonMap("error", "BadRequest");
        }
        byte[] body = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                : answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(HttpExchange exchange, String call, String key) throws IOException {
        switch (call) {
            case "POST accounts_v1": register(read(exchange, Request.class)); return null;
            case "GET validate_v1": return validate(query(exchange).get("token"));
            case "POST sessions_v1": return login(read(exchange, Request.class));
            case "GET sessions_v1": session(exchange); return null;
            case "POST password_change_v1": changePassword(session(exchange), read(exchange, Request.class)); return null;
            case "POST password_restore_v1": restorePassword(read(exchange, Request.class)); return null;
            case "POST account_delete_v1": deleteAccount(session(exchange), read(exchange, Request.class)); return null;
            case "GET listing_count_v1": return Collections.singletonMap("count", listings.size());
            case "GET listings_v1": return key == null ? search(query(exchange)) : find(key, null);
            case "GET my_listings_v1": return key == null ? myListings(session(exchange)) : find(key, session(exchange));
            case "POST my_listings_v1": return save(session(exchange), read(exchange, Listing.class));
            case "DELETE my_listings_v1": listings.remove(find(key, session(exchange)).key); return null;
            default: throw new Failure(404, "NotFound");
        }
    }

    // --- site ---

    private void register(Request request) {
        if (empty(request.email)) throw new Failure(400, "NoEmail");
        if (!request.email.matches(EMAIL)) throw new Failure(400, "InvalidEmail");
        checkNewPassword(request);
        if (accounts.containsKey(request.email)) throw new Failure(409, "AccountAlreadyExists");
        Account account = new Account();
        account.email = request.email;
        account.password = request.password;
        accounts.put(account.email, account);
        String token = UUID.randomUUID().toString();
        validationTokens.put(token, account.email);
        mail(account.email, baseUrl() + "validate_v1?token=" + token);
    }

    private String validate(String token) {
        Account account = accounts.get(validationTokens.remove(token == null ? "" : token));
        if (account == null) throw new Failure(404, "AccountNotFound");
        account.validated = true;
        return "Account " + account.email + " validated.";
    }

    private Map<String, String> login(Request request) {
        if (empty(request.email)) throw new Failure(400, "NoEmail");
        if (empty(request.password)) throw new Failure(400, "NoPassword");
        Account account = accounts.get(request.email);
        if (account == null) throw new Failure(404, "AccountNotFound");
        if (!account.password.equals(request.password)) throw new Failure(401, "InvalidPassword");
        if (!account.validated) throw new Failure(403, "AccountNotValidated");
        Session session = new Session();
        session.email = account.email;
        session.created = System.currentTimeMillis();
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, session);
        return Collections.singletonMap("sessionId", sessionId);
    }

    /** Checks the Authorization header and answers the session's account. */
    private Account session(HttpExchange exchange) {
        String sessionId = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) throw new Failure(401, "SessionNotFound");
        if (System.currentTimeMillis() - session.created > sessionValidityMs) throw new Failure(401, "SessionExpired");
        return accounts.get(session.email);
    }

    private void changePassword(Account account, Request request) {
        checkNewPassword(request);
        account.password = request.password;
    }

    private void restorePassword(Request request) {
        if (empty(request.email)) throw new Failure(400, "NoEmail");
        if (!request.email.matches(EMAIL)) throw new Failure(400, "InvalidEmail");
        Account account = accounts.get(request.email);
        if (account == null) throw new Failure(404, "AccountNotFound");
        account.password = "Restored" + (100000 + random.nextInt(900000));
        mail(account.email, account.password);
    }

    private void deleteAccount(Account account, Request request) {
        if (!account.password.equals(request.password)) throw new Failure(401, "InvalidPassword");
        accounts.remove(account.email);
        sessions.values().removeIf(s -> s.email.equals(account.email));
        validationTokens.values().removeIf(account.email::equals);
        listings.values().removeIf(l -> account.email.equals(l.account));
    }

    private void checkNewPassword(Request request) {
        if (empty(request.password)) throw new Failure(400, "NoPassword");
        if (request.password.length() < 8) throw new Failure(400, "PasswordTooShort");
        if (!request.password.matches(".*[A-Z].*") || !request.password.matches(".*[0-9].*")) {
            throw new Failure(400, "PasswordQuality");
        }
        if (!request.password.equals(request.passwordRepeat)) throw new Failure(400, "PasswordsDoNotMatch");
    }

    private void mail(String to, String text) {
        lastMail = text;
        System.out.println("Mail to " + to + ": " + text);
    }

    // --- market ---

    private ListingList search(Map<String, String> query) {
        String freeText = query.getOrDefault("freeText", "").toLowerCase(Locale.ROOT);
        String country = query.getOrDefault("country", "");
        String limit = query.get("limit");
        int max = empty(limit) ? Integer.MAX_VALUE : Integer.parseInt(limit);
        ListingList result = new ListingList();
        for (Listing listing : listings.values()) {
            if (!freeText.isEmpty() && !contains(listing.title, freeText) && !contains(listing.description, freeText)) continue;
            if (!country.isEmpty() && !country.equalsIgnoreCase(listing.country)) continue;
            if (result.totalCount++ < max) result.listings.add(listing);
        }
        return result;
    }

    private ListingList myListings(Account account) {
        ListingList result = new ListingList();
        for (Listing listing : listings.values()) {
            if (account.email.equals(listing.account)) result.listings.add(listing);
        }
        result.totalCount = result.listings.size();
        return result;
    }

    /** The listing of the key; with an account, only when that account owns it. */
    private Listing find(String key, Account owner) {
        Listing listing = key == null ? null : listings.get(key);
        if (listing == null || owner != null && !owner.email.equals(listing.account)) {
            throw new Failure(404, "ListingNotFound");
        }
        return listing;
    }

    private Listing save(Account account, Listing listing) {
        if (empty(listing.key)) {
            listing.key = "L" + nextKey++;
        } else {
            find(listing.key, account);
        }
        listing.account = account.email;
        listings.put(listing.key, listing);
        return listing;
    }

    // --- helpers ---

    private <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        T value = gson.fromJson(json, type);
        if (value != null) return value;
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static boolean contains(String text, String lowerCasePart) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerCasePart);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
