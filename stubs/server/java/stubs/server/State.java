// Replacement for the app's backend (the real one cannot be had): the in-memory state shared by the replacement
// SSO/API servers and the IM socket server in stubs/server, for running and testing the app here. It starts from
// the data file (stubs/server/data.json: a company, departments, employees with passwords, groups, apps and
// their functions, micro-apps, versions) and keeps every change in memory only.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {

    /** A business error: answered as {code, message} with HTTP 200. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int TOKEN_INVALID = 14100;
    public static final int REFRESH_INVALID = 14101;
    public static final int LOGIN_FAILED = 10001;
    public static final int BAD_REQUEST = 40000;
    public static final int FORBIDDEN = 40003;
    public static final int NOT_FOUND = 40004;

    public static final class Group {
        public final long pk;
        public String name;
        public String avatar = "";
        public String masterId;
        public final LinkedHashSet<String> userIds = new LinkedHashSet<>();

        Group(long pk) {
            this.pk = pk;
        }

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("pk", String.valueOf(pk));
            o.put("name", name);
            o.put("avatar", avatar);
            o.put("masterId", masterId);
            return o;
        }
    }

    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final class Member {
        public final String userId;
        public final String memberUUID;
        public final String token;

        Member(String userId, String memberUUID, String token) {
            this.userId = userId;
            this.memberUUID = memberUUID;
            this.token = token;
        }
    }

    public static final class Meeting {
        public final String code;
        public final String uuid;
        public final String name;
        public final String password;
        public final String creatorId;
        public final long createTime;
        /** Joined members by user id, in join order. */
        public final LinkedHashMap<String, Member> members = new LinkedHashMap<>();

        Meeting(String code, String uuid, String name, String password, String creatorId) {
            this.code = code;
            this.uuid = uuid;
            this.name = name;
            this.password = password;
            this.creatorId = creatorId;
            this.createTime = System.currentTimeMillis();
        }
    }

    private static final class Token {
        final String userId;
        final long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private static final Set<String> MEETING_TYPES = new LinkedHashSet<>(Arrays.asList(
            "MEETING_AUDIO", "MEETING_VIDEO", "NOTICE", "MEETING_AUDIO_PASS", "MEETING_VIDEO_PASS"));
    private static final Set<String> REPEATS = new LinkedHashSet<>(Arrays.asList(
            "NONE", "DAY", "WORK_DAY", "WEEK", "TWO_WEEK", "MONTH", "YEAR"));
    /** Fields of a user record that the client reads and may send back. */
    private static final List<String> USER_FIELDS = Arrays.asList("userId", "realName", "nickName", "avatar",
            "departmentId", "departMenaname", "cellphone", "email", "jobNumber", "employeeId", "companyId");
    /** Fields a user may change on his own record (PUT users/userinfo). */
    private static final List<String> USER_EDITABLE = Arrays.asList("realName", "nickName", "avatar", "cellphone", "email", "signature");

    private final SecureRandom random = new SecureRandom();
    private final JSONObject company;
    private final List<JSONObject> departments = new ArrayList<>();
    private final LinkedHashMap<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> usernames = new HashMap<>();
    private final LinkedHashMap<Long, Group> groups = new LinkedHashMap<>();
    private final JSONArray apps;
    private final JSONObject functions;
    private final JSONArray microApps;
    private final JSONObject versions;
    private final JSONObject meetingConfig;
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final LinkedHashMap<String, Meeting> meetings = new LinkedHashMap<>();
    private final List<JSONObject> schedules = new ArrayList<>();
    private final long accessTtlMs;
    private final long refreshTtlMs;
    private long nextId;

    public State(Path dataFile, long accessTtlSeconds, long refreshTtlSeconds) throws java.io.IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        this.accessTtlMs = accessTtlSeconds * 1000L;
        this.refreshTtlMs = refreshTtlSeconds * 1000L;
        company = data.getJSONObject("company");
        long maxId = number(company.getString("id"));
        for (Object o : data.getJSONArray("departments")) {
            JSONObject d = (JSONObject) o;
            departments.add(d);
            maxId = Math.max(maxId, number(d.getString("id")));
        }
        for (Object o : data.getJSONArray("employees")) {
            JSONObject e = (JSONObject) o;
            String id = e.getString("userId");
            JSONObject u = new JSONObject(true);
            for (String f : USER_FIELDS) {
                u.put(f, e.containsKey(f) ? e.getString(f) : "");
            }
            u.put("companyId", company.getString("id"));
            u.put("departMenaname", departmentName(u.getString("departmentId")));
            users.put(id, u);
            passwords.put(id, e.getString("password"));
            usernames.put(id, e.getString("username"));
            maxId = Math.max(maxId, number(id));
        }
        JSONArray gs = data.getJSONArray("groups");
        if (gs != null) {
            for (Object o : gs) {
                JSONObject g = (JSONObject) o;
                Group group = new Group(Long.parseLong(g.getString("pk")));
                group.name = g.getString("name");
                group.avatar = g.getString("avatar") == null ? "" : g.getString("avatar");
                group.masterId = g.getString("masterId");
                for (Object uid : g.getJSONArray("userIds")) {
                    group.userIds.add(String.valueOf(uid));
                }
                groups.put(group.pk, group);
                maxId = Math.max(maxId, group.pk);
            }
        }
        apps = data.getJSONArray("apps") == null ? new JSONArray() : data.getJSONArray("apps");
        functions = data.getJSONObject("functions") == null ? new JSONObject() : data.getJSONObject("functions");
        microApps = data.getJSONArray("microApps") == null ? new JSONArray() : data.getJSONArray("microApps");
        versions = data.getJSONObject("versions") == null ? new JSONObject() : data.getJSONObject("versions");
        meetingConfig = data.getJSONObject("meeting") == null ? new JSONObject() : data.getJSONObject("meeting");
        nextId = maxId + 1;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String departmentName(String departmentId) {
        for (JSONObject d : departments) {
            if (d.getString("id").equals(departmentId)) {
                return d.getString("name");
            }
        }
        return "";
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- users and tokens

    public synchronized boolean userExists(String userId) {
        return users.containsKey(userId);
    }

    /** The user id whose username, cellphone, job number, e-mail or id is {@code account} and whose password matches. */
    public synchronized String checkPassword(String account, String password) {
        if (account == null || password == null) {
            return null;
        }
        String a = account.trim();
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            JSONObject u = e.getValue();
            String id = e.getKey();
            boolean match = a.equalsIgnoreCase(usernames.get(id)) || a.equals(id) || a.equals(u.getString("cellphone"))
                    || a.equalsIgnoreCase(u.getString("email")) || a.equalsIgnoreCase(u.getString("jobNumber"));
            if (match) {
                return password.equals(passwords.get(id)) ? id : null;
            }
        }
        return null;
    }

    /** New access and refresh tokens for a logged-in user: {access, refresh}. */
    public synchronized String[] issueTokens(String userId) {
        long now = System.currentTimeMillis();
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Token(userId, now + accessTtlMs));
        refreshTokens.put(refresh, new Token(userId, now + refreshTtlMs));
        return new String[]{access, refresh};
    }

    /** The user of a valid access token; an unknown or expired token is an ApiError 14100. */
    public synchronized String userOfAccessToken(String token) {
        Token t = token == null ? null : accessTokens.get(token.trim());
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            if (t != null) {
                accessTokens.remove(token.trim());
            }
            throw new ApiError(TOKEN_INVALID, "token已过期,请刷新");
        }
        return t.userId;
    }

    /** New tokens for a valid refresh token: {access, refresh}. The old refresh token stays valid until it expires. */
    public synchronized String[] refresh(String refreshToken) {
        Token t = refreshToken == null ? null : refreshTokens.get(refreshToken.trim());
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            throw new ApiError(REFRESH_INVALID, "登录已失效,请重新登录");
        }
        return issueTokens(t.userId);
    }

    /** Makes every access token given so far expired (the refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    public synchronized JSONObject user(String userId) {
        JSONObject u = users.get(userId);
        if (u == null) {
            throw new ApiError(NOT_FOUND, "用户不存在");
        }
        return u.clone();
    }

    public synchronized JSONObject employee(String employeeId) {
        for (JSONObject u : users.values()) {
            if (employeeId.equals(u.getString("employeeId")) || employeeId.equals(u.getString("userId"))) {
                return u.clone();
            }
        }
        throw new ApiError(NOT_FOUND, "员工不存在");
    }

    /** Stores the editable fields of {@code body} into the record of {@code userId}; only the user himself may. */
    public synchronized JSONObject updateUser(String caller, String userId, JSONObject body) {
        if (!caller.equals(userId)) {
            throw new ApiError(FORBIDDEN, "只能修改自己的资料");
        }
        JSONObject u = users.get(userId);
        if (u == null) {
            throw new ApiError(NOT_FOUND, "用户不存在");
        }
        for (String f : USER_EDITABLE) {
            if (body.containsKey(f) && body.get(f) != null) {
                u.put(f, body.getString(f));
            }
        }
        return u.clone();
    }

    public synchronized JSONArray companiesOf(String userId) {
        JSONArray a = new JSONArray();
        JSONObject u = users.get(userId);
        if (u != null && company.getString("id").equals(u.getString("companyId"))) {
            JSONObject c = new JSONObject(true);
            c.put("id", company.getString("id"));
            c.put("name", company.getString("name"));
            a.add(c);
        }
        return a;
    }

    public synchronized JSONArray departments(String companyId, String type) {
        JSONArray a = new JSONArray();
        if (!company.getString("id").equals(companyId)) {
            return a;
        }
        for (JSONObject d : departments) {
            String t = d.getString("type") == null ? "ADMINISTRATIVE" : d.getString("type");
            if (type == null || type.isEmpty() || type.equals(t)) {
                JSONObject o = new JSONObject(true);
                o.put("id", d.getString("id"));
                o.put("name", d.getString("name"));
                o.put("parentId", d.getString("parentId"));
                a.add(o);
            }
        }
        return a;
    }

    /** One page (1-based) of the company's employees: {content, size = rows in this page, number, totalElements, totalPages}. */
    public synchronized JSONObject employees(String companyId, int pageIndex, int pageSize) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (u.getString("companyId").equals(companyId)) {
                all.add(u);
            }
        }
        if (pageIndex < 1 || pageSize < 1) {
            throw new ApiError(BAD_REQUEST, "分页参数错误");
        }
        JSONArray content = new JSONArray();
        long from = (long) (pageIndex - 1) * pageSize;
        for (long i = from; i < all.size() && i < from + pageSize; i++) {
            content.add(all.get((int) i).clone());
        }
        JSONObject page = new JSONObject(true);
        page.put("content", content);
        page.put("size", content.size());
        page.put("number", pageIndex);
        page.put("totalElements", all.size());
        page.put("totalPages", (all.size() + pageSize - 1) / pageSize);
        return page;
    }

    public synchronized JSONArray apps(String companyId) {
        return company.getString("id").equals(companyId) ? (JSONArray) apps.clone() : new JSONArray();
    }

    /** The functions of an app ({name, iconUrl}); empty for an app without any or another company. */
    public synchronized JSONArray appFunctions(String appId, String companyId) {
        JSONArray f = company.getString("id").equals(companyId) ? functions.getJSONArray(appId) : null;
        return f == null ? new JSONArray() : (JSONArray) f.clone();
    }

    public synchronized JSONArray microApps(String corpId) {
        return company.getString("id").equals(corpId) ? (JSONArray) microApps.clone() : new JSONArray();
    }

    /** The newest version known for a platform ({version, force, url}), or null if none is known. */
    public synchronized JSONObject version(String type) {
        JSONObject v = type == null ? null : versions.getJSONObject(type);
        return v == null ? null : v.clone();
    }

    // ---------------------------------------------------------------- groups

    private Group group(long pk) {
        Group g = groups.get(pk);
        if (g == null) {
            throw new ApiError(NOT_FOUND, "群组不存在");
        }
        return g;
    }

    private Group memberGroup(String caller, long pk) {
        Group g = group(pk);
        if (!g.userIds.contains(caller)) {
            throw new ApiError(FORBIDDEN, "你不在该群组中");
        }
        return g;
    }

    /** User ids (known users only) named in a JSON array of ids or of objects holding an id. */
    public synchronized List<String> userIdsIn(String body) {
        List<String> ids = new ArrayList<>();
        Object parsed;
        try {
            parsed = JSON.parse(body == null ? "" : body.trim());
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "成员列表格式错误");
        }
        if (!(parsed instanceof JSONArray)) {
            throw new ApiError(BAD_REQUEST, "成员列表格式错误");
        }
        for (Object o : (JSONArray) parsed) {
            List<Object> candidates = new ArrayList<>();
            if (o instanceof JSONObject) {
                candidates.addAll(((JSONObject) o).values());
            } else {
                candidates.add(o);
            }
            for (Object c : candidates) {
                String s = c == null ? "" : String.valueOf(c).trim();
                if (users.containsKey(s)) {
                    if (!ids.contains(s)) {
                        ids.add(s);
                    }
                    break;
                }
            }
        }
        return ids;
    }

    public synchronized JSONObject createGroup(String caller, String name, List<String> memberIds) {
        Group g = new Group(nextId++);
        g.name = name == null || name.trim().isEmpty() ? "群聊" : name;
        g.masterId = caller;
        g.userIds.add(caller);
        g.userIds.addAll(memberIds);
        groups.put(g.pk, g);
        return g.toJson();
    }

    public synchronized JSONObject groupInfo(long pk) {
        return group(pk).toJson();
    }

    /** The groups the user belongs to: [{pk, name, avatar, masterId}]. */
    public synchronized JSONArray myGroups(String userId) {
        JSONArray a = new JSONArray();
        for (Group g : groups.values()) {
            if (g.userIds.contains(userId)) {
                a.add(g.toJson());
            }
        }
        return a;
    }

    /** The groups the user belongs to with their members: [{group:{...}, userIds:[...]}]. */
    public synchronized JSONArray groupList(String userId) {
        JSONArray a = new JSONArray();
        for (Group g : groups.values()) {
            if (g.userIds.contains(userId)) {
                JSONObject o = new JSONObject(true);
                o.put("group", g.toJson());
                o.put("userIds", new ArrayList<>(g.userIds));
                a.add(o);
            }
        }
        return a;
    }

    public synchronized List<String> groupMembers(long pk) {
        return new ArrayList<>(group(pk).userIds);
    }

    public synchronized boolean isMember(long pk, String userId) {
        Group g = groups.get(pk);
        return g != null && g.userIds.contains(userId);
    }

    public synchronized List<String> invite(String caller, long pk, List<String> ids) {
        Group g = memberGroup(caller, pk);
        g.userIds.addAll(ids);
        return new ArrayList<>(g.userIds);
    }

    public synchronized List<String> removeMembers(String caller, long pk, List<String> ids) {
        Group g = memberGroup(caller, pk);
        if (!caller.equals(g.masterId)) {
            throw new ApiError(FORBIDDEN, "只有群主可以移除成员");
        }
        for (String id : ids) {
            if (!id.equals(g.masterId)) {
                g.userIds.remove(id);
            }
        }
        return new ArrayList<>(g.userIds);
    }

    public synchronized JSONObject rename(String caller, long pk, String name) {
        Group g = memberGroup(caller, pk);
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "群名称不能为空");
        }
        g.name = name;
        return g.toJson();
    }

    /** The caller leaves the group; the next member becomes master, and an empty group is removed. */
    public synchronized List<String> quit(String caller, long pk) {
        Group g = memberGroup(caller, pk);
        g.userIds.remove(caller);
        if (g.userIds.isEmpty()) {
            groups.remove(pk);
        } else if (caller.equals(g.masterId)) {
            g.masterId = g.userIds.iterator().next();
        }
        return new ArrayList<>(g.userIds);
    }

    // ---------------------------------------------------------------- files

    public synchronized StoredFile storeFile(String name, String contentType, byte[] bytes) {
        String id = newToken().substring(0, 16);
        StoredFile f = new StoredFile(id, name, contentType, bytes);
        files.put(id, f);
        return f;
    }

    public synchronized StoredFile file(String id) {
        return files.get(id);
    }

    // ---------------------------------------------------------------- meetings

    public synchronized String clientAppId() {
        return meetingConfig.getString("clientAppId") == null ? "" : meetingConfig.getString("clientAppId");
    }

    public synchronized String meetingAppId() {
        return meetingConfig.getString("meetingAppId") == null ? "" : meetingConfig.getString("meetingAppId");
    }

    public synchronized Meeting createMeeting(String caller, String name, String password) {
        String code;
        do {
            code = String.valueOf(100000000 + random.nextInt(900000000));
        } while (meetings.containsKey(code));
        Meeting m = new Meeting(code, UUID.randomUUID().toString().replace("-", ""), name == null ? "" : name,
                password == null || "null".equals(password) ? "" : password, caller);
        meetings.put(code, m);
        return m;
    }

    /** Joins (or re-joins) a meeting by code after checking its password; answers the member record. */
    public synchronized Member joinMeeting(String caller, String code, String password) {
        Meeting m = code == null ? null : meetings.get(code.trim());
        if (m == null) {
            throw new ApiError(NOT_FOUND, "会议不存在");
        }
        String given = password == null || "null".equals(password) ? "" : password;
        if (!m.password.isEmpty() && !m.password.equals(given) && !m.creatorId.equals(caller)) {
            throw new ApiError(FORBIDDEN, "会议密码错误");
        }
        Member member = m.members.get(caller);
        if (member == null) {
            member = new Member(caller, UUID.randomUUID().toString().replace("-", ""), newToken());
            m.members.put(caller, member);
        }
        return member;
    }

    public synchronized Meeting meetingByCode(String code) {
        return meetings.get(code);
    }

    public synchronized Meeting meetingByUuid(String uuid) {
        for (Meeting m : meetings.values()) {
            if (m.uuid.equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    /** The meeting and member that a member UUID and meeting token belong to (for the meeting signalling), or null. */
    public synchronized Object[] memberByToken(String memberUUID, String token) {
        for (Meeting m : meetings.values()) {
            for (Member mb : m.members.values()) {
                if (mb.memberUUID.equals(memberUUID) && mb.token.equals(token)) {
                    return new Object[]{m, mb};
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- scheduled meetings

    private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2})");

    /** Parses "y-M-d H:m:s" (zero padding optional) to milliseconds. */
    private static long time(String s, String field) {
        Matcher m = s == null ? null : TIME.matcher(s.trim());
        if (m == null || !m.matches()) {
            throw new ApiError(BAD_REQUEST, field + "格式错误");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try {
            return f.parse(String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                    Integer.parseInt(m.group(6)))).getTime();
        } catch (ParseException e) {
            throw new ApiError(BAD_REQUEST, field + "格式错误");
        }
    }

    private static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static boolean inCsv(String csv, String id) {
        if (csv == null) {
            return false;
        }
        for (String s : csv.split(",")) {
            if (s.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Books a meeting: a meeting room with its own code is created for it, so the booking can be joined. */
    public synchronized JSONObject schedule(String caller, JSONObject body) {
        long beg = time(body.getString("begTime"), "begTime");
        long end = time(body.getString("endTime"), "endTime");
        if (end < beg) {
            throw new ApiError(BAD_REQUEST, "结束时间不能早于开始时间");
        }
        String type = body.getString("type");
        if (!MEETING_TYPES.contains(type)) {
            throw new ApiError(BAD_REQUEST, "会议类型错误");
        }
        String repeat = body.getString("repeat") == null ? "NONE" : body.getString("repeat");
        if (!REPEATS.contains(repeat)) {
            throw new ApiError(BAD_REQUEST, "重复周期错误");
        }
        String name = body.getString("name") == null ? "" : body.getString("name");
        String password = body.getString("password") == null ? "" : body.getString("password");
        Meeting room = createMeeting(caller, name, password);
        JSONObject s = new JSONObject(true);
        s.put("id", String.valueOf(nextId++));
        s.put("appId", body.getString("appId"));
        s.put("appName", body.getString("appName"));
        s.put("begTime", format(beg));
        s.put("endTime", format(end));
        s.put("comment", body.getString("comment"));
        s.put("creator", caller);
        s.put("devices", body.getString("devices") == null ? "" : body.getString("devices"));
        s.put("meetingCode", room.code);
        String members = body.getString("members") == null ? "" : body.getString("members");
        s.put("members", inCsv(members, caller) ? members : caller + "," + members);
        s.put("name", name);
        s.put("password", password);
        s.put("remind", body.getString("remind") == null ? "NONE" : body.getString("remind"));
        s.put("repeat", repeat);
        s.put("status", "READY");
        s.put("type", type);
        schedules.add(s);
        return s.clone();
    }

    /**
     * The bookings the caller made or is invited to that overlap [begTime, endTime]; a repeating booking is listed
     * from its first start on.
     */
    public synchronized JSONArray schedules(String caller, String begTime, String endTime) {
        long from = time(begTime, "begTime");
        long to = time(endTime, "endTime");
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject s : schedules) {
            if (!caller.equals(s.getString("creator")) && !inCsv(s.getString("members"), caller)) {
                continue;
            }
            long beg = time(s.getString("begTime"), "begTime");
            long end = time(s.getString("endTime"), "endTime");
            boolean repeating = !"NONE".equals(s.getString("repeat"));
            if (beg <= to && (end >= from || repeating)) {
                hit.add(s);
            }
        }
        hit.sort((a, b) -> a.getString("begTime").compareTo(b.getString("begTime")));
        JSONArray a = new JSONArray();
        for (JSONObject s : hit) {
            a.add(s.clone());
        }
        return a;
    }

    /** Meeting details for the caller (BeanMeetingInfo shape). */
    public synchronized JSONObject meetingInfo(String caller, String uuid, String domain) {
        Meeting m = uuid == null ? null : meetingByUuid(uuid.trim());
        if (m == null) {
            throw new ApiError(NOT_FOUND, "会议不存在");
        }
        JSONArray memberList = new JSONArray();
        for (Member mb : m.members.values()) {
            JSONObject o = new JSONObject(true);
            o.put("userId", mb.userId);
            o.put("memberUUID", mb.memberUUID);
            JSONObject u = users.get(mb.userId);
            o.put("realName", u == null ? "" : u.getString("realName"));
            memberList.add(o);
        }
        Member me = m.members.get(caller);
        JSONObject info = new JSONObject(true);
        info.put("clientAppId", clientAppId());
        info.put("createTime", format(m.createTime));
        info.put("meetingAppId", meetingAppId());
        info.put("meetingCode", m.code);
        info.put("meetingDomain", domain);
        info.put("meetingName", m.name);
        info.put("meetingToken", me == null ? "" : me.token);
        info.put("meetingUUID", m.uuid);
        info.put("memberList", memberList.toJSONString());
        info.put("memberUUID", me == null ? "" : me.memberUUID);
        JSONObject sls = new JSONObject(true);
        sls.put("logServiceEndpoint", "");
        sls.put("logstore", "");
        sls.put("project", "");
        info.put("slsInfo", sls);
        info.put("userId", caller);
        info.put("validTime", format(m.createTime + 24L * 3600 * 1000));
        return info;
    }

    // ---------------------------------------------------------------- helpers for the IM side

    /** Known user ids named in a notice's text (an id list like "[12,34]" or "12,34,"). */
    public synchronized List<String> userIdsInText(String text) {
        List<String> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) {
            if (users.containsKey(m.group()) && !ids.contains(m.group())) {
                ids.add(m.group());
            }
        }
        return ids;
    }
}
