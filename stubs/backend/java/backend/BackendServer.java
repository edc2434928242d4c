/*
 * Stand-in for the app's backend server: one server for its three base URLs, HTTPS on 127.0.0.1:443 (port from
 * "backend.https.port", PKCS12 key store from "backend.keystore" with "backend.keystore.password"). Every POST to a path ending in "index.php" is a UTF-8 form whose field
 * "action" picks the reply, always JSON with HTTP 200, code "1"/"0", msg and logout "0" (an unknown token
 * answers code "0", logout "1"). State is kept in memory; the catalogue (countries, currencies, categories,
 * tags, partners) is read from "backend.catalogue", default stubs/backend/catalogue.json.
 * Rules: "today" is the server's date; a day's steps = walked + received - sent; each step earns
 * COINS_PER_STEP coins; a user's referral id is REFERRAL_PREFIX + id, and a first sign-in naming another
 * user's referral id credits that user REFERRAL_BONUS coins; balance = step coins + bonuses - spends;
 * coupons and vouchers cost coins and are refused above the balance; a store page holds PAGE_SIZE partners;
 * checkprevioussteps offers the last MISSED_DAYS days before today, not before the user's first day (sign-up
 * or first stored day), that have no walked steps stored.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static final double COINS_PER_STEP = 0.01;
    static final double REFERRAL_BONUS = 5;
    static final int PAGE_SIZE = 5;
    static final int MISSED_DAYS = 7;
    static final String REFERRAL_PREFIX = "REF";

    static final ObjectMapper JSON = new ObjectMapper();
    static JsonNode catalogue;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final List<Map<String, Object>> priceRequests = new ArrayList<>();
    static LocalDate today;

    static class User {
        int id;
        String email, password, username, dob, country, currency, first = "", last = "", notification = "1";
        LocalDate created;
        boolean signedIn;
        final TreeMap<LocalDate, Day> days = new TreeMap<>();
        final List<Map<String, Object>> spends = new ArrayList<>();
    }

    /** One user's day: steps walked (null until stored), shared steps, referrals and coins (in cents). */
    static class Day {
        Integer walked;
        int received, sent, referrals;
        long bonus, spent;

        int steps() {
            return (walked == null ? 0 : walked) + received - sent;
        }
    }

    /** Starts the server once per JVM; it runs on its own threads. */
    public static synchronized void startOnce() {
        if (Boolean.getBoolean("backend.started")) return;
        try {
            start();
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in did not start", e);
        }
        System.setProperty("backend.started", "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening");
    }

    static void start() throws Exception {
        catalogue = JSON.readTree(new File(System.getProperty("backend.catalogue", "stubs/backend/catalogue.json")));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        char[] password = System.getProperty("backend.keystore.password", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(https, pool);
    }

    static void serve(HttpServer server, ExecutorService pool) {
        server.createContext("/", exchange -> {
            Object reply;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                reply = "POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("index.php")
                        ? handle(form(body)) : status("0", "Not found");
            } catch (Exception e) {
                e.printStackTrace();
                reply = status("0", "Server error");
            }
            byte[] bytes = JSON.writeValueAsBytes(reply);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(pool);
        server.start();
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static synchronized Object handle(Map<String, String> f) throws Exception {
        today = LocalDate.now();
        String action = f.getOrDefault("action", "");
        if (action.equals("login")) return login(f);
        if (action.equals("register")) return register(f);
        if (action.equals("countrylist")) return ok("Country list", "countrylist", catalogue.get("countries"));
        User u = tokens.get(f.get("v_token"));
        if (u == null) {
            Map<String, Object> r = status("0", "Session expired, please sign in again");
            r.put("logout", "1");
            return r;
        }
        switch (action) {
            case "logout":
                tokens.remove(f.get("v_token"));
                return status("1", "Logged out");
            case "updatesteps1.7": {
                LocalDate d = date(f.get("v_date"));
                int steps = toInt(f.get("v_steps"));
                if (d == null || steps < 0) return status("0", "Invalid steps or date");
                day(u, d).walked = steps;
                return ok("Steps updated", "data", stepsData(u, d));
            }
            case "updateprevioussteps": {
                JSON.readTree(f.getOrDefault("v_steps_arr", "[]")).forEach(entry -> entry.fields().forEachRemaining(e -> {
                    LocalDate d = date(e.getKey());
                    int steps = toInt(e.getValue().asText());
                    if (d != null && steps >= 0) day(u, d).walked = steps;
                }));
                return ok("Previous steps updated", "data", stepsData(u, today));
            }
            case "checkprevioussteps": {
                LocalDate first = u.days.isEmpty() || u.created.isBefore(u.days.firstKey()) ? u.created : u.days.firstKey();
                List<Object> dates = new ArrayList<>();
                for (int i = MISSED_DAYS; i >= 1; i--) {
                    LocalDate d = today.minusDays(i);
                    Day day = u.days.get(d);
                    if (!d.isBefore(first) && (day == null || day.walked == null)) dates.add(map("date", d.toString()));
                }
                return ok(dates.isEmpty() ? "No missing days" : "Missing days", "data", dates);
            }
            case "getstepshistory": {
                LocalDate from = date(f.get("v_lastupdateddate"));
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<LocalDate, Day> e : u.days.tailMap(from == null ? LocalDate.MIN : from, true).entrySet()) {
                    rows.add(map("date", e.getKey().toString(), "steps", String.valueOf(e.getValue().steps())));
                }
                return ok("Steps history", "data", rows);
            }
            case "dailysummary1.7": {
                long balance = 0;
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<LocalDate, Day> e : u.days.entrySet()) {
                    Day d = e.getValue();
                    long earned = stepCoins(d.steps());
                    balance += earned + d.bonus - d.spent;
                    // No shares give "": the app shows the sent/received lines only for a value.
                    rows.add(0, map("v_date", e.getKey().toString(), "v_steps", String.valueOf(d.steps()),
                            "v_dollars", money(earned), "v_referral", money(d.bonus), "v_coin_spent", money(d.spent),
                            "v_sent_steps", d.sent == 0 ? "" : String.valueOf(d.sent),
                            "v_recieved_steps", d.received == 0 ? "" : String.valueOf(d.received),
                            "v_balance", money(balance)));
                }
                return ok(rows.isEmpty() ? "No summary yet" : "Daily summary", "grand_total", money(balance), "data", rows);
            }
            case "referralsummary": {
                long total = 0;
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<LocalDate, Day> e : u.days.entrySet()) {
                    Day d = e.getValue();
                    if (d.referrals == 0) continue;
                    total += d.bonus;
                    rows.add(0, map("v_date", e.getKey().toString(), "v_referral_users", String.valueOf(d.referrals),
                            "v_total", money(d.bonus)));
                }
                return ok(rows.isEmpty() ? "No referrals yet" : "Referral summary", "grand_total", money(total), "data", rows);
            }
            case "coinspentsummary": {
                long total = 0;
                for (Day d : u.days.values()) total += d.spent;
                List<Object> rows = new ArrayList<>(u.spends);
                Collections.reverse(rows);
                return ok(rows.isEmpty() ? "No coins spent yet" : "Coins spent", "grand_total", money(total), "data", rows);
            }
            case "stepsshare": {
                int steps = toInt(f.get("v_steps"));
                User to = byName(f.get("v_username"));
                if (steps <= 0) return status("0", "Please enter a valid number of steps");
                if (to == null) return status("0", "User not found");
                if (to == u) return status("0", "You cannot share steps with yourself");
                if (steps > stepsOn(u, today)) return status("0", "Not enough steps");
                day(u, today).sent += steps;
                day(to, today).received += steps;
                return status("1", "Shared " + steps + " steps with " + to.username);
            }
            case "demo": {
                String category = f.get("v_category"), tag = f.get("v_tag"), country = f.get("v_country");
                List<Object> rows = new ArrayList<>();
                for (JsonNode p : catalogue.get("partners")) {
                    String where = p.get("country").asText();
                    if ((all(category) || category.equals(p.get("category").asText())) && (all(tag) || hasTag(p, tag))
                            && (all(country) || country.equals(where) || where.equals("0"))) rows.add(partnerRow(p));
                }
                int from = (Math.max(1, toInt(f.get("v_page_no"))) - 1) * PAGE_SIZE;
                rows = new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
                return ok(rows.isEmpty() ? "No more partners" : "Partner list", "data", rows,
                        "categorylist", catalogue.get("categories"), "taglist", catalogue.get("tags"));
            }
            case "categorylist":
                return ok("Category list", "categorylist", catalogue.get("categories"));
            case "taglist":
                return ok("Tag list", "taglist", catalogue.get("tags"));
            case "subcategorylist": {
                // A category's sub-categories are the tags its partners carry.
                String category = f.get("i_category_id");
                List<Object> rows = new ArrayList<>();
                for (JsonNode t : catalogue.get("tags")) {
                    for (JsonNode p : catalogue.get("partners")) {
                        if ((all(category) || category.equals(p.get("category").asText())) && hasTag(p, t.get("tag_name").asText())) {
                            rows.add(map("id", t.get("id").asText(), "v_name", t.get("tag_name").asText()));
                            break;
                        }
                    }
                }
                return ok("Sub-category list", "subcategorylist", rows);
            }
            case "generatecoupans": {
                String ad = f.get("v_ad_id");
                if (ad != null && !ad.isEmpty()) {
                    JsonNode p = find("partners", ad);
                    if (p == null) return status("0", "Partner not found");
                    long cost = cents(p.get("require_coin").asText());
                    if (cost > balance(u)) return status("0", "Not enough coins");
                    String link = p.get("discount_url").asText();
                    String code = spend(u, cost, p.get("product_name").asText(), link, p.get("img_url").asText());
                    return ok("Coupon generated", "data",
                            Collections.singletonList(map("v_coins", money(cost), "v_coupan", code, "discount_url", link)));
                }
                long coins = cents(f.get("v_coins"));
                if (coins <= 0) return status("0", "Invalid amount");
                if (coins > balance(u)) return status("0", "Not enough coins");
                return ok("Voucher generated", "data", map("v_coupan", spend(u, coins, "Voucher", "", ""), "v_coins", money(coins)));
            }
            case "pricerequest": {
                String price = f.getOrDefault("v_price", "").trim();
                if (find("partners", f.get("v_ad_id")) == null) return status("0", "Partner not found");
                if (price.isEmpty()) return status("0", "Please enter amount");
                priceRequests.add(map("user", u.id, "ad", f.get("v_ad_id"), "price", price, "date", today.toString()));
                return status("1", "Price request sent");
            }
            case "getuserprofile": {
                JsonNode country = find("countries", u.country), currency = find("currencies", u.currency);
                return ok("User profile", "data", map("id", String.valueOf(u.id), "v_first_name", u.first,
                        "v_last_name", u.last, "v_email", u.email, "v_username", u.username, "v_country_id", u.country,
                        "i_country", country == null ? "" : country.get("v_name").asText(), "e_notification", u.notification,
                        "v_currency_name", currency == null ? "" : currency.get("v_name").asText(),
                        "d_created", u.created.toString(), "d_dob", u.dob), "currency", catalogue.get("currencies"));
            }
            case "setuserprofile": {
                String name = f.getOrDefault("v_username", "").trim(), country = f.get("i_country");
                User other = byName(name);
                if (other != null && other != u) return status("0", "Username already taken");
                if (country != null && !country.isEmpty() && find("countries", country) == null) return status("0", "Country not found");
                JsonNode currency = find("currencies", f.get("v_currency_id"));
                for (JsonNode c : catalogue.get("currencies")) {
                    if (currency == null && c.get("v_name").asText().equals(f.get("v_currency_name"))) currency = c;
                }
                if (!name.isEmpty()) u.username = name;
                if (country != null) u.country = country;
                if (currency != null) u.currency = currency.get("id").asText();
                u.first = f.getOrDefault("v_first_name", u.first);
                u.last = f.getOrDefault("v_last_name", u.last);
                u.dob = f.getOrDefault("d_dob", u.dob);
                return ok("Profile updated", "data", true);
            }
            default:
                return status("0", "Unknown action");
        }
    }

    static Object login(Map<String, String> f) {
        User u = byEmail(f.get("v_email"));
        if (u == null || !u.password.equals(f.get("v_password"))) return status("0", "Invalid email or password");
        boolean first = !u.signedIn;
        if (first) {
            u.signedIn = true;
            String code = f.getOrDefault("v_referedcode", "");
            User referrer = code.startsWith(REFERRAL_PREFIX) ? users.get(toInt(code.substring(REFERRAL_PREFIX.length()))) : null;
            if (referrer != null && referrer != u) {
                Day d = day(referrer, today);
                d.referrals++;
                d.bonus += Math.round(REFERRAL_BONUS * 100);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok("Login successful", "data", map("id", String.valueOf(u.id), "v_username", u.username, "v_email", u.email,
                "v_source", f.getOrDefault("v_source", "0"), "v_token", token, "v_newuser", first ? "1" : "0",
                "v_coin", money(balance(u)), "v_steps", String.valueOf(stepsOn(u, today)), "e_notification", u.notification));
    }

    static Object register(Map<String, String> f) {
        String email = f.getOrDefault("v_email", "").trim(), password = f.getOrDefault("v_password", "");
        String name = f.getOrDefault("v_username", "").trim();
        if (email.isEmpty() || password.isEmpty() || name.isEmpty()) return status("0", "Email, password and username are required");
        if (byEmail(email) != null) return status("0", "Email already registered");
        if (byName(name) != null) return status("0", "Username already taken");
        User u = new User();
        u.id = users.size() + 1;
        u.email = email;
        u.password = password;
        u.username = name;
        u.dob = f.getOrDefault("d_dob", "");
        u.country = f.getOrDefault("i_country", "");
        u.currency = catalogue.get("currencies").get(0).get("id").asText();
        u.created = today;
        users.put(u.id, u);
        return status("1", "Registration successful, please sign in");
    }

    static Map<String, Object> stepsData(User u, LocalDate d) {
        long balance = balance(u);
        return map("id", String.valueOf(u.id), "v_username", u.username, "v_email", u.email, "v_coin", money(balance),
                "v_coin_woc", BigDecimal.valueOf(balance, 2), "v_steps", String.valueOf(stepsOn(u, d)));
    }

    static Map<String, Object> partnerRow(JsonNode p) {
        JsonNode category = find("categories", p.get("category").asText());
        return map("id", p.get("id").asText(), "banner_only", "0", "img_url", p.get("img_url").asText(),
                "product_name", p.get("product_name").asText(), "url", p.get("url").asText(),
                "category", category == null ? "" : category.get("v_name").asText(), "discount", p.get("discount").asText(),
                "price", p.get("price").asText(), "now_price", p.get("now_price").asText(),
                "require_coin", p.get("require_coin").asText(), "price_request_icon", p.get("price_request_icon").asText());
    }

    /** Records a spend of today and returns its new coupon code. */
    static String spend(User u, long cost, String product, String link, String image) {
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        day(u, today).spent += cost;
        u.spends.add(map("v_date", today.toString(), "v_dollars", money(cost), "v_ad_product", product,
                "v_product", link, "v_product_img", image, "v_product_text", code));
        return code;
    }

    static long balance(User u) {
        long cents = 0;
        for (Day d : u.days.values()) cents += stepCoins(d.steps()) + d.bonus - d.spent;
        return cents;
    }

    static long stepCoins(int steps) {
        return Math.round(steps * COINS_PER_STEP * 100);
    }

    static int stepsOn(User u, LocalDate d) {
        Day day = u.days.get(d);
        return day == null ? 0 : day.steps();
    }

    static Day day(User u, LocalDate d) {
        return u.days.computeIfAbsent(d, k -> new Day());
    }

    static User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    static User byName(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name == null ? "" : name.trim())) return u;
        return null;
    }

    static JsonNode find(String list, String id) {
        for (JsonNode n : catalogue.get(list)) if (n.get("id").asText().equals(id)) return n;
        return null;
    }

    static boolean hasTag(JsonNode partner, String tag) {
        for (JsonNode t : partner.get("tags")) if (t.asText().toLowerCase().contains(tag.toLowerCase())) return true;
        return false;
    }

    /** A filter value of null, "" or "0" means no filter. */
    static boolean all(String filter) {
        return filter == null || filter.isEmpty() || filter.equals("0");
    }

    static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim().substring(0, Math.min(10, s.trim().length())));
        } catch (Exception e) {
            return null;
        }
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Coins text as cents, -1 when it is no number. */
    static long cents(String coins) {
        try {
            return new BigDecimal(coins.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (Exception e) {
            return -1;
        }
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> status(String code, String msg) {
        return map("code", code, "msg", msg, "logout", "0");
    }

    static Map<String, Object> ok(String msg, Object... keysAndValues) {
        Map<String, Object> m = status("1", msg);
        m.putAll(map(keysAndValues));
        return m;
    }
}
