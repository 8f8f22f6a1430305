// Stand-in for the app's backend (the /oil/... API the app calls, its web pages, images and update file),
// for the tests and the start command. It computes each answer from the request and stub-data.json.
// The SMS network is outside the app: a sent code is printed and kept for lastCode().
package com.raltelin.shengqian.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {
    private final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private final Map<String, String[]> smsTokens = new ConcurrentHashMap<>(); // token -> {mobile, code}
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();   // mobile -> code
    private final Map<String, String> sessions = new ConcurrentHashMap<>();    // sid -> mobile
    private final Map<String, List<JsonObject>> orders = new ConcurrentHashMap<>(); // mobile -> orders, newest first
    /** Devices activated, as "imei/imsi". */
    public final List<String> devices = new ArrayList<>();
    /** Clicks counted per banner id and per floor config id. */
    public final Map<Integer, Integer> bannerClicks = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> floorClicks = new ConcurrentHashMap<>();
    /** The parameters of the last request to each API path, common fields included. */
    public final Map<String, Map<String, String>> lastRequest = new ConcurrentHashMap<>();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private int nextOrder = 1000;

    private StubServer(int port) throws Exception {
        data = new Gson().fromJson(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() throws Exception {
        return new StubServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests an API path has had. */
    public int requests(String api) {
        return requestCounts.getOrDefault(api, 0);
    }

    /** The last SMS code sent to this number. */
    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " " + p);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if (path.startsWith("/files/") && data.getAsJsonObject("files").has(path.substring(7))) {
                send(ex, 200, "application/vnd.android.package-archive",
                        data.getAsJsonObject("files").get(path.substring(7)).getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/m/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(3), p).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/oil/")) {
                JsonObject body = api(path.substring(5), p);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private JsonObject api(String api, Map<String, String> p) {
        lastRequest.put(api, p);
        requestCounts.merge(api, 1, Integer::sum);
        String sid = p.getOrDefault("sid", "");
        String mobile = sessions.get(sid);
        switch (api) {
            case "devices/active":
                synchronized (devices) {
                    devices.add(p.getOrDefault("imei", "") + "/" + p.getOrDefault("imsi", ""));
                }
                return ok();
            case "users/send_auth":
                return sendAuth(p.getOrDefault("mobile", ""));
            case "users/login":
                return login(p);
            case "soft_versions/upgrade":
                return upgrade(p);
            case "gases/gas_table":
                return gasTable();
            case "gases/detail":
                return gasDetail(p);
            case "banners":
                return banners(p);
            case "banners/click":
                return count(bannerClicks, p.get("id"));
            case "home/floor_config":
                return count(floorClicks, p.get("floor_config_id"));
            case "home/index":
                return homeIndex();
            case "product_channels/about": {
                JsonObject r = ok();
                r.addProperty("czb_service_phone", data.get("service_phone").getAsString());
                return r;
            }
            default:
                break;
        }
        // the rest need a signed-in sid; the answer hands out a new sid for a device not signed in (no "s")
        if (mobile == null) {
            JsonObject r = error(-100, "请先登录");
            r.addProperty("sid", "d" + Long.toHexString(random.nextLong()));
            return r;
        }
        switch (api) {
            case "users/detail":
                return user(mobile, sid);
            case "users/logout":
                sessions.remove(sid);
                return ok();
            case "gases/list":
                return gasList(p);
            case "gases/pay_url":
                return payUrl(mobile, p);
            case "gases/order_list":
                return orderList(mobile, p);
            default:
                return error(-1, "未知接口 " + api);
        }
    }

    private JsonObject sendAuth(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return error(-1, "请输入正确的手机号");
        }
        String token = Long.toHexString(random.nextLong());
        String code = String.format("%04d", random.nextInt(10000));
        smsTokens.put(token, new String[]{mobile, code});
        lastCodes.put(mobile, code);
        System.out.println("[stub] SMS to " + mobile + ": 验证码 " + code);
        JsonObject r = ok();
        r.addProperty("sms_token", token);
        r.addProperty("error_reason", "验证码已发送");
        return r;
    }

    private JsonObject login(Map<String, String> p) {
        String[] sent = smsTokens.get(p.getOrDefault("sms_token", ""));
        if (sent == null) {
            return error(-1, "验证码已失效，请重新获取");
        }
        if (!sent[0].equals(p.get("mobile"))) {
            return error(-1, "手机号与验证码不匹配");
        }
        if (!sent[1].equals(p.get("auth_code"))) {
            return error(-1, "验证码错误");
        }
        smsTokens.remove(p.get("sms_token"));
        String sid = "s" + Long.toHexString(random.nextLong());
        sessions.put(sid, sent[0]);
        return user(sent[0], sid);
    }

    private JsonObject user(String mobile, String sid) {
        JsonObject r = ok();
        r.addProperty("sid", sid);
        r.addProperty("mobile", mobile);
        r.addProperty("masked_mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        r.addProperty("nickname", "用户" + mobile.substring(7));
        r.addProperty("avatar_url", url() + "/img/avatar");
        return r;
    }

    private JsonObject upgrade(Map<String, String> p) {
        JsonObject latest = data.getAsJsonObject("latest_version");
        int current = parseInt(p.get("versionCode"), 0);
        JsonObject r = ok();
        boolean newer = latest.get("version_code").getAsInt() > current;
        r.addProperty("has_new_version", newer);
        if (newer) {
            r.addProperty("version_name", latest.get("version_name").getAsString());
            r.addProperty("feature", latest.get("feature").getAsString());
            r.addProperty("force_update", latest.get("force_update").getAsInt());
            r.addProperty("file_url", url() + "/files/" + latest.get("file").getAsString());
        } else {
            r.addProperty("error_reason", "已是最新版本");
        }
        return r;
    }

    private JsonObject station(int id) {
        for (JsonElement e : data.getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject gasList(Map<String, String> p) {
        String oil = p.getOrDefault("oil_no", "92");
        String sort = p.getOrDefault("sort", "gep");
        Double lat = parseDouble(p.get("latitude"));
        Double lon = parseDouble(p.get("longitude"));
        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, Double> key = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray prices = s.getAsJsonObject("oils").getAsJsonArray(oil);
            if (prices == null) continue;
            double yfq = prices.get(0).getAsDouble();
            double gun = prices.get(1).getAsDouble();
            double official = prices.get(2).getAsDouble();
            JsonObject row = new JsonObject();
            row.addProperty("id", s.get("id").getAsString());
            row.addProperty("gas_id", s.get("id").getAsString());
            row.addProperty("name", s.get("name").getAsString());
            row.addProperty("address", s.get("address").getAsString());
            row.addProperty("logo_small", url() + "/img/gas" + s.get("id").getAsString());
            row.addProperty("price_yfq", String.format("%.2f", yfq));
            row.addProperty("price_gun", String.format("%.2f", gun));
            row.addProperty("price_official", String.format("%.2f", official));
            row.addProperty("save_amount_text", String.format("比国标价省%.2f元/升", official - yfq));
            row.addProperty("address_latitude", s.get("lat").getAsString());
            row.addProperty("address_longitude", s.get("lon").getAsString());
            row.addProperty("protocol_url", "app://cars/detail?gas_id=" + s.get("id").getAsString());
            double km = lat == null || lon == null ? 0 : distanceKm(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
            row.addProperty("gep_text", lat == null || lon == null ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            key.put(row, "price_yfq".equals(sort) ? yfq : km);
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble(key::get));
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int perPage = Math.max(1, parseInt(p.get("per_page"), 20));
        JsonObject r = ok();
        r.add("oils", pageOf(rows, page, perPage, r));
        return r;
    }

    /** Cuts one page out of rows and writes current_page and total_page into r. */
    private JsonArray pageOf(List<JsonObject> rows, int page, int perPage, JsonObject r) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(rows.size(), page * perPage); i++) {
            out.add(rows.get(i));
        }
        r.addProperty("current_page", page);
        r.addProperty("per_page", perPage);
        r.addProperty("total_page", Math.max(1, (rows.size() + perPage - 1) / perPage));
        r.addProperty("total_entries", rows.size());
        return out;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject gasTable() {
        JsonObject r = ok();
        JsonArray table = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("oil_names").entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("oil_no", e.getKey());
            o.addProperty("oil_name", e.getValue().getAsString());
            table.add(o);
        }
        r.add("gas_table", table);
        r.add("sort", data.getAsJsonArray("sorts"));
        return r;
    }

    private JsonObject gasDetail(Map<String, String> p) {
        JsonObject s = station(parseInt(p.get("gas_id"), 0));
        if (s == null) {
            return error(-1, "油站不存在");
        }
        JsonObject gas = new JsonObject();
        gas.addProperty("name", s.get("name").getAsString());
        gas.addProperty("address", s.get("address").getAsString());
        gas.addProperty("logo_small", url() + "/img/gas" + s.get("id").getAsString());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("guns").entrySet()) {
            JsonObject oil = new JsonObject();
            oil.addProperty("oilNo", e.getKey());
            oil.addProperty("oilName", data.getAsJsonObject("oil_names").get(e.getKey()).getAsString());
            JsonArray guns = new JsonArray();
            for (JsonElement g : e.getValue().getAsJsonArray()) {
                JsonObject gun = new JsonObject();
                gun.addProperty("gunNo", g.getAsString());
                guns.add(gun);
            }
            oil.add("gunNos", guns);
            list.add(oil);
        }
        gas.add("oil_price_list", list);
        JsonObject r = ok();
        r.add("gas", gas);
        return r;
    }

    private JsonObject payUrl(String mobile, Map<String, String> p) {
        JsonObject s = station(parseInt(p.get("union_serial_no"), 0));
        String gun = p.getOrDefault("gun_no", "");
        String oilNo = null;
        if (s != null) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("guns").entrySet()) {
                for (JsonElement g : e.getValue().getAsJsonArray()) {
                    if (g.getAsString().equals(gun)) oilNo = e.getKey();
                }
            }
        }
        if (oilNo == null) {
            return error(-1, "油站或油枪不存在");
        }
        JsonObject order = new JsonObject();
        int id;
        synchronized (this) {
            id = nextOrder++;
        }
        order.addProperty("order_id", id);
        order.addProperty("order_status_name", "待支付");
        order.addProperty("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.addProperty("image_small_url", url() + "/img/gas" + s.get("id").getAsString());
        order.addProperty("gas_name", s.get("name").getAsString());
        order.addProperty("oil_no", data.getAsJsonObject("oil_names").get(oilNo).getAsString());
        order.addProperty("litre", "");
        order.addProperty("amount_pay", "0.00");
        order.addProperty("service_phone", data.get("service_phone").getAsString());
        orders.computeIfAbsent(mobile, k -> new ArrayList<>()).add(0, order);
        JsonObject r = ok();
        r.addProperty("url", url() + "/m/pay?order_id=" + id + "&gun_no=" + gun);
        return r;
    }

    private JsonObject orderList(String mobile, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>(orders.getOrDefault(mobile, new ArrayList<>()));
        JsonObject r = ok();
        r.add("orders", pageOf(mine, Math.max(1, parseInt(p.get("page"), 1)), Math.max(1, parseInt(p.get("per_page"), 20)), r));
        return r;
    }

    private JsonObject banners(Map<String, String> p) {
        int type = parseInt(p.get("type"), 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("type").getAsInt() != type) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.get("id").getAsInt());
            o.addProperty("url", b.get("url").getAsString());
            o.addProperty("image_url", url() + "/img/" + b.get("image").getAsString());
            list.add(o);
        }
        JsonObject r = ok();
        r.add("scroll_banners", list);
        return r;
    }

    private JsonObject homeIndex() {
        JsonArray floors = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("floors")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject floor = new JsonObject();
            floor.addProperty("name", f.get("name").getAsString());
            JsonArray configs = new JsonArray();
            for (JsonElement c : f.getAsJsonArray("configs")) {
                JsonObject in = c.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("id", in.get("id").getAsInt());
                out.addProperty("name", in.get("name").getAsString());
                out.addProperty("image_url", url() + "/img/" + in.get("image").getAsString());
                out.addProperty("image_small_url", url() + "/img/" + in.get("image").getAsString());
                out.addProperty("url", in.get("url").getAsString());
                configs.add(out);
            }
            floor.add("floor_configs", configs);
            floors.add(floor);
        }
        JsonObject r = ok();
        r.add("floors", floors);
        return r;
    }

    private JsonObject count(Map<Integer, Integer> counter, String id) {
        int key = parseInt(id, -1);
        if (key < 0) {
            return error(-1, "缺少 id");
        }
        counter.merge(key, 1, Integer::sum);
        return ok();
    }

    private String page(String path, Map<String, String> p) {
        String title;
        String text;
        if (path.equals("pay")) {
            // payment is a billing service that is not rebuilt here: every order stays unpaid
            title = "订单支付";
            text = "订单 " + p.get("order_id") + "：待支付。支付服务暂不可用，订单未支付。";
        } else {
            JsonArray page = data.getAsJsonObject("pages").getAsJsonArray(path);
            if (page == null) {
                title = "页面不存在";
                text = path;
            } else {
                title = page.get(0).getAsString();
                text = page.get(1).getAsString();
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }

    /** A plain placeholder image: one solid colour taken from the name. */
    private byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("error", 0);
        return r;
    }

    private JsonObject error(int code, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("error", code);
        r.addProperty("error_reason", reason);
        return r;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static Double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
