// Stand-in for the app's PHP backend: its in-memory store and what each endpoint does with it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The in-memory store of the backend stand-in (stand-in for the app's PHP backend) and what each endpoint does with it,
 * written from the app's call sites (HttpJsonResult, UrlString, FinishOrderActivity and the screens that read the
 * answers). Loaded from the seed file; every record is a JSON object with the seed's field names, which are the
 * app's bean field names where the app reads them.
 */
final class Store {

    /** One decoded request: form fields (hex already decoded, secret_key as sent) and uploaded files. */
    static final class Req {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> files = new ArrayList<>();

        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }
    }

    private static final String OWNER_LST = "/api/owner/call_security_interaction_lst";
    private static final String OWNER_ADD = "/api/owner/call_security_interaction_add";
    private static final String OWNER_VERSION = "/api/owner/version";

    /** The field that names the staff member making the call, where it is not property_id (call sites decide). */
    private static final Map<String, String> CALLER = new HashMap<>();

    static {
        for (String p : new String[]{"chumen_history", "baoan_fangxing", "baoan_jujue", "hj_baoan", "hj_baoanwc", "hj_baoanls",
                "wx_message", "wx_tz_detail", "captain", "teamer", "tuihui", "jiedan", "qian_dt"}) {
            CALLER.put("/api/property/" + p, "pid");
        }
        CALLER.put("/api/property/hf_complain", "hf_id");
        CALLER.put("/api/property/kefu_fangxing", "kf_id");
        // allot / pl_allot: pid is the staff member the order goes to, not the caller
        CALLER.put("/api/property/allot", null);
        CALLER.put("/api/property/pl_allot", null);
        CALLER.put("/api/property/sign_out", null);
    }

    List<JsonObject> companies, staff, owners, notices, slips, calls, chats, orders, complaints;
    JsonObject banners, version;
    /** unread counters: staff id -> category ("1" repair, "2" security calls, "3" cleaning, "4" exit slips, "5" complaints) -> n */
    final Map<String, Map<String, Integer>> unread = new HashMap<>();
    /** files served under /files/: name -> bytes (seed pictures and uploads) */
    final Map<String, byte[]> files = new HashMap<>();
    final String propertyKey = UUID.randomUUID().toString().replace("-", "");
    final String ownerKey = UUID.randomUUID().toString().replace("-", "");
    /** staff members whose session sign_out ended (login starts a new one) */
    final Set<String> signedOut = new HashSet<>();
    /** prefix for stored paths like /files/a.png, e.g. http://127.0.0.1:8080 */
    final String base;
    private int uploads;

    Store(String seedJson, String base) {
        this.base = base;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        companies = list(seed, "companies");
        staff = list(seed, "staff");
        owners = list(seed, "owners");
        notices = list(seed, "notices");
        slips = list(seed, "slips");
        calls = list(seed, "calls");
        chats = list(seed, "chats");
        orders = list(seed, "orders");
        complaints = list(seed, "complaints");
        banners = seed.getAsJsonObject("banners");
        version = seed.getAsJsonObject("version");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("unread").entrySet()) {
            Map<String, Integer> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject().entrySet()) {
                m.put(c.getKey(), c.getValue().getAsInt());
            }
            unread.put(e.getKey(), m);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Stores an uploaded file and returns its path (served under /files/). */
    String upload(String filename, byte[] bytes) {
        String ext = filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')) : ".png";
        String name = "up" + (++uploads) + ext;
        files.put(name, bytes);
        return "/files/" + name;
    }

    // ------------------------------------------------------------------ dispatch

    JsonObject answer(String path, Req r) {
        switch (path) {
            case "/api/Property/secret_key":
                return ok(keyData(propertyKey));
            case "/api/Owner/secret_key":
                return ok(keyData(ownerKey));
            case "/api/Property/login":
                return login(r);
            default:
                break;
        }
        String key = r.get("secret_key");
        if (path.equals(OWNER_LST) || path.equals(OWNER_ADD) || path.equals(OWNER_VERSION)) {
            if (!ownerKey.equals(key)) {
                return expired();
            }
        } else if (path.startsWith("/api/property/")) {
            if (!propertyKey.equals(key)) {
                return expired();
            }
            String field = CALLER.containsKey(path) ? CALLER.get(path) : "property_id";
            if (field != null && signedOut.contains(r.get(field))) {
                return expired();
            }
        }
        switch (path) {
            case "/api/property/bao_message": return messages(r, "baoan", r.get("property_id"));
            case "/api/property/wx_message": return messages(r, "weixiu", r.get("pid"));
            case "/api/property/kf_message": return messages(r, "kefu", r.get("property_id"));
            case "/api/property/baoantz_detail": return noticeDetail(r.get("id"), r.get("property_id"), null, "1");
            case "/api/property/wx_tz_detail": return noticeDetail(r.get("id"), r.get("pid"), "weixiu", "1");
            case "/api/property/kf_tz_detail": return noticeDetail(r.get("id"), r.get("property_id"), "kefu", "1");
            case "/api/property/notice_detail": return noticeDetail(r.get("id"), r.get("property_id"), null, "2");
            case "/api/property/baoan_chumen": return slipList(r, s -> is(s, "work_order_status", "1") && is(s, "approval_status", "3"));
            case "/api/property/chumen_history": return slipList(r, s -> is(s, "guard_id", r.get("pid")) && in(s, "approval_status", "4", "7"));
            case "/api/property/chumen_detail": return slipDetail(r);
            case "/api/property/baoan_fangxing": return guardDecides(r.get("id"), r.get("pid"), true, "");
            case "/api/property/baoan_jujue": return guardDecides(r.get("id"), r.get("pid"), false, r.get("con"));
            case "/api/property/kefu_fangxing": return kefuDecides(r);
            case "/api/property/hj_baoan": return callList(r, c -> is(c, "state", "1"));
            case "/api/property/hj_baoanls": return callList(r, c -> is(c, "state", "2") && is(c, "pid", r.get("pid")));
            case "/api/property/hj_baoanwc": return callDone(r);
            case "/api/property/hj_baoan_detail": return callDetail(r);
            case "/api/property/captain": return orderList(r, categoryOfPosition(r.get("position")), r.get("state"), null);
            case "/api/property/teamer": {
                String state = r.get("state");
                return orderList(r, categoryOfPosition(r.get("position")), state, state.equals("0") ? null : r.get("pid"));
            }
            case "/api/property/pl_order": return plOrder(r);
            case "/api/property/yuangong_lst": return staffList(r);
            case "/api/property/allot": return allot(r.get("gid").split(","), r.get("pid"));
            case "/api/property/pl_allot": return allot(r.get("gid").split(","), r.get("pid"));
            case "/api/property/tuihui": return giveBack(r);
            case "/api/property/jiedan": return accept(r);
            case "/api/property/complete": return complete(r);
            case "/api/property/gorder_detail": return orderDetail(r);
            case "/api/property/my_order": return myOrder(r);
            case "/api/property/qian_dt": return duty(r);
            case "/api/property/kf_complaint_lst": return complaintList(r);
            case "/api/property/kf_complaint_detail": return complaintDetail(r);
            case "/api/property/hf_complain": return reply(r);
            case "/api/property/owner_rec": return ownerRec(r);
            case "/api/property/property_weidu": return weidu(r);
            case "/api/property/weilin": return markRead(r);
            case "/api/property/sign_out": return signOut(r);
            case OWNER_LST: return chatList(r);
            case OWNER_ADD: return chatAdd(r);
            case OWNER_VERSION: return ok(out(version));
            default:
                return fail("404", "接口不存在: " + path);
        }
    }

    // ------------------------------------------------------------------ keys and login

    private static JsonObject keyData(String key) {
        JsonObject d = new JsonObject();
        d.addProperty("time", System.currentTimeMillis() / 1000);
        d.addProperty("key", key);
        return d;
    }

    private JsonObject login(Req r) {
        for (JsonObject s : staff) {
            if (is(s, "account", r.get("account")) && is(s, "pwd", r.get("pwd"))) {
                s.addProperty("registration", r.get("registration"));
                s.addProperty("login_key", UUID.randomUUID().toString().replace("-", ""));
                signedOut.remove(str(s, "id"));
                return ok(pick(s, "id", "property_admin_id", "shequ_id", "is_working", "img", "position", "staff_name",
                        "login_key", "registration"));
            }
        }
        return fail("400", "账号或密码错误");
    }

    private JsonObject signOut(Req r) {
        JsonObject s = byId(staff, r.get("property_id"));
        if (s != null) {
            signedOut.add(str(s, "id"));
            s.addProperty("login_key", "");
        }
        return ok(new JsonObject());
    }

    private JsonObject duty(Req r) {
        JsonObject s = byId(staff, r.get("pid"));
        if (s == null) {
            return fail("400", "员工不存在");
        }
        s.addProperty("is_working", r.get("is_working"));
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ messages and notices

    private JsonObject messages(Req r, String audience, String who) {
        List<JsonObject> rows = filter(notices, n -> is(n, "property_admin_id", r.get("property_admin_id"))
                && in(n, "audience", audience, "all"));
        JsonArray info = new JsonArray();
        for (JsonObject n : page(rows, r)) {
            JsonObject o = pick(n, "id", "type", "ctime", "title");
            o.addProperty("is_read", readBy(n).contains(who) ? "1" : "0");
            info.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("pic", url(str(banners, audience)));
        d.add("info", info);
        return ok(d);
    }

    private JsonObject noticeDetail(String id, String who, String audience, String type) {
        JsonObject n = byId(notices, id);
        if (n == null || !is(n, "type", type) || (audience != null && !in(n, "audience", audience, "all"))) {
            return fail("400", "消息不存在");
        }
        JsonArray read = n.getAsJsonArray("read_by");
        if (!who.isEmpty() && !readBy(n).contains(who)) {
            read.add(who);
        }
        JsonObject d = pick(n, "title", "ctime");
        d.addProperty("con", Base64.getEncoder().encodeToString(str(n, "con").getBytes(StandardCharsets.UTF_8)));
        return ok(d);
    }

    private static Set<String> readBy(JsonObject n) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : n.getAsJsonArray("read_by")) {
            out.add(e.getAsString());
        }
        return out;
    }

    // ------------------------------------------------------------------ exit slips (出门条)

    private static final String[] SLIP_ROW = {"id", "resident_name", "vehicle_grade", "vehicles_number", "carry_goods",
            "application_time", "work_order_status"};

    private JsonObject slipList(Req r, Predicate<JsonObject> which) {
        List<JsonObject> rows = filter(slips, s -> inCommunity(s, r) && which.test(s));
        return ok(rows(page(rows, r), SLIP_ROW));
    }

    private JsonObject slipDetail(Req r) {
        JsonObject s = byId(slips, r.get("id"));
        if (s == null) {
            return fail("400", "出门条不存在");
        }
        JsonObject d = pick(s, "id", "resident_name", "address", "work_number", "vehicle_grade", "vehicles_number",
                "carry_goods", "application_time", "initating_time", "release_time", "images", "b", "owner_name",
                "owners_phone", "resident_phone", "resident_type", "f_time", "yezhu_time", "kefu_time",
                "work_order_status", "approval_status");
        JsonObject company = byId(companies, str(s, "property_admin_id"));
        d.addProperty("kefu_phone", company == null ? "" : str(company, "kefu_phone"));
        return ok(d);
    }

    /** 客服: state "1" agrees (the slip goes on to the guards), "2" refuses with the reason con. */
    private JsonObject kefuDecides(Req r) {
        JsonObject s = byId(slips, r.get("id"));
        if (s == null || !is(s, "work_order_status", "1") || in(s, "approval_status", "3", "4", "6", "7")) {
            return fail("400", "该出门条已处理");
        }
        if (!r.get("state").equals("1") && !r.get("state").equals("2")) {
            return fail("400", "state 应为 1（同意）或 2（拒绝）");
        }
        s.addProperty("kf_id", r.get("kf_id"));
        s.addProperty("kefu_time", String.valueOf(System.currentTimeMillis() / 1000));
        s.addProperty("kefu_con", r.get("con"));
        if (r.get("state").equals("1")) {
            s.addProperty("approval_status", "3");
            bump(g -> is(g, "position", "5") && sameCommunity(g, s), "4");
        } else {
            s.addProperty("work_order_status", "2");
            s.addProperty("approval_status", "6");
        }
        return ok(new JsonObject());
    }

    /** 保安: releases (放行) or refuses a slip that customer service agreed to; id = the slip, pid = the guard. */
    private JsonObject guardDecides(String id, String guard, boolean release, String con) {
        JsonObject s = byId(slips, id);
        if (s == null || !is(s, "work_order_status", "1") || !is(s, "approval_status", "3")) {
            return fail("400", "该出门条不能处理");
        }
        s.addProperty("guard_id", guard);
        if (release) {
            s.addProperty("work_order_status", "3");
            s.addProperty("approval_status", "4");
            s.addProperty("release_time", now("yyyy-MM-dd HH:mm"));
        } else {
            s.addProperty("work_order_status", "2");
            s.addProperty("approval_status", "7");
            s.addProperty("guard_con", con);
        }
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ security calls (呼叫保安) and chat

    private static final String[] CALL_ROW = {"id", "detail_desc", "owner_name", "owner_phone", "address", "images"};

    private JsonObject callList(Req r, Predicate<JsonObject> which) {
        List<JsonObject> rows = filter(calls, c -> inCommunity(c, r) && which.test(c));
        return ok(rows(page(rows, r), CALL_ROW));
    }

    private JsonObject callDone(Req r) {
        JsonObject c = byId(calls, r.get("id"));
        if (c == null || !is(c, "state", "1")) {
            return fail("400", "该呼叫已完成");
        }
        c.addProperty("state", "2");
        c.addProperty("pid", r.get("pid"));
        c.addProperty("done_time", now("yyyy-MM-dd HH:mm"));
        return ok(new JsonObject());
    }

    private JsonObject callDetail(Req r) {
        JsonObject c = byId(calls, r.get("id"));
        if (c == null) {
            return fail("400", "呼叫记录不存在");
        }
        JsonObject d = new JsonObject();
        d.add("info", pick(c, "detail_desc", "owner_name", "owner_phone", "address", "images"));
        JsonArray pl = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("pl")) {
            pl.add(pick(e.getAsJsonObject(), "ctime", "con", "quality_xing", "attitude_xing"));
        }
        d.add("pl", pl);
        return ok(d);
    }

    /** Page 1 = the newest page_size messages, oldest first; page n+1 = the ones before those. */
    private JsonObject chatList(Req r) {
        List<JsonObject> all = filter(chats, m -> is(m, "call_security_id", r.get("call_security_id"))
                && is(m, "owner_id", r.get("owner_id")));
        all.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(str(m, "ctime")))
                .thenComparingLong(m -> Long.parseLong(str(m, "id"))));
        int page = number(r.get("page"), 1);
        int size = number(r.get("page_size"), 8);
        int end = all.size() - (page - 1) * size;
        JsonArray out = new JsonArray();
        JsonObject owner = byId(owners, r.get("owner_id"));
        for (int i = Math.max(0, end - size); i < end; i++) {
            JsonObject m = all.get(i);
            JsonObject o = pick(m, "type", "ctime", "content");
            o.addProperty("avatar", owner == null ? "" : url(str(owner, "avatar")));
            JsonObject s = byId(staff, str(m, "property_id"));
            o.addProperty("property_img", s == null ? "" : url(str(s, "img")));
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject chatAdd(Req r) {
        if (byId(calls, r.get("call_security_id")) == null) {
            return fail("400", "呼叫记录不存在");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId(chats)));
        for (String f : new String[]{"call_security_id", "owner_id", "property_id", "type", "content"}) {
            m.addProperty(f, r.get(f));
        }
        m.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        chats.add(m);
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ work orders (repair types 1/2, cleaning type 4)

    private static final String[] ORDER_ROW = {"id", "work_number", "type", "ctime", "detail_desc", "images", "address", "status"};

    /** Unread category of an order: "1" repair (types 1, 2), "3" cleaning (type 4). */
    private static String category(JsonObject order) {
        return is(order, "type", "4") ? "3" : "1";
    }

    /** Leaders 6 / members 7 handle repair, leaders 8 / members 9 cleaning. */
    private static String categoryOfPosition(String position) {
        return position.equals("8") || position.equals("9") ? "3" : "1";
    }

    /** state "0" unassigned, "1" assigned and not completed, "2" completed; pid narrows to one staff member's orders. */
    private JsonObject orderList(Req r, String category, String state, String pid) {
        List<JsonObject> rows = filter(orders, o -> inCommunity(o, r) && category(o).equals(category)
                && is(o, "state", state) && (pid == null || is(o, "pid", pid)));
        return ok(rows(page(rows, r), ORDER_ROW));
    }

    private JsonObject myOrder(Req r) {
        String state = r.get("state");
        switch (r.get("user_type")) {
            case "1":
                if (state.equals("1")) {
                    return slipList(r, s -> is(s, "work_order_status", "1") && !in(s, "approval_status", "3", "4", "6", "7"));
                }
                return slipList(r, s -> in(s, "approval_status", "3", "4", "6", "7"));
            case "2":
                return callList(r, c -> is(c, "state", state));
            case "3":
                return orderList(r, "1", state, null);
            case "4":
                return orderList(r, "3", state, null);
            default:
                return ok(new JsonArray());
        }
    }

    private JsonObject plOrder(Req r) {
        String category = categoryOfPosition(r.get("position"));
        List<JsonObject> rows = filter(orders, o -> inCommunity(o, r) && category(o).equals(category) && is(o, "state", "0"));
        return ok(rows(page(rows, r), "id", "detail_desc", "type", "ctime", "address"));
    }

    /** Staff that can be given orders: on duty, of type "1" (repair, positions 6/7) or "4" (cleaning, 8/9). */
    private JsonObject staffList(Req r) {
        String type = r.get("type");
        List<JsonObject> rows = filter(staff, s -> is(s, "property_admin_id", r.get("property_admin_id"))
                && is(s, "is_working", "1") && (type.equals("1") ? in(s, "position", "6", "7") : in(s, "position", "8", "9")));
        rows.sort(Comparator.comparingLong(s -> Long.parseLong(str(s, "id"))));
        return ok(rows(page(rows, r), "id", "staff_name", "staff_phone"));
    }

    /** allot / pl_allot: gid = the order(s), pid = the staff member; each order waits for that member to accept. */
    private JsonObject allot(String[] gids, String pid) {
        JsonObject member = byId(staff, pid);
        if (member == null) {
            return fail("400", "员工不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (String gid : gids) {
            JsonObject o = byId(orders, gid.trim());
            if (o == null || is(o, "state", "2")) {
                return fail("400", "工单不存在或已完成");
            }
            list.add(o);
        }
        for (JsonObject o : list) {
            o.addProperty("state", "1");
            o.addProperty("status", "2");
            o.addProperty("pid", pid);
            bump(s -> s == member, category(o));
        }
        return ok(new JsonObject());
    }

    /** 退回: the member gives the order back; it is unassigned again and the category's leaders see it. */
    private JsonObject giveBack(Req r) {
        JsonObject o = byId(orders, r.get("gid"));
        if (o == null || !is(o, "state", "1") || !is(o, "pid", r.get("pid"))) {
            return fail("400", "工单不能退回");
        }
        o.addProperty("state", "0");
        o.addProperty("status", "1");
        o.addProperty("pid", "");
        String leader = category(o).equals("3") ? "8" : "6";
        bump(s -> is(s, "position", leader) && sameCommunity(s, o), category(o));
        return ok(new JsonObject());
    }

    private JsonObject accept(Req r) {
        JsonObject o = byId(orders, r.get("gid"));
        if (o == null || !is(o, "state", "1") || !is(o, "pid", r.get("pid")) || !is(o, "status", "2")) {
            return fail("400", "工单不能接单");
        }
        o.addProperty("status", "4");
        return ok(new JsonObject());
    }

    /** 完成 (multipart from FinishOrderActivity): feedback con and the uploaded pictures; 503 once it is completed. */
    private JsonObject complete(Req r) {
        JsonObject o = byId(orders, r.get("gid"));
        if (o == null) {
            return fail("400", "工单不存在");
        }
        if (is(o, "state", "2")) {
            return fail("503", "该工单已经完成");
        }
        o.addProperty("state", "2");
        o.addProperty("status", "5");
        if (str(o, "pid").isEmpty()) {
            o.addProperty("pid", r.get("pid"));
        }
        o.addProperty("wc_con", r.get("con"));
        o.addProperty("wc_images", String.join(",", r.files));
        o.addProperty("wc_time", now("yyyy-MM-dd HH:mm"));
        return ok(new JsonObject());
    }

    /** gorder_detail: gid = the order (as MainOrderDetailActivity passes it). */
    private JsonObject orderDetail(Req r) {
        JsonObject o = byId(orders, r.get("gid"));
        if (o == null) {
            return fail("400", "工单不存在");
        }
        JsonObject d = pick(o, "id", "work_number", "type", "ctime", "detail_desc", "images", "address", "owner_name",
                "owner_phone", "state", "status", "wc_con", "wc_images", "wc_time", "pj_xing", "pj_con");
        JsonObject s = byId(staff, str(o, "pid"));
        d.addProperty("staff_name", s == null ? "" : str(s, "staff_name"));
        d.addProperty("staff_phone", s == null ? "" : str(s, "staff_phone"));
        return ok(d);
    }

    // ------------------------------------------------------------------ complaints and praise

    private static final String[] COMPLAINT = {"id", "table", "avatar", "work_number", "name", "mobile", "address", "con",
            "admin_content", "ctime", "type", "images"};

    private JsonObject complaintList(Req r) {
        List<JsonObject> mine = filter(complaints, c -> is(c, "property_admin_id", r.get("property_admin_id")));
        String type = r.get("type");
        List<JsonObject> rows = filter(mine, c -> type.equals("0") || type.isEmpty() || is(c, "type", type));
        // two tables, ids per table: newest by time
        rows.sort(Comparator.comparing((JsonObject c) -> str(c, "ctime")).reversed());
        JsonObject d = new JsonObject();
        d.addProperty("count1", String.valueOf(mine.size()));
        d.addProperty("count2", String.valueOf(filter(mine, c -> is(c, "type", "1")).size()));
        d.addProperty("count3", String.valueOf(filter(mine, c -> is(c, "type", "2")).size()));
        d.add("info", rows(page(rows, r), COMPLAINT));
        return ok(d);
    }

    private JsonObject complaint(Req r) {
        for (JsonObject c : complaints) {
            if (is(c, "id", r.get("id")) && is(c, "table", r.get("table"))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject complaintDetail(Req r) {
        JsonObject c = complaint(r);
        if (c == null) {
            return fail("400", "记录不存在");
        }
        return ok(pick(c, "id", "table", "avatar", "name", "mobile", "con", "ctime", "type", "pl_time", "staff_name",
                "admin_content", "images"));
    }

    private JsonObject reply(Req r) {
        JsonObject c = complaint(r);
        if (c == null) {
            return fail("400", "记录不存在");
        }
        if (!str(c, "admin_content").isEmpty()) {
            return fail("400", "您已经回复过，不能再次回复");
        }
        JsonObject s = byId(staff, r.get("hf_id"));
        c.addProperty("admin_content", r.get("con"));
        c.addProperty("pl_time", now("yyyy-MM-dd HH:mm"));
        c.addProperty("staff_name", s == null ? "" : str(s, "staff_name"));
        c.addProperty("hf_id", r.get("hf_id"));
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ owner recognition, unread counters

    /** owner_rec: 1264 for an owner of another property company. */
    private JsonObject ownerRec(Req r) {
        JsonObject owner = byId(owners, r.get("owner_id"));
        if (owner == null) {
            return fail("404", "业主不存在");
        }
        if (!is(owner, "property_admin_id", r.get("property_admin_id"))) {
            return fail("1264", "该业主不属于本物业");
        }
        for (JsonElement e : owner.getAsJsonArray("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (is(h, "house_property_id", r.get("house_property_id"))) {
                JsonObject d = new JsonObject();
                d.add("owner", pick(owner, "avatar", "nickname", "mobile"));
                d.add("room_number", h.get("room_number"));
                d.add("address", h.get("address"));
                d.add("plate", owner.get("plate").deepCopy());
                return ok(d);
            }
        }
        return fail("404", "房屋信息不正确");
    }

    private JsonObject weidu(Req r) {
        Map<String, Integer> m = unread.get(r.get("property_id"));
        JsonObject d = new JsonObject();
        d.addProperty("cmt_num", String.valueOf(m == null || !m.containsKey("4") ? 0 : m.get("4")));
        d.addProperty("hjbaoan_num", String.valueOf(m == null || !m.containsKey("2") ? 0 : m.get("2")));
        return ok(d);
    }

    private JsonObject markRead(Req r) {
        Map<String, Integer> m = unread.get(r.get("property_id"));
        if (m != null) {
            m.remove(r.get("type"));
        }
        return ok(new JsonObject());
    }

    private void bump(Predicate<JsonObject> who, String category) {
        for (JsonObject s : staff) {
            if (who.test(s)) {
                unread.computeIfAbsent(str(s, "id"), k -> new HashMap<>()).merge(category, 1, Integer::sum);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.addProperty("msg", "请求成功");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", new JsonObject());
        return o;
    }

    private static JsonObject expired() {
        return fail("1101", "登录已失效，请重新登录");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean is(JsonObject o, String key, String value) {
        return str(o, key).equals(value);
    }

    private static boolean in(JsonObject o, String key, String... values) {
        return Arrays.asList(values).contains(str(o, key));
    }

    private static boolean inCommunity(JsonObject o, Req r) {
        return is(o, "property_admin_id", r.get("property_admin_id")) && is(o, "shequ_id", r.get("shequ_id"));
    }

    private static boolean sameCommunity(JsonObject a, JsonObject b) {
        return str(a, "property_admin_id").equals(str(b, "property_admin_id")) && str(a, "shequ_id").equals(str(b, "shequ_id"));
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (is(o, "id", id)) {
                return o;
            }
        }
        return null;
    }

    private static long nextId(List<JsonObject> list) {
        long max = 0;
        for (JsonObject o : list) {
            max = Math.max(max, Long.parseLong(str(o, "id")));
        }
        return max + 1;
    }

    /** The matching records, newest (highest id) first. */
    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "id"))).reversed());
        return out;
    }

    private static int number(String s, int dflt) {
        try {
            int n = Integer.parseInt(s.trim());
            return n > 0 ? n : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** page (1-based) of page_size rows; past the end an empty page. */
    private static List<JsonObject> page(List<JsonObject> rows, Req r) {
        int page = number(r.get("page"), 1);
        int size = number(r.get("page_size"), 10);
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private JsonArray rows(List<JsonObject> list, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(pick(o, keys));
        }
        return a;
    }

    private static final Set<String> PICTURES = new HashSet<>(Arrays.asList("images", "img", "avatar", "pic", "wc_images"));

    /** A copy of the named fields (absent ones stay absent); stored picture paths become URLs of this server. */
    private JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e == null) {
                continue;
            }
            if (PICTURES.contains(k) && e.isJsonPrimitive()) {
                o.addProperty(k, urls(e.getAsString()));
            } else {
                o.add(k, e.deepCopy());
            }
        }
        return o;
    }

    /** A copy of a whole object, picture paths as URLs. */
    private JsonObject out(JsonObject src) {
        return pick(src, src.keySet().toArray(new String[0]));
    }

    private String url(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    private String urls(String list) {
        if (list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String p : list.split(",")) {
            sb.append(sb.length() == 0 ? "" : ",").append(url(p));
        }
        return sb.toString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
