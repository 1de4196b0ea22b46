/*
 * Stand-in for PelsaTro's own server and the content services the app calls (not a copy of
 * either): a small HTTP server on 127.0.0.1 that keeps its state in memory and answers each
 * endpoint from the request, with the server's own data in stubs/server/data. Start it with the
 * README's command; tests start it in-process.
 */
package com.pelsatro.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

public class StubServer {
    public static final String DIR = System.getProperty("stubserver.dir", "stubs/server");

    public final Properties settings = new Properties();
    final List<JSONObject> batchLog = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Every SMS the server "sent": the phone network is not rebuilt, so they are kept here. */
    public final List<String[]> smsLog = Collections.synchronizedList(new ArrayList<String[]>());
    public final List<JSONObject> impressions = Collections.synchronizedList(new ArrayList<JSONObject>());
    final Map<String, Account> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> registrationsByDay = new HashMap<>();
    private HttpServer http;

    /** One device's account. */
    public static class Account {
        public String phone;
        String pendingPhone;
        String code;
        String confirmedCode;
        public String state = "PENDING_CONFIRMATION";
        public String operator;
        public String circle;
        public String planType;
        public String gcmToken;
        boolean prepayIssued;
        JSONObject lastSnapshot;
        final List<JSONObject> history = new ArrayList<>();
        public final List<JSONObject> topups = new ArrayList<>();
        long dataLastUpdated;
        boolean historyChanged;
        long periodEnd;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(-1);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + server.settings.getProperty("path"));
    }

    public StubServer() throws IOException {
        try (InputStream in = new FileInputStream(DIR + "/server.properties")) {
            settings.load(in);
        }
    }

    /** Starts on the given port, or on the port of the settings when it is negative. */
    public StubServer start(int port) throws IOException {
        if (port < 0) port = Integer.parseInt(settings.getProperty("port"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public List<JSONObject> batchCalls() {
        synchronized (batchLog) {
            return new ArrayList<>(batchLog);
        }
    }

    public synchronized Account account(String hardwareId) {
        return accounts.get(hardwareId);
    }

    /** An account registered with the number, operator, circle and plan. */
    public synchronized Account addAccount(String hardwareId, String phone, String operator, String circle, String planType) {
        Account account = new Account();
        account.phone = phone;
        account.operator = operator;
        account.circle = circle;
        account.planType = planType;
        account.state = "REGISTERED";
        accounts.put(hardwareId, account);
        return account;
    }

    /** The code in the last SMS sent to the number, or null. */
    public String lastCode(String phone) {
        synchronized (smsLog) {
            for (int i = smsLog.size() - 1; i >= 0; i--) {
                if (smsLog.get(i)[0].equals(phone)) {
                    String text = smsLog.get(i)[1];
                    return text.substring(text.length() - 4);
                }
            }
        }
        return null;
    }

    private long setting(String name) {
        return Long.parseLong(settings.getProperty(name));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = settings.getProperty("path");
        int status = 200;
        String type = "application/json";
        byte[] out;
        try {
            Object answer;
            if (path.startsWith("/media/")) {
                answer = media(path.substring("/media/".length()));
                type = "application/octet-stream";
            } else if (path.startsWith("/images/")) {
                answer = png(path.substring("/images/".length()));
                type = "image/png";
            } else {
                JSONObject request = "POST".equals(exchange.getRequestMethod()) ? readJson(exchange) : new JSONObject();
                String endpoint = path.startsWith(prefix) ? path.substring(prefix.length()) : path.substring(1);
                if (request.has("signature") && !request.getString("signature").equals(signature(request))) {
                    answer = error("InvalidSignatureException", "signature does not match");
                } else {
                    synchronized (this) {
                        answer = answer(endpoint, request);
                    }
                }
            }
            if (answer == null) {
                status = 404;
                answer = error("unknown_error", "nothing at " + path);
            } else if (answer instanceof JSONObject && ((JSONObject) answer).has("error")) {
                status = 400;
            }
            out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            out = error("unknown_error", String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The answer of one endpoint: a JSON object, or null for none. */
    Object answer(String endpoint, JSONObject request) throws JSONException {
        String hardwareId = request.optString("hardware_id", "");
        Account account = accounts.get(hardwareId);
        if (account != null) completeTopups(account);
        switch (endpoint) {
            case "batch":
                JSONObject calls = request.getJSONObject("batched_calls");
                for (String group : new String[]{"counter", "experiment"}) {
                    JSONArray list = calls.optJSONArray(group);
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject call = list.getJSONObject(i).put("group", group);
                        batchLog.add(call);
                    }
                }
                System.out.println("batch: " + batchLog.size() + " calls stored");
                return new JSONObject();
            case "register":
                return register(hardwareId, request);
            case "request_new_number":
                return requestNewNumber(account, request);
            case "resend_confirmation_code":
                if (account == null || account.code == null) return error("MissingPhoneData", "no number to confirm");
                sendCode(account, account.pendingPhone != null ? account.pendingPhone : account.phone);
                return new JSONObject();
            case "confirm":
            case "confirm_new_number":
                return confirm(account, request, endpoint.equals("confirm_new_number"));
            case "get_operators":
                return operators(account);
            case "set_operator":
                return setOperator(account, request);
            case "verify_registration":
                return new JSONObject().put("registration_valid", account != null && "REGISTERED".equals(account.state)
                        && request.optString("phone_number").equals(account.phone));
            case "get_operator_data":
                return operatorData(account);
            case "update_data_usage":
                return updateDataUsage(account, request);
            case "data_usage_last_updated":
                if (account == null) return error("DeviceNotFound", "no account");
                return new JSONObject().put("data_last_updated", account.dataLastUpdated);
            case "fetch_data_usage":
                if (account == null) return error("DeviceNotFound", "no account");
                return new JSONObject().put("data_history", new JSONArray(account.history));
            case "topup_history":
                return topupHistory(account, request);
            case "topup_details":
                return topupInfo();
            case "sync_topup_time":
                return syncTopupTime(account);
            case "get_prepay_info":
                if (account == null) return error("DeviceNotFound", "no account");
                if (account.prepayIssued) return error("DuplicatePrepayAttempt", "prepay already issued");
                account.prepayIssued = true;
                account.topups.add(topup("prepay"));
                return new JSONObject();
            case "minimum_supported_version":
                return new JSONObject().put("minimum_version", setting("minimum_version"))
                        .put("minimum_suggested_version", setting("minimum_suggested_version"))
                        .put("url_for_apk_download", base() + "media/pelsatro.apk");
            case "set_google_cloud_messaging_token":
                if (account == null) return error("DeviceNotFound", "no account");
                account.gcmToken = request.getString("gcm_token");
                return new JSONObject();
            case "get_ad_priorities":
                return data("ad_priorities");
            case "experiments":
                return data("experiments");
            case "record_ad_impression":
                impressions.add(request);
                return new JSONObject();
            case "get_weather":
                return weather(Double.parseDouble(request.getString("latitude")), Double.parseDouble(request.getString("longitude")));
            case "news":
                return news();
            case "get_deals":
                return deals();
            case "lockscreen_images":
                return lockscreenImages(request.optString("screen_density", "mdpi"));
            case "ad_server/v1/cpi/dynamic":
                return cpiAds(request.optString("ad_unit"), request.optString("density", "mdpi"));
            default:
                return null;
        }
    }

    private JSONObject register(String hardwareId, JSONObject request) throws JSONException {
        if (request.optInt("app_version") < setting("minimum_version")) {
            return versionTooLow();
        }
        String phone = request.optString("phone_number", "");
        if (!validPhone(phone)) return error("InvalidPhoneNumber", "not a phone number");
        Account account = accounts.get(hardwareId);
        if (account != null && "REGISTERED".equals(account.state)) {
            if (phone.equals(account.phone)) {
                return error("RegistrationComplete", "already registered")
                        .put("error", errorBody("RegistrationComplete", "already registered")
                                .put("phone_number", phone).put("user_prepaid", account.prepayIssued));
            }
            return error("DeviceAlreadyRegistered", "this device has another number");
        }
        for (Map.Entry<String, Account> other : accounts.entrySet()) {
            if (!other.getKey().equals(hardwareId) && phone.equals(other.getValue().phone)
                    && "REGISTERED".equals(other.getValue().state)) {
                Account moved = other.getValue();
                accounts.remove(other.getKey());
                accounts.put(hardwareId, moved);
                return error("AccountAlreadyExists", "the account moves to this device");
            }
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int today = registrationsByDay.containsKey(day) ? registrationsByDay.get(day) : 0;
        if (today >= setting("daily_registration_cap")) {
            return error("DailyRegistrationClosed", "registration is closed for today");
        }
        registrationsByDay.put(day, today + 1);
        account = new Account();
        account.phone = phone;
        accounts.put(hardwareId, account);
        sendCode(account, phone);
        return new JSONObject().put("phone_number", phone).put("country", request.opt("country"))
                .put("topup_info", topupInfo());
    }

    private JSONObject requestNewNumber(Account account, JSONObject request) throws JSONException {
        if (account == null || !"REGISTERED".equals(account.state)) return error("MissingPhoneData", "not registered");
        String phone = request.optString("new_phone_number", "");
        if (!validPhone(phone)) return error("InvalidPhoneNumber", "not a phone number");
        for (Account other : accounts.values()) {
            if (other != account && phone.equals(other.phone)) return error("PhoneNumberAlreadyRegistered", "number in use");
        }
        account.pendingPhone = phone;
        sendCode(account, phone);
        return new JSONObject().put("phone_number", phone).put("topup_info", topupInfo());
    }

    private JSONObject confirm(Account account, JSONObject request, boolean newNumber) throws JSONException {
        if (account != null && account.code == null && request.optString("confirmation_code").equals(account.confirmedCode)) {
            account.code = account.confirmedCode;
        }
        if (account == null || account.code == null) return error("MissingPhoneData", "no number to confirm");
        if (!account.code.equals(request.optString("confirmation_code"))) {
            return error("InvalidConfirmationCode", "wrong code");
        }
        account.confirmedCode = account.code;
        account.code = null;
        if (newNumber && account.pendingPhone != null) {
            account.phone = account.pendingPhone;
            account.pendingPhone = null;
        }
        account.state = "PENDING_OPERATOR";
        JSONObject experiments = data("experiments");
        return new JSONObject().put("operator", account.operator == null ? JSONObject.NULL : account.operator)
                .put("circle", account.circle == null ? JSONObject.NULL : account.circle)
                .put("experiment_data", experiments.get("experiment_data"))
                .put("experiment_metadata", experiments.get("experiment_metadata"));
    }

    private JSONObject operators(Account account) throws JSONException {
        JSONObject data = data("operators");
        JSONArray operators = new JSONArray();
        JSONArray planTypes = new JSONArray();
        String detected = null;
        JSONArray all = data.getJSONArray("operators");
        for (int i = 0; i < all.length(); i++) {
            JSONObject operator = all.getJSONObject(i);
            operators.put(new JSONObject().put("id", operator.getString("id")).put("name", operator.getString("name")));
            JSONArray prefixes = operator.getJSONArray("prefixes");
            for (int j = 0; j < prefixes.length(); j++) {
                if (account != null && account.phone != null && account.phone.startsWith(prefixes.getString(j))) {
                    detected = operator.getString("id");
                    planTypes = operator.getJSONArray("plan_types");
                }
            }
        }
        JSONObject current = new JSONObject();
        String operatorId = account != null && account.operator != null ? account.operator : detected;
        if (operatorId != null) current.put("operator_id", operatorId);
        if (account != null && account.circle != null) current.put("circle_id", account.circle);
        return new JSONObject()
                .put("available_operators", new JSONObject().put("operators", operators).put("circles", data.getJSONArray("circles")))
                .put("aircom_plan_types", planTypes)
                .put("current_operator", current);
    }

    private JSONObject find(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    private JSONObject setOperator(Account account, JSONObject request) throws JSONException {
        if (account == null || account.phone == null) return error("MissingPhoneData", "not registered");
        JSONObject data = data("operators");
        JSONObject operator = find(data.getJSONArray("operators"), request.optString("operator"));
        Object circle = request.opt("circle");
        if (operator == null || (circle != null && circle != JSONObject.NULL
                && find(data.getJSONArray("circles"), String.valueOf(circle)) == null)) {
            return error("OperatorCircleNotFound", "no such operator or circle");
        }
        Object plan = request.opt("aircom_plan_type");
        if (request.has("aircom_plan_type") && plan != JSONObject.NULL) {
            account.operator = operator.getString("id");
            account.circle = circle == null || circle == JSONObject.NULL ? null : String.valueOf(circle);
            account.planType = String.valueOf(plan);
            account.state = "REGISTERED";
            if (setting("temporal_topup_length") > 0) {
                account.periodEnd = System.currentTimeMillis() / 1000 + setting("temporal_topup_length");
            }
        }
        return new JSONObject().put("aircom_plan_types", operator.getJSONArray("plan_types")).put("topup_info", topupInfo());
    }

    private JSONObject operatorData(Account account) throws JSONException {
        if (account == null || !"REGISTERED".equals(account.state)) return error("DeviceNotFound", "not registered");
        JSONObject data = data("operators");
        JSONObject operator = find(data.getJSONArray("operators"), account.operator);
        JSONObject circle = account.circle == null ? null : find(data.getJSONArray("circles"), account.circle);
        JSONArray available = new JSONArray();
        JSONArray planTypes = operator.getJSONArray("plan_types");
        for (int i = 0; i < planTypes.length(); i++) {
            available.put(new JSONObject().put("aircom_plan_type", planTypes.getString(i))
                    .put("min_topup", data.getJSONObject("min_topup").getString(planTypes.getString(i))));
        }
        return new JSONObject().put("phone_number", account.phone)
                .put("operator_id", account.operator).put("operator_name", operator.getString("name"))
                .put("circle_id", account.circle == null ? JSONObject.NULL : account.circle)
                .put("circle_name", circle == null ? JSONObject.NULL : circle.getString("name"))
                .put("plan_type", account.planType).put("available_plan_types", available);
    }

    /**
     * Usage counts between two snapshots taken with PelsaTro on, while the counters grow; a
     * snapshot already received is skipped.
     */
    private JSONObject updateDataUsage(Account account, JSONObject request) throws JSONException {
        if (account == null) return error("DeviceNotFound", "no account");
        JSONArray system = request.getJSONArray("system");
        long credited = 0;
        for (int i = 0; i < system.length(); i++) {
            JSONObject snapshot = system.getJSONObject(i);
            JSONObject last = account.lastSnapshot;
            if (last != null && snapshot.getLong("timestamp") <= last.getLong("timestamp")) {
                continue;
            }
            if (last != null && last.getBoolean("pelsatro_enabled") && snapshot.getBoolean("pelsatro_enabled")) {
                long tx = snapshot.getLong("bytes_transmitted") - last.getLong("bytes_transmitted");
                long rx = snapshot.getLong("bytes_received") - last.getLong("bytes_received");
                if (tx >= 0 && rx >= 0 && tx + rx > 0) {
                    account.history.add(new JSONObject().put("timestamp", snapshot.getLong("timestamp")).put("data_used", tx + rx));
                    credited += tx + rx;
                }
            }
            account.lastSnapshot = snapshot;
        }
        if (credited > 0) {
            account.dataLastUpdated = System.currentTimeMillis();
            long used = 0;
            for (JSONObject entry : account.history) used += entry.getLong("data_used");
            long threshold = setting("topup_threshold_bytes");
            long toppedUp = 0;
            for (JSONObject topup : account.topups) {
                if (!"prepay".equals(topup.optString("topup_type"))) toppedUp += topup.getLong("byte_value");
            }
            while (used - toppedUp >= threshold) {
                account.topups.add(topup(null));
                toppedUp += threshold;
            }
        }
        return new JSONObject();
    }

    /** A top-up of the threshold's data; in the talktime variant it carries its talktime value too. */
    private JSONObject topup(String type) throws JSONException {
        JSONObject topup = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("timestamp", System.currentTimeMillis())
                .put("byte_value", setting("topup_threshold_bytes")).put("status", "")
                .put("topup_type", type == null ? JSONObject.NULL : type);
        return talktime() ? topup.put("talktime_value", setting("talktime_value")) : topup;
    }

    private boolean talktime() {
        return Boolean.parseBoolean(settings.getProperty("use_talktime"));
    }

    /** A submitted top-up is complete once it has waited the completion time. */
    private void completeTopups(Account account) throws JSONException {
        long due = System.currentTimeMillis() - 1000 * Long.parseLong(settings.getProperty("topup_completion_seconds", "60"));
        for (JSONObject topup : account.topups) {
            if (topup.getString("status").isEmpty() && topup.getLong("timestamp") <= due) {
                topup.put("status", "success");
                account.historyChanged = true;
            }
        }
    }

    /** New top-ups after the last one the app knows; the whole list when an older one changed. */
    private JSONObject topupHistory(Account account, JSONObject request) throws JSONException {
        if (account == null) return error("DeviceNotFound", "no account");
        long lastKnown = request.optLong("last_known_topup", 0);
        JSONArray list = new JSONArray();
        boolean valid = !account.historyChanged;
        for (JSONObject topup : account.topups) {
            if (!valid || topup.getLong("timestamp") > lastKnown) list.put(topup);
        }
        account.historyChanged = false;
        return new JSONObject().put("topup_list", list).put("topup_history_valid", valid);
    }

    private JSONObject topupInfo() throws JSONException {
        return new JSONObject().put("topups_impossible", Boolean.parseBoolean(settings.getProperty("topups_impossible", "false")))
                .put("use_talktime", talktime())
                .put("byte_allowance", setting("byte_allowance"))
                .put("allowance_period_days", setting("allowance_period_days"))
                .put("topup_threshold_bytes", setting("topup_threshold_bytes"))
                .put("data_exchange_rate", setting("data_exchange_rate"))
                .put("talktime_topup_currency", setting("talktime_topup_currency"))
                .put("talktime_topup_currencycode", settings.getProperty("talktime_topup_currencycode"));
    }

    private JSONObject syncTopupTime(Account account) throws JSONException {
        if (account == null) return error("DeviceNotFound", "no account");
        if (account.periodEnd == 0 && setting("temporal_topup_length") > 0 && "REGISTERED".equals(account.state)) {
            account.periodEnd = System.currentTimeMillis() / 1000 + setting("temporal_topup_length");
        }
        if (account.periodEnd == 0) return new JSONObject();
        long now = System.currentTimeMillis() / 1000;
        if (now >= account.periodEnd && setting("temporal_topup_length") > 0) {
            // The period has ended: its top-up is made and the next period starts.
            account.topups.add(topup(null));
            account.periodEnd = now + setting("temporal_topup_length");
        }
        return new JSONObject().put("topup_period_end", account.periodEnd).put("topup_period_length", setting("temporal_topup_length"));
    }

    private JSONObject versionTooLow() throws JSONException {
        return new JSONObject().put("error", errorBody("AppVersionTooLowException", "please update")
                .put("MINIMUM_APP_VERSION", setting("minimum_version"))
                .put("minimum_suggested_app_version", setting("minimum_suggested_version"))
                .put("url_for_apk_download", base() + "media/pelsatro.apk"));
    }

    private boolean validPhone(String phone) {
        return phone.matches("\\d+") && phone.length() >= setting("phone_digits_min") && phone.length() <= setting("phone_digits_max");
    }

    private void sendCode(Account account, String phone) {
        account.code = String.format(Locale.US, "%04d", random.nextInt(10000));
        String text = "Your PelsaTro code is " + account.code;
        smsLog.add(new String[]{phone, text});
        System.out.println("sms to " + phone + ": " + text);
    }

    private JSONObject weather(double latitude, double longitude) throws JSONException {
        JSONArray places = data("weather").getJSONArray("places");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double distance = Math.pow(place.getDouble("latitude") - latitude, 2) + Math.pow(place.getDouble("longitude") - longitude, 2);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        double tempC = nearest.getDouble("temp_c");
        double windKph = nearest.getDouble("wind_kph");
        long now = System.currentTimeMillis() / 1000;
        JSONArray hourly = new JSONArray();
        JSONArray daily = new JSONArray();
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (int i = 1; i <= 6; i++) {
            double t = tempC - i * 0.5;
            hourly.put(new JSONObject().put("timestamp", now + i * 3600).put("icon_name", nearest.getString("icon_name"))
                    .put("temp_c", t).put("temp_f", t * 9 / 5 + 32).put("hour", (int) ((now / 3600 + i) % 24)));
        }
        for (int i = 0; i < 5; i++) {
            double low = tempC - 6 + i % 2;
            double high = tempC + 2 - i % 3;
            daily.put(new JSONObject().put("timestamp", now + i * 86400).put("icon_name", nearest.getString("icon_name"))
                    .put("temp_low_c", low).put("temp_low_f", low * 9 / 5 + 32).put("temp_high_c", high)
                    .put("temp_high_f", high * 9 / 5 + 32).put("weekday", days[(int) ((now / 86400 + 3 + i) % 7)]));
        }
        JSONObject current = new JSONObject().put("temp_c", tempC).put("temp_f", tempC * 9 / 5 + 32)
                .put("wind_kph", windKph).put("wind_mph", windKph / 1.609).put("humidity", nearest.getString("humidity"))
                .put("icon_name", nearest.getString("icon_name")).put("weather_description", nearest.getString("description"));
        return new JSONObject().put("weather", new JSONObject()
                .put("location", new JSONObject().put("city", nearest.getString("city")).put("country", nearest.getString("country")))
                .put("current", current).put("hourly", hourly).put("daily", daily));
    }

    private JSONObject news() throws JSONException {
        JSONArray items = data("news").getJSONArray("news");
        JSONArray news = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            news.put(new JSONObject().put("title", item.getString("title")).put("lede", item.getString("lede"))
                    .put("img", new JSONObject().put("dst", base() + "images/" + item.getString("img") + ".png"))
                    .put("link", base() + item.getString("link")).put("feed_name", item.getString("feed_name"))
                    .put("feed_source", item.getString("feed_source"))
                    .put("created_on", format.format(new Date(System.currentTimeMillis() - item.getLong("age_hours") * 3600000L))));
        }
        return new JSONObject().put("news", news);
    }

    /** Deals that have not ended yet. */
    private JSONObject deals() throws JSONException {
        JSONArray items = data("deals").getJSONArray("deals");
        JSONArray deals = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            long end = System.currentTimeMillis() + item.getLong("ends_in_hours") * 3600000L;
            deals.put(new JSONObject().put("deal_id", item.getString("deal_id")).put("title", item.getString("title"))
                    .put("description", item.getString("description")).put("image", base() + "images/" + item.getString("image") + ".png")
                    .put("url", base() + item.getString("url")).put("category", item.getString("category"))
                    .put("source", item.getString("source")).put("end_time", end));
        }
        return new JSONObject().put("deals", deals);
    }

    private JSONObject lockscreenImages(String density) throws JSONException {
        JSONArray items = data("lockscreen_images").getJSONArray("lockscreen_images");
        JSONArray images = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            images.put(new JSONObject().put("id", item.getString("id")).put("category", item.getInt("category"))
                    .put("url", base() + "images/" + item.getString("id") + "_" + density + ".png"));
        }
        return new JSONObject().put("lockscreen_images", images);
    }

    private JSONObject cpiAds(String adUnit, String density) throws JSONException {
        JSONArray items = data("cpi_ads").getJSONArray("ads");
        JSONArray ads = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = item.getString("id");
            ads.put(new JSONObject().put("id", id + ":" + adUnit).put("title", item.getString("title")).put("body", item.getString("body"))
                    .put("cta", item.getString("cta")).put("apk_id", item.getString("apk_id"))
                    .put("market_url", "market://details?id=" + item.getString("apk_id"))
                    .put("images", new JSONArray()
                            .put(new JSONObject().put("image_class", "icon").put("image_url", base() + "images/" + id + "_icon_" + density + ".png"))
                            .put(new JSONObject().put("image_class", "leader").put("image_url", base() + "images/" + id + "_leader_" + density + ".png"))));
        }
        return new JSONObject().put("ads", ads);
    }

    /** The video files: as many bytes as the name's size asks ("sample_5MB.mp4"). */
    private byte[] media(String name) {
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("(\\d+)MB").matcher(name);
        int bytes = size.find() ? Integer.parseInt(size.group(1)) * 1024 * 1024 : 1024;
        byte[] out = new byte[bytes];
        new java.util.Random(name.hashCode()).nextBytes(out);
        return out;
    }

    /** A plain placeholder image: one solid colour, picked from the name. */
    static byte[] png(String name) {
        int w = 64;
        int h = 64;
        int rgb = name.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[65536];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }

    private JSONObject data(String name) throws JSONException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "data", name + ".json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject errorBody(String name, String message) throws JSONException {
        return new JSONObject().put("name", name).put("message", message);
    }

    static JSONObject error(String name, String message) {
        try {
            return new JSONObject().put("error", errorBody(name, message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String text = bytes.toString("UTF-8");
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** SHA-1 over the sorted keys and their values, nested objects and arrays walked in turn. */
    static String signature(JSONObject request) throws JSONException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            JSONObject copy = new JSONObject(request.toString());
            copy.remove("signature");
            digest(md, copy);
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void digest(MessageDigest md, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys);
            for (String key : keys) {
                md.update(key.getBytes());
                digest(md, json.get(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) digest(md, array.get(i));
        } else {
            md.update(String.valueOf(value).getBytes());
        }
    }
}
