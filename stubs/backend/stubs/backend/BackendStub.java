/*
 * STAND-IN for the order-ahead app's REST backend, which can't be had.
 *
 * A small working HTTP server (JDK HttpServer + Gson) that serves every endpoint of the app's
 * OrderAheadApi and AuthService from the data file stubs/catalogue.json (override with
 * -Dstubs.catalogue=<path>) and from what the app sends: it filters and pages stores, sorts them
 * by distance, lists department groups, products, promotions and related items, searches,
 * computes pickup slots from department hours (Slots), prices and stores orders, advances their
 * status over time, stores ratings, feedback, analytics and push devices in memory, hands out
 * GUIDs, runs the app-token exchange (AES envelope, Crypto) and the OAuth code sign-in with a
 * plain HTML form, and issues and rotates tokens.
 *
 * Conventions: paths are served at the root ("/v1/x" and "v1/x" are the same); every
 * OrderAheadApi endpoint needs "Authorization: Bearer <app token>" from v3/oauth/token (else
 * 401); errors are {"Error":{"Code","Name","Message"}} with a non-2xx status. Start it with
 * BackendStub.start(port) in-process, or run main() (port 8089, or the first argument).
 */
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.backend.Call.*;

public final class BackendStub {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final Set<String> THICKNESSES = Set.of("Shaved", "Very Thin", "Thin", "Regular", "Thick");
    private static final Set<String> ML_EVENTS = Set.of("START_SESSION", "END_SESSION", "ADD_TO_CART",
            "REMOVE_FROM_CART", "VIEW_ITEM", "PURCHASE");
    /** Kinds of request bodies kept for received(kind). */
    private static final List<String> KINDS = List.of("ratings", "appRatings", "feedback", "analytics", "mlEvents", "devices");
    private static final long ACKNOWLEDGE_AFTER_MILLIS = 60_000;
    private static final long GRANT_MILLIS = 5 * 60_000;
    private static final int RECENT_PAGE_SIZE = 10;
    private static final Map<Integer, BackendStub> RUNNING = new HashMap<>();

    private interface Handler {
        Reply handle(Call call);
    }

    private record Route(String method, Pattern pattern, boolean needsToken, Handler handler) {}

    /** A one-time value (sign-in code, authorization code) and when it stops working. */
    private record Grant(String value, long expires) {}

    private record Session(String email, String accessToken) {}

    private record Line(JsonObject json, Catalogue.Dept dept, double amount) {}

    private record Order(JsonObject json, long created, long pickup) {
        String id() {
            return str(json, "OrderId");
        }

        boolean of(String guid, String storeNo) {
            return str(json, "GUID").equals(guid) && (storeNo == null || str(json, "StoreNo").equals(storeNo));
        }
    }

    private final int port;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean log = Boolean.getBoolean("stubs.log");

    private Catalogue cat;
    private JsonArray outages;
    private final Map<String, Long> appTokens = new HashMap<>();
    private final Map<String, Grant> authCodes = new HashMap<>();
    private final Map<String, Grant> signInCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> pinnedStatus = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextOrderNo;
    private int nextSequence;
    /** The time that pickup slots and order status follow; tests set it with the app's clock. */
    private volatile Clock clock = Clock.systemDefaultZone();

    // ---- lifecycle and test hooks -------------------------------------------------------------

    /** Starts the stand-in on the port, or returns the one already running there. */
    public static synchronized BackendStub start(int port) {
        BackendStub running = RUNNING.get(port);
        if (running != null) return running;
        BackendStub stub = new BackendStub(port);
        RUNNING.put(port, stub);
        return stub;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        stub.log = true;
        System.out.println("Backend stand-in listening on http://localhost:" + stub.port + "/");
        Thread.currentThread().join();
    }

    public void stop() {
        synchronized (BackendStub.class) {
            RUNNING.remove(port, this);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Back to the data file: orders, stored requests, sessions and outages go; app tokens stay valid. */
    public synchronized void reset() {
        cat = Catalogue.load();
        outages = array(cat.root, "Outages").deepCopy();
        orders.clear();
        pinnedStatus.clear();
        for (String kind : KINDS) received.put(kind, new ArrayList<>());
        authCodes.clear();
        signInCodes.clear();
        sessions.clear();
        nextOrderNo = 5000;
        nextSequence = 100;
        clock = Clock.systemDefaultZone();
    }

    /** Slots and order status follow this clock from now on (reset() goes back to the system's). */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Every app token issued so far is expired: the next call with one gets 401. */
    public synchronized void expireTokens() {
        appTokens.replaceAll((token, expiry) -> 0L);
    }

    /** What check_outage returns from now on: a JSON array of OutageData objects. */
    public synchronized void setOutages(String jsonArray) {
        outages = GSON.fromJson(jsonArray, JsonArray.class);
    }

    public synchronized void resetOutages() {
        outages = array(cat.root, "Outages").deepCopy();
    }

    /** Pins an order's Status (1 placed, 2 acknowledged, 3 completed, 4 cancelled); null lets time move it again. */
    public synchronized void setOrderStatus(String orderId, Integer status) {
        if (status == null) pinnedStatus.remove(orderId);
        else pinnedStatus.put(orderId, status);
    }

    /** Orders created so far, as the app receives them (with their current Status and the GUID). */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        for (Order o : orders) list.add(view(o));
        return list;
    }

    /**
     * Request bodies stored so far, oldest first: "ratings" (order ratings), "appRatings",
     * "feedback", "analytics" (trackEvent), "mlEvents" (trackMlEvent), "devices" (addDevice form).
     */
    public synchronized List<JsonObject> received(String kind) {
        if (!received.containsKey(kind)) throw new IllegalArgumentException("Kinds: " + KINDS);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : received.get(kind)) list.add(o.deepCopy());
        return list;
    }

    public List<JsonObject> ratings() {
        return received("ratings");
    }

    public List<JsonObject> feedback() {
        return received("feedback");
    }

    public List<JsonObject> analytics() {
        return received("analytics");
    }

    private BackendStub(int port) {
        this.port = port;
        reset();
        // AuthService, the sign-in page and images: no app token.
        on("GET", "v1/oauth/authorization-code", false, this::authorizationCode);
        on("POST", "v3/oauth/token", false, this::appToken);
        on("GET", "oauth/authorize", false, this::signInPage);
        on("POST", "oauth/authorize", false, this::signInSubmit);
        on("GET", "images/([A-Za-z0-9._-]+)\\.png", false, this::image);
        // OrderAheadApi
        on("GET", "v1/stores/search", true, this::storeSearch);
        on("GET", "v1/stores/([^/]+)", true, this::storeDetail);
        on("GET", "v1/divisions", true, this::divisions);
        on("GET", "v2/ffo/stores/([^/]+)/sections/([^/]+)/departmentGroups", true, this::departmentGroups);
        on("GET", "v1/ffo/stores/([^/]+)/departments/([^/]+)/products", true, this::products);
        on("GET", "v1/ffo/stores/([^/]+)/departments/([^/]+)/categories/([^/]+)/products/([^/]+)", true, this::productDetail);
        on("GET", "v1/ffo/stores/([^/]+)", true, this::search);
        on("GET", "v1/ffo/stores/([^/]+)/promo-products", true, this::promoProducts);
        on("GET", "v1/ffo/stores/([^/]+)/getRecommendations", true, this::relatedProducts);
        on("POST", "v2/ffo/stores/([^/]+)/departments/timeslots", true, this::timeSlots);
        on("POST", "v1/ffo/stores/([^/]+)/departments/first-available-date", true, this::firstAvailableDate);
        on("POST", "v4/ffo/stores/([^/]+)/orders", true, this::createOrder);
        on("GET", "v1/ffo/stores/([^/]+)/orders/([^/]+)", true, this::lastOrder);
        on("GET", "v2/ffo/stores/([^/]+)/recent-order-items", true, this::recentOrderItems);
        on("POST", "v2/ffo/rating", true, this::sendOrderRating);
        on("GET", "v1/ffo/rating/status", true, this::ratingStatus);
        on("POST", "v1/ffo/appRating", true, this::sendAppRating);
        on("POST", "v1/ffo/feedback", true, this::sendFeedback);
        on("POST", "v1/ffo/analytics/track", true, this::trackEvent);
        on("POST", "v1/ffo/analytics-track", true, this::trackMlEvent);
        on("POST", "v1/ffo/pushNotifications/add_device", true, this::addDevice);
        on("POST", "v1/ffo/customers/create_guid", true, this::createGuid);
        on("POST", "v1/ffo/customers/save_guid", true, this::saveGuid);
        on("GET", "v1/ffo/check_outage", true, c -> Reply.data(outages.deepCopy()));
        on("GET", "v2/features", true, this::upcomingFeature);
        on("POST", "v4/oauth/get-token", true, this::signIn);
        on("POST", "v2/oauth/getProfile", true, this::profile);
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on port " + port, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    private void on(String method, String regex, boolean needsToken, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), needsToken, handler));
    }

    // ---- dispatch -----------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Call(ex));
        } catch (ApiError e) {
            reply = e.reply();
        } catch (RuntimeException e) {
            reply = new ApiError(500, 1099, "GENERAL_ERROR", String.valueOf(e)).reply();
        }
        byte[] bytes = reply.bytes();
        if (reply.type().startsWith("application/json")) {
            // Image paths in the data become absolute URLs on the host the client used.
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "localhost:" + port : host);
            bytes = new String(bytes, UTF_8).replace("\"/images/", "\"" + base + "/images/").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.location() != null) ex.getResponseHeaders().set("Location", reply.location());
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status());
        ex.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private synchronized Reply dispatch(Call call) {
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(call.path);
            if (!m.matches() || !route.method().equals(call.method)) continue;
            call.matcher = m;
            if (route.needsToken()) checkAppToken(call);
            return route.handler().handle(call);
        }
        throw ApiError.notFound("No endpoint " + call.method + " /" + call.path);
    }

    private void checkAppToken(Call call) {
        String header = call.header("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null;
        Long expiry = token == null ? null : appTokens.get(token);
        if (expiry == null || expiry <= System.currentTimeMillis()) {
            throw new ApiError(401, 401, "AUTH_ERROR", token == null ? "Authorization: Bearer <token> is required"
                    : expiry == null ? "The token is unknown" : "The token has expired");
        }
    }

    private static Reply ok() {
        return Reply.data(obj("Received", true));
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    private static Set<String> codes(String commaJoined) {
        Set<String> set = new LinkedHashSet<>();
        for (String s : (commaJoined == null ? "" : commaJoined).split(",")) if (!s.isBlank()) set.add(s.trim().toUpperCase(Locale.ROOT));
        return set;
    }

    // ---- app token (AuthService) --------------------------------------------------------------

    private String client(String key) {
        return str(cat.client, key);
    }

    private Reply authorizationCode(Call c) {
        if (!c.requireQuery("client_id").equals(client("clientId"))) {
            throw new ApiError(400, 1004, "INVALID_AUTH_REQUEST", "Unknown client_id");
        }
        String requestId = UUID.randomUUID().toString();
        String code = Crypto.token("");
        authCodes.put(requestId, new Grant(code, System.currentTimeMillis() + GRANT_MILLIS));
        String plain = obj("requestId", requestId, "authorizationCode", code).toString();
        return Reply.data(new JsonPrimitive(Crypto.encrypt(plain, client("securityKey256"))));
    }

    private Reply appToken(Call c) {
        JsonObject req = Crypto.decryptObject(c.requireForm("data"), client("securityKey256"));
        String[][] expected = {{"grant_type", "grantType"}, {"client_id", "clientId"}, {"client_secret", "clientSecret"},
                {"username", "username"}, {"password", "password"}};
        for (String[] pair : expected) {
            if (!client(pair[1]).equals(str(req, pair[0]))) throw new ApiError(400, 1002, "ERROR_CODE_AUTH_FAIL", "Wrong " + pair[0]);
        }
        need(req, "DeviceId");
        Grant grant = authCodes.remove(need(req, "requestId"));
        if (grant == null || grant.expires() < System.currentTimeMillis() || !grant.value().equals(str(req, "authorizationCode"))) {
            throw new ApiError(400, 1004, "INVALID_AUTH_REQUEST", "The authorization code is unknown, expired or already used");
        }
        int seconds = integer(cat.client, "tokenSeconds", 3600);
        String token = Crypto.token("at_");
        appTokens.put(token, System.currentTimeMillis() + seconds * 1000L);
        return Reply.data(obj("Token", token, "RefreshToken", Crypto.token("rt_"), "ExpiresIn", String.valueOf(seconds)));
    }

    // ---- stores and divisions -----------------------------------------------------------------

    private Reply storeSearch(Call c) {
        Set<String> divisions = codes(c.header("Division"));
        boolean nonKps = c.boolQuery("NonKpsStore", false);
        int page = c.intQuery("Page", 1, 1, 100_000);
        int limit = c.intQuery("Limit", 20, 1, 100);
        String address = c.query("Address");
        if (address != null && address.isBlank()) throw ApiError.invalid("Address must not be empty");
        boolean byLocation = c.query("Latitude") != null || c.query("Longitude") != null;
        double lat = byLocation ? coordinate(c.query("Latitude"), "Latitude", 90) : 0;
        double lng = byLocation ? coordinate(c.query("Longitude"), "Longitude", 180) : 0;
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> miles = new HashMap<>();
        for (JsonObject s : cat.stores.values()) {
            if (!divisions.contains(str(s, "DivisionCode")) || !bool(s, "Active", true)) continue;
            if ((bool(s, "NonKpsStore", false) && !nonKps) || (address != null && !matchesAddress(s, address))) continue;
            JsonArray loc = array(s, "Location");
            found.add(s);
            if (byLocation) miles.put(s, miles(lat, lng, loc.get(0).getAsDouble(), loc.get(1).getAsDouble()));
        }
        found.sort(byLocation ? Comparator.comparingDouble(miles::get)
                : Comparator.comparingInt(s -> Integer.parseInt(str(s, "StoreNumber"))));
        JsonArray list = new JsonArray();
        for (JsonObject s : found.subList(Math.min(found.size(), (page - 1) * limit), Math.min(found.size(), page * limit))) {
            list.add(cat.storeView(s, byLocation ? String.format(Locale.US, "%.2f", miles.get(s)) : ""));
        }
        // No store at all is an error; a later page past the last store is an empty list.
        if (list.size() == 0 && page == 1) throw ApiError.notFound("No stores found for this search");
        return Reply.data(obj("Stores", list));
    }

    private static double coordinate(String text, String name, double limit) {
        try {
            double v = Double.parseDouble(Call.require(text, name));
            if (Math.abs(v) <= limit) return v;
        } catch (NumberFormatException ignored) {
        }
        throw ApiError.invalid(name + " must be a number from -" + (int) limit + " to " + (int) limit);
    }

    /** Every word of the query starts some word of the store's street, city, state or ZIP code. */
    private static boolean matchesAddress(JsonObject s, String query) {
        String text = String.join(" ", str(s, "Address"), str(s, "City"), str(s, "State"), str(s, "ZipCode"));
        List<String> words = List.of(text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+"));
        for (String q : query.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (!q.isEmpty() && words.stream().noneMatch(w -> w.startsWith(q))) return false;
        }
        return true;
    }

    /** Great-circle (haversine) distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private Reply storeDetail(Call c) {
        return Reply.data(cat.storeView(cat.store(c.segment(1)), ""));
    }

    private Reply divisions(Call c) {
        Set<String> wanted = codes(c.query("Divisions"));
        JsonArray list = new JsonArray();
        for (JsonElement d : array(cat.root, "Divisions")) {
            if (wanted.isEmpty() || wanted.contains(str(d.getAsJsonObject(), "DivisionCode"))) list.add(d.deepCopy());
        }
        return Reply.data(obj("Divisions", list));
    }

    private void requireDivision(String code) {
        for (JsonElement d : array(cat.root, "Divisions")) if (code.equals(str(d.getAsJsonObject(), "DivisionCode"))) return;
        throw new ApiError(400, 1007, "DIVISION_NOT_FOUND", "Unknown division " + code);
    }

    // ---- departments, products, search --------------------------------------------------------

    private Reply departmentGroups(Call c) {
        JsonObject store = cat.store(c.segment(1));
        Set<String> division = codes(c.header("Division"));
        if (!division.isEmpty() && !division.contains(str(store, "DivisionCode"))) {
            throw ApiError.invalid("Store " + str(store, "StoreNumber") + " is not in division " + String.join(",", division));
        }
        Set<String> sections = codes(c.segment(2));
        JsonArray list = new JsonArray();
        for (Catalogue.Group g : cat.groupsOf(store)) {
            if (sections.contains(String.valueOf(str(g.json, "Section")).toUpperCase(Locale.ROOT))) list.add(cat.groupView(g, g.departments));
        }
        return Reply.data(list);
    }

    private Reply products(Call c) {
        JsonObject store = cat.store(c.segment(1));
        JsonArray list = new JsonArray();
        for (Catalogue.Cat category : cat.dept(store, c.segment(2)).categories) {
            list.add(cat.categoryView(store, category, c.boolQuery("includePriceVaries", true)));
        }
        return Reply.data(list);
    }

    private Reply productDetail(Call c) {
        JsonObject store = cat.store(c.segment(1));
        Catalogue.Prod p = cat.product(cat.dept(store, c.segment(2)), c.segment(3), c.segment(4));
        requireOrderable(store, p);
        return Reply.data(cat.cartProductView(store, p, c.boolQuery("includePriceVaries", true)));
    }

    private void requireOrderable(JsonObject store, Catalogue.Prod p) {
        if (!cat.orderable(store, p)) {
            throw new ApiError(400, 1025, "UNAVAILABLE_PRODUCT", str(p.json, "ProductName") + " is not available at store " + str(store, "StoreNumber"));
        }
    }

    private Reply search(Call c) {
        JsonObject store = cat.store(c.segment(1));
        String needle = blankToNull(c.query("Search"));
        if (needle == null) throw ApiError.invalid("Search needs at least 1 character");
        needle = needle.toLowerCase(Locale.ROOT);
        JsonArray groups = new JsonArray();
        for (Catalogue.Group g : cat.groupsOf(store)) {
            boolean groupMatches = str(g.json, "DepartmentGroupName").toLowerCase(Locale.ROOT).contains(needle);
            List<Catalogue.Dept> depts = new ArrayList<>();
            for (Catalogue.Dept d : g.departments) {
                if (groupMatches || str(d.json, "DepartmentName").toLowerCase(Locale.ROOT).contains(needle)) depts.add(d);
            }
            if (!depts.isEmpty()) groups.add(cat.groupView(g, depts));
        }
        JsonArray products = new JsonArray();
        for (Catalogue.Prod p : cat.productsOf(store)) {
            if (str(p.json, "ProductName").toLowerCase(Locale.ROOT).contains(needle)) {
                products.add(cat.productView(store, p, c.boolQuery("includePriceVaries", true)));
            }
        }
        return Reply.data(obj("DepartmentGroup", groups, "Products", products));
    }

    private Reply promoProducts(Call c) {
        JsonObject store = cat.store(c.segment(1));
        JsonArray list = new JsonArray();
        for (Catalogue.Prod p : cat.productsOf(store)) {
            if (Catalogue.onSale(p) && cat.orderable(store, p)) list.add(cat.productView(store, p, c.boolQuery("includePriceVaries", true)));
        }
        return Reply.data(list);
    }

    /** Up to 10 other orderable products of the departments the given UPCs belong to. */
    private Reply relatedProducts(Call c) {
        JsonObject store = cat.store(c.segment(1));
        Set<String> upcs = new HashSet<>();
        for (String s : c.requireQuery("Ids").split(",")) if (!s.isBlank()) upcs.add(s.trim());
        Set<Catalogue.Dept> depts = new HashSet<>();
        for (Catalogue.Prod p : cat.productsOf(store)) if (upcs.contains(str(p.json, "UPC"))) depts.add(p.dept());
        JsonArray list = new JsonArray();
        for (Catalogue.Prod p : cat.productsOf(store)) {
            if (list.size() < 10 && depts.contains(p.dept()) && !upcs.contains(str(p.json, "UPC")) && cat.orderable(store, p)) {
                list.add(cat.productView(store, p, true));
            }
        }
        return Reply.data(obj("Products", list));
    }

    // ---- time slots ---------------------------------------------------------------------------

    private Set<Catalogue.Dept> itemDepartments(JsonObject store, JsonArray items) {
        if (items.size() == 0) throw ApiError.invalid("Items must list at least one product");
        Set<Catalogue.Dept> depts = new LinkedHashSet<>();
        for (JsonElement e : items) {
            JsonObject item = object(e, "Each item");
            Catalogue.Dept d = cat.dept(store, need(item, "DepartmentId"));
            if (blankToNull(str(item, "ProductId")) != null) cat.product(d, blankToNull(str(item, "CategoryId")), str(item, "ProductId"));
            depts.add(d);
        }
        return depts;
    }

    /** OrderDate of a TimeSlotsReq (today when absent); past days are refused or moved to today. */
    private static LocalDate orderDate(JsonObject req, LocalDate today, boolean refusePast) {
        String date = blankToNull(str(req, "OrderDate"));
        LocalDate day = date == null ? today : Slots.day(date);
        if (day.isBefore(today) && refusePast) throw ApiError.invalid("OrderDate " + day + " is in the past");
        return day.isBefore(today) ? today : day;
    }

    private static JsonArray slotStrings(List<LocalTime> slots) {
        JsonArray list = new JsonArray();
        for (LocalTime t : slots) list.add(Slots.format(t));
        return list;
    }

    private Reply timeSlots(Call c) {
        JsonObject store = cat.store(c.segment(1));
        JsonObject req = c.json();
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDate day = orderDate(req, now.toLocalDate(), true);
        Set<Catalogue.Dept> depts = itemDepartments(store, array(req, "Items"));
        List<LocalTime> slots = Slots.common(depts, day, now);
        if (slots.isEmpty()) throw ApiError.notFound("No pickup time is left on " + day + " for these items");
        JsonObject out = obj("Data", slotStrings(slots));
        String asap = day.equals(now.toLocalDate()) ? Slots.asap(depts, now) : null;
        if (asap != null) out.addProperty("ASAP", asap);
        return Reply.json(200, out);
    }

    private Reply firstAvailableDate(Call c) {
        JsonObject store = cat.store(c.segment(1));
        JsonObject req = c.json();
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDate start = orderDate(req, now.toLocalDate(), false);
        Set<Catalogue.Dept> depts = itemDepartments(store, array(req, "Items"));
        JsonArray dates = new JsonArray();
        List<LocalTime> firstSlots = null;
        for (int i = 0; i < 30 && dates.size() < 5; i++) {
            List<LocalTime> slots = Slots.common(depts, start.plusDays(i), now);
            if (slots.isEmpty()) continue;
            dates.add(start.plusDays(i).format(Slots.DAY));
            if (firstSlots == null) firstSlots = slots;
        }
        if (firstSlots == null) throw ApiError.notFound("No pickup date in the next 30 days for these items");
        return Reply.data(obj("FirstAvailableDate", dates, "TimeSlots", slotStrings(firstSlots)));
    }

    // ---- orders -------------------------------------------------------------------------------

    /** Status moves by itself: 1 placed, 2 acknowledged after a minute, 3 completed at pickup time. */
    private JsonObject view(Order o) {
        long now = clock.millis();
        JsonObject v = o.json().deepCopy();
        Integer pinned = pinnedStatus.get(o.id());
        v.addProperty("Status", pinned != null ? pinned : now >= o.pickup() ? 3 : now - o.created() >= ACKNOWLEDGE_AFTER_MILLIS ? 2 : 1);
        return v;
    }

    /** One order per department group; all of them are checked before any is stored. */
    private Reply createOrder(Call c) {
        JsonObject store = cat.store(c.segment(1));
        JsonObject req = c.json();
        String userName = need(req, "UserName");
        String email = Call.requireEmail(str(req, "UserEmail"), "UserEmail");
        String guid = need(req, "GUID");
        JsonArray groups = array(req, "DepartmentGroupWithOrderItems");
        if (groups.size() == 0) throw ApiError.invalid("DepartmentGroupWithOrderItems must not be empty");
        LocalDateTime now = LocalDateTime.now(clock);
        int sequence = nextSequence + 1;
        int orderNo = nextOrderNo;
        List<Order> made = new ArrayList<>();
        for (JsonElement ge : groups) {
            JsonObject group = object(ge, "Each department group");
            LocalDate day = Slots.day(need(group, "OrderDate"));
            LocalTime time = Slots.slot(need(group, "TimeSlot"));
            JsonArray items = array(group, "OrderItems");
            if (items.size() == 0) throw ApiError.invalid("OrderItems must not be empty");
            Set<Catalogue.Dept> depts = new LinkedHashSet<>();
            JsonArray lines = new JsonArray();
            double total = 0;
            for (JsonElement ie : items) {
                Line line = orderLine(store, object(ie, "Each order item"), c.boolQuery("includePriceVaries", true));
                depts.add(line.dept());
                lines.add(line.json());
                total += line.amount();
            }
            if (!Slots.common(depts, day, now).contains(time)) {
                throw ApiError.invalid("Pickup at " + Slots.format(time) + " on " + day + " is not available; please choose another time");
            }
            LocalDateTime pickup = day.atTime(time);
            JsonObject o = obj("OrderId", "ord-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                    "OrderNo", ++orderNo, "OrderSequence", sequence, "CreatedDate", stamp(now), "Status", 1,
                    "PickupDate", stamp(pickup), "OrderDate", day.format(Slots.DAY), "TimeSlot", Slots.format(time),
                    "StoreNo", Integer.parseInt(str(store, "StoreNumber")), "TotalAmount", Math.round(total * 100) / 100.0,
                    "UserName", userName, "UserEmail", email, "GUID", guid, "SendText", bool(req, "SendText", false),
                    "SendEmail", bool(req, "SendEmail", false), "IsTest", c.boolQuery("IsTest", false), "OrderItems", lines);
            for (String key : new String[]{"UserPhone", "TaltelinPlusCard", "OrderSource"}) {
                if (blankToNull(str(req, key)) != null) o.addProperty(key, str(req, key));
            }
            if (blankToNull(str(group, "ASAP")) != null) o.addProperty("ASAP", str(group, "ASAP"));
            made.add(new Order(o, clock.millis(), pickup.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        }
        orders.addAll(made);
        nextSequence = sequence;
        nextOrderNo = orderNo;
        JsonArray out = new JsonArray();
        for (Order o : made) out.add(view(o));
        return Reply.data(out);
    }

    /** A time of this machine's zone as the API's UTC stamp, e.g. "2024-05-01T14:30:00.000Z". */
    private static String stamp(LocalDateTime local) {
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(STAMP);
    }

    /**
     * Checks one ordered item against the catalogue and prices it as the app's cart does: unit
     * price (variant or sale price first) times the weight for weighed items, else plus the chosen
     * ingredients, times the quantity. The item comes back in cart form with the chosen values.
     */
    private Line orderLine(JsonObject store, JsonObject item, boolean priceVaries) {
        Catalogue.Dept dept = cat.dept(store, need(item, "DepartmentId"));
        Catalogue.Prod p = cat.product(dept, blankToNull(str(item, "CategoryId")), need(item, "ProductId"));
        requireOrderable(store, p);
        JsonObject pj = p.json;
        String name = str(pj, "ProductName");
        JsonObject out = cat.cartProductView(store, p, priceVaries);
        int quantity = Math.max(1, integer(item, "Quantity", 1));
        out.addProperty("Quantity", quantity);
        double unit = Catalogue.effectivePrice(pj, "Price", "SpecialPrice");
        if (bool(pj, "IsPricingVaries", false)) {
            JsonObject group = pj.getAsJsonObject("VariantGroups");
            JsonObject variant = byId(array(group, "Variants"), "_id", Objects.requireNonNullElse(str(item, "VariantId"), ""));
            if (variant == null) throw ApiError.invalid("Choose a " + str(group, "GroupName") + " for " + name);
            unit = Catalogue.effectivePrice(variant, "Price", "SalePrice");
            out.addProperty("VariantId", str(variant, "_id"));
        }
        double weight = 0;
        if (bool(pj, "Weight", false)) {
            weight = num(item, "Weight", 1.0);
            if (weight <= 0 || weight > 10) throw ApiError.invalid("Weight must be more than 0 and at most 10 lb");
            out.addProperty("Weight", blankToNull(str(item, "Weight")) == null ? "1.0" : str(item, "Weight").trim());
        }
        if (bool(pj, "Thickness", false)) {
            String t = blankToNull(str(item, "Thickness"));
            if (t != null && !THICKNESSES.contains(t)) throw ApiError.invalid("Thickness must be one of " + THICKNESSES);
            out.addProperty("Thickness", t == null ? "Regular" : t);
        }
        double extras = chosenIngredients(p, item, out);
        out.addProperty("Note", Objects.requireNonNullElse(blankToNull(str(item, "Note")), ""));
        String message = blankToNull(str(item, "CakeMessage"));
        if (message != null) {
            if (!bool(pj, "IsCakeMessage", false) || message.length() > 40) throw ApiError.invalid(name + " takes no cake message of this length");
            out.addProperty("CakeMessage", message);
        }
        String shape = blankToNull(str(item, "CakeShape"));
        if (shape != null && bool(pj, "CakeBuilder", false) && Set.of("rectangle", "round").contains(shape)) out.addProperty("CakeShape", shape);
        return new Line(out, dept, (weight > 0 ? unit * weight : unit + extras) * quantity);
    }

    /** Puts the chosen ingredients (full catalogue entries) on the item and returns their added price. */
    private double chosenIngredients(Catalogue.Prod p, JsonObject item, JsonObject out) {
        Map<String, List<String>> chosen = new HashMap<>();
        double extra = 0;
        for (JsonElement ge : array(item, "IngredientGroups")) {
            JsonObject sent = object(ge, "Each ingredient group");
            JsonObject group = byId(array(p.json, "Ingredients"), "IngredientGroupId", need(sent, "IngredientGroupId"));
            if (group == null) throw ApiError.invalid(str(p.json, "ProductName") + " has no ingredient group " + str(sent, "IngredientGroupId"));
            List<String> ids = chosen.computeIfAbsent(str(group, "IngredientGroupId"), k -> new ArrayList<>());
            for (JsonElement ie : array(sent, "Ingredients")) {
                JsonObject ingredient = byId(array(group, "Ingredients"), "IngredientId", need(object(ie, "Each ingredient"), "IngredientId"));
                if (ingredient == null || bool(ingredient, "OutOfStock", false)) {
                    throw ApiError.invalid("An ingredient of " + str(group, "IngredientGroupName") + " is unknown or out of stock");
                }
                if (!ids.contains(str(ingredient, "IngredientId"))) {
                    ids.add(str(ingredient, "IngredientId"));
                    extra += num(ingredient, "Price", 0);
                }
            }
        }
        JsonArray groupsOut = new JsonArray();
        for (JsonElement ge : array(p.json, "Ingredients")) {
            JsonObject group = ge.getAsJsonObject();
            String groupName = str(group, "IngredientGroupName");
            List<String> ids = chosen.getOrDefault(str(group, "IngredientGroupId"), List.of());
            int limit = bool(group, "AllowMultiSelect", false) ? integer(group, "AllowMultiSelectLimit", 0) : 1;
            if (ids.isEmpty() && bool(group, "IsRequired", false)) throw ApiError.invalid("Choose a " + groupName + " for " + str(p.json, "ProductName"));
            if (limit > 0 && ids.size() > limit) throw ApiError.invalid("Choose at most " + limit + " of " + groupName);
            if (!ids.isEmpty()) groupsOut.add(cat.ingredientGroupView(group, ids));
        }
        out.add("Ingredients", groupsOut);
        return extra;
    }

    private static JsonObject byId(JsonArray list, String key, String id) {
        for (JsonElement e : list) if (id.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private Reply lastOrder(Call c) {
        String storeNo = str(cat.store(c.segment(1)), "StoreNumber");
        for (Order o : orders) if (o.id().equals(c.segment(2)) && str(o.json(), "StoreNo").equals(storeNo)) return Reply.data(view(o));
        throw ApiError.notFound("No order " + c.segment(2) + " at store " + storeNo);
    }

    /** The GUID's ordered items at this store, newest first, each as an order with one "OrderItem". */
    private Reply recentOrderItems(Call c) {
        String storeNo = str(cat.store(c.segment(1)), "StoreNumber");
        String guid = c.requireQuery("GUID");
        int page = c.intQuery("ItemPage", 1, 1, 100_000);
        List<JsonObject> entries = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (!orders.get(i).of(guid, storeNo)) continue;
            JsonObject v = view(orders.get(i));
            for (JsonElement item : v.remove("OrderItems").getAsJsonArray()) {
                JsonObject entry = v.deepCopy();
                entry.add("OrderItem", item);
                entries.add(entry);
            }
        }
        if (entries.isEmpty()) throw new ApiError(404, 1014, "RECENT_ORDER_EMPTY", "No recent orders at store " + storeNo);
        int from = Math.min(entries.size(), (page - 1) * RECENT_PAGE_SIZE);
        int to = Math.min(entries.size(), from + RECENT_PAGE_SIZE);
        JsonArray list = new JsonArray();
        entries.subList(from, to).forEach(list::add);
        return Reply.data(obj("Orders", list, "HasMore", to < entries.size()));
    }

    // ---- ratings, feedback, analytics, devices ------------------------------------------------

    /** OrderSequence of the GUID's latest order, or of the given one; 1014 when there is none. */
    private int orderSequence(String guid, Integer wanted) {
        int found = -1;
        for (Order o : orders) {
            int seq = integer(o.json(), "OrderSequence", 0);
            if (o.of(guid, null) && (wanted == null || wanted == seq)) found = Math.max(found, seq);
        }
        if (found < 0) throw new ApiError(404, 1014, "RECENT_ORDER_EMPTY", "No matching order for this GUID");
        return found;
    }

    private Reply sendOrderRating(Call c) {
        JsonObject req = c.json();
        int sequence = orderSequence(need(req, "GUID"), integer(req, "OrderSequence", 0));
        int rating = integer(req, "OrderRating", 0);
        if (bool(req, "IsOrderRated", false) && (rating < 1 || rating > 5)) throw ApiError.invalid("OrderRating must be from 1 to 5");
        received.get("ratings").add(req);
        return Reply.data(obj("OrderSequence", sequence, "IsOrderRated", bool(req, "IsOrderRated", false)));
    }

    /**
     * For the GUID's latest order: IsOrderRated "true" (rated), "false" (closed or skipped) or
     * absent (not yet); RatingAllowed as the GUID's last rating request said (skip sends false).
     */
    private Reply ratingStatus(Call c) {
        String guid = c.requireQuery("GUID");
        int sequence = orderSequence(guid, null);
        JsonObject data = obj("RatingAllowed", true);
        for (JsonObject r : received.get("ratings")) {
            if (!guid.equals(str(r, "GUID"))) continue;
            data.addProperty("RatingAllowed", bool(r, "RatingAllowed", true));
            if (integer(r, "OrderSequence", 0) == sequence) data.addProperty("IsOrderRated", String.valueOf(bool(r, "IsOrderRated", false)));
        }
        return Reply.data(data);
    }

    private Reply sendAppRating(Call c) {
        JsonObject req = c.json();
        need(req, "GUID");
        int rating = integer(req, "AppRating", 0);
        if (rating < 1 || rating > 5) throw ApiError.invalid("AppRating must be from 1 to 5");
        received.get("appRatings").add(req);
        return ok();
    }

    private Reply sendFeedback(Call c) {
        JsonObject req = c.json();
        Call.requireEmail(str(req, "Email"), "Email");
        need(req, "Feedback");
        for (JsonElement image : array(req, "Images")) {
            if (!image.isJsonPrimitive() || !image.getAsString().matches("[A-Za-z0-9+/=\\s]+")) throw ApiError.invalid("Images must be base64 text");
        }
        received.get("feedback").add(req);
        return ok();
    }

    private Reply trackEvent(Call c) {
        JsonObject req = c.json();
        need(req, "Event");
        if (req.has("Properties")) object(req.get("Properties"), "Properties");
        received.get("analytics").add(req);
        return ok();
    }

    private Reply trackMlEvent(Call c) {
        JsonObject req = c.json();
        need(req, "SessionId");
        need(req, "DeviceId");
        if (!ML_EVENTS.contains(need(req, "EventName"))) throw ApiError.invalid("EventName must be one of " + ML_EVENTS);
        if (num(req, "EventTimesTamp", 0) <= 0) throw ApiError.invalid("EventTimesTamp is required");
        received.get("mlEvents").add(req);
        return ok();
    }

    private Reply addDevice(Call c) {
        JsonObject device = new JsonObject();
        for (String key : new String[]{"DeviceId", "Token", "Provider", "AppName"}) device.addProperty(key, c.requireForm(key));
        requireDivision(str(device, "AppName"));
        received.get("devices").removeIf(d -> str(d, "DeviceId").equals(str(device, "DeviceId")));
        received.get("devices").add(device);
        return ok();
    }

    private Reply upcomingFeature(Call c) {
        c.requireQuery("AppVersion");
        return Reply.data(cat.root.getAsJsonObject("UpcomingFeature").deepCopy());
    }

    /** A small picture whose colour follows from its name. */
    private Reply image(Call c) {
        return Reply.png(images.computeIfAbsent(c.segment(1), name -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(24, 24, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        }));
    }

    // ---- customers, GUIDs and user sign-in ----------------------------------------------------

    private JsonObject customer(String email) {
        for (JsonElement e : array(cat.root, "Customers")) if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        return null;
    }

    /** A guest's GUID, which identifies its orders. */
    private Reply createGuid(Call c) {
        Call.requireEmail(c.form("Email"), "Email");
        c.requireForm("DeviceId");
        return Reply.data(obj("GUID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT)));
    }

    /** The signed-in customer's GUID for the division in the Division header. */
    private Reply saveGuid(Call c) {
        String division = codes(c.header("Division")).stream().findFirst().orElseThrow(() -> ApiError.invalid("The Division header is required"));
        requireDivision(division);
        String email = Call.requireEmail(c.form("Email"), "Email");
        String cid = c.requireForm("CID");
        for (JsonElement e : array(customer(email), "Divisions")) {
            JsonObject entry = e.getAsJsonObject();
            if (division.equals(str(entry, "Division")) && cid.equals(str(entry, "CID"))) return Reply.data(entry.deepCopy());
        }
        throw ApiError.invalid("No customer with this e-mail and CID in division " + division);
    }

    private static JsonObject profileView(JsonObject customer) {
        JsonObject o = obj("phoneNumbers", new JsonArray());
        for (String key : new String[]{"id", "firstName", "lastName", "email", "loyalty", "phoneNumbers"}) {
            if (customer.has(key)) o.add(key, customer.get(key).deepCopy());
        }
        return o;
    }

    /** New access and refresh tokens for the customer, as the profile part of SignInRes / ProfileRes. */
    private JsonObject openSession(String email) {
        String refresh = Crypto.token("ur_");
        Session s = new Session(email, Crypto.token("ua_"));
        sessions.put(refresh, s);
        return obj("UserProfile", profileView(customer(email)), "accessToken", s.accessToken(), "refreshToken", refresh);
    }

    private Reply signIn(Call c) {
        String code = c.requireForm("code");
        c.requireForm("DeviceId");
        if ((blankToNull(c.form("DivisionId")) == null) != (blankToNull(c.form("GUID")) == null)) {
            throw ApiError.invalid("DivisionId and GUID are sent together or not at all");
        }
        Grant grant = signInCodes.remove(code);
        if (grant == null || grant.expires() < System.currentTimeMillis()) {
            throw new ApiError(400, 1004, "INVALID_AUTH_REQUEST", "The sign-in code is unknown, expired or already used");
        }
        Set<String> wanted = codes(c.query("Divisions"));
        JsonArray result = new JsonArray();
        for (JsonElement e : array(customer(grant.value()), "Divisions")) {
            if (wanted.isEmpty() || wanted.contains(str(e.getAsJsonObject(), "Division"))) result.add(e.deepCopy());
        }
        JsonObject profile = openSession(grant.value());
        return Reply.data(obj("accessToken", profile.get("accessToken"), "refreshToken", profile.get("refreshToken"),
                "result", result, "profileResponse", profile));
    }

    /** Rotates the user's tokens; an unknown refresh token is 1029 with HTTP 400. */
    private Reply profile(Call c) {
        Session session = sessions.remove(c.requireForm("refresh_token"));
        if (session == null) throw new ApiError(400, 1029, "SIGN_IN_SESSION_EXPIRED", "Your sign-in has expired. Please sign in again.");
        return Reply.data(openSession(session.email()));
    }

    private String authorizeProblem(String clientId, String responseType, String redirectUri) {
        if (!client("signInClientId").equals(clientId)) return "Unknown client_id.";
        if (!"code".equals(responseType)) return "response_type must be code.";
        return redirectUri == null || !redirectUri.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.+") ? "redirect_uri is missing or not a URL." : null;
    }

    private Reply signInPage(Call c) {
        String problem = authorizeProblem(c.query("client_id"), c.query("response_type"), c.query("redirect_uri"));
        if (problem != null) return Reply.html(400, signInHtml(problem, null, null, null, null));
        return Reply.html(200, signInHtml(null, c.query("client_id"), c.query("redirect_uri"), c.query("scope"), ""));
    }

    /** Checks the account; on success redirects to redirect_uri with a one-time code. */
    private Reply signInSubmit(Call c) {
        String clientId = c.form("client_id");
        String redirect = c.form("redirect_uri");
        String problem = authorizeProblem(clientId, c.form("response_type"), redirect);
        if (problem != null) return Reply.html(400, signInHtml(problem, null, null, null, null));
        String email = Objects.requireNonNullElse(c.form("email"), "").trim();
        JsonObject customer = customer(email);
        if (customer == null || !str(customer, "password").equals(c.form("password"))) {
            return Reply.html(200, signInHtml("The e-mail address or password is incorrect.", clientId, redirect, c.form("scope"), email));
        }
        String code = Crypto.token("sc_");
        signInCodes.put(code, new Grant(str(customer, "email"), System.currentTimeMillis() + GRANT_MILLIS));
        return Reply.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, UTF_8));
    }

    /** The sign-in page: an error line and, when clientId is given, the form. */
    private static String signInHtml(String error, String clientId, String redirect, String scope, String email) {
        String form = clientId == null ? "" : """
                <form method="post" action="/oauth/authorize">
                <input type="hidden" name="client_id" value="%s"><input type="hidden" name="response_type" value="code">
                <input type="hidden" name="redirect_uri" value="%s"><input type="hidden" name="scope" value="%s">
                <label for="email">E-mail</label><input id="email" name="email" type="email" value="%s" required>
                <label for="password">Password</label><input id="password" name="password" type="password" required>
                <button type="submit">Sign in</button></form>
                """.formatted(esc(clientId), esc(redirect), esc(scope), esc(email));
        return """
                <!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
                <title>Sign in</title><style>body{font-family:sans-serif;margin:24px;max-width:420px}
                label{display:block;margin-top:14px}input{width:100%%;padding:10px;font-size:16px;box-sizing:border-box}
                button{margin-top:20px;padding:10px 20px;font-size:16px}.error{color:#b00020}</style></head>
                <body><h1>Sign in</h1>%s%s</body></html>
                """.formatted(error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>", form);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
