// A stand-in for Pigeon's back-end server, written for this project: an in-memory REST server
// (JDK HttpServer + Gson) over the data loaded from a seed JSON file at start.
//
// API (JSON bodies; every path but login and files/ needs the header "Token" from login):
//   POST login {account,password}            -> {token, user}
//   GET  users?mobile=M -> user or null;      PUT users/me {name,avatar} -> user
//   GET  teachers?mobile=M, parents?mobile=M -> [teacher] / [parent]
//   GET  schools?name=Q -> [school];          POST schools {name} -> school
//   GET  classes/mine | classes?teacherId=T | classes?schoolId=S&name=Q -> [class]
//   POST classes {name, school:{id}} -> class (creator joins);  PUT classes/ID {name} -> class
//   POST classes/ID/kids {kid}, classes/ID/teachers {teacher} -> kid / teacher: added at once when
//        the caller teaches the class, otherwise a pending join request
//   GET  classes/ID/teachers, classes/ID/parents, contacts/parents (of my classes) -> lists
//   GET  requests (pending, for my classes) -> [request];  POST requests/ID/confirm -> request
//   GET  posts?scope=mine|all|class&classId=C -> [post], newest first
//   GET  photos?scope=mine|all|class&classId=C&page=P (from 1, 10 a page) -> [photo], newest first
//   GET  photos/token -> {token};  POST photos {token, file (a name from POST images), message} -> photo
//   PUT  photos/ID {message} -> photo;  DELETE photos/ID -> {result}
//   POST images (raw bytes) -> {name};  GET files/NAME -> the bytes
// Errors: HTTP 400 with {code, message}; 10003 missing/unknown token, 10002 token replaced by a
// later login of the same account, 10001 wrong password, 10004 unknown account, 10000 the rest.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Server {
    static class Account { String mobile, password, name, avatar, type; int status; Integer teacherId, parentId; }
    static class Teacher { int id; String name, mobile; }
    static class Parent { int id; String name, mobile, relationship; }
    static class Kid { int id; String name; List<Integer> parentIds = new ArrayList<>(); }
    static class School { int id; String name; }
    static class Clazz { int id; String name; int schoolId; List<Integer> teacherIds = new ArrayList<>(), kidIds = new ArrayList<>(); }
    static class Request { int id; String type; int classId; Integer kidId, teacherId; boolean done; }
    static class Notice { int id; String author; Integer classId; String message; long sentAt; }
    static class Photo { int id; String author, file, message; List<Integer> classIds = new ArrayList<>(); long sentAt; }
    static class Seed {
        List<Account> accounts; List<Teacher> teachers; List<Parent> parents; List<Kid> kids; List<School> schools;
        List<Clazz> classes; List<Request> requests; List<Notice> notices; List<Photo> photos;
    }
    static class Fail extends Exception {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private static final Gson gson = new Gson();
    private final Seed db;
    private final HttpServer http;
    private final String filesUrl;
    private final Map<String, String> tokens = new HashMap<>(), uploadTokens = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    public static Server start(String seedPath, int port) throws IOException {
        Server server = new Server(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8), port);
        // The files the seed names (e.g. avatars) are served from the folder "files" beside it.
        File[] seeded = new File(new File(seedPath).getAbsoluteFile().getParentFile(), "files").listFiles();
        for (int i = 0; seeded != null && i < seeded.length; i++) {
            server.files.put(seeded[i].getName(), Files.readAllBytes(seeded[i].toPath()));
        }
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args[0], Integer.parseInt(args[1]));
    }

    private Server(String seed, int port) throws IOException {
        db = gson.fromJson(seed, Seed.class);
        filesUrl = "http://127.0.0.1:" + port + "/files/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("files/")) {
                out = files.get(path.substring(6));
                type = "application/octet-stream";
                if (out == null) { status = 404; out = new byte[0]; }
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                JsonElement result;
                synchronized (this) {
                    result = route(ex.getRequestMethod(), path.split("/"), query(ex), body, ex.getRequestHeaders().getFirst("Token"));
                }
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = 400;
            JsonObject e = new JsonObject();
            e.addProperty("code", f.code);
            e.addProperty("message", f.getMessage());
            out = e.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{\"code\":10000,\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonElement route(String method, String[] p, Map<String, String> q, byte[] body, String token) throws Fail {
        String route = method + " " + p[0] + (p.length > 1 ? "/" + (p[1].matches("\\d+") ? "#" : p[1]) : "") + (p.length > 2 ? "/" + p[2] : "");
        int id = p.length > 1 && p[1].matches("\\d+") ? Integer.parseInt(p[1]) : 0;
        if (route.equals("POST login")) return login(json(body));
        Account me = auth(token);
        JsonObject in = route.equals("POST images") ? null : json(body);
        switch (route) {
            case "GET users":
                Account a = account(q.get("mobile"));
                return a == null ? JsonNull.INSTANCE : user(a);
            case "PUT users/me":
                me.name = str(in, "name", me.name);
                me.avatar = str(in, "avatar", me.avatar);
                if (me.teacherId != null) { teacher(me.teacherId).name = me.name; me.status = 1; }
                if (me.parentId != null) parent(me.parentId).name = me.name;
                return user(me);
            case "GET teachers":
                return list(db.teachers.stream().filter(t -> t.mobile.equals(q.get("mobile"))).map(this::teacherJson));
            case "GET parents":
                return list(db.parents.stream().filter(x -> x.mobile.equals(q.get("mobile"))).map(x -> parentJson(x, true)));
            case "GET schools":
                return list(db.schools.stream().filter(s -> s.name.contains(q.getOrDefault("name", ""))).map(this::schoolJson));
            case "POST schools":
                School s = new School();
                s.id = nextId++;
                s.name = required(in, "name");
                db.schools.add(s);
                return schoolJson(s);
            case "GET classes/mine":
                return list(myClasses(me).map(this::classJson));
            case "GET classes":
                String name = q.getOrDefault("name", "");
                return list(db.classes.stream().filter(c -> (q.get("teacherId") == null || c.teacherIds.contains(Integer.valueOf(q.get("teacherId"))))
                        && (q.get("schoolId") == null || c.schoolId == Integer.parseInt(q.get("schoolId"))) && c.name.contains(name)).map(this::classJson));
            case "POST classes":
                Clazz c = new Clazz();
                c.id = nextId++;
                c.name = required(in, "name");
                c.schoolId = in.getAsJsonObject("school").get("id").getAsInt();
                c.teacherIds.add(myTeacher(me).id);
                db.classes.add(c);
                return classJson(c);
            case "PUT classes/#":
                clazz(id).name = required(in, "name");
                return classJson(clazz(id));
            case "POST classes/#/kids":
                return joinKid(me, clazz(id), in);
            case "POST classes/#/teachers":
                return joinTeacher(me, clazz(id), in);
            case "GET classes/#/teachers":
                return list(clazz(id).teacherIds.stream().map(t -> teacherJson(teacher(t))));
            case "GET classes/#/parents":
                return list(parentsOf(Stream.of(clazz(id)), null).map(x -> parentJson(x, true)));
            case "GET contacts/parents":
                return list(parentsOf(myClasses(me), me.parentId).map(x -> parentJson(x, true)));
            case "GET requests":
                return list(pending(me).map(this::requestJson));
            case "POST requests/#/confirm":
                Request r = pending(me).filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(10000, "申请不存在"));
                r.done = true;
                List<Integer> members = r.kidId != null ? clazz(r.classId).kidIds : clazz(r.classId).teacherIds;
                Integer member = r.kidId != null ? r.kidId : r.teacherId;
                if (!members.contains(member)) members.add(member);
                return requestJson(r);
            case "GET posts":
                List<Integer> ids = scope(me, q);
                return list(db.notices.stream().filter(n -> ids == null ? n.author.equals(me.mobile) : ids.contains(n.classId))
                        .sorted(Comparator.comparingLong((Notice n) -> n.sentAt).thenComparingInt(n -> n.id).reversed()).map(this::noticeJson));
            case "GET photos":
                List<Integer> cls = scope(me, q);
                int page = Integer.parseInt(q.getOrDefault("page", "1"));
                return list(db.photos.stream().filter(x -> cls == null ? x.author.equals(me.mobile) : x.classIds.stream().anyMatch(cls::contains))
                        .sorted(Comparator.comparingLong((Photo x) -> x.sentAt).thenComparingInt(x -> x.id).reversed())
                        .skip((page - 1) * 10L).limit(10).map(this::photoJson));
            case "GET photos/token":
                String up = UUID.randomUUID().toString();
                uploadTokens.put(up, me.mobile);
                JsonObject t = new JsonObject();
                t.addProperty("token", up);
                return t;
            case "POST photos":
                if (!me.mobile.equals(uploadTokens.get(str(in, "token", "")))) throw new Fail(10000, "上传凭证无效");
                if (!files.containsKey(str(in, "file", ""))) throw new Fail(10000, "文件不存在");
                Photo photo = new Photo();
                photo.id = nextId++;
                photo.author = me.mobile;
                photo.file = str(in, "file", "");
                photo.message = str(in, "message", "");
                photo.sentAt = System.currentTimeMillis();
                photo.classIds = myClasses(me).map(x -> x.id).collect(Collectors.toList());
                db.photos.add(photo);
                return photoJson(photo);
            case "PUT photos/#":
                ownPhoto(me, id).message = str(in, "message", "");
                return photoJson(ownPhoto(me, id));
            case "DELETE photos/#":
                JsonObject done = new JsonObject();
                done.addProperty("result", db.photos.remove(ownPhoto(me, id)));
                return done;
            case "POST images":
                JsonObject img = new JsonObject();
                img.addProperty("name", store(body));
                return img;
            default:
                throw new Fail(10000, "未知请求 " + route);
        }
    }

    private JsonElement login(JsonObject in) throws Fail {
        Account a = account(str(in, "account", ""));
        if (a == null) throw new Fail(10004, "帐号不存在");
        if (!a.password.equals(str(in, "password", ""))) throw new Fail(10001, "密码错误");
        String token = UUID.randomUUID().toString();
        tokens.forEach((old, mobile) -> { if (mobile.equals(a.mobile)) replacedTokens.add(old); });
        tokens.values().removeIf(a.mobile::equals);
        tokens.put(token, a.mobile);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.add("user", user(a));
        return out;
    }

    private Account auth(String token) throws Fail {
        if (replacedTokens.contains(token)) throw new Fail(10002, "您的帐号已在其他设备登录");
        if (token == null || !tokens.containsKey(token)) throw new Fail(10003, "请重新登录");
        return account(tokens.get(token));
    }

    private JsonElement joinKid(Account me, Clazz c, JsonObject in) throws Fail {
        JsonObject k = in.getAsJsonObject("kid");
        Kid kid = k.has("id") && !k.get("id").isJsonNull() ? kid(k.get("id").getAsInt()) : null;
        if (kid == null) {
            kid = new Kid();
            kid.id = nextId++;
            kid.name = str(k, "name", "");
            if (k.has("parents")) for (JsonElement e : k.getAsJsonArray("parents")) {
                String mobile = required(e.getAsJsonObject(), "mobile");
                Parent p = db.parents.stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
                if (p == null) {
                    p = new Parent();
                    p.id = nextId++;
                    p.mobile = mobile;
                    p.name = "";
                    db.parents.add(p);
                }
                kid.parentIds.add(p.id);
            }
            if (me.parentId != null && !kid.parentIds.contains(me.parentId)) kid.parentIds.add(me.parentId);
            db.kids.add(kid);
        }
        if (teaches(me, c)) {
            if (c.kidIds.contains(kid.id)) throw new Fail(10000, "已在班级中");
            c.kidIds.add(kid.id);
        } else {
            request(c, "kid", kid.id, null);
        }
        return kidJson(kid);
    }

    private JsonElement joinTeacher(Account me, Clazz c, JsonObject in) throws Fail {
        String mobile = required(in.getAsJsonObject("teacher"), "mobile");
        Teacher t;
        if (teaches(me, c)) {
            t = db.teachers.stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
            if (t == null) {
                t = new Teacher();
                t.id = nextId++;
                t.mobile = mobile;
                t.name = "";
                db.teachers.add(t);
            }
            if (c.teacherIds.contains(t.id)) throw new Fail(10000, "已在班级中");
            c.teacherIds.add(t.id);
        } else {
            t = myTeacher(me);
            request(c, "teacher", null, t.id);
        }
        return teacherJson(t);
    }

    private void request(Clazz c, String type, Integer kidId, Integer teacherId) {
        Request r = new Request();
        r.id = nextId++;
        r.type = type;
        r.classId = c.id;
        r.kidId = kidId;
        r.teacherId = teacherId;
        db.requests.add(r);
    }

    private Teacher myTeacher(Account me) throws Fail {
        if (!"teacher".equals(me.type)) throw new Fail(10000, "只有老师可以操作");
        if (me.teacherId == null) {
            Teacher t = new Teacher();
            t.id = nextId++;
            t.mobile = me.mobile;
            t.name = me.name;
            db.teachers.add(t);
            me.teacherId = t.id;
        }
        return teacher(me.teacherId);
    }

    private boolean teaches(Account me, Clazz c) {
        return me.teacherId != null && c.teacherIds.contains(me.teacherId);
    }

    private Stream<Clazz> myClasses(Account me) {
        return db.classes.stream().filter(c -> teaches(me, c) || me.parentId != null
                && c.kidIds.stream().anyMatch(k -> kid(k).parentIds.contains(me.parentId)));
    }

    private Stream<Request> pending(Account me) {
        return db.requests.stream().filter(r -> !r.done && teaches(me, clazz(r.classId)));
    }

    /** The class ids a posts or photos query covers, or null for the caller's own. */
    private List<Integer> scope(Account me, Map<String, String> q) {
        String scope = q.getOrDefault("scope", "all");
        if (scope.equals("mine")) return null;
        if (scope.equals("class")) return List.of(Integer.valueOf(q.get("classId")));
        return myClasses(me).map(c -> c.id).collect(Collectors.toList());
    }

    private Stream<Parent> parentsOf(Stream<Clazz> classes, Integer except) {
        return classes.flatMap(c -> c.kidIds.stream()).flatMap(k -> kid(k).parentIds.stream()).distinct()
                .filter(p -> !p.equals(except)).map(this::parent);
    }

    private Photo ownPhoto(Account me, int id) throws Fail {
        return db.photos.stream().filter(x -> x.id == id && x.author.equals(me.mobile)).findFirst()
                .orElseThrow(() -> new Fail(10000, "照片不存在"));
    }

    private String store(byte[] bytes) {
        String name = UUID.randomUUID() + ".jpg";
        files.put(name, bytes);
        return name;
    }

    private Account account(String mobile) {
        return db.accounts.stream().filter(a -> a.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Teacher teacher(int id) { return db.teachers.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    private Parent parent(int id) { return db.parents.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    private Kid kid(int id) { return db.kids.stream().filter(x -> x.id == id).findFirst().orElse(null); }
    private School school(int id) { return db.schools.stream().filter(x -> x.id == id).findFirst().orElse(null); }

    private Clazz clazz(int id) {
        return db.classes.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private JsonObject user(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("username", a.mobile);
        o.addProperty("name", a.name);
        o.addProperty("avatar", a.avatar);
        o.addProperty("status", a.status);
        o.addProperty("parentId", a.parentId);
        if (a.teacherId != null) o.add("teacher", teacherJson(teacher(a.teacherId)));
        if (a.parentId != null) o.add("parent", parentJson(parent(a.parentId), true));
        return o;
    }

    private JsonObject teacherJson(Teacher t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("mobile", t.mobile);
        return o;
    }

    private JsonObject parentJson(Parent p, boolean withKids) {
        JsonObject o = new JsonObject();
        o.addProperty("name", p.name);
        o.addProperty("mobile", p.mobile);
        Account a = account(p.mobile);
        o.addProperty("avatar", a == null ? null : a.avatar);
        if (p.relationship != null) {
            JsonObject rel = new JsonObject();
            rel.addProperty("text", p.relationship);
            o.add("relationship", rel);
        }
        if (withKids) o.add("kids", list(db.kids.stream().filter(k -> k.parentIds.contains(p.id)).map(k -> {
            JsonObject ko = new JsonObject();
            ko.addProperty("id", k.id);
            ko.addProperty("name", k.name);
            return ko;
        })));
        return o;
    }

    private JsonObject kidJson(Kid k) {
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("name", k.name);
        o.add("parents", list(k.parentIds.stream().map(p -> parentJson(parent(p), false))));
        return o;
    }

    private JsonObject schoolJson(School s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        return o;
    }

    private JsonObject classJson(Clazz c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.add("school", schoolJson(school(c.schoolId)));
        o.addProperty("size", parentsOf(Stream.of(c), null).count());
        return o;
    }

    private JsonObject requestJson(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("type", r.type);
        o.add("clazz", classJson(clazz(r.classId)));
        if (r.kidId != null) o.add("kid", kidJson(kid(r.kidId)));
        if (r.teacherId != null) o.add("teacher", teacherJson(teacher(r.teacherId)));
        return o;
    }

    private JsonObject noticeJson(Notice n) {
        JsonObject o = new JsonObject();
        o.add("author", user(account(n.author)));
        o.addProperty("message", n.message);
        o.addProperty("sentAt", n.sentAt);
        return o;
    }

    private JsonObject photoJson(Photo x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id);
        o.add("author", user(account(x.author)));
        o.addProperty("message", x.message);
        o.addProperty("sentAt", x.sentAt);
        JsonObject url = new JsonObject();
        url.addProperty("original", filesUrl + x.file);
        url.addProperty("xxhdpi", filesUrl + x.file);
        o.add("url", url);
        return o;
    }

    private static JsonArray list(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = body.length == 0 ? null : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static String required(JsonObject o, String key) throws Fail {
        String v = str(o, key, "").trim();
        if (v.isEmpty()) throw new Fail(10000, "缺少 " + key);
        return v;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }
}
