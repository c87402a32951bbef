// Stand-in for the XP wallet server that the payment SDK (com.zenbetix.xenopaysdk) talks to: a small
// server on this machine (the JDK's com.sun.net.httpserver) with an in-memory store seeded from
// stubs/data/xppayment.json. Merchant and user logins check the accounts there; a new account's
// balance is 0, so a payment is refused (unpaid) unless a test's own call raises a balance.
package com.store.galaxygamehub.stub;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XpPaymentServer {
    /** The system property that StaticData.DOMAIN_SERVER reads. */
    public static final String PROPERTY = "xenopaysdk.domain_server";
    static final String API = "/api/web/v1/";
    static final String SITE = "/frontend/web/index.php/site/";
    static final int PAGE_SIZE = 10;
    // Transactions of this method are payments with XP (the SDK asks for method 3).
    static final int METHOD_PAY_POINT = 3;

    private static XpPaymentServer running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private Store store;
    private final Map<String, Account> merchantTokens = new HashMap<>();
    private final Map<String, Account> userTokens = new HashMap<>();

    static class Account {
        String id;
        String email;
        String password;
        @SerializedName("point_balance")
        String pointBalance;
    }

    static class Tx {
        @SerializedName("tx_id") String txId;
        @SerializedName("user_id") String userId;
        @SerializedName("merchant_id") String merchantId;
        int method;
        String point;
        String amount;
        String status;
        String description;
        @SerializedName("transaction_no") String transactionNo;
        @SerializedName("created_at") String createdAt;
    }

    static class Store {
        List<Account> merchants = new ArrayList<>();
        List<Account> users = new ArrayList<>();
        List<Tx> transactions = new ArrayList<>();
    }

    private XpPaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once (on a free port), points the SDK at it through the system property,
     * and (re)loads the store from the data file, so each call begins from the file's accounts.
     */
    public static synchronized XpPaymentServer start() {
        try {
            if (running == null) {
                running = new XpPaymentServer();
            }
            running.load();
            System.setProperty(PROPERTY, running.address());
            return running;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A test's own call: sets a user's XP balance (the server never raises one by itself). */
    public synchronized void setBalance(String email, int points) {
        find(store.users, email).pointBalance = Integer.toString(points);
    }

    public synchronized int balance(String email) {
        return Integer.parseInt(find(store.users, email).pointBalance);
    }

    /** Payments recorded for that transaction number (the app's own transaction id). */
    public synchronized List<Tx> paymentsFor(String transactionNo) {
        List<Tx> list = new ArrayList<>();
        for (Tx tx : store.transactions) {
            if (transactionNo.equals(tx.transactionNo)) list.add(tx);
        }
        return list;
    }

    private synchronized void load() throws IOException {
        try (InputStream in = XpPaymentServer.class.getClassLoader().getResourceAsStream("xppayment.json")) {
            store = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        }
        merchantTokens.clear();
        userTokens.clear();
    }

    private static Account find(List<Account> list, String email) {
        for (Account a : list) {
            if (a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    private static Account byId(List<Account> list, String id) {
        for (Account a : list) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equals(ex.getRequestMethod()) ? parseForm(readBody(ex)) : new HashMap<String, String>();
            synchronized (this) {
                if (path.startsWith(API)) {
                    api(ex, path.substring(API.length()), query, form);
                } else if (path.equals(SITE + "signup")) {
                    signup(ex, query, form);
                } else if (path.equals(SITE + "request-password-reset")) {
                    passwordReset(ex, form);
                } else {
                    send(ex, 404, "text/plain", "Not found");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", answer(false, "Server error: " + e, null, null, false));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> query, Map<String, String> form) throws IOException {
        String[] part = call.split("/");
        if (call.equals("merchants/login")) {
            login(ex, store.merchants, merchantTokens, form);
            return;
        }
        // Every user call is made by a logged-in merchant.
        Account merchant = merchantTokens.get(bearer(ex));
        if (merchant == null) {
            json(ex, 401, answer(false, "Merchant is not logged in.", null, null, false));
            return;
        }
        if (call.equals("users/login")) {
            login(ex, store.users, userTokens, form);
            return;
        }
        Account user = part.length >= 2 && part[0].equals("users") ? byId(store.users, part[1]) : null;
        if (user == null) {
            json(ex, 404, answer(false, "User not found.", null, null, false));
        } else if (part.length == 2 && "GET".equals(ex.getRequestMethod())) {
            json(ex, 200, answer(true, "", null, profile(user), false));
        } else if (part.length == 3 && part[2].equals("payments") && "POST".equals(ex.getRequestMethod())) {
            pay(ex, merchant, user, form);
        } else if (part.length == 3 && part[2].equals("transactions")) {
            history(ex, user, query);
        } else {
            json(ex, 404, answer(false, "Unknown call.", null, null, false));
        }
    }

    private void login(HttpExchange ex, List<Account> accounts, Map<String, Account> tokens, Map<String, String> form) throws IOException {
        Account account = find(accounts, nz(form.get("email")));
        if (account == null || !account.password.equals(form.get("password"))) {
            json(ex, 200, answer(false, "Incorrect email or password.", null, null, false));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        json(ex, 200, answer(true, "Login successful.", token, profile(account), false));
    }

    private void pay(HttpExchange ex, Account merchant, Account user, Map<String, String> form) throws IOException {
        int point;
        try {
            point = Integer.parseInt(nz(form.get("point")));
        } catch (NumberFormatException e) {
            json(ex, 200, answer(false, "Invalid point.", null, null, false));
            return;
        }
        int balance = Integer.parseInt(user.pointBalance);
        if (!merchant.id.equals(form.get("merchant_id"))) {
            json(ex, 200, answer(false, "Invalid merchant.", null, null, false));
        } else if (point <= 0) {
            json(ex, 200, answer(false, "Invalid point.", null, null, false));
        } else if (balance < point) {
            json(ex, 200, answer(false, "Insufficient XP balance.", null, null, false));
        } else {
            user.pointBalance = Integer.toString(balance - point);
            Account m = byId(store.merchants, merchant.id);
            m.pointBalance = Integer.toString(Integer.parseInt(m.pointBalance) + point);
            Tx tx = new Tx();
            tx.txId = "XP" + (100000 + store.transactions.size() + 1);
            tx.userId = user.id;
            tx.merchantId = merchant.id;
            tx.method = METHOD_PAY_POINT;
            tx.point = Integer.toString(point);
            tx.amount = form.get("amount");
            tx.status = form.get("status");
            tx.description = form.get("description");
            tx.transactionNo = form.get("transaction_no");
            tx.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            store.transactions.add(tx);
            json(ex, 200, answer(true, "Payment successful.", null, null, false));
        }
    }

    private void history(HttpExchange ex, Account user, Map<String, String> query) throws IOException {
        int method = Integer.parseInt(query.containsKey("method") ? query.get("method") : "0");
        int page = Math.max(1, Integer.parseInt(query.containsKey("page") ? query.get("page") : "1"));
        List<Tx> mine = new ArrayList<>();
        for (int i = store.transactions.size() - 1; i >= 0; i--) {
            Tx tx = store.transactions.get(i);
            if (tx.userId.equals(user.id) && (method == 0 || tx.method == method)) mine.add(tx);
        }
        int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
        int to = Math.min(from + PAGE_SIZE, mine.size());
        json(ex, 200, answer(true, "", null, new ArrayList<>(mine.subList(from, to)), to < mine.size()));
    }

    /** The sign-up page: a form; posting it creates an account with balance 0 and sends the browser to ?user_id=. */
    private void signup(HttpExchange ex, Map<String, String> query, Map<String, String> form) throws IOException {
        String email = nz(form.get("email"));
        if (query.containsKey("user_id")) {
            send(ex, 200, "text/html", "<html><body><p>Account created.</p></body></html>");
        } else if ("POST".equals(ex.getRequestMethod()) && !email.isEmpty() && !nz(form.get("password")).isEmpty() && find(store.users, email) == null) {
            Account account = new Account();
            account.id = Integer.toString(1001 + store.users.size());
            account.email = email;
            account.password = form.get("password");
            account.pointBalance = "0";
            store.users.add(account);
            ex.getResponseHeaders().set("Location", SITE + "signup?user_id=" + account.id);
            send(ex, 302, "text/plain", "");
        } else {
            String error = "POST".equals(ex.getRequestMethod()) ? "<p>Enter a new email and a password.</p>" : "";
            send(ex, 200, "text/html", "<html><body><h3>Create Account</h3>" + error
                    + "<form method=\"post\"><input name=\"email\" type=\"email\" placeholder=\"Email\"/>"
                    + "<input name=\"password\" type=\"password\" placeholder=\"Password\"/>"
                    + "<button type=\"submit\">Sign up</button></form></body></html>");
        }
    }

    /** The password reset page: a form; this stand-in sends no mail. */
    private void passwordReset(HttpExchange ex, Map<String, String> form) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            send(ex, 200, "text/html", "<html><body><p>If this email has an account, a reset link is on its way.</p></body></html>");
        } else {
            send(ex, 200, "text/html", "<html><body><h3>Forgot password</h3><form method=\"post\">"
                    + "<input name=\"email\" type=\"email\" placeholder=\"Email\"/>"
                    + "<button type=\"submit\">Send</button></form></body></html>");
        }
    }

    /** What the server tells of an account: never its password. */
    private static Map<String, String> profile(Account a) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("id", a.id);
        p.put("email", a.email);
        p.put("point_balance", a.pointBalance);
        return p;
    }

    private String answer(boolean success, String message, String token, Object data, boolean hasMore) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("message", message);
        if (token != null) body.put("access_token", token);
        if (data != null) body.put("data", data);
        body.put("has_more", hasMore);
        return gson.toJson(body);
    }

    private static String bearer(HttpExchange ex) {
        String auth = nz(ex.getRequestHeaders().getFirst("Authorization"));
        return auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        InputStream in = ex.getRequestBody();
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json", body);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
