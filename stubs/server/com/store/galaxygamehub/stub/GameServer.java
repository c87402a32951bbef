/*
 * Stand-in for the app's game server (the HTTP/JSON backend behind data.Data), for the tests and
 * the start: a small server on 127.0.0.1 with an in-memory store seeded from
 * stubs/data/gameserver.json. GameServer.start() binds a free port and sets the system property
 * galaxygamehub.server that util.APIConstant reads.
 */
package com.store.galaxygamehub.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.store.galaxygamehub.util.APIConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's game server, the backend that {@code data.Data} talks to. It runs on
 * this machine only (127.0.0.1, a free port) and keeps an in-memory store seeded from the data
 * file {@value #DATA_FILE} (stubs/data). Every call is a POST of JSON to {@code /<MethodName>};
 * the answer is {@code {"status":int,"message":String,"data":...}}, computed from the request and
 * the store. {@code GET /img/<name>.png} answers a plain placeholder picture, so the image
 * addresses in the data file (written {@code {server}/img/...}) load.
 *
 * <p>Start it with {@link #start()}: that also sets the system property
 * {@value APIConstant#SERVER_PROPERTY}, which APIConstant reads. Handlers live in a map from
 * method name to {@link Handler}; {@link #handle(String, Handler)} adds or replaces one.
 */
public class GameServer {

    public static final String DATA_FILE = "gameserver.json";

    /** One server method: the request's JSON in, the whole answer out (see ok/fail). */
    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    private final HttpServer http;
    private final String address;
    private final JsonObject store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private boolean stopped;

    private GameServer(HttpServer http) throws IOException {
        this.http = http;
        this.address = "http://127.0.0.1:" + http.getAddress().getPort();
        // The store lives only in this object: handlers change it in place and nothing is written
        // back to the data file, so each start() begins again from the seed.
        this.store = JsonParser.parseString(readDataFile().replace("{server}", address)).getAsJsonObject();
        registerHandlers();
        http.createContext("/", this::serve);
    }

    /**
     * Binds 127.0.0.1 on a free port, points APIConstant at it and returns the running server.
     */
    public static GameServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        GameServer server = new GameServer(http);
        http.start();
        System.setProperty(APIConstant.SERVER_PROPERTY, server.getAddress());
        // Video thumbnails (the ytpa stand-in) come from this server too, not from YouTube.
        System.setProperty("ytpa.thumbnail.base", server.getAddress() + "/img/youtube/");
        return server;
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start();
        System.out.println(APIConstant.SERVER_PROPERTY + "=" + server.getAddress());
    }

    public String getAddress() {
        return address;
    }

    /** Stops answering; later calls fail to connect. Safe to call twice. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            http.stop(0);
        }
    }

    /** The in-memory store (the data file's JSON). Lock on it while changing it. */
    public JsonObject getStore() {
        return store;
    }

    public void handle(String method, Handler handler) {
        synchronized (handlers) {
            handlers.put(method, handler);
        }
    }

    // ---- HTTP ----

    private static String readDataFile() throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("/" + DATA_FILE)) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(new File("stubs/data", DATA_FILE).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                // Any path under /img/ answers 200 with a generated 64×64 square whose hue comes
                // from the path's hash, whether or not the data file names that picture.
                write(exchange, 200, "image/png", placeholderImage(path));
                return;
            }
            Handler handler;
            synchronized (handlers) {
                handler = handlers.get(path.substring(1));
            }
            if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
                writeJson(exchange, 404, fail(404, "Tiada kaedah " + path));
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonElement request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            JsonObject answer;
            synchronized (store) {
                answer = handler.handle(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
            }
            writeJson(exchange, 200, answer);
        } catch (RuntimeException e) {
            writeJson(exchange, 500, fail(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void writeJson(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        write(exchange, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid picture whose colour follows its name. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- Answers and store helpers ----

    public static JsonObject ok(JsonElement data, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", message);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    public static JsonObject fail(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("data", JsonNull.INSTANCE);
        return answer;
    }

    private JsonArray table(String name) {
        if (!store.has(name) || !store.get(name).isJsonArray()) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean flag(JsonObject o, String key) {
        String value = str(o, key);
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    private List<JsonObject> where(String table, String field, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (num(e.getAsJsonObject(), field) == value) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject first(String table, String field, int value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private int nextId(String table, String field) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, num(e.getAsJsonObject(), field));
        }
        return max + 1;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A date as the app reads it, dd/MM/yyyy HH:mm:ss, turned so that it sorts by time. */
    private static String byTime(String date) {
        return date.length() < 10 ? date : date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2) + date.substring(10);
    }

    // Subscribers

    private JsonObject subscriber(int id) {
        return first("subscribers", "subscriberID", id);
    }

    private JsonObject subscriberByEmail(String email) {
        for (JsonElement e : table("subscribers")) {
            if (!email.isEmpty() && str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The subscriber as the app sees it: without the password and the bonus day. */
    private static JsonObject view(JsonObject subscriber) {
        JsonObject copy = subscriber.deepCopy();
        copy.remove("password");
        copy.remove("bonusDate");
        return copy;
    }

    private JsonObject wallet(int subscriberID) {
        JsonObject wallet = first("wallets", "subscriberID", subscriberID);
        if (wallet == null) {
            wallet = obj("subscriberID", subscriberID, "tokens", 0, "abilities", new JsonObject());
            table("wallets").add(wallet);
        }
        return wallet;
    }

    private JsonObject rankFor(int experience) {
        JsonObject rank = null;
        for (JsonElement e : table("rankings")) {
            if (num(e.getAsJsonObject(), "MinExperience") <= experience) {
                rank = e.getAsJsonObject();
            }
        }
        return rank;
    }

    /** Adds points to the score and the experience, and moves the rank with the experience. */
    private void addScore(JsonObject subscriber, int points) {
        subscriber.addProperty("score", num(subscriber, "score") + points);
        subscriber.addProperty("experience", num(subscriber, "experience") + Math.max(points, 0));
        JsonObject rank = rankFor(num(subscriber, "experience"));
        if (rank != null) {
            subscriber.addProperty("ranking", str(rank, "RankName"));
        }
    }

    /** The subscriber named by a signed shop call's user_id. */
    private JsonObject shopUser(JsonObject request) {
        return subscriber(num(request, "user_id"));
    }

    // ---- Handlers, one per Data method ----

    private void registerHandlers() {
        registerAccount();
        registerContent();
        registerQuiz();
        registerCampaign();
        registerShop();
        registerGame();
    }

    private void registerAccount() {
        // Answers the data file's version object whatever the app sends; no comparison with the
        // app's own version happens here.
        handle("CheckVersion", request -> ok(store.get("version"), ""));

        handle("Login", request -> {
            JsonObject subscriber = subscriberByEmail(str(request, "email"));
            if (subscriber == null || !str(subscriber, "password").equals(str(request, "password"))) {
                return fail(1, "Emel atau kata laluan tidak sah.");
            }
            return ok(view(subscriber), "Log masuk berjaya.");
        });

        handle("SignUp", request -> {
            String email = str(request, "email");
            if (email.isEmpty()) {
                return fail(1, "E-mel Tidak Boleh Kosong.");
            }
            if (subscriberByEmail(email) != null) {
                return fail(1, "Emel ini telah didaftarkan.");
            }
            JsonObject subscriber = request.deepCopy();
            int id = nextId("subscribers", "subscriberID");
            subscriber.addProperty("subscriberID", id);
            subscriber.addProperty("score", 0);
            subscriber.addProperty("experience", 0);
            subscriber.addProperty("verified", 0);
            subscriber.addProperty("teamName", "");
            // The Facebook or Google id, under the name the signed-in app reads.
            if (!str(request, "social_id").isEmpty()) {
                subscriber.addProperty("SocialID", str(request, "social_id"));
            }
            JsonObject rank = rankFor(0);
            if (rank != null) {
                subscriber.addProperty("ranking", str(rank, "RankName"));
            }
            table("subscribers").add(subscriber);
            wallet(id);
            return ok(view(subscriber), "Pendaftaran berjaya.");
        });

        handle("CheckPassword", request -> {
            JsonObject subscriber = subscriber(num(request, "SubscriberID"));
            if (subscriber == null) {
                return fail(1, "Akaun tidak dijumpai.");
            }
            return ok(new JsonPrimitive(str(subscriber, "password").equals(str(request, "Password"))), "");
        });

        // Only checks that the email is registered and answers success; no mail is sent and no
        // reset state is kept.
        handle("ForgotPassword", request -> subscriberByEmail(str(request, "Email")) == null
                ? fail(1, "Emel tidak dijumpai.")
                : ok(null, "Pautan tetapan semula kata laluan telah dihantar ke emel anda."));

        // No SMS is sent: the code the app chose (VerifyCode) is only stored with the number, and
        // no handler here reads verifications back, so no code is ever checked.
        handle("SendVerification", request -> {
            String phone = str(request, "TelephoneNo");
            if (phone.replaceAll("[^0-9]", "").length() < 9) {
                return fail(1, "Nombor telefon tidak sah.");
            }
            table("verifications").add(obj("TelephoneNo", phone, "VerifyCode", str(request, "VerifyCode"), "Sent", now()));
            return ok(null, "Kod pengesahan telah dihantar ke " + phone + ".");
        });

        handle("ChangePassword", request -> {
            JsonObject subscriber = subscriber(num(request, "SubscriberID"));
            if (subscriber == null || !str(subscriber, "password").equals(str(request, "Password"))) {
                return fail(1, "Kata laluan lama tidak sah.");
            }
            if (str(request, "NewPassword").isEmpty()) {
                return fail(1, "Kata laluan baru tidak boleh kosong.");
            }
            subscriber.addProperty("password", str(request, "NewPassword"));
            return ok(null, "Kata laluan telah ditukar.");
        });

        handle("ChangeProfile", request -> {
            JsonObject subscriber = subscriber(num(request, "subscriberID"));
            if (subscriber == null) {
                return fail(1, "Akaun tidak dijumpai.");
            }
            // The server keeps the password, the score, the experience and the rank itself.
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                String key = field.getKey();
                if (!field.getValue().isJsonNull() && !key.equals("subscriberID") && !key.equals("password")
                        && !key.equals("score") && !key.equals("experience") && !key.equals("ranking")) {
                    subscriber.add(key, field.getValue().deepCopy());
                }
            }
            return ok(view(subscriber), "Profil telah dikemas kini.");
        });

        handle("CheckDailyBonus", request -> {
            JsonObject subscriber = subscriber(num(request, "SubscriberID"));
            if (subscriber == null) {
                return fail(1, "Akaun tidak dijumpai.");
            }
            if (today().equals(str(subscriber, "bonusDate"))) {
                return fail(1, "Bonus harian telah diambil.");
            }
            JsonObject bonus = store.getAsJsonObject("dailyBonus");
            // The first bonus of a new season comes with the reset notice (dialogMode 2).
            String last = str(subscriber, "bonusDate");
            int dialogMode = !last.isEmpty() && last.compareTo(str(bonus, "seasonStart")) < 0 ? 2 : 1;
            subscriber.addProperty("bonusDate", today());
            addScore(subscriber, num(bonus, "bonus"));
            return ok(obj("bonus", num(bonus, "bonus"), "dialogMode", dialogMode), str(bonus, "message"));
        });

        handle("CheckSubscriberRank", request -> {
            JsonObject subscriber = subscriber(num(request, "subscriberID"));
            if (subscriber == null) {
                return fail(1, "Akaun tidak dijumpai.");
            }
            int experience = num(subscriber, "experience");
            JsonObject current = rankFor(experience);
            int next = current == null ? 0 : num(current, "MinExperience");
            for (JsonElement e : table("rankings")) {
                if (num(e.getAsJsonObject(), "MinExperience") > experience) {
                    next = num(e.getAsJsonObject(), "MinExperience");
                    break;
                }
            }
            return ok(obj("currentRank", current, "nextRank", Math.max(next, 1), "totalUserPoints", experience), "");
        });

        handle("ListSubscriberScores", request -> {
            String keyword = str(request, "SearchKeyword").toLowerCase(Locale.ROOT);
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : table("subscribers")) {
                all.add(view(e.getAsJsonObject()));
            }
            all.sort((a, b) -> num(b, "score") - num(a, "score"));
            // The app shows subscriberID as the place in the whole ranking (SubscriberRankFragment).
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                JsonObject s = all.get(i);
                s.addProperty("subscriberID", i + 1);
                if (keyword.isEmpty() || str(s, "username").toLowerCase(Locale.ROOT).contains(keyword)) {
                    rows.add(s);
                }
            }
            return ok(array(rows), "");
        });

        handle("ListRankings", request -> ok(table("rankings").deepCopy(), ""));
        handle("ListLeagues", request -> ok(table("leagues").deepCopy(), ""));
        handle("ListTeams", request -> ok(table("teams").deepCopy(), ""));

        // A team name not in the data file is not refused: the answer is a team built from the
        // requested name with an empty image.
        handle("SubscriberTeam", request -> {
            for (JsonElement e : table("teams")) {
                if (str(e.getAsJsonObject(), "TeamName").equals(str(request, "TeamName"))) {
                    return ok(e.deepCopy(), "");
                }
            }
            return ok(obj("TeamName", str(request, "TeamName"), "TeamImage", ""), "");
        });
    }

    private void registerContent() {
        handle("ListNews", request -> {
            boolean search = flag(request, "isSearch");
            String keyword = str(request, "SearchKeyword").toLowerCase(Locale.ROOT);
            int rowCount = num(request, "RowCount");
            int userID = num(request, "UserID");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : table("news")) {
                JsonObject news = e.getAsJsonObject();
                if (search && !keyword.isEmpty() && !news.toString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    continue;
                }
                rows.add(withNewsLike(news, userID));
            }
            rows.sort((a, b) -> byTime(str(b, "PublishDate")).compareTo(byTime(str(a, "PublishDate"))));
            return ok(array(rowCount > 0 && rowCount < rows.size() ? rows.subList(0, rowCount) : rows), "");
        });

        handle("GetNotifiedNews", request -> {
            JsonObject news = first("news", "NewsID", num(request, "NewsID"));
            return news == null ? fail(1, "Berita tidak dijumpai.") : ok(withNewsLike(news, num(request, "UserID")), "");
        });

        handle("LikeNews", request -> {
            if (first("news", "NewsID", num(request, "NewsID")) == null) {
                return fail(1, "Berita tidak dijumpai.");
            }
            JsonObject like = likeOf("newsLikes", "NewsID", num(request, "NewsID"), num(request, "UserID"));
            if (like == null) {
                like = obj("LikeId", nextId("newsLikes", "LikeId"), "NewsID", num(request, "NewsID"), "UserID", num(request, "UserID"));
                table("newsLikes").add(like);
            }
            like.addProperty("Status", num(request, "Status"));
            return ok(like.deepCopy(), num(request, "Status") == 1 ? "Anda menyukai berita ini." : "Anda tidak menyukai berita ini.");
        });

        handle("UnLikeNews", request -> removeLike("newsLikes", "LikeId", request));

        handle("ListMatchLeagues", request -> ok(array(where("matches", "LeagueID", num(request, "LeagueID"))), ""));
        handle("ListMatchStandings", request -> ok(array(where("standings", "LeagueID", num(request, "LeagueID"))), ""));

        handle("ListTopScorers", request -> {
            List<JsonObject> rows = where("scorers", "LeagueID", num(request, "LeagueID"));
            rows.sort((a, b) -> num(b, "Goals") - num(a, "Goals"));
            return ok(array(rows), "");
        });

        handle("ListMonthlyLeagues", request -> {
            JsonObject monthly = store.getAsJsonObject("monthlyLeague").deepCopy();
            int monthlyID = num(monthly, "MonthlyID");
            JsonObject own = likeOf("monthlyLikes", "MonthlyID", monthlyID, num(request, "UserID"));
            monthly.add("monthlyLike", own == null ? JsonNull.INSTANCE : own.deepCopy());
            int like = 0;
            int dislike = 0;
            for (JsonObject row : where("monthlyLikes", "MonthlyID", monthlyID)) {
                if (num(row, "Status") == 1) like++;
                else if (num(row, "Status") == 0) dislike++;
            }
            return ok(obj("monthlyLeague", monthly, "like", like, "dislike", dislike), "");
        });

        handle("LikeMonthlyLeague", request -> {
            JsonObject like = likeOf("monthlyLikes", "MonthlyID", num(request, "MonthlyID"), num(request, "UserID"));
            if (like == null) {
                like = obj("LikeID", nextId("monthlyLikes", "LikeID"), "MonthlyID", num(request, "MonthlyID"), "UserID", num(request, "UserID"));
                table("monthlyLikes").add(like);
            }
            like.addProperty("Status", num(request, "Status"));
            return ok(like.deepCopy(), "Undian anda telah disimpan.");
        });

        handle("UnlikeMonthlyLeague", request -> removeLike("monthlyLikes", "LikeID", request));

        handle("ListVideos", request -> {
            String keyword = str(request, "VideoTitle").toLowerCase(Locale.ROOT);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : table("videos")) {
                if (str(e.getAsJsonObject(), "VideoTitle").toLowerCase(Locale.ROOT).contains(keyword)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            return ok(array(rows), "");
        });

        // The message is only appended to supportEmails with a timestamp; nothing is delivered
        // anywhere.
        handle("SendSupportEmail", request -> {
            if (str(request, "Message").isEmpty() && str(request, "Content").isEmpty()) {
                return fail(1, "Mesej tidak boleh kosong.");
            }
            JsonObject mail = request.deepCopy();
            mail.addProperty("Sent", now());
            table("supportEmails").add(mail);
            return ok(null, "Terima kasih. Mesej anda telah dihantar.");
        });

        handle("GetAppConfiguration", request -> ok(store.get("appConfiguration"), ""));
        handle("GetHelpDialog", request -> ok(store.get("help"), ""));
    }

    private JsonObject withNewsLike(JsonObject news, int userID) {
        JsonObject copy = news.deepCopy();
        JsonObject like = likeOf("newsLikes", "NewsID", num(news, "NewsID"), userID);
        copy.add("newsLikeModel", like == null ? JsonNull.INSTANCE : like.deepCopy());
        return copy;
    }

    private JsonObject likeOf(String table, String field, int id, int userID) {
        for (JsonObject row : where(table, field, id)) {
            if (num(row, "UserID") == userID) {
                return row;
            }
        }
        return null;
    }

    private JsonObject removeLike(String table, String idField, JsonObject request) {
        JsonArray rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (num(row, idField) == num(request, idField) && num(row, "UserID") == num(request, "UserID")) {
                rows.remove(i);
                return ok(null, "Undian anda telah dibuang.");
            }
        }
        return fail(1, "Tiada undian untuk dibuang.");
    }

    private void registerQuiz() {
        handle("ListQuiz", request -> ok(questionsFor("quiz", "quizAnswers", "QuestionID", "subscriberQAModels", num(request, "SubscriberID")), ""));
        handle("ListTrivia", request -> ok(questionsFor("trivia", "triviaAnswers", "TriviaID", "subscriberTAModels", num(request, "SubscriberID")), ""));
        handle("QuizAnswer", request -> answer("quiz", "quizAnswers", "QuestionID", "answers", "quizScore", request));
        handle("TriviaAnswer", request -> answer("trivia", "triviaAnswers", "TriviaID", "answerTriviaModels", "triviaScore", request));

        handle("SubscriberScore", request -> {
            JsonObject subscriber = subscriber(num(request, "SubscriberID"));
            return subscriber == null ? fail(1, "Akaun tidak dijumpai.") : ok(obj("score", num(subscriber, "score")), "");
        });

        handle("sendQuizResult", request -> {
            JsonObject subscriber = shopUser(request);
            if (subscriber == null) {
                return fail(2, "Akaun tidak dijumpai.");
            }
            int total = 0;
            int correct = 0;
            JsonElement scores = request.get("QuizScore");
            if (scores != null && scores.isJsonArray()) {
                for (JsonElement e : scores.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        total += num(e.getAsJsonObject(), "score_point");
                        correct += num(e.getAsJsonObject(), "correct_answer") == 1 ? 1 : 0;
                    }
                }
            }
            addScore(subscriber, total);
            JsonArray alert = new JsonArray();
            alert.add(obj("title", "Tahniah!", "message", "Anda menjawab " + correct + " soalan dengan betul dan mendapat " + total + " markah.", "type", "1"));
            return ok(obj("alert", alert, "score", num(subscriber, "score")), "Keputusan telah disimpan.");
        });
    }

    /** The questions, each with only this subscriber's own answers. */
    private JsonArray questionsFor(String table, String answers, String idField, String answersField, int subscriberID) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject question = e.getAsJsonObject().deepCopy();
            JsonArray own = new JsonArray();
            for (JsonObject a : where(answers, idField, num(question, idField))) {
                if (num(a, "SubscriberID") == subscriberID) {
                    own.add(a.deepCopy());
                }
            }
            question.add(answersField, own);
            out.add(question);
        }
        return out;
    }

    private JsonObject answer(String table, String answers, String idField, String choicesField, String scoreKey, JsonObject request) {
        int subscriberID = num(request, "SubscriberID");
        JsonObject subscriber = subscriber(subscriberID);
        JsonObject question = first(table, idField, num(request, idField));
        if (subscriber == null || question == null) {
            return fail(1, "Soalan tidak dijumpai.");
        }
        for (JsonObject a : where(answers, idField, num(question, idField))) {
            if (num(a, "SubscriberID") == subscriberID) {
                return fail(1, "Anda telah menjawab soalan ini.");
            }
        }
        boolean correct = false;
        for (JsonElement choice : question.getAsJsonArray(choicesField)) {
            JsonObject c = choice.getAsJsonObject();
            if (num(c, "AnswerID") == num(request, "AnswerID")) {
                correct = num(c, "Correct") == 1;
            }
        }
        table(answers).add(obj("SubscriberID", subscriberID, idField, num(question, idField), "AnswerID", num(request, "AnswerID")));
        int points = correct ? store.get(scoreKey).getAsInt() : 0;
        addScore(subscriber, points);
        int open = 0;
        for (JsonElement e : questionsFor(table, answers, idField, "own", subscriberID)) {
            if (e.getAsJsonObject().getAsJsonArray("own").size() == 0) open++;
        }
        return ok(obj("haveQuiz", open, "score", num(subscriber, "score")),
                correct ? "Tahniah! Jawapan anda betul. +" + points + " markah." : "Maaf, jawapan anda salah.");
    }

    private void registerCampaign() {
        handle("CheckCampaign", request -> ok(table("campaigns").deepCopy(), ""));

        handle("CheckMaintenance", request -> {
            JsonObject campaign = first("campaigns", "CampaignID", num(request, "CampaignID"));
            return campaign == null ? fail(1, "Kempen tidak dijumpai.") : ok(campaign.deepCopy(), "");
        });

        handle("CheckPromo", request -> {
            for (JsonElement code : table("promoCodes")) {
                if (code.getAsString().equalsIgnoreCase(str(request, "PromoCode"))) {
                    return ok(null, "Kod promosi diterima.");
                }
            }
            return fail(1, "Kod promosi tidak sah.");
        });

        handle("CreateTransaction", request -> {
            if (first("campaigns", "CampaignID", num(request, "CampaignID")) == null) {
                return fail(1, "Kempen tidak dijumpai.");
            }
            int id = nextId("transactions", "TransactionID");
            table("transactions").add(obj("TransactionID", id, "SubscriberID", num(request, "SubscriberID"),
                    "CampaignID", num(request, "CampaignID"), "Used", false));
            return ok(obj("TransactionID", id), "");
        });

        handle("ValidateTransaction", request -> {
            JsonObject transaction = first("transactions", "TransactionID", num(request, "TransactionID"));
            if (transaction == null || transaction.get("Used").getAsBoolean()) {
                return fail(1, "Transaksi tidak sah.");
            }
            transaction.addProperty("Used", true);
            return ok(obj("TransactionID", num(transaction, "TransactionID")), "");
        });

        handle("GetCampaignStore", request -> {
            int campaignID = num(request, "CampaignID");
            int count = num(request, "NumType");
            JsonArray questions = new JsonArray();
            for (JsonObject q : where("campaignQuestions", "CampaignID", campaignID)) {
                if (count <= 0 || questions.size() < count) {
                    questions.add(q.deepCopy());
                }
            }
            return ok(questions, "");
        });

        handle("CampaignQuizAnswer", request -> {
            int campaignID = num(request, "CampaignID");
            JsonObject subscriber = subscriber(num(request, "SubscriberID"));
            if (subscriber == null || first("campaigns", "CampaignID", campaignID) == null) {
                return fail(1, "Kempen tidak dijumpai.");
            }
            String[] questionIds = str(request, "QuestionID").split(",");
            String[] answerIds = str(request, "AnswerID").split(",");
            int correct = 0;
            for (int i = 0; i < questionIds.length && i < answerIds.length; i++) {
                JsonObject q = first("campaignQuestions", "QuestionID", parse(questionIds[i]));
                if (q == null) continue;
                for (JsonElement a : q.getAsJsonArray("answers")) {
                    JsonObject choice = a.getAsJsonObject();
                    if (num(choice, "AnswerID") == parse(answerIds[i]) && num(choice, "Correct") == 1) {
                        correct++;
                    }
                }
            }
            JsonObject row = campaignRow(campaignID, num(subscriber, "subscriberID"));
            JsonArray days = row.getAsJsonArray("days");
            if (!days.contains(new JsonPrimitive(today()))) {
                days.add(today());
            }
            int multiplier = days.size();
            int points = correct * store.get("campaignScore").getAsInt() * multiplier;
            row.addProperty("TotalScore", num(row, "TotalScore") + points);
            row.addProperty("WeeklyScore", num(row, "WeeklyScore") + points);
            row.addProperty("Time", row.get("Time").getAsLong() + (request.has("Time") ? request.get("Time").getAsLong() : 0));
            addScore(subscriber, points);
            return ok(obj("score", num(subscriber, "score"), "vote", correct * multiplier, "dayCount", multiplier),
                    "Anda mendapat " + points + " markah.");
        });

        handle("GetPersonalScore", request -> {
            int campaignID = num(request, "CampaignID");
            List<JsonObject> ranked = rankedCampaign(campaignID, flag(request, "isMainPrize"));
            for (int i = 0; i < ranked.size(); i++) {
                if (num(ranked.get(i), "SubscriberID") == num(request, "SubscriberID")) {
                    return ok(rankRow(ranked.get(i), i + 1), "");
                }
            }
            return ok(obj("SubscriberID", 0, "CampaignID", campaignID, "TotalScore", 0, "WeeklyScore", 0, "Time", 0,
                    "CampaignStatus", "Anda belum menyertai kempen ini."), "");
        });

        handle("ListCampaignScores", request -> {
            List<JsonObject> ranked = rankedCampaign(num(request, "CampaignID"), flag(request, "isMainPrize"));
            JsonArray rows = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                rows.add(rankRow(ranked.get(i), i + 1));
            }
            return ok(rows, "");
        });

        handle("ListWeeklyCampaignHistory", request -> ok(array(where("campaignWeeks", "CampaignID", num(request, "CampaignID"))), ""));

        // One past week's ranking (campaignWeekScores), ranked like ListCampaignScores.
        handle("ListWeeklyCampaignScores", request -> {
            List<JsonObject> week = where("campaignWeekScores", "CampaignID", num(request, "CampaignID"));
            week.removeIf(row -> num(row, "WeekNum") != num(request, "WeekNum"));
            week.sort((a, b) -> num(b, "WeeklyScore") != num(a, "WeeklyScore") ? num(b, "WeeklyScore") - num(a, "WeeklyScore")
                    : Long.compare(a.get("Time").getAsLong(), b.get("Time").getAsLong()));
            JsonArray rows = new JsonArray();
            for (int i = 0; i < week.size(); i++) {
                rows.add(rankRow(week.get(i), i + 1));
            }
            return ok(rows, "");
        });
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject campaignRow(int campaignID, int subscriberID) {
        for (JsonObject row : where("campaignScores", "CampaignID", campaignID)) {
            if (num(row, "SubscriberID") == subscriberID) {
                return row;
            }
        }
        JsonObject row = obj("CampaignID", campaignID, "SubscriberID", subscriberID, "TotalScore", 0, "WeeklyScore", 0,
                "Time", 0, "days", new JsonArray());
        table("campaignScores").add(row);
        return row;
    }

    private List<JsonObject> rankedCampaign(int campaignID, boolean mainPrize) {
        List<JsonObject> rows = where("campaignScores", "CampaignID", campaignID);
        String field = mainPrize ? "TotalScore" : "WeeklyScore";
        rows.sort((a, b) -> num(b, field) != num(a, field) ? num(b, field) - num(a, field)
                : Long.compare(a.get("Time").getAsLong(), b.get("Time").getAsLong()));
        return rows;
    }

    /** A leaderboard row: SubscriberID carries the rank, subscriberModel the player. */
    private JsonObject rankRow(JsonObject row, int rank) {
        JsonObject out = row.deepCopy();
        out.remove("days");
        JsonObject subscriber = subscriber(num(row, "SubscriberID"));
        out.add("subscriberModel", subscriber == null ? JsonNull.INSTANCE : view(subscriber));
        out.addProperty("SubscriberID", rank);
        out.addProperty("CampaignStatus", "Kedudukan " + rank);
        return out;
    }

    private void registerShop() {
        handle("getKedaiAbilityList", request -> ok(table("shopItems").deepCopy(), ""));

        handle("getKedaiTokenList", request -> ok(table("tokenPackages").deepCopy(), ""));

        handle("buyAbility", request -> {
            JsonObject subscriber = shopUser(request);
            JsonObject transaction = request.getAsJsonObject("transaction");
            JsonObject item = null;
            for (JsonElement e : table("shopItems")) {
                if (str(e.getAsJsonObject(), "id").equals(str(transaction, "item_id"))) {
                    item = e.getAsJsonObject();
                }
            }
            if (subscriber == null || item == null) {
                return fail(1, "Permintaan tidak sah.");
            }
            int quantity = Math.max(1, num(transaction, "quantity"));
            int cost = num(item, "price") * quantity;
            JsonObject wallet = wallet(num(subscriber, "subscriberID"));
            if (num(wallet, "tokens") < cost) {
                return fail(2, "Token anda tidak mencukupi.");
            }
            wallet.addProperty("tokens", num(wallet, "tokens") - cost);
            JsonObject abilities = wallet.getAsJsonObject("abilities");
            abilities.addProperty(str(item, "id"), num(abilities, str(item, "id")) + quantity);
            return ok(obj("tokens", num(wallet, "tokens")), "Anda telah membeli '" + str(item, "name") + "'.");
        });

        handle("butToken", request -> {
            JsonObject subscriber = shopUser(request);
            JsonObject transaction = request.getAsJsonObject("transaction");
            JsonObject pack = tokenPackage(str(transaction, "item_id"));
            if (subscriber == null || pack == null) {
                return fail(1, "Permintaan tidak sah.");
            }
            int id = nextId("tokenTransactions", "id");
            table("tokenTransactions").add(obj("id", id, "user_id", num(subscriber, "subscriberID"),
                    "item_id", str(pack, "item_id"), "amount", str(transaction, "amount"), "paid", false));
            return ok(obj("transaction_id", id), String.valueOf(id));
        });

        // The payment result is taken as the request states it: payment_status 1 credits the
        // package's tokens, with no payment service consulted.
        handle("UpdatePaymentStatus", request -> {
            JsonObject transaction = request.getAsJsonObject("transaction");
            JsonObject pending = first("tokenTransactions", "id", num(transaction, "reference_id"));
            if (pending == null || pending.get("paid").getAsBoolean() || num(pending, "user_id") != num(request, "user_id")) {
                return fail(1, "Transaksi tidak dijumpai.");
            }
            if (num(transaction, "payment_status") != 1) {
                return fail(1, "Pembayaran tidak berjaya.");
            }
            pending.addProperty("paid", true);
            pending.addProperty("payment_id", str(transaction, "payment_id"));
            JsonObject pack = tokenPackage(str(pending, "item_id"));
            JsonObject wallet = wallet(num(pending, "user_id"));
            wallet.addProperty("tokens", num(wallet, "tokens") + num(pack, "tokens"));
            return ok(obj("tokens", num(wallet, "tokens")), num(pack, "tokens") + " token telah ditambah ke akaun anda.");
        });

        handle("useAbility", request -> {
            JsonObject subscriber = shopUser(request);
            if (subscriber == null) {
                return fail(2, "Akaun tidak dijumpai.");
            }
            JsonObject use = request.getAsJsonObject("userAbility");
            String id = str(use, "ability_id");
            int quantity = Math.max(1, num(use, "quantity"));
            JsonObject abilities = wallet(num(subscriber, "subscriberID")).getAsJsonObject("abilities");
            if (num(abilities, id) < quantity) {
                return fail(1, "Anda tiada lagi alat ini. Dapatkannya di Kedai Sukan.");
            }
            abilities.addProperty(id, num(abilities, id) - quantity);
            return ok(obj("ability_id", id, "quantity", num(abilities, id)), "");
        });

        handle("updateUsername", request -> {
            JsonObject subscriber = shopUser(request);
            JsonObject user = request.getAsJsonObject("User");
            if (subscriber == null || user == null) {
                return fail(1, "Akaun tidak dijumpai.");
            }
            if (str(user, "password").isEmpty() || !str(user, "password").equals(str(user, "password_repeat"))) {
                return fail(1, "Kata laluan tidak sepadan.");
            }
            subscriber.addProperty("password", str(user, "password"));
            return ok(view(subscriber), "Kata laluan telah dikemas kini.");
        });
    }

    private JsonObject tokenPackage(String itemID) {
        for (JsonElement e : table("tokenPackages")) {
            if (str(e.getAsJsonObject(), "item_id").equals(itemID)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- The practice game (Pusat Latihan / Bolavaganza) ----

    private void registerGame() {
        handle("getQuizQuestion", request -> {
            List<JsonObject> rows = where("practiceQuestions", "level", Math.max(1, num(request, "level")));
            return rows.isEmpty() ? fail(1, "Tiada soalan untuk tahap ini.") : ok(array(rows), "");
        });

        // Every power of the shop with the number the user holds.
        handle("getUserAbility", request -> {
            JsonObject subscriber = shopUser(request);
            if (subscriber == null) {
                return fail(2, "Akaun tidak dijumpai.");
            }
            JsonObject abilities = wallet(num(subscriber, "subscriberID")).getAsJsonObject("abilities");
            JsonArray out = new JsonArray();
            for (JsonElement e : table("shopItems")) {
                JsonObject item = e.getAsJsonObject();
                out.add(obj("id", num(item, "id"), "name", str(item, "name"), "quantity", num(abilities, str(item, "id"))));
            }
            return ok(out, "");
        });
    }
}
