/*
 * Stand-in for the app's backend (stubs/server, see README): the real one is a server that commands the
 * children's devices and cannot be had here. It answers every endpoint the app calls, in the shape the
 * app parses, from state kept in memory and seeded from seed.json, and plays the children's devices on
 * its WebSocket. Nothing is ever paid for: orders stay unpaid. Runs in-process (device stand-in, tests)
 * or alone: main(port).
 */
package com.telrenor.adm.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer extends Dispatcher {
    private static final List<String> LOG = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean alone;

    private final MockWebServer server = new MockWebServer();
    private final String base;
    private final JSONObject seed;
    private final List<JSONObject> accounts = new ArrayList<>();
    private final List<JSONObject> students = new ArrayList<>();
    private final List<JSONObject> devices = new ArrayList<>();
    private final List<JSONObject> apps = new ArrayList<>();
    private final List<JSONObject> fences = new ArrayList<>();
    private final List<JSONObject> times = new ArrayList<>();
    private final List<JSONObject> websites = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> homework = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> examPapers = new ArrayList<>();
    private final List<JSONObject> wrongQuestions = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private int nextId = 100;

    private AppServer(int port) throws Exception {
        seed = new JSONObject(new String(read("seed.json"), StandardCharsets.UTF_8));
        copy(seed.getJSONArray("accounts"), accounts);
        copy(seed.getJSONArray("students"), students);
        copy(seed.getJSONArray("devices"), devices);
        copy(seed.getJSONArray("homework"), homework);
        copy(seed.getJSONArray("examPapers"), examPapers);
        copy(seed.getJSONArray("wrongQuestions"), wrongQuestions);
        copy(seed.getJSONArray("notices"), notices);
        for (List<JSONObject> list : java.util.Arrays.asList(homework, examPapers, wrongQuestions, notices)) {
            for (JSONObject item : list) item.put("id", id());
        }
        for (JSONObject device : devices) {
            JSONArray seedApps = seed.getJSONArray("apps");
            for (int i = 0; i < seedApps.length(); i++) {
                JSONObject app = seedApps.getJSONObject(i);
                apps.add(new JSONObject().put("id", id()).put("equipmentId", device.getInt("id"))
                        .put("appName", app.getString("name")).put("pkgName", app.getString("pkg")).put("status", 0));
            }
        }
        files.put("files/screen.png", read("screen.png"));
        files.put("files/service.png", read("screen.png"));
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        base = "http://127.0.0.1:" + port + "/";
        log("server stand-in listening on " + base);
    }

    /**
     * Starts a fresh server, with the seeded state, on 127.0.0.1 at the given port.
     */
    public static AppServer start(int port) throws Exception {
        drainLog();
        return new AppServer(port);
    }

    public void stop() throws Exception {
        try {
            for (WebSocket socket : new ArrayList<>(sockets.values())) socket.close(1001, "server stops");
        } finally {
            server.shutdown();
        }
    }

    public static void main(String[] args) throws Exception {
        alone = true;
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    /**
     * What was logged since the last call (SMS codes, socket traffic).
     */
    public static synchronized List<String> drainLog() {
        List<String> lines = new ArrayList<>(LOG);
        LOG.clear();
        return lines;
    }

    static synchronized void log(String line) {
        if (alone) {
            System.out.println(line);
        } else {
            LOG.add(line);
        }
    }

    /**
     * The account with this phone, for tests; null when there is none.
     */
    public synchronized JSONObject account(String phone) {
        for (JSONObject account : accounts) {
            if (account.optString("phone").equals(phone)) return account;
        }
        return null;
    }

    public synchronized JSONObject student(String name) {
        for (JSONObject student : students) {
            if (student.optString("name").equals(name)) return student;
        }
        return null;
    }

    public synchronized JSONObject appsOf(String code, String appName) {
        for (JSONObject app : apps) {
            if (app.optInt("equipmentId") == device(code).optInt("id") && app.optString("appName").equals(appName)) return app;
        }
        return null;
    }

    public synchronized JSONObject device(String code) {
        for (JSONObject device : devices) {
            if (device.optString("code").equals(code)) return device;
        }
        return null;
    }

    /**
     * What a child's device reports (low battery, leaving a fence, ...): a message to its owner.
     */
    public synchronized void deviceEvent(String code, String text) throws JSONException {
        JSONObject device = device(code);
        JSONObject student = studentById(device.optString("studentId"));
        for (JSONObject account : accounts) {
            if (student != null && account.optString("id").equals(student.optString("owner"))) {
                message(account, device.optString("name"), text);
            }
        }
    }

    /**
     * The school posts a campus notice.
     */
    public synchronized void notice(String schoolId, String title) throws JSONException {
        notices.add(new JSONObject().put("id", id()).put("schoolId", schoolId).put("title", title)
                .put("content", title).put("createTime", now()));
    }

    /**
     * A fence set up for a device before (from another phone of the family).
     */
    public synchronized void fence(String code, String title, String address, String scope, double lat, double lng) throws JSONException {
        fences.add(new JSONObject().put("id", id()).put("equipmentId", device(code).optInt("id")).put("title", title)
                .put("address", address).put("scope", scope).put("lat", lat).put("lng", lng));
    }

    public synchronized List<JSONObject> fences(String code) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject fence : fences) {
            if (fence.optInt("equipmentId") == device(code).optInt("id")) rows.add(fence);
        }
        return rows;
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /**
     * The last SMS code sent to this phone for this type.
     */
    public synchronized String smsCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().replaceFirst("^/", "").replaceFirst("\\?.*$", "");
        try {
            if (path.startsWith("api/websocket/")) {
                String userId = path.substring("api/websocket/".length());
                return new MockResponse().withWebSocketUpgrade(new DeviceSocket(userId));
            }
            if (files.containsKey(path)) {
                return new MockResponse().setHeader("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg")
                        .setBody(new Buffer().write(files.get(path)));
            }
            if (!path.startsWith("api/client/")) return new MockResponse().setResponseCode(404);
            String endpoint = path.substring("api/client/".length());
            String contentType = request.getHeader("Content-Type");
            JSONObject p = new JSONObject();
            if (contentType != null && contentType.startsWith("application/json")) {
                String body = request.getBody().readUtf8();
                if (!body.isEmpty()) p = new JSONObject(body);
            }
            JSONObject user = accountOf(request.getHeader("Authorization"));
            JSONObject answer = handle(endpoint, p, user, request);
            log("POST " + endpoint + " " + p + " -> " + answer.optInt("code") + " " + answer.optString("msg"));
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            return new MockResponse().setResponseCode(500);
        }
    }

    private JSONObject handle(String endpoint, JSONObject p, JSONObject user, RecordedRequest request) throws Exception {
        switch (endpoint) {
            case "verificationCode/send": return sendCode(p);
            case "login/loginByUserName": return login(p);
            case "login/loginByThird": return loginByThird(p);
            case "login/register": return register(p);
            case "login/editPassword": return editPassword(p);
            case "login/editPhone": return editPhone(p);
            case "dict/dictDataListByTypes": return dicts(p);
            case "cityInfo/getTreeList": return ok().put("data", seed.getJSONArray("cities"));
            case "school/schoolList": return schools(p);
            case "school/gradeList": return grades(p);
            case "school/classList": return classes(p);
            case "school/getTimetableInfo": return schoolProfile(p);
            case "articles/list": return articles(p);
            case "vipCommodity/getList": return vipPackages();
            case "applicationUseRecord/getReport": return report(p);
        }
        if (user == null) return fail(401, "登录已失效，请重新登录");
        switch (endpoint) {
            case "user/info": return userInfo(user);
            case "user/edit": return editUser(p, user);
            case "user/delete": return deleteUser(user);
            case "common/upload": return upload(request);
            case "student/list": return page(p, rowsOfStudents(user));
            case "student/addStudent": return saveStudent(p, user, null);
            case "student/editStudent":
                JSONObject edited = student(user, p.optString("id"));
                return edited == null ? fail(500, "学生不存在") : saveStudent(p, user, edited);
            case "student/detail": return studentDetail(student(user, p.optString("id")));
            case "student/delStudent": return deleteStudent(user, student(user, p.optString("id")));
            case "student/trusteeship": return trusteeship(p, user);
            case "equipment/getList": return deviceList(p, user);
            case "equipment/getSurplusInfo": return surplus(user);
            case "equipment/equipmentBind": return bind(p, user);
            case "equipment/lockScreen": return lockScreen(p, user);
            case "equipment/equipmentInfo": return deviceInfo(p, user);
            case "equipmentLocation/getInfo": return location(userDevices(user).isEmpty() ? null : userDevices(user).get(0));
            case "equipmentLocation/getInfoByEquipmentId": return location(userDevice(user, p.optInt("id")));
            case "equipmentApplication/getList": return appList(p, user);
            case "equipmentApplication/operateApplication": return operateApp(p, user);
            case "equipmentEnclosure/list": return ofDevice(p, user, fences);
            case "equipmentEnclosure/addEquipmentEnclosure": return addFence(p, user);
            case "equipmentEnclosure/delEquipmentEnclosure": return delete(fences, p, user);
            case "equipmentTime/list": return timeList(p, user);
            case "equipmentTime/addEquipmentTime": return addTime(p, user);
            case "equipmentTime/delEquipmentTime": return delete(times, p, user);
            case "equipmentWebsite/list": return ofDevice(p, user, websites);
            case "equipmentWebsite/addEquipmentWebsite": return addWebsite(p, user);
            case "equipmentWebsite/delEquipmentWebsite": return delete(websites, p, user);
            case "msg/list": return page(p, messagesOf(user));
            case "msg/markRead": return markRead(p, user);
            case "feedback/submit": return submitFeedback(p, user);
            case "userVip/userVipInfo": return vipInfo(user);
            case "vipCommodity/purchaseVip": return order(user, p.optString("id"), p.optString("payType"));
            case "vipCommodity/userVipRenew": return order(user, p.optString("id"), p.optString("payType"));
            case "CampusAnnouncement/list": return notices(p, user);
            case "curriculum/list": return timetable(p, user);
            case "exam/examPaperList": return ofClass(p, user, examPapers);
            case "wrongQuestionBook/list": return wrongQuestions(p, user);
            case "homeworkTestPaper/list": return homeworkList(p, user);
            case "homeworkTestPaper/release": return releaseHomework(p, user);
        }
        return fail(404, "接口不存在");
    }

    // ------------------------------------------------------------------ account

    private JSONObject sendCode(JSONObject p) throws JSONException {
        String phone = p.optString("account");
        String type = p.optString("type");
        if (!phone.matches("1\\d{10}")) return fail(500, "手机号格式不正确");
        if ("1".equals(type) && account(phone) != null) return fail(500, "该手机号已注册");
        if (("3".equals(type)) && account(phone) == null) return fail(500, "该手机号未注册");
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        log("SMS to " + phone + ": 验证码 " + code + " (type " + type + ")");
        return ok();
    }

    private boolean codeMatches(String phone, String type, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone + "/" + type));
    }

    private JSONObject login(JSONObject p) throws JSONException {
        JSONObject account = account(p.optString("phone"));
        if (account == null || !account.optString("password").equals(p.optString("password"))) {
            return fail(500, "手机号或密码错误");
        }
        return ok().put("data", token(account));
    }

    /**
     * A WeChat code names the WeChat user after "wx:"; the account bound to that user logs in.
     */
    private JSONObject loginByThird(JSONObject p) throws JSONException {
        String openId = openId(p.optString("thirdCode"));
        for (JSONObject account : accounts) {
            if (!openId.isEmpty() && openId.equals(account.optString("wechat"))) return ok().put("data", token(account));
        }
        return fail(500, "Unbound");
    }

    private static String openId(String thirdCode) {
        return thirdCode.startsWith("wx:") ? thirdCode.substring(3).replaceFirst("#.*$", "") : "";
    }

    private JSONObject register(JSONObject p) throws JSONException {
        String phone = p.optString("phone");
        if (account(phone) != null) return fail(500, "该手机号已注册");
        if (!codeMatches(phone, "1", p.optString("code"))) return fail(500, "验证码错误");
        JSONObject account = new JSONObject().put("id", id()).put("phone", phone).put("password", p.optString("password"))
                .put("nickName", p.optString("nickName")).put("role", "3").put("avatar", "").put("vipEnd", "")
                .put("wechat", p.isNull("thirdCode") ? "" : openId(p.optString("thirdCode")));
        accounts.add(account);
        codes.remove(phone + "/1");
        return ok().put("data", token(account));
    }

    private JSONObject editPassword(JSONObject p) throws JSONException {
        JSONObject account = account(p.optString("phone"));
        if (account == null) return fail(500, "该手机号未注册");
        if (!codeMatches(p.optString("phone"), "3", p.optString("code"))) return fail(500, "验证码错误");
        account.put("password", p.optString("password"));
        logout(account);
        return ok();
    }

    private JSONObject editPhone(JSONObject p) throws JSONException {
        JSONObject account = account(p.optString("oldPhone"));
        String newPhone = p.optString("newPhone");
        if (account == null) return fail(500, "原手机号未注册");
        if (!codeMatches(p.optString("oldPhone"), "4", p.optString("oldPhoneCode"))) return fail(500, "原手机号验证码错误");
        if (!codeMatches(newPhone, "4", p.optString("newPhoneCode"))) return fail(500, "新手机号验证码错误");
        if (account(newPhone) != null) return fail(500, "新手机号已注册");
        account.put("phone", newPhone);
        logout(account);
        return ok();
    }

    private String token(JSONObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.optString("id"));
        return token;
    }

    private void logout(JSONObject account) {
        tokens.values().removeIf(id -> id.equals(account.optString("id")));
    }

    private JSONObject accountOf(String token) {
        String id = token == null ? null : tokens.get(token);
        for (JSONObject account : accounts) {
            if (account.optString("id").equals(id)) return account;
        }
        return null;
    }

    private boolean isMember(JSONObject user) {
        String end = user.optString("vipEnd");
        return !end.isEmpty() && end.compareTo(now()) > 0;
    }

    private JSONObject userInfo(JSONObject user) throws JSONException {
        return ok().put("data", new JSONObject().put("id", user.optString("id")).put("phone", user.optString("phone"))
                .put("role", user.optString("role")).put("vipStatus", isMember(user) ? "1" : "0")
                .put("avatar", user.optString("avatar")).put("nickName", user.optString("nickName"))
                .put("userName", user.optString("phone")));
    }

    private JSONObject editUser(JSONObject p, JSONObject user) throws JSONException {
        if (p.has("nickName")) {
            if (p.optString("nickName").trim().isEmpty()) return fail(500, "昵称不能为空");
            user.put("nickName", p.optString("nickName"));
        }
        if (p.has("avatar")) user.put("avatar", p.optString("avatar"));
        return ok();
    }

    private JSONObject deleteUser(JSONObject user) throws JSONException {
        for (JSONObject student : rowsOfStudents(user)) deleteStudent(user, student);
        logout(user);
        accounts.remove(user);
        return ok();
    }

    private JSONObject upload(RecordedRequest request) throws Exception {
        String contentType = request.getHeader("Content-Type");
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return fail(500, "请上传文件");
        byte[] body = request.getBody().readByteArray();
        byte[] file = filePart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        if (file == null) return fail(500, "请上传文件");
        String name = "files/" + id() + ".jpg";
        files.put(name, file);
        return ok().put("data", new JSONObject().put("url", base + name));
    }

    /**
     * The bytes of the multipart part named "file".
     */
    private static byte[] filePart(byte[] body, byte[] boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(mark))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ------------------------------------------------------------------ students and devices

    private List<JSONObject> rowsOfStudents(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject student : students) {
            if (student.optString("owner").equals(user.optString("id"))) rows.add(student);
        }
        return rows;
    }

    private JSONObject student(JSONObject user, String id) {
        for (JSONObject student : rowsOfStudents(user)) {
            if (student.optString("id").equals(id)) return student;
        }
        return null;
    }

    private JSONObject studentById(String id) {
        for (JSONObject student : students) {
            if (student.optString("id").equals(id)) return student;
        }
        return null;
    }

    private JSONObject saveStudent(JSONObject p, JSONObject user, JSONObject student) throws JSONException {
        boolean adding = student == null;
        if (p.optString("name").trim().isEmpty()) return fail(500, "请输入姓名");
        if (adding) {
            student = new JSONObject().put("id", id()).put("owner", user.optString("id")).put("isTrusteeship", 0)
                    .put("bindingCode", "BC" + id());
            students.add(student);
        }
        for (String key : new String[]{"avatar", "name", "gender", "relationship", "provinceCityRegion", "provinceId",
                "cityId", "regionId", "schoolId", "gradeId", "classId"}) {
            student.put(key, p.isNull(key) ? "" : p.optString(key));
        }
        student.put("birthTime", p.optString("birthTime").replaceFirst(" .*$", ""));
        message(user, adding ? "添加孩子" : "修改孩子信息", (adding ? "已添加孩子：" : "已修改孩子信息：") + student.optString("name"));
        return ok();
    }

    private JSONObject studentDetail(JSONObject student) throws JSONException {
        if (student == null) return fail(500, "学生不存在");
        JSONObject data = new JSONObject(student.toString());
        data.put("genderLabel", dictLabel("gender_type", student.optString("gender")));
        data.put("relationshipLabel", dictLabel("child_relationship_type", student.optString("relationship")));
        JSONObject school = school(student.optString("schoolId"));
        JSONObject grade = grade(student.optString("gradeId"));
        JSONObject classes = classOf(student.optString("classId"));
        data.put("schoolLabel", school == null ? "" : school.optString("name"));
        data.put("gradeLabel", grade == null ? "" : grade.optString("name"));
        data.put("classLabel", classes == null ? "" : classes.optString("name"));
        return ok().put("data", data);
    }

    private JSONObject deleteStudent(JSONObject user, JSONObject student) throws JSONException {
        if (student == null) return fail(500, "学生不存在");
        for (JSONObject device : devices) {
            if (device.optString("studentId").equals(student.optString("id"))) device.put("studentId", "");
        }
        students.remove(student);
        message(user, "删除孩子", "已删除孩子：" + student.optString("name"));
        return ok();
    }

    private JSONObject trusteeship(JSONObject p, JSONObject user) throws JSONException {
        JSONObject student = student(user, p.optString("id"));
        if (student == null) return fail(500, "学生不存在");
        boolean on = p.optInt("type") == 1;
        if (on && !isMember(user)) return fail(500, "需开通远程管家服务");
        student.put("isTrusteeship", on ? 1 : 0);
        message(user, "远程托管", student.optString("name") + (on ? "已开启远程托管" : "已取消远程托管"));
        return ok();
    }

    private List<JSONObject> userDevices(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject device : devices) {
            JSONObject student = studentById(device.optString("studentId"));
            if (student != null && student.optString("owner").equals(user.optString("id"))) rows.add(device);
        }
        return rows;
    }

    private JSONObject userDevice(JSONObject user, int id) {
        for (JSONObject device : userDevices(user)) {
            if (device.optInt("id") == id) return device;
        }
        return null;
    }

    private boolean locked(JSONObject device) {
        return device.optLong("lockEnd") > System.currentTimeMillis();
    }

    private JSONObject deviceRow(JSONObject device) throws JSONException {
        JSONObject student = studentById(device.optString("studentId"));
        boolean locked = locked(device);
        long left = Math.max(0, device.optLong("lockEnd") - System.currentTimeMillis());
        return new JSONObject().put("id", device.getInt("id")).put("code", device.optString("code"))
                .put("name", device.optString("name")).put("studentName", student == null ? "" : student.optString("name"))
                .put("isOnline", sockets.isEmpty() ? "0" : "1").put("type", device.optString("type"))
                .put("lockScreenStatus", locked ? "1" : "0")
                .put("lockScreenEndTime", locked ? format(new Date(device.optLong("lockEnd"))) : "")
                .put("lockScreenSurplusTime", locked ? "剩余" + ((left + 59999) / 60000) + "分钟" : "")
                .put("createTime", device.optString("createTime", "2026-12-01 08:00:00"));
    }

    private JSONObject deviceList(JSONObject p, JSONObject user) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject device : userDevices(user)) {
            if (p.has("studentId") && !device.optString("studentId").equals(p.optString("studentId"))) continue;
            String type = p.optString("type");
            if ("1".equals(type) && !locked(device) || "0".equals(type) && locked(device)) continue;
            rows.add(deviceRow(device));
        }
        JSONObject paged = page(p, rows);
        return ok().put("data", paged.getJSONArray("rows"));
    }

    private JSONObject surplus(JSONObject user) throws JSONException {
        int[] used = new int[4];
        for (JSONObject device : userDevices(user)) used[Math.min(3, Math.max(0, device.optInt("type")))]++;
        return ok().put("data", new JSONObject().put("phoneNum", Math.max(0, 2 - used[1]))
                .put("flatNum", Math.max(0, 2 - used[2])).put("pcNum", Math.max(0, 2 - used[3])));
    }

    private JSONObject bind(JSONObject p, JSONObject user) throws JSONException {
        JSONObject device = device(p.optString("code"));
        JSONObject student = student(user, p.optString("studentId"));
        if (student == null) return fail(500, "学生不存在");
        if (device == null) return fail(500, "设备不存在，请扫描正确的设备二维码");
        if (p.optInt("type") == 2) {
            if (!device.optString("studentId").equals(student.optString("id"))) return fail(500, "该设备未绑定此孩子");
            device.put("studentId", "");
            message(user, "解绑设备", student.optString("name") + "已解绑设备" + device.optString("name"));
            return ok();
        }
        if (!device.optString("studentId").isEmpty()) return fail(500, "该设备已被绑定");
        device.put("studentId", student.optString("id"));
        message(user, "绑定设备", student.optString("name") + "已绑定设备" + device.optString("name"));
        return ok();
    }

    private JSONObject lockScreen(JSONObject p, JSONObject user) throws JSONException {
        JSONArray ids = p.optJSONArray("ids");
        if (ids == null || ids.length() == 0) return fail(500, "请选择设备");
        boolean lock = "1".equals(p.optString("type"));
        int minutes = 0;
        if (lock) {
            try {
                minutes = Integer.parseInt(p.optString("min").trim());
            } catch (NumberFormatException e) {
                return fail(500, "请输入锁屏时间");
            }
            if (minutes <= 0) return fail(500, "请输入锁屏时间");
        }
        for (int i = 0; i < ids.length(); i++) {
            JSONObject device = userDevice(user, ids.optInt(i));
            if (device == null) continue;
            device.put("lockEnd", lock ? System.currentTimeMillis() + minutes * 60000L : 0);
            message(user, lock ? "锁屏" : "解锁", device.optString("name") + (lock ? "已锁屏" + minutes + "分钟" : "已解锁"));
        }
        return ok();
    }

    private JSONObject deviceInfo(JSONObject p, JSONObject user) throws JSONException {
        JSONObject device = device(p.optString("code"));
        if (device == null || !userDevices(user).contains(device)) return fail(500, "设备不存在");
        JSONObject student = studentById(device.optString("studentId"));
        return ok().put("data", deviceRow(device).put("studentId", student.optString("id"))
                .put("studentInfo", new JSONObject(student.toString())));
    }

    private JSONObject location(JSONObject device) throws JSONException {
        if (device == null) return fail(500, "暂无设备位置");
        return ok().put("data", new JSONObject().put("lat", device.optDouble("lat")).put("lng", device.optDouble("lng")));
    }

    /**
     * The home tab sends this whether or not anyone is logged in: the apps of the device and their state.
     */
    private JSONObject report(JSONObject p) throws JSONException {
        JSONArray report = new JSONArray();
        for (JSONObject app : apps) {
            if (app.optString("equipmentId").equals(p.optString("equipmentId"))) {
                report.put(new JSONObject().put("appName", app.optString("appName")).put("status", app.optInt("status")));
            }
        }
        return ok().put("data", new JSONObject().put("equipmentId", p.optString("equipmentId")).put("apps", report));
    }

    private JSONObject appList(JSONObject p, JSONObject user) throws JSONException {
        JSONObject device = userDevice(user, p.optInt("equipmentId"));
        if (device == null) return fail(500, "设备不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject app : apps) {
            if (app.optInt("equipmentId") != device.optInt("id")) continue;
            if (!app.optString("appName").contains(p.optString("appName"))) continue;
            rows.add(new JSONObject().put("id", app.optString("id")).put("appName", app.optString("appName"))
                    .put("pkgName", app.optString("pkgName")).put("appIcon", "").put("status", app.optInt("status")));
        }
        return page(p, rows);
    }

    private JSONObject operateApp(JSONObject p, JSONObject user) throws JSONException {
        for (JSONObject app : apps) {
            if (!app.optString("id").equals(p.optString("id"))) continue;
            JSONObject device = userDevice(user, app.optInt("equipmentId"));
            if (device == null) break;
            boolean enable = "1".equals(p.optString("type"));
            app.put("status", enable ? 0 : 1);
            message(user, "应用管理", device.optString("name") + (enable ? "已启用" : "已禁用") + app.optString("appName")
                    + (p.optString("min").isEmpty() ? "" : " " + p.optString("min") + "分钟"));
            return ok();
        }
        return fail(500, "应用不存在");
    }

    private JSONObject ofDevice(JSONObject p, JSONObject user, List<JSONObject> items) throws JSONException {
        JSONObject device = userDevice(user, p.optInt("equipmentId"));
        if (device == null) return fail(500, "设备不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.optInt("equipmentId") == device.optInt("id")) rows.add(item);
        }
        return page(p, rows);
    }

    private JSONObject addFence(JSONObject p, JSONObject user) throws JSONException {
        JSONObject device = userDevice(user, p.optInt("equipmentId"));
        if (device == null) return fail(500, "设备不存在");
        if (p.optString("title").trim().isEmpty() || p.optString("scope").trim().isEmpty()) return fail(500, "请填写围栏信息");
        fences.add(new JSONObject().put("id", id()).put("equipmentId", device.optInt("id")).put("title", p.optString("title"))
                .put("address", p.optString("address")).put("scope", p.optString("scope"))
                .put("lat", p.optDouble("lat")).put("lng", p.optDouble("lng")));
        message(user, "电子围栏", device.optString("name") + "已添加电子围栏：" + p.optString("title"));
        return ok();
    }

    private JSONObject delete(List<JSONObject> items, JSONObject p, JSONObject user) throws JSONException {
        for (JSONObject item : items) {
            if (item.optString("id").equals(p.optString("id")) && userDevice(user, item.optInt("equipmentId")) != null) {
                items.remove(item);
                return ok();
            }
        }
        return fail(500, "记录不存在");
    }

    private JSONObject timeList(JSONObject p, JSONObject user) throws JSONException {
        JSONObject all = ofDevice(p, user, times);
        if (!all.has("rows")) return all;
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = all.getJSONArray("rows");
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString("week").equals(p.optString("week"))) rows.add(array.getJSONObject(i));
        }
        return page(new JSONObject(), rows);
    }

    private JSONObject addTime(JSONObject p, JSONObject user) throws JSONException {
        JSONObject device = userDevice(user, p.optInt("equipmentId"));
        if (device == null) return fail(500, "设备不存在");
        String start = p.optString("startTime");
        String end = p.optString("endTime");
        if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}")) return fail(500, "请选择开始和结束时间");
        if (start.compareTo(end) >= 0) return fail(500, "结束时间需晚于开始时间");
        times.add(new JSONObject().put("id", id()).put("equipmentId", device.optInt("id")).put("week", p.optString("week"))
                .put("startTime", start).put("endTime", end));
        return ok();
    }

    private JSONObject addWebsite(JSONObject p, JSONObject user) throws JSONException {
        JSONObject device = userDevice(user, p.optInt("equipmentId"));
        if (device == null) return fail(500, "设备不存在");
        String url = p.optString("websiteUrl").trim();
        if (url.isEmpty()) return fail(500, "请输入网址");
        websites.add(new JSONObject().put("id", id()).put("equipmentId", device.optInt("id")).put("title", url)
                .put("type", p.optString("type")).put("websiteUrl", url));
        return ok();
    }

    // ------------------------------------------------------------------ mine

    private List<JSONObject> messagesOf(JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.optString("userId").equals(user.optString("id"))) rows.add(message);
        }
        Collections.reverse(rows);
        return rows;
    }

    private void message(JSONObject user, String title, String content) throws JSONException {
        messages.add(new JSONObject().put("id", id()).put("userId", user.optString("id")).put("title", title)
                .put("content", content).put("isRead", 0).put("type", "1").put("bizId", "").put("createTime", now()));
    }

    private JSONObject markRead(JSONObject p, JSONObject user) throws JSONException {
        for (JSONObject message : messagesOf(user)) {
            if (message.optString("id").equals(p.optString("id"))) {
                message.put("isRead", 1);
                return ok();
            }
        }
        return fail(500, "消息不存在");
    }

    private JSONObject submitFeedback(JSONObject p, JSONObject user) throws JSONException {
        if (p.optString("content").trim().isEmpty()) return fail(500, "请输入反馈内容");
        feedback.add(new JSONObject().put("userId", user.optString("id")).put("content", p.optString("content")));
        return ok();
    }

    private JSONObject articles(JSONObject p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray articles = seed.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = new JSONObject(articles.getJSONObject(i).toString());
            if (!article.optString("categoryCode").equals(p.optString("categoryCode"))) continue;
            if (article.has("imgUrl")) article.put("imgUrl", base + article.optString("imgUrl"));
            rows.add(article);
        }
        return page(new JSONObject(), rows);
    }

    private JSONObject vipPackages() throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray packages = seed.getJSONArray("vipPackages");
        for (int i = 0; i < packages.length(); i++) rows.add(packages.getJSONObject(i));
        return page(new JSONObject(), rows);
    }

    private JSONObject vipInfo(JSONObject user) throws JSONException {
        JSONArray data = new JSONArray();
        if (isMember(user)) {
            data.put(new JSONObject().put("id", user.optString("vipPackage")).put("title", user.optString("vipTitle"))
                    .put("endTime", user.optString("vipEnd")).put("isExperience", 0));
        }
        return ok().put("data", data);
    }

    /**
     * An order for a package, with the pay data that WeChat ("2") or Alipay ("1") takes; it stays
     * unpaid, since no payment ever reaches this stand-in.
     */
    private JSONObject order(JSONObject user, String packageId, String payType) throws JSONException {
        JSONObject vip = null;
        JSONArray packages = seed.getJSONArray("vipPackages");
        for (int i = 0; i < packages.length(); i++) {
            if (packages.getJSONObject(i).optString("id").equals(packageId)) vip = packages.getJSONObject(i);
        }
        if (vip == null) return fail(500, "套餐不存在");
        if (!"1".equals(payType) && !"2".equals(payType)) return fail(500, "请选择支付方式");
        String orderNo = "VIP" + id() + System.currentTimeMillis();
        orders.add(new JSONObject().put("orderNo", orderNo).put("userId", user.optString("id"))
                .put("package", packageId).put("payType", payType).put("paid", false));
        String value;
        if ("2".equals(payType)) {
            value = new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000")
                    .put("prepayid", "wx" + orderNo).put("package", "Sign=WXPay").put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", Integer.toHexString(orderNo.hashCode()))
                    .toString();
        } else {
            value = "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + vip.optString("price") + "&subject=" + vip.optString("title") + "&sign=" + Integer.toHexString(orderNo.hashCode());
        }
        log("order " + orderNo + " for " + vip.optString("title") + " (pay type " + payType + "), unpaid");
        return ok().put("data", new JSONObject().put("value", value));
    }

    // ------------------------------------------------------------------ school and study

    private JSONObject school(String id) {
        JSONArray schools = seed.optJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            if (schools.optJSONObject(i).optString("id").equals(id)) return schools.optJSONObject(i);
        }
        return null;
    }

    private JSONObject grade(String id) {
        JSONArray schools = seed.optJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            JSONArray grades = schools.optJSONObject(i).optJSONArray("grades");
            for (int j = 0; j < grades.length(); j++) {
                if (grades.optJSONObject(j).optString("id").equals(id)) return grades.optJSONObject(j);
            }
        }
        return null;
    }

    private JSONObject classOf(String id) {
        JSONArray schools = seed.optJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            JSONArray grades = schools.optJSONObject(i).optJSONArray("grades");
            for (int j = 0; j < grades.length(); j++) {
                JSONArray classes = grades.optJSONObject(j).optJSONArray("classes");
                for (int k = 0; k < classes.length(); k++) {
                    if (classes.optJSONObject(k).optString("id").equals(id)) return classes.optJSONObject(k);
                }
            }
        }
        return null;
    }

    private static JSONObject idName(JSONObject item) throws JSONException {
        return new JSONObject().put("id", item.optString("id")).put("name", item.optString("name"));
    }

    private JSONObject schools(JSONObject p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray schools = seed.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            JSONObject school = schools.getJSONObject(i);
            if (p.optString("regionId").isEmpty() || school.optString("regionId").equals(p.optString("regionId"))) {
                rows.add(idName(school));
            }
        }
        return page(p, rows);
    }

    private JSONObject grades(JSONObject p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject school = school(p.optString("schoolId"));
        JSONArray grades = school == null ? new JSONArray() : school.getJSONArray("grades");
        for (int i = 0; i < grades.length(); i++) rows.add(idName(grades.getJSONObject(i)));
        return page(p, rows);
    }

    private JSONObject classes(JSONObject p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject grade = grade(p.optString("gradeId"));
        JSONArray classes = grade == null ? new JSONArray() : grade.getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) rows.add(idName(classes.getJSONObject(i)));
        return page(p, rows);
    }

    private JSONObject schoolProfile(JSONObject p) throws JSONException {
        JSONObject school = school(p.optString("id"));
        if (school == null) return fail(500, "学校不存在");
        return ok().put("data", new JSONObject().put("name", school.optString("name"))
                .put("img", base + "files/screen.png").put("briefIntroduction", school.optString("briefIntroduction")));
    }

    private String dictLabel(String type, String value) {
        JSONArray entries = seed.optJSONObject("dicts").optJSONArray(type);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.optJSONObject(i).optString("dictValue").equals(value)) return entries.optJSONObject(i).optString("dictLabel");
        }
        return "";
    }

    private JSONObject dicts(JSONObject p) throws JSONException {
        JSONObject data = new JSONObject();
        for (String type : p.optString("dictTypes").split(",")) {
            JSONArray entries = seed.getJSONObject("dicts").optJSONArray(type.trim());
            if (entries != null) data.put(type.trim(), entries);
        }
        return ok().put("data", data);
    }

    /**
     * The student that the device of the request's id is bound to, among the user's devices.
     */
    private JSONObject studentOfDevice(JSONObject p, JSONObject user) {
        String id = p.optString("id");
        for (JSONObject device : userDevices(user)) {
            if (device.optString("id").equals(id)) return studentById(device.optString("studentId"));
        }
        return null;
    }

    private JSONObject notices(JSONObject p, JSONObject user) throws JSONException {
        JSONObject student = studentOfDevice(p, user);
        if (student == null) return fail(500, "设备不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject notice : notices) {
            if (notice.optString("schoolId").equals(student.optString("schoolId"))) rows.add(notice);
        }
        return page(p, rows);
    }

    private JSONObject timetable(JSONObject p, JSONObject user) throws JSONException {
        JSONObject student = studentOfDevice(p, user);
        if (student == null) return fail(500, "设备不存在");
        JSONArray data = new JSONArray();
        JSONArray timetable = seed.getJSONArray("timetable");
        for (int i = 0; i < timetable.length(); i++) {
            JSONObject day = timetable.getJSONObject(i);
            if (day.optString("classId").equals(student.optString("classId")) && day.optString("week").equals(p.optString("week"))) data.put(day);
        }
        if (data.length() == 0) return fail(500, "暂无课程表");
        return ok().put("data", data);
    }

    private JSONObject ofClass(JSONObject p, JSONObject user, List<JSONObject> items) throws JSONException {
        JSONObject student = studentOfDevice(p, user);
        if (student == null) return fail(500, "设备不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.optString("classId").equals(student.optString("classId"))) rows.add(item);
        }
        return page(p, rows);
    }

    private JSONObject wrongQuestions(JSONObject p, JSONObject user) throws JSONException {
        JSONObject student = studentOfDevice(p, user);
        if (student == null) return fail(500, "设备不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : wrongQuestions) {
            if (item.optString("studentId").equals(student.optString("id"))) rows.add(item);
        }
        return page(p, rows);
    }

    private JSONObject homeworkList(JSONObject p, JSONObject user) throws JSONException {
        JSONObject student = studentOfDevice(p, user);
        if (student == null) return fail(500, "设备不存在");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : homework) {
            if (item.optString("classId").equals(student.optString("classId")) && item.optString("type").equals(p.optString("type"))) {
                rows.add(item);
            }
        }
        Collections.reverse(rows);
        return page(p, rows);
    }

    private JSONObject releaseHomework(JSONObject p, JSONObject user) throws JSONException {
        if (!"1".equals(user.optString("role")) && !"2".equals(user.optString("role"))) return fail(500, "仅教师可发布作业");
        String title = p.optString("title").trim();
        String content = p.optString("content").trim();
        if (title.isEmpty() || content.isEmpty()) return fail(500, "请填写标题和内容");
        if (classOf(p.optString("classId")) == null) return fail(500, "请选择班级");
        homework.add(new JSONObject().put("id", id()).put("classId", p.optString("classId")).put("type", p.optString("type"))
                .put("title", title).put("describe", content.length() > 30 ? content.substring(0, 30) : content)
                .put("content", "<p>" + content + "</p>").put("createTime", now()));
        return ok();
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "操作成功");
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One page of rows by pageNum (from 1) and pageSize, as the request gives them; all rows without.
     */
    private static JSONObject page(JSONObject p, List<JSONObject> rows) throws JSONException {
        int size = p.has("pageSize") ? Integer.parseInt(p.optString("pageSize")) : Integer.MAX_VALUE;
        int num = p.has("pageNum") ? Math.max(1, Integer.parseInt(p.optString("pageNum"))) : 1;
        JSONArray page = new JSONArray();
        long from = (long) (num - 1) * size;
        for (int i = 0; i < rows.size(); i++) {
            if (i >= from && i < from + size) page.put(rows.get(i));
        }
        return ok().put("rows", page).put("total", rows.size());
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    private static void copy(JSONArray from, List<JSONObject> to) throws JSONException {
        for (int i = 0; i < from.length(); i++) to.add(new JSONObject(from.getJSONObject(i).toString()));
    }

    private static byte[] read(String resource) throws Exception {
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------ the children's devices

    private static java.awt.Font font;

    /**
     * A font with the Chinese of the devices' names: the CJK font that Robolectric's native runtime
     * brings, else the machine's sans serif.
     */
    private static synchronized java.awt.Font font() {
        if (font == null) {
            try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream("fonts/NotoSansCJK-Regular.ttc")) {
                font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            } catch (Exception e) {
                font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1);
            }
        }
        return font;
    }

    /**
     * What the device's screen shows at this moment, as a PNG: its name and code, whether it is locked
     * and until when, and the time of the shot.
     */
    private byte[] screen(JSONObject device) throws java.io.IOException {
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(360, 640, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        boolean locked = locked(device);
        g.setColor(locked ? new java.awt.Color(0x33, 0x33, 0x33) : new java.awt.Color(0x1E, 0x5B, 0xD8));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(java.awt.Color.WHITE);
        g.setFont(font().deriveFont(java.awt.Font.BOLD, 26f));
        g.drawString(format(new Date(System.currentTimeMillis())), 20, 60);
        g.setFont(font().deriveFont(22f));
        g.drawString(device.optString("name"), 20, 140);
        g.drawString(device.optString("code"), 20, 175);
        g.drawString(locked ? "已锁屏，至 " + format(new Date(device.optLong("lockEnd"))) : "未锁屏", 20, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The socket of one user's app: it plays that user's devices, which take locks and app switches
     * and answer screenshot requests.
     */
    private class DeviceSocket extends WebSocketListener {
        private final String userId;

        DeviceSocket(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (AppServer.this) {
                sockets.put(userId, webSocket);
            }
            log("socket open for user " + userId);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            log("socket <- " + text);
            synchronized (AppServer.this) {
                try {
                    JSONObject message = new JSONObject(text);
                    JSONObject device = device(message.optString("equipmentCode"));
                    if (device == null) return;
                    long seconds = message.optLong("second");
                    switch (message.optString("type")) {
                        case "1":
                            String shot = "files/shot-" + id() + ".png";
                            files.put(shot, screen(device));
                            String reply = new JSONObject().put("type", "2")
                                    .put("data", new JSONObject().put("imgUrl", base + shot)).toString();
                            webSocket.send(reply);
                            log("socket -> " + reply);
                            // The next frame is read once the answer is on its way, so the app reads
                            // the answer before anything the server sends back to that frame.
                            for (int i = 0; i < 1000 && webSocket.queueSize() > 0; i++) Thread.sleep(1);
                            break;
                        case "3":
                            device.put("lockEnd", System.currentTimeMillis() + seconds * 1000);
                            break;
                        case "4":
                            device.put("lockEnd", 0);
                            break;
                        case "5":
                        case "6":
                            for (JSONObject app : apps) {
                                if (app.optInt("equipmentId") == device.optInt("id")
                                        && app.optString("pkgName").equals(message.optString("packagename"))) {
                                    app.put("status", "5".equals(message.optString("type")) ? 1 : 0);
                                }
                            }
                            break;
                    }
                } catch (JSONException e) {
                    log("socket message not understood: " + text);
                } catch (java.io.IOException e) {
                    log("screenshot failed: " + e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (AppServer.this) {
                sockets.remove(userId);
            }
            log("socket closed for user " + userId);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (AppServer.this) {
                sockets.remove(userId);
            }
        }
    }
}
