// Stand-in for the channel's servers, the aggregator's token server, the report server and the IP lookup, used by tests and the start.
package com.game.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Loopback HTTP server routing by URL path. Keeps accounts, sessions, tokens, SMS codes, roles, orders
 * and what it received in memory; every answer is built from the request and that state.
 */
public class StubServer {
    /** Gifts per game; pages are cut from this count. */
    public static final int GIFTS = 23;
    /** Pay ways initpay.php offers, label to id; pay.php takes only these ids. */
    private static final JSONObject PAYWAYS = obj("支付宝", "1", "微信支付", "2");

    /** Paths in the order received. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    /** Last params received, by path. */
    public final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    /** Accounts by id (= mem_id): id, username, password, nickname, mobile, remain, avatar, realname, idcard. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Roles by mem_id: server, servername, role, rolename, level. */
    public final Map<String, List<Map<String, String>>> roles = new ConcurrentHashMap<>();
    /** Pay requests by orderid. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Unread system messages by mem_id (a new account has one: the welcome message). */
    public final Map<String, Integer> unread = new ConcurrentHashMap<>();
    /** Heartbeat params (plus mem_id of the session when there is one). */
    public final List<Map<String, String>> heartbeats = new CopyOnWriteArrayList<>();
    /** Crash logs received, decoded. */
    public final List<String> crashLogs = new CopyOnWriteArrayList<>();
    /** Report-server params, each with its "path". */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Announcement URL sent by init.php ("" for none). */
    public volatile String announce = "";

    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // user_token -> mem_id
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // PHPSESSID -> mem_id
    private final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> SMS code
    private final Map<String, List<Map<String, String>>> vouchers = new ConcurrentHashMap<>();
    private final Map<String, String> gameIds = new ConcurrentHashMap<>(); // sdkappid -> gameid
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(10001);
    private final AtomicInteger nextGame = new AtomicInteger(1001);
    private HttpServer http;

    /** Binds 127.0.0.1 on a free port and points the app at it (System property sdk.server). */
    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        System.setProperty("sdk.server", s.base());
        return s;
    }

    public void stop() {
        if (base().equals(System.getProperty("sdk.server"))) {
            System.clearProperty("sdk.server");
        }
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The only way an order becomes paid; its voucher is then used up. */
    public void markPaid(String orderid) {
        paid.add(orderid);
        Map<String, String> o = orders.get(orderid);
        if (o != null && !empty(o.get("couponid"))) {
            vouchers(o.get("mem_id")).removeIf(v -> v.get("id").equals(o.get("couponid")));
        }
    }

    /** The last SMS code issued for the phone, or null. */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    /** Creates an account as registerNew does; returns its id (= mem_id). */
    public String addUser(String username, String password) {
        String id = String.valueOf(nextId.getAndIncrement());
        Map<String, String> u = new ConcurrentHashMap<>();
        u.put("id", id);
        u.put("username", username);
        u.put("password", password);
        u.put("nickname", username);
        u.put("mobile", "");
        u.put("remain", "0");
        u.put("avatar", "");
        u.put("realname", "");
        u.put("idcard", "");
        users.put(id, u);
        unread.put(id, 1);
        return id;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/"); // "//sdk/..." becomes "/sdk/..."
        Object answer;
        try {
            Map<String, String> p = params(ex);
            hits.add(path);
            last.put(path, p);
            Matcher m = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            String sid = m.find() ? m.group(1) : null;
            Map<String, String> me = sid == null || !sessions.containsKey(sid) ? null : users.get(sessions.get(sid));
            if (path.startsWith("/adv/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            answer = route(ex, path, p, sid, me);
        } catch (Exception e) {
            e.printStackTrace();
            answer = no("参数错误");
        }
        int status = answer == null ? 404 : 200;
        String body = answer == null ? no("未知接口").toJSONString() : JSON.toJSONString(answer);
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Object route(HttpExchange ex, String path, Map<String, String> p, String sid, Map<String, String> me) {
        switch (path) {
            case "/sdk/init.php": {
                if (empty(p.get("appid"))) return no("appid为空");
                JSONObject d = obj("a", 1, "b", ex.getRemoteAddress().getAddress().getHostAddress(), "c", 1,
                        "d", "初始化成功", "e", obj("qq", "800" + p.get("appid"), "wx", "kf" + p.get("appid"),
                                "qqgroup", "6" + p.get("appid")),
                        "heartbeat_cycle", 60, "announce", announce);
                return ok("初始化成功", d);
            }
            case "/service/getIpInfo.php": {
                Matcher m = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.\\d{1,3}").matcher(String.valueOf(p.get("ip")));
                if (!m.matches()) return obj("code", 1, "data", "invalid ip");
                int key = Integer.parseInt(m.group(1)) * 65536 + Integer.parseInt(m.group(2)) * 256 + Integer.parseInt(m.group(3));
                return obj("code", 0, "data", obj("ip", p.get("ip"), "city_id", String.valueOf(100000 + key % 900000)));
            }
            case "/api/app/sdkappid2gameid": {
                if (empty(p.get("sdkappid"))) return no("sdkappid为空");
                String g = gameIds.computeIfAbsent(p.get("sdkappid"), k -> String.valueOf(nextGame.getAndIncrement()));
                JSONObject r = ok("", obj("gameid", g, "catalogid", "1"));
                r.put("gameid", g);
                r.put("catalogid", "1");
                return r;
            }
            case "/api/adv/data": {
                String pc = p.get("positioncode");
                if (empty(pc)) return no("无广告位");
                String content = obj("ImgPath", base() + "/adv/" + pc + ".png", "imgADLinkUrl", base() + "/adv/" + pc + ".html").toJSONString();
                return ok("", arr(obj("id", "1", "positioncode", pc, "title", "精彩推荐", "adcontent", content)));
            }
            case "/sdk/initpay.php":
                if (empty(p.get("appid"))) return no("appid为空");
                return ok("", obj("ptb_remain", me == null ? "0" : me.get("remain"), "per", 10, "gmb_remain", "0", "ger", 10,
                        "integral_rebate_rate", 0, "gmversion", obj("version", "1", "name", "游戏币"),
                        "payway", PAYWAYS));
            case "/sdk/coupon/get_coupon_mem.php":
                if (me == null) return no("请先登录");
                return ok("", new JSONArray(new java.util.ArrayList<Object>(vouchers(me.get("id")))));
            case "/sdk/pay.php": {
                Map<String, String> u = users.getOrDefault(String.valueOf(p.get("mem_id")), me);
                if (u == null) return no("请先登录");
                double money = empty(p.get("money")) ? 0 : Double.parseDouble(p.get("money"));
                if (money <= 0) return no("金额错误");
                if (empty(p.get("payway"))) return no("请选择支付方式");
                if (!PAYWAYS.containsValue(p.get("payway"))) return no("不支持的支付方式");
                String c = p.get("couponid");
                if (!empty(c) && vouchers(u.get("id")).stream().noneMatch(v -> v.get("id").equals(c))) return no("代金券不可用");
                String orderid = empty(p.get("orderid")) ? "SO" + System.currentTimeMillis() : p.get("orderid");
                Map<String, String> o = new LinkedHashMap<>(p);
                o.put("orderid", orderid);
                o.put("mem_id", u.get("id"));
                orders.put(orderid, o);
                boolean done = paid.contains(orderid);
                return ok(done ? "支付成功" : "订单已创建，等待支付", obj("orderid", orderid, "status", done ? "paid" : "unpaid"));
            }
            case "/sdk/sendSmsCode.php":
                if (empty(p.get("phone"))) return no("请填写手机号码");
                return sent(p.get("phone"));
            case "/sdk/user/bindPhone.php": {
                Map<String, String> u = users.getOrDefault(String.valueOf(p.get("mem_id")), me);
                String phone = p.get("phone");
                if (u == null) return no("请先登录");
                if (empty(phone) || !String.valueOf(p.get("code")).equals(codes.get(phone))) return no("验证码错误");
                Map<String, String> other = find(phone);
                if (other != null && other != u) return no("该手机号已被绑定");
                codes.remove(phone);
                u.put("mobile", phone);
                u.put("nickname", phone);
                return ok("绑定成功", obj("mobile", phone));
            }
            case "/sdk/user/unreadMessages.php": {
                Map<String, String> u = users.getOrDefault(String.valueOf(p.get("mem_id")), me);
                if (u == null) return no("请先登录");
                return ok("", arr(obj("type", "system", "total", unread.getOrDefault(u.get("id"), 0))));
            }
            case "/api/app/giftdata": {
                int size = empty(p.get("pagesize")) ? 10 : Integer.parseInt(p.get("pagesize"));
                int page = empty(p.get("pageindex")) ? 0 : Integer.parseInt(p.get("pageindex"));
                JSONArray a = new JSONArray();
                for (int i = page * size; i < Math.min(GIFTS, page * size + size); i++) {
                    String code = Integer.toHexString((p.get("appid") + ":" + i + ":" + (me == null ? "" : me.get("id"))).hashCode()).toUpperCase();
                    a.add(obj("id", String.valueOf(i + 1), "name", "游戏礼包" + (i + 1), "content", "元宝×" + (i + 1) * 10,
                            "endtime", LocalDate.now().plusDays(30).toString(), "code", code));
                }
                return ok("", a);
            }
            case "/sdk/user/identity.php": {
                Map<String, String> u = users.get(String.valueOf(p.get("a")));
                if (u == null) return no("用户不存在");
                if (empty(p.get("b"))) return no("请填写姓名");
                if (p.get("c") == null || p.get("c").length() != 18) return no("请输入正确的身份证号");
                u.put("realname", p.get("b"));
                u.put("idcard", p.get("c"));
                return ok("实名认证成功", obj("id", u.get("id"), "realname", p.get("b"), "idcard", p.get("c")));
            }
            case "/sdk/registerOne.php": {
                String name;
                do {
                    name = "xh" + (100000 + ThreadLocalRandom.current().nextInt(900000));
                } while (find(name) != null);
                return ok("", obj("a", name, "b", random("abcdefghjkmnpqrstuvwxyz23456789", 8)));
            }
            case "/sdk/registerNew.php":
                if (empty(p.get("username")) || empty(p.get("password"))) return no("用户名或密码为空");
                if (find(p.get("username")) != null) return no("用户名已存在");
                return login(ex, users.get(addUser(p.get("username"), p.get("password"))), "注册成功");
            case "/sdk/registerMobile.php":
            case "/sdk/loginMobile.php": {
                boolean reg = path.startsWith("/sdk/reg");
                String phone = empty(p.get("userphone")) ? p.get("username") : p.get("userphone");
                if (empty(phone)) return no("请填写手机号码");
                Map<String, String> u = find(phone);
                if (reg && u != null) return no("该手机号已注册");
                if (!reg && u == null) return no("该手机号未注册");
                if (!"1".equals(p.get("issend"))) return sent(phone);
                if (!String.valueOf(p.get("sendcode")).equals(codes.get(phone))) return no("验证码错误");
                if (reg && empty(p.get("password"))) return no("请输入密码");
                codes.remove(phone);
                if (reg) {
                    u = users.get(addUser(phone, p.get("password")));
                    u.put("mobile", phone);
                }
                return login(ex, u, reg ? "注册成功" : "登录成功");
            }
            case "/sdk/login.php": {
                Map<String, String> u = find(p.get("username"));
                if (u == null || !u.get("password").equals(p.get("password"))) return no("用户名或密码错误");
                return login(ex, u, "登录成功");
            }
            case "/sdk/logout.php": {
                String id = p.get("userid");
                if (empty(id) || !id.equals(tokens.get(String.valueOf(p.get("user_token"))))) return no("用户未登录");
                tokens.remove(p.get("user_token"));
                if (sid != null && id.equals(sessions.get(sid))) sessions.remove(sid);
                return ok("退出成功", null);
            }
            case "/sdk/user/addUserRole.php": {
                Map<String, String> u = users.getOrDefault(String.valueOf(p.get("userid")), me);
                if (u == null) return no("请先登录");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("server", p.get("server"));
                r.put("servername", p.get("productname"));
                r.put("role", p.get("role"));
                r.put("rolename", p.get("productdesc"));
                r.put("level", p.get("attach"));
                List<Map<String, String>> list = roles.computeIfAbsent(u.get("id"), k -> new CopyOnWriteArrayList<>());
                list.removeIf(o -> String.valueOf(o.get("server")).equals(String.valueOf(r.get("server")))
                        && String.valueOf(o.get("role")).equals(String.valueOf(r.get("role"))));
                list.add(r);
                return ok("角色已保存", new JSONObject(new LinkedHashMap<String, Object>(r)));
            }
            case "/sdk/heartbeat.php": {
                Map<String, String> h = new LinkedHashMap<>(p);
                if (me != null) h.put("mem_id", me.get("id"));
                heartbeats.add(h);
                return ok("", obj("time", System.currentTimeMillis() / 1000));
            }
            case "/sdk/addclientlog.php":
                if (empty(p.get("msg"))) return no("日志为空");
                crashLogs.add(new String(Base64.getMimeDecoder().decode(p.get("msg")), StandardCharsets.UTF_8));
                return ok("日志已接收", null);
            case "/user/getToken": {
                String id = p.get("mem_id");
                if (empty(id) || !id.equals(tokens.get(String.valueOf(p.get("user_token"))))) return no("token无效");
                Map<String, String> u = users.get(id);
                return ok("", obj("userID", Integer.parseInt(id), "sdkUserID", id, "username", p.get("channel") + "_" + id,
                        "sdkUsername", u.get("username"), "token", random("0123456789abcdef", 32), "suid", id, "extension", ""));
            }
            case "/api/deviceActive.do": {
                Map<String, String> r = new LinkedHashMap<>(p);
                r.put("path", path);
                reports.add(r);
                return ok("", new JSONObject());
            }
            default:
                return null;
        }
    }

    /** Login-type answer: a new user_token and session (Set-Cookie PHPSESSID). */
    private JSONObject login(HttpExchange ex, Map<String, String> u, String msg) {
        String token = random("0123456789abcdef", 32);
        String sid = random("0123456789abcdefghijklmnopqrstuv", 26);
        tokens.put(token, u.get("id"));
        sessions.put(sid, u.get("id"));
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        return ok(msg, obj("mem_id", u.get("id"), "user_token", token, "username", u.get("username"),
                "nickname", u.get("nickname"), "remain", u.get("remain"), "avatar", u.get("avatar"),
                "mobile", u.get("mobile"), "id", u.get("id")));
    }

    /** Issues a 6-digit code for the phone. */
    private JSONObject sent(String phone) {
        codes.put(phone, String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000)));
        return ok("验证码已发送", obj("phone", phone));
    }

    /** The account with this username or bound mobile. */
    private Map<String, String> find(String name) {
        if (empty(name)) return null;
        for (Map<String, String> u : users.values()) {
            if (name.equals(u.get("username")) || name.equals(u.get("mobile"))) return u;
        }
        return null;
    }

    /** Two vouchers per user until used by a paid order. */
    private List<Map<String, String>> vouchers(String id) {
        return vouchers.computeIfAbsent(String.valueOf(id), k -> {
            List<Map<String, String>> l = new CopyOnWriteArrayList<>();
            String end = LocalDate.now().plusDays(30).toString();
            l.add(strings("id", k + "01", "name", "5元代金券", "money", "5", "condition", "30", "endtime", end));
            l.add(strings("id", k + "02", "name", "10元代金券", "money", "10", "condition", "98", "endtime", end));
            return l;
        });
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                p.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (empty(s)) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            if (!k.isEmpty()) p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** A plain image in a colour taken from its name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(String msg, Object data) {
        JSONObject o = obj("code", 1, "msg", msg);
        if (data != null) o.put("data", data);
        return o;
    }

    private static JSONObject no(String msg) {
        return obj("code", 0, "msg", msg);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object i : items) a.add(i);
        return a;
    }

    private static Map<String, String> strings(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String random(String chars, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(ThreadLocalRandom.current().nextInt(chars.length())));
        return b.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
