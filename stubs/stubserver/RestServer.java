// Stand-in for the school's REST server and web hosts (school-portal, portal, media, school): state in memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class RestServer {
    interface Handler { Object run(Req r) throws Exception; }

    static class Part { String name, file, type; byte[] data; }

    static class Req {
        String method, path, base, key; int uid; boolean teacher;
        final Map<String, List<String>> params = new HashMap<>();
        JsonObject json = new JsonObject();
        final List<Part> files = new ArrayList<>();
        String s(String k) { List<String> v = params.get(k.toLowerCase()); return v == null || v.isEmpty() ? null : v.get(0); }
        int i(String k) { String v = s(k); try { return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }
        List<String> all(String k) { return params.getOrDefault(k.toLowerCase(), new ArrayList<>()); }
        void add(String k, String v) { params.computeIfAbsent(k.toLowerCase(), x -> new ArrayList<>()).add(v); }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Map<String, String> LAST_OTP = new ConcurrentHashMap<>();
    private static final Random RND = new Random();

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Part> media = new ConcurrentHashMap<>();
    private final Map<String, Double> ratios = new ConcurrentHashMap<>();
    private final Map<String, Object[]> otps = new HashMap<>();
    private final Set<Integer> verified = new HashSet<>();
    private int seq = 10000;

    private RestServer(int port) throws IOException {
        db = JsonParser.parseReader(new InputStreamReader(RestServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"Contacts", "Devices", "Confirmations"}) if (!db.has(k)) db.add(k, new JsonArray());
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try { handle(ex); } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "application/json", GSON.toJson(o("Success", false, "Message", String.valueOf(t))).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        http.start();
    }

    public static RestServer start(int port) {
        try { return new RestServer(port); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last OTP this server generated for a phone number (also printed as "OTP <phone> <code>"). */
    public static String lastOtp(String phone) { return LAST_OTP.get(phone); }

    public static void main(String[] args) {
        RestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.toLowerCase().startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.json = JsonParser.parseString(text).getAsJsonObject();
            else form(r, text);
        }
        String lp = r.path.toLowerCase();
        if (lp.startsWith("api/")) {
            Handler h = routes.get(lp);
            if (h == null && lp.matches(".*/\\d+")) {
                r.add("id", lp.substring(lp.lastIndexOf('/') + 1));
                lp = lp.replaceAll("/\\d+$", "/{id}");
                h = routes.get(lp);
            }
            if (h == null) { json(ex, 404, o("Success", false, "Message", "No HTTP resource was found that matches the request URI.")); return; }
            r.key = Tokens.keyOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (r.key == null && !open.contains(lp)) { json(ex, 401, o("Message", "Authorization has been denied for this request.")); return; }
            if (r.key != null) { r.teacher = r.key.startsWith("User"); r.uid = Integer.parseInt(r.key.replaceAll("\\D", "")); }
            Object out;
            synchronized (this) { out = h.run(r); }
            json(ex, 200, out);
        } else if (lp.startsWith("media/")) {
            Part m = media.get(lp);
            if (m != null) send(ex, 200, m.type, m.data);
            else if (lp.endsWith(".png") || lp.endsWith(".jpg")) send(ex, 200, "image/png", lp.startsWith("media/qr/") ? png("qr:" + lp, 240, 240) : png(lp, 0, 0));
            else if (lp.endsWith(".pdf") || lp.endsWith(".doc") || lp.endsWith(".docx")) send(ex, 200, "text/html; charset=utf-8", page(r, lp.substring(lp.lastIndexOf('/') + 1), "Tệp đính kèm của nhà trường.").getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String html;
            synchronized (this) { html = web(r); }
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(Req r, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e <= 0) continue;
            r.add(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int start = all.indexOf("\r\n\r\n", at);
            int next = all.indexOf("\r\n" + sep, start < 0 ? at : start);
            if (start < 0 || next < 0) break;
            String head = all.substring(at + sep.length(), start);
            Part p = new Part();
            p.name = head.replaceAll("(?s)^.*?[;\\s]name=\"([^\"]*)\".*$", "$1");
            p.file = head.contains("filename=") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            p.type = head.toLowerCase().contains("content-type:") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "text/plain";
            p.data = all.substring(start + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (p.file != null) r.files.add(p);
            else r.add(p.name, new String(p.data, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    private static void json(HttpExchange ex, int code, Object out) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    // ---------------------------------------------------------------- JSON and state helpers

    static JsonElement toJson(Object v) { return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v); }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], toJson(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object data, String msg) { return o("Success", true, "Data", data, "Message", msg); }

    static JsonObject fail(String msg) { return o("Success", false, "Data", null, "Message", msg); }

    static JsonArray arr(List<?> l) { JsonArray a = new JsonArray(); for (Object x : l) a.add(toJson(x)); return a; }

    JsonArray rows(String name) { return db.getAsJsonArray(name); }

    static List<JsonObject> list(JsonArray a) { List<JsonObject> l = new ArrayList<>(); if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject()); return l; }

    List<JsonObject> where(String name, Predicate<JsonObject> f) { return list(rows(name)).stream().filter(f).collect(Collectors.toList()); }

    JsonObject find(String name, String k, long v) { return list(rows(name)).stream().filter(x -> i(x, k) == v).findFirst().orElse(null); }

    static int i(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble(); }

    static double d(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }

    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    static boolean b(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }

    static List<String> strs(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
        return l;
    }

    static boolean has(JsonObject o, String k, Object v) { return strs(o, k).contains(String.valueOf(v)); }

    static void put(JsonObject o, String k, Object v) {
        JsonArray a = o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
        if (!a.contains(toJson(v))) a.add(toJson(v));
        o.add(k, a);
    }

    static void drop(JsonObject o, String k, Object v) { if (o.has(k)) o.getAsJsonArray(k).remove(toJson(v)); }

    int next() { return ++seq; }

    static String now() { return LocalDateTime.now().format(ISO); }

    static LocalDateTime at(String iso) { return iso == null || iso.isEmpty() ? null : LocalDateTime.parse(iso.length() > 19 ? iso.substring(0, 19) : iso, ISO); }

    static String fromDmy(String dmy) {
        try { return LocalDate.parse(dmy.trim(), DMY).atStartOfDay().format(ISO); } catch (Exception e) { return null; }
    }

    static String fromMonth(String mmyyyy) {
        try { return YearMonth.parse(mmyyyy.trim(), DateTimeFormatter.ofPattern("MM/yyyy")).atDay(1).atStartOfDay().format(ISO); } catch (Exception e) { return null; }
    }

    static String url(Req r, String path) {
        if (path == null || path.isEmpty() || path.matches("(?i)^[a-z]+://.*")) return path == null ? "" : path;
        return r.base + (path.startsWith("/") ? "" : "/") + path;
    }

    JsonObject person(String key) {
        if (key == null) return null;
        int id = Integer.parseInt(key.replaceAll("\\D", ""));
        return key.startsWith("User") ? find("Users", "UserId", id) : find("Customers", "CustomerId", id);
    }

    String name(String key) { return s(person(key), "FullName"); }

    String avatar(Req r, String key) { return url(r, s(person(key), "Image")); }

    String phone(String key) { return s(person(key), "Phone"); }

    JsonObject me(Req r) { return person(r.key); }

    JsonObject student(int id) { return find("Students", "Id", id); }

    JsonObject cls(int id) { return find("Classes", "Id", id); }

    JsonObject school() { return db.getAsJsonObject("School"); }

    List<JsonObject> children(int customerId) {
        Set<Integer> ids = where("Guardians", g -> i(g, "CustomerId") == customerId).stream().map(g -> i(g, "StudentId")).collect(Collectors.toSet());
        return where("Students", s -> ids.contains(i(s, "Id")));
    }

    List<JsonObject> classStudents(int classId) { return where("Students", s -> i(s, "ClassId") == classId); }

    List<JsonObject> classTeachers(int classId) { return where("Users", u -> has(u, "ClassIds", classId)); }

    List<String> parentsOf(int studentId) {
        return where("Guardians", g -> i(g, "StudentId") == studentId && i(g, "CustomerId") > 0).stream().map(g -> "Tenant" + i(g, "CustomerId")).collect(Collectors.toList());
    }

    JsonObject cat(String code, int id) {
        JsonArray items = db.getAsJsonObject("Categories").getAsJsonArray(code);
        return list(items).stream().filter(x -> i(x, "Id") == id).findFirst().orElse(null);
    }

    /** Classes a request's user belongs to: a teacher's ClassIds, a parent's children's classes. */
    Set<Integer> myClasses(Req r) {
        if (r.teacher) return strs(me(r), "ClassIds").stream().map(Integer::parseInt).collect(Collectors.toSet());
        return children(r.uid).stream().map(s -> i(s, "ClassId")).collect(Collectors.toSet());
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Handler h) { routes.put(path.toLowerCase(), h); }

    private void pub(String path, Handler h) { on(path, h); open.add(path.toLowerCase()); }

    private void routes() {
        // login and account
        pub("api/Customer/GetOTP", r -> otp(r, false));
        pub("api/Customer/GetForgetPassword", r -> otp(r, true));
        pub("api/Customer/PostOTP", r -> {
            Object[] e = otps.get(r.s("otp"));
            if (e == null || (r.s("deviceId") != null && e[1] != null && !e[1].equals(r.s("deviceId"))))
                return o("Result", false, "Data", null, "Message", "Mã OTP không đúng.");
            otps.remove(r.s("otp"));
            if (System.currentTimeMillis() > (long) e[2]) return o("Result", false, "Data", null, "Message", "Mã OTP đã hết hạn, vui lòng gửi lại mã.");
            verified.add((Integer) e[0]);
            return o("Result", true, "Data", o("CustomerId", e[0]), "Message", "");
        });
        pub("api/Customer/PostPassword", r -> {
            int id = r.i("customerId");
            JsonObject c = find("Customers", "CustomerId", id);
            String pw = r.s("password");
            if (c == null || !verified.contains(id)) return o("Result", false, "Data", null, "Message", "Tài khoản chưa được xác thực OTP.");
            if (pw == null || pw.length() < 6) return o("Result", false, "Data", null, "Message", "Mật khẩu phải có ít nhất 6 ký tự.");
            verified.remove(id);
            c.addProperty("Password", pw);
            return login(r, "Tenant" + id, r.s("fcmToken"));
        });
        pub("api/Customer/Token", r -> token(r, "Customers", "Tenant", "CustomerId"));
        pub("api/User/Token", r -> token(r, "Users", "User", "UserId"));
        Handler changePw = r -> {
            JsonObject u = me(r);
            if (!s(u, "Password").equals(r.s("password"))) return fail("Mật khẩu hiện tại không đúng.");
            if (r.s("newPassword") == null || r.s("newPassword").length() < 6) return fail("Mật khẩu mới phải có ít nhất 6 ký tự.");
            u.addProperty("Password", r.s("newPassword"));
            return ok(null, "Đổi mật khẩu thành công.");
        };
        on("api/User/ChangePassword", changePw);
        on("api/Customer/ChangePassword", changePw);
        pub("api/Setting/GetByCode", r -> {
            JsonObject set = db.getAsJsonObject("Settings");
            String code = r.s("code") == null ? "" : r.s("code");
            String key = set.keySet().stream().filter(k -> k.equalsIgnoreCase(code)).findFirst().orElse(null);
            return key == null ? fail("Không tìm thấy cấu hình " + code) : ok(o("Code", key, "Value", s(set, key)), "");
        });
        pub("api/ContactAnonymous/Post", r -> contact(r, s(r.json, "Name"), s(r.json, "Phone")));
        on("api/Contact/Post", r -> contact(r, name(r.key), phone(r.key)));
        on("api/UserDevice/PostFcmToken", r -> {
            device(r.key, s(r.json, "DeviceId"), s(r.json, "FcmToken"));
            return ok(null, "");
        });
        on("api/User/GetProfile", r -> {
            JsonObject u = me(r);
            List<JsonObject> posts = where("Posts", p -> i(p, "CreatedUserId") == r.uid && !b(p, "Deleted"));
            int likes = posts.stream().mapToInt(p -> strs(p, "LikeUserKeys").size()).sum();
            return ok(o("TeacherName", s(u, "FullName"), "DepartmentName", s(u, "Department"), "Position", s(u, "Position"),
                    "TeacherPhone", s(u, "Phone"), "Address", s(u, "Address"), "ImageLink", url(r, s(u, "Image")),
                    "LikeCount", likes, "PostCount", posts.size(), "Point", likes + posts.size() * 10), "");
        });
        on("api/User/PostProfile", r -> {
            if (r.files.isEmpty()) return fail("Không có ảnh.");
            me(r).addProperty("Image", store(r.files.get(0)));
            return ok(o("ImageLink", avatar(r, r.key)), "Cập nhật ảnh đại diện thành công.");
        });

        // session load, categories, classes, children
        on("api/Category/GetCategoryByCode", r -> {
            JsonObject cats = db.getAsJsonObject("Categories");
            String code = r.s("code") == null ? "" : r.s("code").toUpperCase();
            if (!cats.has(code)) return fail("Không tìm thấy danh mục " + code);
            return ok(o("Code", code, "Items", cats.get(code)), "");
        });
        on("api/v2/Class/GetByTeacher", r -> {
            if (!r.teacher) return o("Success", false, "Data", null, "Message", "Tài khoản không phải giáo viên.");
            List<JsonObject> out = new ArrayList<>();
            for (int id : myClasses(r).stream().sorted().collect(Collectors.toList())) {
                JsonObject c = cls(id);
                out.add(o("Id", id, "Name", s(c, "Name"), "SchoolId", i(c, "SchoolId"), "SchoolName", s(school(), "Name"),
                        "RoleName", s(me(r), "RoleName"), "ImageLink", url(r, s(c, "ImageLink"))));
            }
            return o("Success", true, "Data", out, "Message", "");
        });
        on("api/Student/Get", r -> {
            if (r.s("id") != null) {
                JsonObject st = student(r.i("id"));
                return st == null ? fail("Không tìm thấy học sinh.") : ok(childInfo(r, st), "");
            }
            if (r.teacher) return fail("Tài khoản giáo viên không có học sinh.");
            return ok(children(r.uid).stream().map(st -> child(r, st)).collect(Collectors.toList()), "");
        });
        on("api/Student/Post", r -> {
            JsonObject st = student(r.i("Id"));
            if (st == null) return fail("Không tìm thấy học sinh.");
            if (r.s("FullName") != null && !r.s("FullName").trim().isEmpty()) st.addProperty("FullName", r.s("FullName").trim());
            if (r.s("DateOfBirth") != null && fromDmy(r.s("DateOfBirth")) != null) st.addProperty("DateOfBirth", fromDmy(r.s("DateOfBirth")));
            if (r.i("GenderId") > 0) st.addProperty("GenderId", r.i("GenderId"));
            if (r.s("HealthNote") != null) st.addProperty("HealthNote", r.s("HealthNote"));
            if (!r.files.isEmpty()) st.addProperty("Image", store(r.files.get(0)));
            return ok(child(r, st), "Cập nhật thông tin thành công.");
        });
        on("api/Guardian/Post", r -> {
            JsonObject g = find("Guardians", "Id", i(r.json, "Id"));
            if (g == null) return fail("Không tìm thấy người giám hộ.");
            if (!s(r.json, "Name").isEmpty()) g.addProperty("FullName", s(r.json, "Name"));
            if (i(r.json, "TypeId") > 0) g.addProperty("RelationshipId", i(r.json, "TypeId"));
            if (r.json.has("Address")) g.addProperty("Address", s(r.json, "Address"));
            return ok(guardian(r, g), "Cập nhật thông tin người giám hộ thành công.");
        });
        on("api/Guardian/GetByClass", r -> ok(classStudents(r.i("classId")).stream()
                .flatMap(st -> where("Guardians", g -> i(g, "StudentId") == i(st, "Id")).stream()).map(g -> guardian(r, g)).collect(Collectors.toList()), ""));
        on("api/Class/Get", r -> {
            JsonObject c = cls(r.i("id"));
            return c == null ? fail("Không tìm thấy lớp học.") : ok(classDetail(r, c), "");
        });
        on("api/Class/Post", r -> {
            JsonObject c = cls(r.i("Id"));
            if (c == null || r.files.isEmpty()) return fail("Không cập nhật được ảnh bìa.");
            c.addProperty("ImageLink", store(r.files.get(0)));
            return ok(o("ImageLink", url(r, s(c, "ImageLink"))), "Cập nhật ảnh bìa thành công.");
        });
        on("api/TeacherAssignment/GetByClass", r -> ok(classTeachers(r.i("classId")).stream().map(u -> o("Id", i(u, "UserId"),
                "TeacherName", s(u, "FullName"), "TeacherImageLink", url(r, s(u, "Image")), "RoleName", s(u, "RoleName"),
                "SubjectName", s(u, "Department"), "PhoneNo", s(u, "Phone"))).collect(Collectors.toList()), ""));
        on("api/StudentProfile/GetByClass", r -> ok(classStudents(r.i("classId")).stream().map(st -> o("Id", i(st, "Id"),
                "StudentProfileId", i(st, "StudentProfileId"), "FullName", s(st, "FullName"), "Dob", s(st, "DateOfBirth"),
                "ImageLink", url(r, s(st, "Image")), "HealthNote", s(st, "HealthNote"),
                "GenderName", s(cat("GENDER", i(st, "GenderId")), "Name"))).collect(Collectors.toList()), ""));
        on("api/Properties/Get", r -> {
            JsonObject sc = school();
            return ok(o("Id", i(sc, "Id"), "Name", s(sc, "Name"), "Address", s(sc, "Address"), "Hotline", s(sc, "Hotline"),
                    "Email", s(sc, "Email"), "Website", s(sc, "Website"), "Descriptions", s(sc, "Description"),
                    "Lat", s(sc, "Latitude"), "Lng", s(sc, "Longitude"),
                    "ImgLink", strs(sc, "ImgLink").stream().map(x -> url(r, x)).collect(Collectors.toList())), "");
        });
        on("api/FoodMenu/GetByClass", r -> ok(where("FoodMenus", m -> i(m, "ClassId") == r.i("classId")).stream()
                .sorted(Comparator.comparing((JsonObject m) -> s(m, "FromDate")).reversed())
                .map(m -> o("Id", i(m, "Id"), "ClassId", i(m, "ClassId"), "FromDate", s(m, "FromDate"), "ToDate", s(m, "ToDate"),
                        "ImageLink", url(r, s(m, "ImageLink")))).collect(Collectors.toList()), ""));

        absenceRoutes();
        timelineRoutes();
        noticeRoutes();
        tuitionRoutes();
        evaluationRoutes();
        healthRoutes();
        on("api/Messenger/PostFile", r -> {
            if (r.files.isEmpty()) return fail("Không có tệp.");
            JsonObject meta = fileMeta(r.files.get(0));
            return ok(o("Id", null, "SenderId", r.s("SenderId"), "SenderName", name(r.key), "ContentText", null, "ContentHtml", null,
                    "ChanelId", r.s("ChanelId"), "CreateDate", now(), "Seen", false, "FileMeta", meta, "IsRevoked", false), "");
        });
        Handler postFile = r -> r.files.isEmpty() ? fail("Không có tệp.") : ok(fileMeta(r.files.get(0)), "");
        on("api/Post/PostFile", postFile);
    }

    private Object otp(Req r, boolean forgot) {
        String phone = r.s("phoneNo");
        JsonObject c = list(rows("Customers")).stream().filter(x -> s(x, "Phone").equals(phone)).findFirst().orElse(null);
        if (c == null) return o("Result", false, "Data", null, "Message", "Số điện thoại " + phone + " chưa được đăng ký với nhà trường.");
        boolean member = !forgot && !s(c, "Password").isEmpty();
        int timeout = 120;
        if (!member) {
            String code = String.format("%06d", RND.nextInt(1000000));
            otps.values().removeIf(e -> e[0].equals(i(c, "CustomerId")));
            otps.put(code, new Object[]{i(c, "CustomerId"), r.s("deviceId"), System.currentTimeMillis() + timeout * 1000L});
            LAST_OTP.put(phone, code);
            System.out.println("OTP " + phone + " " + code);
        }
        return o("Result", true, "Data", o("Timeout", timeout, "HasMembership", member), "Message", member ? "" : "Mã OTP đã được gửi tới số " + phone + ".");
    }

    private Object token(Req r, String table, String type, String idKey) {
        JsonObject u = list(rows(table)).stream().filter(x -> s(x, "Phone").equals(r.s("clientId"))).findFirst().orElse(null);
        if (u == null) return o("Result", false, "Data", null, "Message", "Số điện thoại chưa được đăng ký.");
        if (s(u, "Password").isEmpty()) return o("Result", false, "Data", null, "Message", "Tài khoản chưa được kích hoạt, vui lòng đăng nhập bằng mã OTP.");
        if (!s(u, "Password").equals(r.s("password"))) return o("Result", false, "Data", null, "Message", "Mật khẩu không đúng, vui lòng thử lại.");
        return login(r, type + i(u, idKey), r.s("fcmToken"));
    }

    private Object login(Req r, String key, String fcm) {
        JsonObject u = person(key);
        boolean teacher = key.startsWith("User");
        int id = Integer.parseInt(key.replaceAll("\\D", ""));
        device(key, null, fcm);
        return o("Result", true, "Message", "Đăng nhập thành công.", "Data", o("Token", Tokens.issue(key),
                "UserId", teacher ? id : 0, "CustomerId", teacher ? 0 : id, "SenderId", String.valueOf(id),
                "CustomerName", s(u, "FullName"), "CustomerTypeName", teacher ? s(u, "RoleName") : s(u, "CustomerTypeName"),
                "CustomerTypeId", i(u, "CustomerTypeId"), "UserTypeCode", teacher ? s(u, "UserTypeCode") : "Customer",
                "Image", url(r, s(u, "Image"))));
    }

    private void device(String key, String deviceId, String fcm) {
        if (fcm == null || fcm.isEmpty()) return;
        rows("Devices").add(o("UserKey", key, "DeviceId", deviceId, "FcmToken", fcm, "Date", now()));
    }

    private Object contact(Req r, String name, String phone) {
        String msg = s(r.json, "Message");
        if (msg.trim().isEmpty()) return fail("Vui lòng nhập nội dung.");
        rows("Contacts").add(o("Id", next(), "UserKey", r.key, "Name", name, "Phone", phone, "Message", msg, "CreatedDate", now()));
        return ok(null, "Cảm ơn bạn đã góp ý. Nhà trường sẽ liên hệ lại sớm.");
    }

    JsonObject child(Req r, JsonObject st) {
        JsonObject c = cls(i(st, "ClassId"));
        return o("Id", i(st, "Id"), "StudentProfileId", i(st, "StudentProfileId"), "FullName", s(st, "FullName"),
                "DateOfBirth", s(st, "DateOfBirth"), "GenderId", i(st, "GenderId"), "GenderName", s(cat("GENDER", i(st, "GenderId")), "Name"),
                "ClassId", i(c, "Id"), "ClassName", s(c, "Name"), "SchoolId", String.valueOf(i(c, "SchoolId")), "SchoolName", s(school(), "Name"),
                "Image", url(r, s(st, "Image")), "HealthNote", s(st, "HealthNote"));
    }

    JsonObject childInfo(Req r, JsonObject st) {
        JsonObject o = child(r, st);
        o.addProperty("SemesterName", s(cls(i(st, "ClassId")), "Semester"));
        o.addProperty("HealthChartReportUrl", r.base + "/CYC/PhysicalCondition/Report?studentId=" + i(st, "Id"));
        o.add("Guardians", arr(where("Guardians", g -> i(g, "StudentId") == i(st, "Id")).stream().map(g -> guardian(r, g)).collect(Collectors.toList())));
        return o;
    }

    JsonObject guardian(Req r, JsonObject g) {
        return o("Id", i(g, "Id"), "StudentId", i(g, "StudentId"), "Name", s(g, "FullName"), "TypeId", i(g, "RelationshipId"),
                "TypeName", s(cat("CUSTOMER_TYPE", i(g, "RelationshipId")), "Name"), "Phone", s(g, "PhoneNo"), "Address", s(g, "Address"),
                "Image", i(g, "CustomerId") > 0 ? avatar(r, "Tenant" + i(g, "CustomerId")) : "");
    }

    JsonObject classDetail(Req r, JsonObject c) {
        int id = i(c, "Id");
        List<JsonObject> teachers = classTeachers(id).stream().map(u -> o("Id", i(u, "UserId"), "TeacherName", s(u, "FullName"),
                "ImageLink", url(r, s(u, "Image")), "RoleName", s(u, "RoleName"), "SubjectName", s(u, "Department"),
                "PhoneNo", s(u, "Phone"))).collect(Collectors.toList());
        List<JsonObject> cams = list(c.getAsJsonArray("Cameras")).stream().map(x -> o("Name", s(x, "Name"), "Url", s(x, "Url"))).collect(Collectors.toList());
        return o("Id", id, "Name", s(c, "Name"), "SchoolId", i(c, "SchoolId"), "TotalStudent", classStudents(id).size(),
                "SemesterName", s(c, "Semester"), "Teachers", teachers, "Images", List.of(url(r, s(c, "ImageLink"))),
                "AllowCamera", b(c, "AllowCamera"), "RTSP_Urls", cams);
    }

    // ---------------------------------------------------------------- absences and attendance

    JsonObject byProfile(int profileId) { return find("Students", "StudentProfileId", profileId); }

    JsonObject absence(int studentId, String dateIso) {
        return where("Absences", x -> i(x, "StudentId") == studentId && s(x, "Date").equals(dateIso)).stream().findFirst().orElse(null);
    }

    List<JsonObject> sicks(JsonObject ab) {
        return strs(ab, "SickIds").stream().map(Integer::parseInt).map(id -> o("Id", id, "AbsentId", i(ab, "Id"), "SickId", id,
                "SickName", s(cat("SICK_CODE", id), "Name"))).collect(Collectors.toList());
    }

    void setAbsence(int studentId, String dateIso, JsonObject src, String by) {
        JsonObject ab = absence(studentId, dateIso);
        if (ab == null) { ab = o("Id", next(), "StudentId", studentId, "Date", dateIso); rows("Absences").add(ab); }
        ab.addProperty("ReasonId", i(src, "ReasonId"));
        ab.addProperty("ReasonNote", s(src, "ReasonNote"));
        JsonArray ids = new JsonArray();
        if (s(cat("ABSENT_REASON", i(src, "ReasonId")), "Code").equals("SICK")) for (JsonObject sk : list(src.has("SickList") && src.get("SickList").isJsonArray() ? src.getAsJsonArray("SickList") : null)) ids.add(i(sk, "SickId"));
        ab.add("SickIds", ids);
        ab.addProperty("CreatedBy", by);
    }

    private void absenceRoutes() {
        on("api/DailyAbsent/GetByStudentProfile", r -> {
            JsonObject st = byProfile(r.i("studentProfileId"));
            if (st == null) return fail("Không tìm thấy hồ sơ học sinh.");
            String from = r.s("fromDate") == null ? null : fromDmy(r.s("fromDate")), to = r.s("toDate") == null ? null : fromDmy(r.s("toDate"));
            return ok(where("Absences", x -> i(x, "StudentId") == i(st, "Id") && (from == null || s(x, "Date").compareTo(from) >= 0) && (to == null || s(x, "Date").compareTo(to) <= 0))
                    .stream().sorted(Comparator.comparing(x -> s(x, "Date")))
                    .map(x -> o("Id", i(x, "Id"), "AbsentDate", s(x, "Date"), "ReasonId", i(x, "ReasonId"),
                            "ReasonName", s(cat("ABSENT_REASON", i(x, "ReasonId")), "Name"), "ReasonNote", s(x, "ReasonNote"), "SickList", sicks(x)))
                    .collect(Collectors.toList()), "");
        });
        on("api/DailyAbsent/Post", r -> {
            JsonObject st = byProfile(i(r.json, "StudentProfileId"));
            List<String> dates = strs(r.json, "AbsentDates").stream().map(RestServer::fromDmy).filter(x -> x != null).collect(Collectors.toList());
            if (st == null) return fail("Không tìm thấy hồ sơ học sinh.");
            if (dates.isEmpty()) return fail("Vui lòng chọn ít nhất 1 ngày.");
            if (cat("ABSENT_REASON", i(r.json, "ReasonId")) == null) return fail("Vui lòng chọn lý do nghỉ.");
            for (String dt : dates) setAbsence(i(st, "Id"), dt, r.json, r.key);
            return ok(null, "Đã báo nghỉ " + dates.size() + " ngày cho bé " + s(st, "FullName") + ".");
        });
        on("api/DailyAbsent/PostEdit", r -> {
            JsonObject st = byProfile(i(r.json, "StudentProfileId"));
            String dt = fromDmy(s(r.json, "AbsentDate"));
            if (st == null || dt == null || absence(i(st, "Id"), dt) == null) return fail("Không tìm thấy ngày báo nghỉ.");
            if (cat("ABSENT_REASON", i(r.json, "ReasonId")) == null) return fail("Vui lòng chọn lý do nghỉ.");
            setAbsence(i(st, "Id"), dt, r.json, r.key);
            return ok(null, "Đã cập nhật báo nghỉ ngày " + s(r.json, "AbsentDate") + ".");
        });
        on("api/DailyAbsent/CancelAbsentById", r -> {
            JsonObject ab = find("Absences", "Id", r.i("id"));
            if (ab == null) return fail("Không tìm thấy ngày báo nghỉ.");
            rows("Absences").remove(ab);
            return ok(null, "Đã hủy báo nghỉ.");
        });
        on("api/v2/DailyAttendance/GetAttendanceStudents", r -> {
            String dt = fromDmy(String.valueOf(r.s("date")));
            if (dt == null) return o("Success", false, "Item", null, "Data", new JsonArray(), "Message", "Ngày không hợp lệ.");
            LocalDate day = at(dt).toLocalDate();
            if (day.isAfter(LocalDate.now())) return o("Success", true, "Item", null, "Data", new JsonArray(), "Message", "Chưa đến ngày điểm danh.");
            if (day.getDayOfWeek().getValue() > 5) return o("Success", true, "Item", null, "Data", new JsonArray(), "Message", "Ngày nghỉ cuối tuần, không điểm danh.");
            int classId = r.i("classId");
            boolean confirmed = where("Confirmations", x -> i(x, "ClassId") == classId && s(x, "Date").equals(dt)).size() > 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : classStudents(classId)) {
                JsonObject ab = absence(i(st, "Id"), dt);
                rows.add(o("Id", ab == null ? 0 : i(ab, "Id"), "StudentProfileId", i(st, "StudentProfileId"), "StudentName", s(st, "FullName"),
                        "StudentImage", url(r, s(st, "Image")), "IsAbsent", ab != null, "ReasonId", i(ab, "ReasonId"),
                        "ReasonName", ab == null ? "" : s(cat("ABSENT_REASON", i(ab, "ReasonId")), "Name"), "ReasonNote", s(ab, "ReasonNote"),
                        "IsConfirmed", confirmed, "AbsentId", ab == null ? 0 : i(ab, "Id"), "SickList", ab == null ? new JsonArray() : arr(sicks(ab))));
            }
            return o("Success", true, "Item", o("AllowConfirm", true, "IsConfirmed", confirmed), "Data", rows, "Message", "");
        });
        on("api/DailyAttendance/PostMultiple", r -> {
            String dt = fromDmy(s(r.json, "AbsentDate"));
            if (dt == null) return fail("Ngày điểm danh không hợp lệ.");
            if (at(dt).toLocalDate().isAfter(LocalDate.now())) return fail("Chưa đến ngày điểm danh.");
            int absent = 0, present = 0; Set<Integer> classes = new HashSet<>();
            for (JsonObject x : list(r.json.getAsJsonArray("StudentAttendances"))) {
                JsonObject st = byProfile(i(x, "StudentProfileId"));
                if (st == null) continue;
                classes.add(i(st, "ClassId"));
                if (b(x, "IsAbsent")) { setAbsence(i(st, "Id"), dt, x, r.key); absent++; }
                else { JsonObject ab = absence(i(st, "Id"), dt); if (ab != null) rows("Absences").remove(ab); present++; }
            }
            for (int c : classes) if (where("Confirmations", x -> i(x, "ClassId") == c && s(x, "Date").equals(dt)).isEmpty())
                rows("Confirmations").add(o("ClassId", c, "Date", dt, "UserId", r.uid));
            return ok(null, "Đã lưu điểm danh ngày " + s(r.json, "AbsentDate") + ": " + present + " có mặt, " + absent + " vắng.");
        });
    }

    // ---------------------------------------------------------------- timeline

    boolean visible(Req r, JsonObject p) {
        return !b(p, "Deleted") && !has(p, "HiddenBy", r.key) && list(p.getAsJsonArray("Reports")).stream().noneMatch(x -> s(x, "UserKey").equals(r.key));
    }

    boolean manager(Req r) { return r.teacher && s(me(r), "UserTypeCode").equalsIgnoreCase("Manager"); }

    List<JsonObject> page(Req r, List<JsonObject> posts) {
        int prev = r.i("prevId");
        return posts.stream().filter(p -> prev <= 0 || i(p, "Id") < prev).sorted(Comparator.comparing((JsonObject p) -> i(p, "Id")).reversed())
                .limit(10).map(p -> post(r, p)).collect(Collectors.toList());
    }

    JsonObject timeline(List<JsonObject> datas) {
        return o("Success", true, "Message", "", "Item", o("AllowVideo", true, "MaxUploadSize", 50L * 1048576L), "Data", datas);
    }

    JsonObject post(Req r, JsonObject p) {
        JsonObject u = find("Users", "UserId", i(p, "CreatedUserId"));
        List<String> imgs = strs(p, "Images");
        list(p.getAsJsonArray("Files")).stream().filter(f -> s(f, "FileGroup").equals("Video") && !s(f, "ThumbPath").isEmpty()).forEach(f -> imgs.add(s(f, "ThumbPath")));
        List<String> links = imgs.stream().map(x -> url(r, x)).collect(Collectors.toList());
        List<JsonObject> files = list(p.getAsJsonArray("Files")).stream().map(f -> { JsonObject c = f.deepCopy(); c.addProperty("Path", url(r, s(f, "Path"))); return c; }).collect(Collectors.toList());
        return o("Id", i(p, "Id"), "ClassId", i(p, "ClassId"), "CreatedUserId", i(p, "CreatedUserId"), "UserName", s(u, "FullName"),
                "UserPhoto", url(r, s(u, "Image")), "RoleName", s(u, "RoleName"), "ClassName", s(cls(i(p, "ClassId")), "Name"),
                "Content", s(p, "ContentText"), "CreateDate", s(p, "CreatedDate"), "IsLiked", has(p, "LikeUserKeys", r.key),
                "LikeCount", strs(p, "LikeUserKeys").size(), "CommentCount", p.getAsJsonArray("Comments").size(),
                "ImageLists", links, "ThumbList", links, "ImageRatios", imgs.stream().map(this::ratio).collect(Collectors.toList()),
                "Files", files, "IsApproved", p.get("IsApproved"));
    }

    JsonObject comment(Req r, JsonObject c) {
        return o("Id", i(c, "Id"), "UserName", name(s(c, "UserKey")), "UserImage", avatar(r, s(c, "UserKey")),
                "ContentText", s(c, "ContentText"), "CreateDate", s(c, "CreatedDate") + ".00");
    }

    JsonObject livePost(int id) { JsonObject p = find("Posts", "Id", id); return p == null || b(p, "Deleted") ? null : p; }

    private void timelineRoutes() {
        on("api/v2/Post/GetByStudent", r -> {
            JsonObject st = student(r.i("studentId"));
            if (st == null) return fail("Không tìm thấy học sinh.");
            return timeline(page(r, where("Posts", p -> i(p, "ClassId") == i(st, "ClassId") && b(p, "IsApproved") && (strs(p, "StudentIds").isEmpty() || has(p, "StudentIds", i(st, "Id"))) && visible(r, p))));
        });
        on("api/v2/Post/GetByClass", r -> timeline(page(r, where("Posts", p -> i(p, "ClassId") == r.i("classId") && b(p, "IsApproved") && visible(r, p)))));
        on("api/v3/Post/GetByUser", r -> timeline(page(r, where("Posts", p -> i(p, "ClassId") == r.i("classId") && visible(r, p)
                && (b(p, "IsApproved") || manager(r) || i(p, "CreatedUserId") == r.uid)))));
        on("api/v2/Post/GetById", r -> {
            JsonObject p = livePost(r.i("id"));
            return p == null || !visible(r, p) ? fail("Hoạt động không tồn tại hoặc đã bị xóa.") : ok(post(r, p), "");
        });
        on("api/Like/SetLike", r -> {
            JsonObject p = livePost(r.i("postId"));
            if (p == null) return fail("Hoạt động không tồn tại.");
            if (has(p, "LikeUserKeys", r.key)) drop(p, "LikeUserKeys", r.key); else put(p, "LikeUserKeys", r.key);
            return ok(o("IsLiked", has(p, "LikeUserKeys", r.key), "LikeCount", strs(p, "LikeUserKeys").size()), "");
        });
        on("api/Comment/GetByPost", r -> {
            JsonObject p = livePost(r.i("postId"));
            return p == null ? fail("Hoạt động không tồn tại.") : ok(list(p.getAsJsonArray("Comments")).stream().map(c -> comment(r, c)).collect(Collectors.toList()), "");
        });
        on("api/Comment/Post", r -> {
            JsonObject p = livePost(r.i("TargetId"));
            String text = r.s("ContentText") == null ? "" : r.s("ContentText").trim();
            if (p == null) return fail("Hoạt động không tồn tại.");
            if (text.isEmpty()) return fail("Vui lòng nhập bình luận.");
            JsonObject c = o("Id", next(), "UserKey", r.key, "ContentText", text, "CreatedDate", now());
            p.getAsJsonArray("Comments").add(c);
            return ok(comment(r, c), "Đã gửi bình luận.");
        });
        on("api/Report/Post", r -> {
            JsonObject p = livePost(r.i("PostId"));
            if (p == null) return fail("Hoạt động không tồn tại.");
            if (r.i("ReportType") == 0) { put(p, "HiddenBy", r.key); return ok(null, "Đã ẩn hoạt động."); }
            p.getAsJsonArray("Reports").add(o("UserKey", r.key, "Date", now()));
            return ok(null, "Đã báo cáo hoạt động không phù hợp.");
        });
        Handler approve = r -> {
            JsonObject p = livePost(r.i("id"));
            if (p == null) return fail("Hoạt động không tồn tại.");
            if (!manager(r)) return fail("Bạn không có quyền duyệt hoạt động.");
            boolean yes = r.path.toLowerCase().endsWith("setapprove");
            p.addProperty("IsApproved", yes);
            p.addProperty("ApprovedBy", r.uid);
            return ok(null, yes ? "Đã duyệt hoạt động." : "Đã từ chối hoạt động.");
        };
        on("api/Post/SetApprove", approve);
        on("api/v2/Post/SetReject", approve);
        on("api/Post/SetDelete", r -> {
            JsonObject p = livePost(r.i("id"));
            if (p == null) return fail("Hoạt động không tồn tại.");
            if (i(p, "CreatedUserId") != r.uid || !r.teacher) return fail("Bạn chỉ có thể xóa hoạt động của mình.");
            p.addProperty("Deleted", true);
            return ok(null, "Đã xóa hoạt động.");
        });
        on("api/v2/Post/Post", r -> {
            int classId = r.i("ClassId");
            String text = r.s("ContentText") == null ? "" : r.s("ContentText").trim();
            JsonArray files = new JsonArray();
            if (r.s("Files") != null && r.s("Files").trim().startsWith("[")) files = JsonParser.parseString(r.s("Files")).getAsJsonArray();
            if (!r.teacher || !myClasses(r).contains(classId)) return fail("Bạn không phụ trách lớp này.");
            if (text.isEmpty() && r.files.isEmpty() && files.size() == 0) return fail("Vui lòng nhập nội dung hoặc chọn ảnh.");
            JsonArray imgs = new JsonArray();
            for (Part f : r.files) imgs.add(store(f));
            for (JsonElement f : files) f.getAsJsonObject().addProperty("Path", s(f.getAsJsonObject(), "Path").replaceFirst("^https?://[^/]+/", ""));
            JsonObject p = o("Id", next(), "ClassId", classId, "CreatedUserId", r.uid, "ContentText", text, "CreatedDate", now(),
                    "IsApproved", manager(r) ? Boolean.TRUE : null, "Images", imgs, "StudentIds", new JsonArray(), "LikeUserKeys", new JsonArray(),
                    "Comments", new JsonArray(), "Files", files, "HiddenBy", new JsonArray(), "Reports", new JsonArray());
            rows("Posts").add(p);
            return ok(o("Id", i(p, "Id")), manager(r) ? "Đăng hoạt động thành công." : "Đăng hoạt động thành công, đang chờ duyệt.");
        });
    }

    // ---------------------------------------------------------------- notices

    String seenAt(JsonObject n, String key) {
        return list(n.getAsJsonArray("SeenBy")).stream().filter(x -> s(x, "UserKey").equals(key)).map(x -> s(x, "Date")).findFirst().orElse(null);
    }

    void see(JsonObject n, String key) { if (seenAt(n, key) == null) n.getAsJsonArray("SeenBy").add(o("UserKey", key, "Date", now())); }

    List<JsonObject> inbox(Req r) { return where("Notices", n -> has(n, "Recipients", r.key)); }

    private void noticeRoutes() {
        on("api/Notice/GetByUser", r -> {
            String sid = r.s("studentId");
            int prev = r.i("prevId");
            return ok(inbox(r).stream().filter(n -> sid == null || strs(n, "StudentIds").isEmpty() || has(n, "StudentIds", sid))
                    .filter(n -> prev <= 0 || i(n, "Id") < prev).sorted(Comparator.comparing((JsonObject n) -> i(n, "Id")).reversed()).limit(10)
                    .map(n -> o("Id", String.valueOf(i(n, "Id")), "SenderName", name("User" + i(n, "SenderUserId")), "Title", s(n, "Title"),
                            "ContentText", s(n, "ContentText"), "NoticeTypeImage", url(r, s(n, "NoticeTypeImage")), "CreatedDate", s(n, "CreatedDate"),
                            "FileName", s(n, "FileName"), "IsSeen", seenAt(n, r.key) != null)).collect(Collectors.toList()), "");
        });
        on("api/Notice/GetUnreadCount", r -> ok(inbox(r).stream().filter(n -> seenAt(n, r.key) == null).count(), ""));
        on("api/Notice/PostReadAll", r -> {
            List<JsonObject> unread = inbox(r).stream().filter(n -> seenAt(n, r.key) == null).collect(Collectors.toList());
            unread.forEach(n -> see(n, r.key));
            return ok(null, "Đã đánh dấu đã đọc " + unread.size() + " thông báo.");
        });
        on("api/Notice/Get", r -> {
            JsonObject n = find("Notices", "Id", r.i("id"));
            if (n == null || !(has(n, "Recipients", r.key) || r.key.equals("User" + i(n, "SenderUserId")))) return fail("Không tìm thấy thông báo.");
            if (has(n, "Recipients", r.key)) see(n, r.key);
            String file = url(r, s(n, "FileUrl"));
            return ok(o("Id", String.valueOf(i(n, "Id")), "Title", s(n, "Title"), "ContentText", s(n, "ContentText"), "CreatedDate", s(n, "CreatedDate"),
                    "SchoolName", s(school(), "Name"), "TargetType", s(n, "TargetType"), "IsPublic", b(n, "IsPublic"),
                    "SeenCount", n.getAsJsonArray("SeenBy").size(), "TargetCount", strs(n, "Recipients").size(), "FileUrl", file,
                    "FileName", s(n, "FileName"), "FileDownloadUrl", file, "NoticeTypeImage", url(r, s(n, "NoticeTypeImage")),
                    "BackgroundUrl", url(r, s(n, "NoticeTypeImage")), "TargetModule", s(n, "TargetModule"), "TargetArea", s(n, "TargetArea"),
                    "TargetAction", s(n, "TargetAction"), "TargetId", i(n, "TargetId")), "");
        });
        on("api/Notice/GetTargets", r -> {
            String type = "User".equalsIgnoreCase(r.s("targetType")) ? "User" : "Tenant";
            List<JsonObject> items = new ArrayList<>();
            boolean mgr = manager(r);
            if (type.equals("User")) {
                if (mgr) {
                    items.add(o("Text", "Tất cả giáo viên, nhân viên", "Parent", null, "Value", "all_User"));
                    for (JsonObject u : where("Users", u -> i(u, "UserId") != r.uid))
                        items.add(o("Text", s(u, "FullName") + " - " + s(u, "RoleName"), "Parent", "all_User", "Value", String.valueOf(i(u, "UserId"))));
                }
            } else {
                if (mgr) items.add(o("Text", "Tất cả phụ huynh", "Parent", null, "Value", "all_Tenant"));
                for (int c : (mgr ? list(rows("Classes")).stream().map(x -> i(x, "Id")).collect(Collectors.toSet()) : myClasses(r))) {
                    items.add(o("Text", s(cls(c), "Name"), "Parent", mgr ? "all_Tenant" : null, "Value", "class_" + c));
                    for (JsonObject st : classStudents(c))
                        items.add(o("Text", "Phụ huynh bé " + s(st, "FullName"), "Parent", "class_" + c, "Value", String.valueOf(i(st, "Id"))));
                }
            }
            return ok(o("TargetType", type, "TreeViewItems", items), "");
        });
        on("api/Notice/Post", r -> {
            String type = "User".equalsIgnoreCase(r.s("TargetType")) ? "User" : "Tenant";
            boolean pub = "true".equalsIgnoreCase(r.s("IsPublic"));
            String title = r.s("Title") == null ? "" : r.s("Title").trim(), text = r.s("ContentText") == null ? "" : r.s("ContentText").trim();
            if (title.isEmpty() || text.isEmpty()) return fail("Vui lòng nhập tiêu đề và nội dung.");
            if (!r.teacher || (pub || type.equals("User")) && !manager(r)) return fail("Bạn không có quyền gửi thông báo này.");
            List<String> targets = r.all("Targets").stream().filter(x -> x.matches("\\d+")).distinct().collect(Collectors.toList());
            Set<String> to = new java.util.LinkedHashSet<>();
            if (type.equals("User")) {
                if (pub) where("Users", u -> i(u, "UserId") != r.uid).forEach(u -> to.add("User" + i(u, "UserId")));
                else targets.forEach(t -> { if (find("Users", "UserId", Integer.parseInt(t)) != null) to.add("User" + t); });
            } else {
                if (pub) list(rows("Customers")).forEach(c -> to.add("Tenant" + i(c, "CustomerId")));
                else targets.forEach(t -> to.addAll(parentsOf(Integer.parseInt(t))));
            }
            if (to.isEmpty()) return fail("Vui lòng chọn ít nhất 1 người nhận.");
            rows("Notices").add(o("Id", next(), "SenderUserId", r.uid, "Title", title, "ContentText", text, "CreatedDate", now(), "TargetType", type,
                    "IsPublic", pub, "Recipients", new ArrayList<>(to), "StudentIds", pub || type.equals("User") ? List.of() : targets, "SeenBy", new JsonArray(),
                    "NoticeTypeImage", "/media/seed/notice.png", "FileName", "", "FileUrl", "", "TargetModule", "", "TargetArea", "", "TargetAction", "", "TargetId", 0));
            return ok(null, "Đã gửi thông báo tới " + to.size() + " người nhận.");
        });
        on("api/Notice/GetSent", r -> ok(where("Notices", n -> i(n, "SenderUserId") == r.uid).stream()
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "CreatedDate")).reversed())
                .map(n -> o("Id", i(n, "Id"), "Date", s(n, "CreatedDate"), "Title", s(n, "Title"), "Content", s(n, "ContentText"),
                        "SeenCount", n.getAsJsonArray("SeenBy").size(), "TotalSent", strs(n, "Recipients").size(), "TargetUser", s(n, "TargetType"),
                        "IsPublic", b(n, "IsPublic"), "FileUrl", url(r, s(n, "FileUrl")))).collect(Collectors.toList()), ""));
        on("api/Notice/GetDetail", r -> {
            JsonObject n = find("Notices", "Id", r.i("id"));
            if (n == null || i(n, "SenderUserId") != r.uid) return fail("Không tìm thấy thông báo.");
            List<JsonObject> seen = strs(n, "Recipients").stream().map(k -> o("UserName", name(k), "UserPhone", phone(k), "ViewDate", seenAt(n, k),
                    "Description", k.startsWith("User") ? s(person(k), "RoleName") : children(Integer.parseInt(k.substring(6))).stream()
                            .map(st -> "Phụ huynh bé " + s(st, "FullName")).collect(Collectors.joining(", ")))).collect(Collectors.toList());
            return ok(o("Id", i(n, "Id"), "Title", s(n, "Title"), "ContentText", s(n, "ContentText"), "TargetType", s(n, "TargetType"),
                    "FileName", s(n, "FileName"), "FileUrl", url(r, s(n, "FileUrl")), "SeenCount", n.getAsJsonArray("SeenBy").size(),
                    "TargetCount", strs(n, "Recipients").size(), "CreatedDate", s(n, "CreatedDate"), "ListUserSeen", seen), "");
        });
    }

    // ---------------------------------------------------------------- tuition and payment (nothing here ever marks a bill paid)

    int total(JsonObject inv) { return list(inv.getAsJsonArray("Details")).stream().mapToInt(x -> i(x, "Amount")).sum(); }

    int remain(JsonObject inv) { return Math.max(0, total(inv) - list(inv.getAsJsonArray("Receipts")).stream().mapToInt(x -> i(x, "TotalAmount")).sum()); }

    List<JsonObject> absencesIn(int studentId, String from, String to) {
        return where("Absences", x -> i(x, "StudentId") == studentId && s(x, "Date").compareTo(from) >= 0 && s(x, "Date").compareTo(to) <= 0);
    }

    JsonObject bill(Req r, JsonObject inv) {
        JsonObject st = student(i(inv, "StudentId"));
        return o("Id", i(inv, "Id"), "Code", s(inv, "Code"), "StudentId", i(st, "Id"), "StudentName", s(st, "FullName"),
                "ClassName", s(cls(i(st, "ClassId")), "Name"), "Month", s(inv, "Month"), "FromDate", s(inv, "FromDate"), "ToDate", s(inv, "ToDate"),
                "TotalAmount", total(inv), "RemainAmount", remain(inv));
    }

    JsonObject invoice(Req r) {
        JsonObject inv = find("Invoices", "Id", r.i("InvoiceId") != 0 ? r.i("InvoiceId") : r.i("Id"));
        if (inv == null && r.s("invoiceNo") != null) inv = list(rows("Invoices")).stream().filter(x -> s(x, "Code").equals(r.s("invoiceNo")) || String.valueOf(i(x, "Id")).equals(r.s("invoiceNo"))).findFirst().orElse(null);
        return inv;
    }

    static String sign(String text) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 16; k++) sb.append(String.format("%02x", h[k]));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    JsonObject method(String name, String icon, int amount, int fee, Object params) {
        return o("Name", name, "Icon", icon, "Amount", amount, "FeeAmount", fee, "TotalAmount", amount + fee, "Params", params);
    }

    private void tuitionRoutes() {
        on("api/Invoice/GetAll", r -> ok(where("Invoices", x -> i(x, "StudentId") == r.i("studentId")).stream()
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "Month")).reversed()).map(x -> bill(r, x)).collect(Collectors.toList()), ""));
        on("api/Invoice/Get", r -> {
            JsonObject inv = invoice(r);
            if (inv == null) return fail("Không tìm thấy phiếu báo.");
            JsonObject o = bill(r, inv);
            List<JsonObject> abs = absencesIn(i(inv, "StudentId"), s(inv, "FromDate"), s(inv, "ToDate"));
            o.addProperty("TotalDepositDays", i(inv, "TotalDepositDays"));
            o.addProperty("AbsentWithReason", abs.stream().filter(x -> i(x, "ReasonId") > 0).count());
            o.addProperty("AbsentWithNoReason", abs.stream().filter(x -> i(x, "ReasonId") == 0).count());
            o.addProperty("AttendanceReportUrl", r.base + "/CYC/Attendance/Report?invoiceId=" + i(inv, "Id"));
            o.add("Details", inv.get("Details"));
            o.add("Receipts", arr(list(inv.getAsJsonArray("Receipts")).stream().map(x -> { JsonObject c = x.deepCopy(); c.addProperty("PaymentMethodIcon", url(r, s(x, "PaymentMethodIcon"))); return c; }).collect(Collectors.toList())));
            return ok(o, "");
        });
        on("api/Payment/GetPaymentMethods", r -> {
            JsonObject inv = invoice(r);
            if (inv == null) return fail("Không tìm thấy phiếu báo.");
            int due = remain(inv);
            if (due == 0) return fail("Phiếu báo đã được thanh toán.");
            JsonObject st = student(i(inv, "StudentId")), bank = db.getAsJsonObject("Bank").deepCopy();
            bank.addProperty("Content", s(inv, "Code") + " " + s(st, "FullName"));
            bank.addProperty("SchoolName", s(school(), "Name"));
            bank.addProperty("VietQRLink", r.base + "/payment/vietqr?invoiceId=" + i(inv, "Id"));
            String time = now(); int fee = 3300;
            return ok(o("BankTransferMethod", method("Chuyển khoản ngân hàng", url(r, "/media/seed/bank.png"), due, 0, bank),
                    "MomoPaymentMethod", method("Ví MoMo", url(r, "/media/seed/momo.png"), due, fee, o("merchantname", s(school(), "Name"),
                            "merchantcode", "HOASEN", "amount", due + fee, "orderId", s(inv, "Code"), "orderLabel", "Mã phiếu báo",
                            "fee", 0, "description", "Thanh toán " + s(inv, "Code"), "requestId", "HOASEN" + i(inv, "Id"), "partnerCode", "HOASEN", "extra", "")),
                    "VNPTPayPaymentMethod", method("VNPT Pay", url(r, "/media/seed/vnptpay.png"), due, fee, o("InvoiceId", i(inv, "Id"))),
                    "EPayPaymentMethod", method("Thẻ ATM / Visa (ePay)", url(r, "/media/seed/epay.png"), due, fee, o("PaymentUrl", "/payment/epay?invoiceNo=" + s(inv, "Code"))),
                    "EduPayPaymentMethod", method("EduPay QR", url(r, "/media/seed/edupay.png"), due, 0, o("InvoiceId", i(inv, "Id"), "RequestTime", time, "Signature", sign(i(inv, "Id") + "|" + time))),
                    "Note", "Phụ huynh vui lòng thanh toán trước ngày 15 hằng tháng."), "");
        });
        on("api/Payment/GetVNPTPayInit", r -> {
            JsonObject inv = invoice(r);
            return inv == null ? fail("Không tìm thấy phiếu báo.") : ok(o("RedirectURL", r.base + "/payment/vnpt?invoiceId=" + i(inv, "Id")), "");
        });
        on("api/Payment/GetVNPTPayTransaction", r -> {
            JsonObject inv = invoice(r);
            return inv == null ? fail("Không tìm thấy phiếu báo.") : ok(o("IsPaymentSuccess", remain(inv) == 0, "Status", remain(inv) == 0 ? "Đã thanh toán" : "Chưa thanh toán"), "");
        });
        on("api/v1/megapay/inquiry", r -> {
            JsonObject inv = invoice(r);
            return inv == null ? fail("Không tìm thấy phiếu báo.") : ok(o("code", remain(inv) == 0 ? "0" : "1", "message", remain(inv) == 0 ? "Đã thanh toán" : "Giao dịch chưa được thanh toán"), "");
        });
        on("api/Payment/MomoPaymentRequest", r -> fail("Giao dịch MoMo chưa được xác nhận, phiếu báo chưa được thanh toán."));
        on("api/Payment/GenQRCodeEduPay", r -> {
            JsonObject inv = invoice(r);
            if (inv == null || !sign(r.i("invoiceId") + "|" + r.s("requestTime")).equals(r.s("signature"))) return fail("Chữ ký không hợp lệ.");
            String desc = "EDUPAY " + s(inv, "Code") + " " + remain(inv);
            return ok(o("QRCode", Base64.getEncoder().encodeToString(png("qr:" + desc, 240, 240)), "TransactionDescription", desc), "");
        });
    }

    // ---------------------------------------------------------------- evaluation book

    JsonObject evalJson(Req r, JsonObject st, JsonObject ev, String monthIso) {
        JsonObject o = ev == null ? o("Id", 0, "Month", monthIso, "IsGoodWeek1", false, "IsGoodWeek2", false, "IsGoodWeek3", false, "IsGoodWeek4", false,
                "IsGoodMonth", false, "ConfirmedByUserId", 0, "ConfirmedDate", null, "ConfirmedRemark", null, "ReplyByCustomerId", 0, "ReplyDate", null,
                "ReplyRemark", null, "ModifiedDate", null) : ev.deepCopy();
        o.remove("StudentId");
        String m = s(o, "Month");
        LocalDate first = at(m).toLocalDate(), last = first.plusMonths(1).minusDays(1);
        if (last.isAfter(LocalDate.now())) last = LocalDate.now();
        int days = 0;
        for (LocalDate x = first; !x.isAfter(last); x = x.plusDays(1)) if (x.getDayOfWeek().getValue() <= 5) days++;
        long absent = absencesIn(i(st, "Id"), m, last.atStartOfDay().format(ISO)).stream().filter(x -> at(s(x, "Date")).getDayOfWeek().getValue() <= 5).count();
        List<JsonObject> all = where("Evaluations", x -> i(x, "StudentId") == i(st, "Id"));
        String full = s(st, "FullName");
        int sp = full.lastIndexOf(' ');
        o.addProperty("StudentProfileId", i(st, "StudentProfileId"));
        o.addProperty("StudentFullName", full);
        o.addProperty("StudentFirstName", full.substring(sp + 1));
        o.addProperty("StudentLastName", sp < 0 ? "" : full.substring(0, sp));
        o.addProperty("StudentImage", url(r, s(st, "Image")));
        o.addProperty("ProfileCode", "HS" + i(st, "StudentProfileId"));
        o.addProperty("DateOfBirth", s(st, "DateOfBirth"));
        o.addProperty("TotalDays", String.valueOf(days));
        o.addProperty("AttendDays", String.valueOf(days - absent));
        o.add("DiligencePercent", days == 0 ? JsonNull.INSTANCE : toJson(String.valueOf(Math.round(100.0 * (days - absent) / days))));
        o.addProperty("TotalPass", all.stream().filter(x -> b(x, "IsGoodMonth")).count());
        o.addProperty("TotalEvaluation", all.size());
        return o;
    }

    JsonObject evalOf(int studentId, String monthIso) {
        return where("Evaluations", x -> i(x, "StudentId") == studentId && s(x, "Month").equals(monthIso)).stream().findFirst().orElse(null);
    }

    private void evaluationRoutes() {
        on("api/StudentEvaluation/GetByClass", r -> {
            String m = fromMonth(String.valueOf(r.s("month")));
            if (m == null) return fail("Tháng không hợp lệ.");
            List<JsonObject> rows = classStudents(r.i("classId")).stream().map(st -> evalJson(r, st, evalOf(i(st, "Id"), m), m)).collect(Collectors.toList());
            long good = rows.stream().filter(x -> b(x, "IsGoodMonth")).count();
            float rate = rows.isEmpty() ? 0 : Math.round(1000f * good / rows.size()) / 10f;
            return ok(o("Rate", rate, "Evaluate", rows.stream().noneMatch(x -> i(x, "Id") > 0) ? null : rate >= 80 ? "Tốt" : rate >= 50 ? "Khá" : "Cần cố gắng",
                    "StudentList", rows), "");
        });
        on("api/StudentEvaluation/GetData", r -> {
            JsonObject st = byProfile(r.i("studentProfileId"));
            String m = fromMonth(String.valueOf(r.s("month")));
            return st == null || m == null ? fail("Không tìm thấy học sinh.") : ok(evalJson(r, st, evalOf(i(st, "Id"), m), m), "");
        });
        on("api/StudentEvaluation/Get/{id}", r -> {
            JsonObject ev = find("Evaluations", "Id", r.i("id"));
            return ev == null ? fail("Không tìm thấy phiếu đánh giá.") : ok(evalJson(r, student(i(ev, "StudentId")), ev, s(ev, "Month")), "");
        });
        on("api/StudentEvaluation/GetByStudent", r -> {
            JsonObject st = student(r.i("studentId"));
            if (st == null) return fail("Không tìm thấy học sinh.");
            List<JsonObject> rows = where("Evaluations", x -> i(x, "StudentId") == i(st, "Id")).stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "Month")).reversed())
                    .map(ev -> evalJson(r, st, ev, s(ev, "Month"))).collect(Collectors.toList());
            return ok(o("FullName", s(st, "FullName"), "Image", url(r, s(st, "Image")), "DateOfBirth", s(st, "DateOfBirth"), "ProfileCode", "HS" + i(st, "StudentProfileId"),
                    "TotalPass", rows.stream().filter(x -> b(x, "IsGoodMonth")).count(), "TotalEvaluation", rows.size(), "EvaluationList", rows), "");
        });
        on("api/StudentEvaluation/Post", r -> {
            JsonObject st = byProfile(i(r.json, "StudentProfileId"));
            if (!r.teacher || st == null) return fail("Không tìm thấy học sinh.");
            if (s(r.json, "ConfirmedRemark").trim().isEmpty()) return fail("Vui lòng nhập nhận xét.");
            JsonObject ev = i(r.json, "Id") > 0 ? find("Evaluations", "Id", i(r.json, "Id")) : null;
            String m = ev != null ? s(ev, "Month") : s(r.json, "Month");
            if (m.matches("\\d{2}/\\d{4}")) m = fromMonth(m);
            if (m == null || m.isEmpty()) return fail("Tháng không hợp lệ.");
            if (ev == null) ev = evalOf(i(st, "Id"), m);
            if (ev == null) { ev = o("Id", next(), "StudentId", i(st, "Id"), "Month", m, "ReplyByCustomerId", 0, "ReplyDate", null, "ReplyRemark", null); rows("Evaluations").add(ev); }
            for (String k : new String[]{"IsGoodWeek1", "IsGoodWeek2", "IsGoodWeek3", "IsGoodWeek4", "IsGoodMonth"}) ev.add(k, r.json.has(k) ? r.json.get(k) : JsonNull.INSTANCE);
            ev.addProperty("ConfirmedRemark", s(r.json, "ConfirmedRemark").trim());
            ev.addProperty("ConfirmedByUserId", r.uid);
            ev.addProperty("ConfirmedDate", now());
            ev.addProperty("ModifiedDate", now());
            return ok(evalJson(r, st, ev, m), "Đã lưu đánh giá tháng.");
        });
        on("api/StudentEvaluation/Put", r -> {
            JsonObject ev = find("Evaluations", "Id", i(r.json, "Id"));
            if (ev == null) return fail("Không tìm thấy phiếu đánh giá.");
            if (s(r.json, "ReplyRemark").trim().isEmpty()) return fail("Vui lòng nhập nhận xét.");
            ev.addProperty("ReplyRemark", s(r.json, "ReplyRemark").trim());
            ev.addProperty("ReplyByCustomerId", r.teacher ? 0 : r.uid);
            ev.addProperty("ReplyDate", now());
            ev.addProperty("ModifiedDate", now());
            return ok(evalJson(r, student(i(ev, "StudentId")), ev, s(ev, "Month")), "Đã gửi phản hồi.");
        });
        on("api/StudentEvaluation/SetDelete", r -> {
            JsonObject ev = find("Evaluations", "Id", r.i("Id"));
            if (ev == null || !r.teacher) return fail("Không tìm thấy phiếu đánh giá.");
            rows("Evaluations").remove(ev);
            return ok(null, "Đã xóa đánh giá.");
        });
    }

    // ---------------------------------------------------------------- health

    static String[] grade(double z, String low, String high) {
        return z < -2 ? new String[]{"1", "-2", low} : z > 2 ? new String[]{"3", "2", high} : new String[]{"2", "0", "Bình thường"};
    }

    JsonObject physical(JsonObject x) {
        JsonObject st = student(i(x, "StudentId"));
        int m = (int) ChronoUnit.MONTHS.between(at(s(st, "DateOfBirth")).toLocalDate(), at(s(x, "CheckDate")).toLocalDate());
        double h = d(x, "Height"), w = d(x, "Weight"), bmi = h > 0 ? Math.round(w / Math.pow(h / 100, 2) * 10) / 10.0 : 0;
        double hm = m <= 12 ? 50 + 2.1 * m : m <= 24 ? 75.2 + 0.98 * (m - 12) : 87 + 0.62 * (m - 24);
        double wm = m <= 12 ? 3.3 + 0.525 * m : m <= 24 ? 9.6 + 0.217 * (m - 12) : 12.2 + 0.173 * (m - 24);
        String[] hz = grade((h - hm) / (0.04 * hm), "Thấp còi", "Cao hơn chuẩn");
        String[] wz = grade((w - wm) / (0.12 * wm), "Suy dinh dưỡng nhẹ cân", "Thừa cân");
        String[] bz = bmi < 13.5 ? new String[]{"1", "-2", "Gầy"} : bmi > 17.5 ? new String[]{"3", "2", "Thừa cân"} : new String[]{"2", "0", "Bình thường"};
        return o("Id", i(x, "Id"), "StudentProfileId", i(st, "StudentProfileId"), "CheckDate", s(x, "CheckDate"), "MonthOfAge", m,
                "Height", h, "Weight", w, "BMI", bmi, "ConfirmUserName", name(s(x, "ConfirmUserKey").isEmpty() ? null : s(x, "ConfirmUserKey")),
                "BMIResultId", Integer.parseInt(bz[0]), "BMIResultValue", bz[1], "BMIResultName", bz[2],
                "HeightZScoreResultId", Integer.parseInt(hz[0]), "HeightZScoreResultValue", hz[1], "HeightZScoreResultName", hz[2],
                "WeightZScoreResultId", Integer.parseInt(wz[0]), "WeightZScoreResultValue", wz[1], "WeightZScoreResultName", wz[2],
                "Notes", s(x, "Notes"), "ModifiedDate", s(x, "ModifiedDate").isEmpty() ? s(x, "CheckDate") : s(x, "ModifiedDate"));
    }

    List<JsonObject> measurements(int studentId) {
        return where("Physical", x -> i(x, "StudentId") == studentId).stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "CheckDate")).reversed())
                .map(this::physical).collect(Collectors.toList());
    }

    private void healthRoutes() {
        on("api/PhysicalCondition/GetByStudent", r -> ok(measurements(r.i("studentId")), ""));
        on("api/PhysicalCondition/Post", r -> {
            JsonObject st = byProfile(r.i("StudentProfileId"));
            String date = fromDmy(String.valueOf(r.s("CheckDate")));
            double h = r.s("Height") == null ? 0 : Double.parseDouble(r.s("Height")), w = r.s("Weight") == null ? 0 : Double.parseDouble(r.s("Weight"));
            if (!r.teacher || st == null) return fail("Không tìm thấy học sinh.");
            if (date == null || at(date).toLocalDate().isAfter(LocalDate.now())) return fail("Ngày đo không hợp lệ.");
            if (h <= 0 || w <= 0) return fail("Chiều cao và cân nặng phải lớn hơn 0.");
            JsonObject x = r.i("Id") > 0 ? find("Physical", "Id", r.i("Id")) : null;
            if (x == null) { x = o("Id", next(), "StudentId", i(st, "Id")); rows("Physical").add(x); }
            x.addProperty("CheckDate", date);
            x.addProperty("Height", h);
            x.addProperty("Weight", w);
            x.addProperty("Notes", r.s("Notes") == null ? "" : r.s("Notes"));
            x.addProperty("ConfirmUserKey", r.key);
            x.addProperty("ModifiedDate", now());
            return ok(physical(x), "Đã lưu số đo.");
        });
        on("api/PhysicalCondition/SetDelete", r -> {
            JsonObject x = find("Physical", "Id", r.i("id"));
            if (x == null || !r.teacher) return fail("Không tìm thấy số đo.");
            rows("Physical").remove(x);
            return ok(null, "Đã xóa số đo.");
        });
    }

    // ---------------------------------------------------------------- web pages

    static String esc(String t) { return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static String page(Req r, String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String table(List<String[]> rows) {
        StringBuilder sb = new StringBuilder("<table border=\"1\">");
        for (String[] row : rows) { sb.append("<tr>"); for (String c : row) sb.append("<td>").append(esc(c)).append("</td>"); sb.append("</tr>"); }
        return sb.append("</table>").toString();
    }

    private String web(Req r) {
        String lp = r.path.toLowerCase();
        JsonObject sc = school();
        if (lp.startsWith("webapp/menuapp")) {
            boolean t = lp.endsWith("teacher");
            String ret = r.s("returnUrl");
            return page(r, "Cổng thông tin " + (t ? "giáo viên" : "phụ huynh") + " - " + s(sc, "Name"),
                    "<p>Các tiện ích trực tuyến của nhà trường.</p>" + (ret == null || ret.isEmpty() ? "" : "<p>Trang yêu cầu: " + esc(ret) + "</p>"));
        }
        if (lp.startsWith("account/forgetpasswordmobile"))
            return page(r, "Đổi mật khẩu", "<p>Giáo viên quên mật khẩu vui lòng liên hệ ban giám hiệu " + esc(s(sc, "Name")) + " qua số " + esc(s(sc, "Hotline"))
                    + " hoặc email " + esc(s(sc, "Email")) + " để được cấp lại mật khẩu.</p>");
        if (lp.startsWith("chinh-sach-quyen-rieng-tu"))
            return page(r, "Chính sách quyền riêng tư", "<p>" + esc(s(sc, "Name")) + " chỉ dùng thông tin của phụ huynh, giáo viên và học sinh để phục vụ việc học tập, "
                    + "chăm sóc và liên lạc giữa gia đình và nhà trường.</p><p>Thông tin không được chia sẻ cho bên thứ ba khi chưa có sự đồng ý.</p>");
        if (lp.startsWith("cyc/physicalcondition/")) {
            JsonObject st = student(r.i("studentId"));
            String kind = lp.contains("bmi") ? "BMI" : lp.contains("height") ? "Height" : lp.contains("weight") ? "Weight" : "";
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"Ngày đo", "Tháng tuổi", "Chiều cao (cm)", "Cân nặng (kg)", "BMI", "Đánh giá"});
            for (JsonObject x : measurements(i(st, "Id")))
                rows.add(new String[]{s(x, "CheckDate").substring(0, 10), s(x, "MonthOfAge"), s(x, "Height"), s(x, "Weight"), s(x, "BMI"),
                        s(x, kind.equals("Height") ? "HeightZScoreResultName" : kind.equals("Weight") ? "WeightZScoreResultName" : "BMIResultName")});
            String title = kind.equals("BMI") ? "Biểu đồ BMI theo tuổi" : kind.equals("Height") ? "Biểu đồ chiều cao theo tuổi" : kind.equals("Weight") ? "Biểu đồ cân nặng theo tuổi" : "Báo cáo sức khỏe";
            return page(r, title + " - " + s(st, "FullName"), rows.size() == 1 ? "<p>Chưa có số đo.</p>" : table(rows));
        }
        if (lp.startsWith("cyc/attendance/report")) {
            JsonObject inv = find("Invoices", "Id", r.i("invoiceId"));
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"Ngày nghỉ", "Lý do", "Ghi chú"});
            if (inv != null) for (JsonObject x : absencesIn(i(inv, "StudentId"), s(inv, "FromDate"), s(inv, "ToDate")))
                rows.add(new String[]{s(x, "Date").substring(0, 10), i(x, "ReasonId") > 0 ? s(cat("ABSENT_REASON", i(x, "ReasonId")), "Name") : "Không phép", s(x, "ReasonNote")});
            return page(r, "Báo cáo chuyên cần" + (inv == null ? "" : " - " + s(student(i(inv, "StudentId")), "FullName")), rows.size() == 1 ? "<p>Không có ngày nghỉ.</p>" : table(rows));
        }
        if (lp.startsWith("payment/")) {
            JsonObject inv = r.s("invoiceNo") != null ? list(rows("Invoices")).stream().filter(x -> s(x, "Code").equals(r.s("invoiceNo"))).findFirst().orElse(null) : find("Invoices", "Id", r.i("invoiceId"));
            String what = lp.contains("vietqr") ? "Mã VietQR chuyển khoản" : lp.contains("vnpt") ? "Thanh toán VNPT Pay" : "Thanh toán ePay";
            String info = inv == null ? "<p>Không tìm thấy phiếu báo.</p>" : "<p>Phiếu báo " + esc(s(inv, "Code")) + ", số tiền còn lại " + remain(inv) + " đ.</p>";
            return page(r, what, info + (lp.contains("vietqr") ? "<p>Nội dung: " + esc(s(inv, "Code")) + "</p><img src=\"/media/qr/" + r.i("invoiceId") + ".png\">"
                    : "<p>Giao dịch đã bị hủy. Phiếu báo chưa được thanh toán.</p>"));
        }
        String last = r.path.replaceAll("/+$", "");
        last = last.isEmpty() ? s(sc, "Name") : last.substring(last.lastIndexOf('/') + 1);
        return page(r, last, "<p>" + esc(s(sc, "Name")) + " - " + esc(r.path) + "</p>");
    }

    // ---------------------------------------------------------------- media

    private final Map<String, byte[]> generated = new ConcurrentHashMap<>();

    /** A small PNG made for a seed image path (or a QR stand-in): one solid colour from the name, fixed per name. */
    byte[] png(String key, int w, int h) {
        return generated.computeIfAbsent(key + w + "x" + h, k -> {
            int hash = key.hashCode();
            int ww = w > 0 ? w : new int[]{160, 120, 160}[Math.floorMod(hash, 3)], hh = h > 0 ? h : new int[]{120, 160, 160}[Math.floorMod(hash, 3)];
            BufferedImage img = new BufferedImage(ww, hh, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB(Math.floorMod(hash, 360) / 360f, 0.45f, 0.9f)));
            g.fillRect(0, 0, ww, hh);
            if (key.startsWith("qr:")) {
                g.setColor(Color.BLACK);
                Random bits = new Random(hash);
                for (int y = 0; y < hh; y += 8) for (int x = 0; x < ww; x += 8) if (bits.nextBoolean()) g.fillRect(x, y, 8, 8);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
            return out.toByteArray();
        });
    }

    double ratio(String path) {
        String key = path.replaceAll("^/+", "").toLowerCase();
        return ratios.computeIfAbsent(key, k -> {
            Part m = media.get(k);
            byte[] data = m == null ? png(k, 0, 0) : m.data;
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                return img == null ? 0.5625 : Math.round(1000.0 * img.getHeight() / img.getWidth()) / 1000.0;
            } catch (IOException e) { return 0.5625; }
        });
    }

    /** Keeps an uploaded file in memory and returns its path on this server ("/media/up/..."). */
    String store(Part p) {
        String ext = String.valueOf(p.file).replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1").toLowerCase();
        if (!p.type.contains("/") || p.type.contains("*"))
            p.type = ext.matches("\\.(jpg|jpeg)") ? "image/jpeg" : ext.matches("\\.(png|gif|webp|bmp)") ? "image/" + ext.substring(1) : ext.matches("\\.(mp4|mov|3gp)") ? "video/mp4" : "application/octet-stream";
        String key = "media/up/" + next() + "-" + String.valueOf(p.file).replaceAll("[^A-Za-z0-9._-]", "_").toLowerCase();
        media.put(key, p);
        return "/" + key;
    }

    JsonObject fileMeta(Part p) {
        String path = store(p), name = String.valueOf(p.file), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        String t = p.type.toLowerCase();
        String group = t.startsWith("image/") || ext.matches("\\.(jpg|jpeg|png|gif|webp|bmp)") ? "Image"
                : t.startsWith("video/") || ext.matches("\\.(mp4|mov|3gp|mkv|avi|webm)") ? "Video"
                : t.startsWith("audio/") || ext.matches("\\.(m4a|mp3|aac|wav|amr|ogg)") ? "Audio" : "File";
        if (group.equals("Video")) { Part thumb = new Part(); thumb.type = "image/png"; thumb.data = png(path + "-thumb", 160, 90); media.put(path.substring(1) + "-thumb.png", thumb); }
        return o("Name", name, "Size", p.data.length, "Ext", ext, "Ratio", group.equals("Image") ? ratio(path) : 0.5625,
                "Path", path.substring(1), "ThumbPath", group.equals("Image") ? path : path + "-thumb.png", "FileGroup", group);
    }
}
