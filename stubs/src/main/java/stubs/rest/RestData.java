/*
 * Replacement of the app's REST server (app server): the state it serves and the work of each
 * endpoint. The state is loaded at start from stubs/data/rest-data.json and stubs/data/accounts.json
 * and then lives in memory, so every change a request makes (a number bought, renamed, DND toggled,
 * extended, transferred or deleted, a caller ID set or cleared, a package subscribed, a verified
 * top-up credited, an account added) is seen by the requests after it.
 */
package stubs.rest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RestData {

    /** A refused request: the HTTP status and the text sent as error.message. */
    public static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Account {
        String username;
        String password;
        String email = "";
        String name = "";
        double balance;
        String cli = "";
        List<Subscription> packages = new ArrayList<>();
        transient int userid;
        transient List<String> ipLog = new ArrayList<>();
    }

    static final class Subscription {
        String packageid;
        int remaining;
        String name;
        double cost;
        String date;
        String expiry;
    }

    static final class Country {
        String iso;
        String name;
        int countrycode;
        List<String> cities = new ArrayList<>();
    }

    static final class Did {
        String number;
        String country;
        String city = "";
        double monthly_price;
        double yearly_price;
        double setup_price;
        double in_cust_rate;
        String rateplan = "standard";
        String owner = "";
        String number_profile = "";
        int active = 1;
        int suspend;
        String creationdate = "";
        String renewaldate = "";
    }

    static final class Rate {
        String prefix;
        String country;
        double cost;
    }

    static final class Plan {
        String id;
        String name;
        double cost;
        int validity;
        int minutes;
    }

    static final class PlayPurchase {
        String token;
        String productid;
    }

    static final class DataFile {
        List<Country> countries = new ArrayList<>();
        List<Did> numbers = new ArrayList<>();
        List<Rate> rates = new ArrayList<>();
        List<Plan> packages = new ArrayList<>();
        Map<String, Double> topup_products = new HashMap<>();
        List<PlayPurchase> paid_play_purchases = new ArrayList<>();
        double did_transfer_fee;
        double new_account_balance;
    }

    static final class AccountsFile {
        List<Account> accounts = new ArrayList<>();
    }

    /** A credited Play purchase: kept so that the same token is answered again without a second credit. */
    private static final class Credit {
        String username;
        String transaction;
    }

    private final DataFile data;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Credit> credits = new HashMap<>();
    private int nextUserId = 1;
    private int nextTransaction = 100001;

    private RestData(DataFile data, List<Account> list) {
        this.data = data;
        LocalDate today = LocalDate.now();
        for (Account a : list) {
            a.username = loginId(a.username);
            a.userid = nextUserId++;
            if (a.packages == null) {
                a.packages = new ArrayList<>();
            }
            if (a.cli == null) {
                a.cli = "";
            }
            a.ipLog = new ArrayList<>();
            // Packages named in the file count as subscribed at load time.
            for (Subscription s : a.packages) {
                Plan p = plan(s.packageid);
                if (p != null) {
                    s.name = p.name;
                    s.cost = p.cost;
                    s.date = today.toString();
                    s.expiry = today.plusDays(p.validity).toString();
                }
            }
            accounts.put(a.username, a);
        }
        // Numbers held in the file without dates count as bought today, monthly.
        for (Did d : data.numbers) {
            if (d.owner == null) {
                d.owner = "";
            }
            if (!d.owner.isEmpty()) {
                d.owner = loginId(d.owner);
                if (d.creationdate == null || d.creationdate.isEmpty()) {
                    d.creationdate = today.toString();
                }
                if (d.renewaldate == null || d.renewaldate.isEmpty()) {
                    d.renewaldate = today.plusMonths(1).toString();
                }
            }
        }
    }

    /** Loads the two data files (paths from the system properties stubs.rest.data and stubs.rest.accounts, else stubs/data/). */
    public static RestData load() throws IOException {
        Gson gson = new Gson();
        File dataFile = stubsFile("stubs.rest.data", "data/rest-data.json");
        File accountsFile = stubsFile("stubs.rest.accounts", "data/accounts.json");
        DataFile data;
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, DataFile.class);
        }
        AccountsFile af;
        try (Reader r = Files.newBufferedReader(accountsFile.toPath(), StandardCharsets.UTF_8)) {
            af = gson.fromJson(r, AccountsFile.class);
        }
        return new RestData(data, af.accounts);
    }

    /**
     * A file of the stubs folder: the path in the given system property, else relPath under the
     * folder named by the system property stubs.dir, else under the first "stubs" folder found
     * from the working directory upwards (the start command runs in the project root, the tests
     * in build/app).
     */
    public static File stubsFile(String property, String relPath) throws IOException {
        String given = System.getProperty(property);
        if (given != null && !given.isEmpty()) {
            return new File(given);
        }
        String dir = System.getProperty("stubs.dir");
        if (dir != null && !dir.isEmpty()) {
            return new File(dir, relPath);
        }
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (d != null) {
            File f = new File(new File(d, "stubs"), relPath);
            if (f.isFile()) {
                return f;
            }
            d = d.getParentFile();
        }
        throw new IOException("stubs/" + relPath + " not found from " + System.getProperty("user.dir")
                + "; set -Dstubs.dir or -D" + property);
    }

    // ---------------------------------------------------------------- accounts (shared with the messaging-server replacement)

    /** The login ID form used everywhere: "+" and the digits of the given ID; null when it has none. */
    public static String loginId(String user) {
        if (user == null) {
            return null;
        }
        String digits = user.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : "+" + digits;
    }

    /** The plain password of an account, or null when the account is unknown. */
    public synchronized String passwordOf(String username) {
        Account a = accounts.get(loginId(username));
        return a == null ? null : a.password;
    }

    /** The caller ID (digits) an account has set, "" for none, or null when the account is unknown. */
    public synchronized String cliOf(String username) {
        Account a = accounts.get(loginId(username));
        return a == null ? null : a.cli;
    }

    /** The balance of an account, or null when the account is unknown. */
    public synchronized Double balanceOf(String username) {
        Account a = accounts.get(loginId(username));
        return a == null ? null : a.balance;
    }

    /** Adds an account (or sets the password of one already held), e.g. after a sign-up on the messaging server. */
    public synchronized void putAccount(String username, String password) {
        String id = loginId(username);
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account();
            a.username = id;
            a.balance = data.new_account_balance;
            a.userid = nextUserId++;
            accounts.put(id, a);
        }
        a.password = password;
    }

    static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account whose login ID is username and whose SHA-256 hex of (login ID + password) is sha. */
    private Account auth(String username, String sha) throws Refused {
        Account a = accounts.get(loginId(username));
        if (a == null || sha == null || !sha256(a.username + a.password).equalsIgnoreCase(sha.trim())) {
            throw new Refused(401, "Invalid username or password");
        }
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private static String required(Map<String, String> p, String key) throws Refused {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Refused(400, "Missing " + key);
        }
        return v.trim();
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject message(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("message", value);
        return o;
    }

    private void charge(Account a, double amount, String what) throws Refused {
        if (a.balance + 1e-9 < amount) {
            throw new Refused(402, "Insufficient balance: " + what + " costs $" + money(amount)
                    + ", your balance is $" + money(a.balance));
        }
        a.balance = round(a.balance - amount);
    }

    private Country country(String iso) {
        for (Country c : data.countries) {
            if (c.iso.equalsIgnoreCase(iso)) {
                return c;
            }
        }
        return null;
    }

    private Plan plan(String id) {
        for (Plan p : data.packages) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Did ownedNumber(Account a, Map<String, String> p) throws Refused {
        String number = digits(required(p, "number"));
        for (Did d : data.numbers) {
            if (d.number.equals(number) && d.owner.equals(a.username)) {
                return d;
            }
        }
        throw new Refused(404, "Number " + number + " is not one of your numbers");
    }

    private JsonObject didJson(Did d) {
        Account owner = accounts.get(d.owner);
        Country c = country(d.country);
        boolean held = owner != null;
        JsonObject o = new JsonObject();
        o.addProperty("username", d.owner);
        o.addProperty("cli", held ? owner.cli : "");
        o.addProperty("number", d.number);
        o.addProperty("country", d.country);
        o.addProperty("userid", held ? owner.userid : 0);
        o.addProperty("countrycode", c == null ? 0 : c.countrycode);
        o.addProperty("monthly_price", d.monthly_price);
        o.addProperty("yearly_price", d.yearly_price);
        // isactive: 1 while the subscription runs (renewal date not passed), 0 once it has expired.
        o.addProperty("isactive", held && !LocalDate.parse(d.renewaldate).isBefore(LocalDate.now()) ? 1 : 0);
        o.addProperty("active", d.active);
        o.addProperty("number_profile", d.number_profile == null ? "" : d.number_profile);
        o.addProperty("suspend", d.suspend);
        o.addProperty("rateplan", d.rateplan);
        o.addProperty("setup_price", d.setup_price);
        o.addProperty("in_cust_rate", d.in_cust_rate);
        o.addProperty("dummykey", "");
        o.addProperty("gatewayip", "");
        o.addProperty("city", d.city);
        o.addProperty("creationdate", d.creationdate);
        o.addProperty("renewaldate", d.renewaldate);
        return o;
    }

    // ---------------------------------------------------------------- Retrofit endpoints (POST form; each returns the value of "data")

    synchronized JsonObject listmynumbers(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        JsonArray list = new JsonArray();
        for (Did d : data.numbers) {
            if (d.owner.equals(a.username)) {
                list.add(didJson(d));
            }
        }
        return message(list);
    }

    synchronized JsonObject setclinumber(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        if (d.suspend != 0) {
            throw new Refused(409, "Number " + d.number + " is suspended");
        }
        a.cli = d.number;
        return message("Caller ID set to " + d.number);
    }

    synchronized JsonObject deletecallerid(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        a.cli = "";
        return message("Caller ID cleared");
    }

    synchronized JsonObject setnumberprofile(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        String profile = p.get("profile");
        d.number_profile = profile == null ? "" : profile.trim();
        return message("Profile of " + d.number + " updated");
    }

    synchronized JsonObject updatedidnumberstatus(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        String active = required(p, "active");
        if (!active.equals("0") && !active.equals("1")) {
            throw new Refused(400, "active must be 0 or 1");
        }
        d.active = Integer.parseInt(active);
        return message(d.active == 1 ? "Do not disturb is off for " + d.number : "Do not disturb is on for " + d.number);
    }

    synchronized JsonObject suspendnumber(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        String suspend = required(p, "suspend");
        if (!suspend.equals("0") && !suspend.equals("1")) {
            throw new Refused(400, "suspend must be 0 or 1");
        }
        d.suspend = Integer.parseInt(suspend);
        if (d.suspend == 1 && d.number.equals(a.cli)) {
            a.cli = "";
        }
        return message(d.suspend == 1 ? "Number " + d.number + " suspended" : "Number " + d.number + " resumed");
    }

    /** Cancels a held number: it goes back on sale, and stops being the caller ID if it was. */
    synchronized JsonObject deletedidnumber(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        if (!"1".equals(p.get("delete"))) {
            throw new Refused(400, "delete must be 1");
        }
        release(d);
        if (d.number.equals(a.cli)) {
            a.cli = "";
        }
        return message("Number " + d.number + " cancelled");
    }

    private static void release(Did d) {
        d.owner = "";
        d.number_profile = "";
        d.active = 1;
        d.suspend = 0;
        d.creationdate = "";
        d.renewaldate = "";
    }

    /** Renews a held number for a year (yearly=1) or a month, charged at its price; the renewal date moves on from itself or from today if passed. */
    synchronized JsonObject exetenddidnumber(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        boolean yearly = "1".equals(p.get("yearly"));
        charge(a, yearly ? d.yearly_price : d.monthly_price, "extending " + d.number);
        LocalDate from = LocalDate.parse(d.renewaldate);
        if (from.isBefore(LocalDate.now())) {
            from = LocalDate.now();
        }
        d.renewaldate = (yearly ? from.plusYears(1) : from.plusMonths(1)).toString();
        return message("Number " + d.number + " extended until " + d.renewaldate);
    }

    synchronized JsonObject getdidtransferfee(Map<String, String> p) throws Refused {
        auth(p.get("username"), p.get("password"));
        JsonObject o = message("The transfer fee is $" + money(data.did_transfer_fee));
        o.addProperty("did_transfer_fee", money(data.did_transfer_fee));
        return o;
    }

    /** Moves a held number to another account, charging the transfer fee to the sender. */
    synchronized JsonObject transferdid(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        Did d = ownedNumber(a, p);
        Account to = accounts.get(loginId(required(p, "user")));
        if (to == null) {
            throw new Refused(404, "Account " + p.get("user") + " not found");
        }
        if (to == a) {
            throw new Refused(409, "The number is already yours");
        }
        charge(a, data.did_transfer_fee, "the transfer");
        d.owner = to.username;
        if (d.number.equals(a.cli)) {
            a.cli = "";
        }
        return message("Number " + d.number + " transferred to " + to.username);
    }

    synchronized JsonObject listcities(Map<String, String> p) throws Refused {
        auth(p.get("username"), p.get("password"));
        Country c = country(required(p, "country"));
        JsonArray list = new JsonArray();
        if (c != null) {
            for (String city : c.cities) {
                JsonObject o = new JsonObject();
                o.addProperty("city", city);
                o.addProperty("country", c.iso);
                list.add(o);
            }
        }
        return message(list);
    }

    /** Numbers for sale in a country, and in a city when one is sent. */
    synchronized JsonObject listnumbers(Map<String, String> p) throws Refused {
        auth(p.get("username"), p.get("password"));
        String country = required(p, "country");
        String city = p.get("city");
        JsonArray list = new JsonArray();
        for (Did d : data.numbers) {
            if (d.owner.isEmpty() && d.country.equalsIgnoreCase(country)
                    && (city == null || city.trim().isEmpty() || d.city.equalsIgnoreCase(city.trim()))) {
                list.add(didJson(d));
            }
        }
        return message(list);
    }

    /** Buys a number for sale: price (yearly=1: yearly, else monthly) plus set-up, from the balance. */
    synchronized JsonObject purchasenumber(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        String number = digits(required(p, "number"));
        Did d = null;
        for (Did x : data.numbers) {
            if (x.number.equals(number)) {
                d = x;
            }
        }
        if (d == null) {
            throw new Refused(404, "Number " + number + " not found");
        }
        if (!d.owner.isEmpty()) {
            throw new Refused(409, "Number " + number + " is no longer available");
        }
        boolean yearly = "1".equals(p.get("yearly"));
        charge(a, (yearly ? d.yearly_price : d.monthly_price) + d.setup_price, "number " + number);
        LocalDate today = LocalDate.now();
        d.owner = a.username;
        d.active = 1;
        d.suspend = 0;
        d.number_profile = "";
        d.creationdate = today.toString();
        d.renewaldate = (yearly ? today.plusYears(1) : today.plusMonths(1)).toString();
        return message("Number " + number + " purchased until " + d.renewaldate);
    }

    synchronized JsonObject logip(Map<String, String> p) throws Refused {
        Account a = auth(p.get("username"), p.get("password"));
        a.ipLog.add(p.get("logtime") + " " + p.get("event") + " " + p.get("ip"));
        return message("Logged");
    }

    // ---------------------------------------------------------------- GET endpoints of the URL table

    /** {"data":{"message":[{"balance":"12.50"}]}} */
    synchronized JsonObject balance(String user, Map<String, String> p) throws Refused {
        Account a = auth(user, p.get("password"));
        JsonObject row = new JsonObject();
        row.addProperty("balance", money(a.balance));
        JsonArray list = new JsonArray();
        list.add(row);
        return message(list);
    }

    /** {"data":{"message":[{"prefix":"44","country":"United Kingdom","cost":"0.02"}]}}: the longest prefix of the number. */
    synchronized JsonObject callrates(String number, Map<String, String> p) throws Refused {
        auth(p.get("username"), p.get("password"));
        String digits = digits(number);
        Rate best = null;
        for (Rate r : data.rates) {
            if (digits.startsWith(r.prefix) && (best == null || r.prefix.length() > best.prefix.length())) {
                best = r;
            }
        }
        if (best == null) {
            throw new Refused(404, "No call rate for " + digits);
        }
        JsonObject row = new JsonObject();
        row.addProperty("prefix", best.prefix);
        row.addProperty("country", best.country);
        row.addProperty("cost", BigDecimal.valueOf(best.cost).toPlainString());
        JsonArray list = new JsonArray();
        list.add(row);
        return message(list);
    }

    /** The value of "data": [{"id","name","cost","expiry","date","remaining"}], packages not yet expired. */
    synchronized JsonArray getmypackages(String user, Map<String, String> p) throws Refused {
        Account a = auth(user, p.get("password"));
        JsonArray list = new JsonArray();
        for (Subscription s : a.packages) {
            if (s.expiry != null && !LocalDate.parse(s.expiry).isBefore(LocalDate.now())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.packageid);
                o.addProperty("name", s.name);
                o.addProperty("cost", money(s.cost));
                o.addProperty("expiry", s.expiry);
                o.addProperty("date", s.date);
                o.addProperty("remaining", String.valueOf(s.remaining));
                list.add(o);
            }
        }
        return list;
    }

    /** The value of "data": [{"id","name","cost","validity","maxminutes"}], the packages to buy. */
    synchronized JsonArray getpackages(String user, Map<String, String> p) throws Refused {
        auth(user, p.get("password"));
        JsonArray list = new JsonArray();
        for (Plan pl : data.packages) {
            JsonObject o = new JsonObject();
            o.addProperty("id", pl.id);
            o.addProperty("name", pl.name);
            o.addProperty("cost", money(pl.cost));
            o.addProperty("validity", String.valueOf(pl.validity));
            o.addProperty("maxminutes", String.valueOf(pl.minutes));
            list.add(o);
        }
        return list;
    }

    /** Subscribes package "packageid" for its validity in days, paid from the balance. */
    synchronized JsonObject subscribepackage(String user, Map<String, String> p) throws Refused {
        Account a = auth(user, p.get("password"));
        Plan pl = plan(required(p, "packageid"));
        if (pl == null) {
            throw new Refused(404, "Package " + p.get("packageid") + " not found");
        }
        charge(a, pl.cost, "package " + pl.name);
        Subscription s = new Subscription();
        s.packageid = pl.id;
        s.name = pl.name;
        s.cost = pl.cost;
        s.remaining = pl.minutes;
        s.date = LocalDate.now().toString();
        s.expiry = LocalDate.now().plusDays(pl.validity).toString();
        a.packages.add(s);
        return message("Package " + pl.name + " subscribed until " + s.expiry);
    }

    // ---------------------------------------------------------------- Google sign-up and Play top-up

    /** The ID token that the Firebase Auth stand-in gives for a Google account: "test-id-token:" + its e-mail. */
    static final String ID_TOKEN_PREFIX = "test-id-token:";

    /**
     * Google sign-up: the ID token must be ID_TOKEN_PREFIX + emailaddress. The account with that
     * e-mail answers with its login; else a new account is made with login ID uid (a fresh one if
     * uid is missing or taken) and the password sent (a fresh one if none is sent).
     */
    synchronized JsonObject firebaselogin(Map<String, String> p) throws Refused {
        String token = required(p, "idtoken");
        String email = required(p, "emailaddress");
        if (!token.startsWith(ID_TOKEN_PREFIX) || !token.substring(ID_TOKEN_PREFIX.length()).equalsIgnoreCase(email)) {
            throw new Refused(401, "Invalid Firebase ID token");
        }
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) {
                return login("Welcome back", a);
            }
        }
        // The app takes the password from the answer, so one is made when none arrives.
        String password = p.get("password");
        if (password == null || password.trim().isEmpty()) {
            password = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        }
        String id = loginId(p.get("uid"));
        if (id == null || accounts.containsKey(id)) {
            long n = 11000000000L + accounts.size();
            while (accounts.containsKey("+" + n)) {
                n++;
            }
            id = "+" + n;
        }
        putAccount(id, password);
        Account a = accounts.get(id);
        a.email = email;
        return login("Account created", a);
    }

    private static JsonObject login(String text, Account a) {
        JsonObject o = message(text);
        o.addProperty("username", a.username);
        o.addProperty("password", a.password);
        return o;
    }

    /**
     * Play top-up check, body {productid, token, amount, username}. No Google Play can be asked
     * here, so a token counts as paid only when rest-data.json lists it under paid_play_purchases
     * for that product (none: the billing stand-in answers unpaid, so in practice every token is
     * refused). A paid token credits the server's price of the product (not the amount sent), once:
     * the same token is answered again with the same transaction id and no second credit.
     */
    synchronized JsonObject verifygoogleplay(Map<String, String> p) throws Refused {
        Account a = accounts.get(loginId(required(p, "username")));
        if (a == null) {
            throw new Refused(404, "Account " + p.get("username") + " not found");
        }
        String token = required(p, "token");
        String product = required(p, "productid");
        Credit done = credits.get(token);
        if (done != null) {
            if (!done.username.equals(a.username)) {
                throw new Refused(409, "This purchase was credited to another account");
            }
            return message(done.transaction);
        }
        Double price = data.topup_products.get(product);
        if (price == null) {
            throw new Refused(400, "Unknown product " + product);
        }
        boolean paid = false;
        for (PlayPurchase pp : data.paid_play_purchases) {
            if (token.equals(pp.token) && product.equals(pp.productid)) {
                paid = true;
            }
        }
        if (!paid) {
            throw new Refused(402, "Purchase not verified: Google Play reports no payment for this token");
        }
        a.balance = round(a.balance + price);
        Credit c = new Credit();
        c.username = a.username;
        c.transaction = "GPA." + nextTransaction++;
        credits.put(token, c);
        return message(c.transaction);
    }
}
