// Part of the replacement backend (stubs/server), which stands in for the app's HTTP backend, config server and push broker.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the backend's data and rules: accounts and tokens, friendships, impressions,
 * groups, activities ("dates"), comments, follows, uploads, reports and feedback, held in memory;
 * cities, cinemas, movies, chat rooms, group categories, tags and report reasons come from
 * data.json. Each method answers with the "data" of the reply or throws Fail with the error code.
 */
class Store {

    /** An error reply: the code goes into the envelope. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code);
            this.code = code;
        }
    }

    static class User {
        long id;
        String mobile;
        String password;
        String openType;
        String openid;
        String nickName;
        Long birthday;
        String gender;
        String avatar = "";
        final Map<String, String> info = new HashMap<>();
    }

    static class Group {
        long id;
        String name;
        String intro;
        String logo = "";
        double lng;
        double lat;
        long catId;
        long createrId;
        final List<Long> members = new ArrayList<>();
        final List<Long> pending = new ArrayList<>();
        final List<Long> tagIds = new ArrayList<>();
    }

    static class Activity {
        long id;
        long createrId;
        String title;
        String say;
        String cityId;
        int feeType;
        int gender;
        int canBringAFriend;
        long startTime;
        long createdAt;
        long movieId;
        long cinemaId;
        double lng;
        double lat;
        boolean over;
        final List<Long> joined = new ArrayList<>();
        final List<Long> pending = new ArrayList<>();
    }

    static class Comment {
        long id;
        long activityId;
        long createrId;
        long receiverId;
        String body;
        long createdAt;
    }

    static class Impression {
        long id;
        long createrId;
        long userId;
        String tag;
    }

    static class Tag {
        long id;
        String name;
        int count;
    }

    static class Timeline {
        long id;
        long userId;
        int type;
        long createdAt;
        String doWhat;
        long modelId;
        String image;
    }

    /** start_time of a date that has no end ("长期有效"). */
    static final long FOREVER = 9999999999L;

    static final int TIMELINE_POST_ACTIVITY = 1;
    static final int TIMELINE_JOIN_ACTIVITY = 2;
    static final int TIMELINE_CREATE_GROUP = 3;
    static final int TIMELINE_JOIN_GROUP = 4;

    private final JSONArray cities;
    private final Map<Long, JSONObject> cinemas = new LinkedHashMap<>();
    private final Map<Long, JSONObject> movies = new LinkedHashMap<>();
    private final Map<Long, JSONObject> rooms = new LinkedHashMap<>();
    private final Map<Long, JSONObject> cats = new LinkedHashMap<>();
    private final JSONArray reportMsgs;
    private final JSONObject appVersion;

    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Set<Long>> friends = new HashMap<>();
    /** receiver id -> ids of the users whose friend requests wait for the receiver's answer */
    private final Map<Long, Set<Long>> requests = new HashMap<>();
    private final Map<Long, Impression> impressions = new LinkedHashMap<>();
    private final Map<Long, Tag> tags = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Activity> activities = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final List<Timeline> timelines = new ArrayList<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Long, Set<Long>> roomUsers = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();

    private long nextUser = 1;
    private long nextGroup = 1;
    private long nextActivity = 1;
    private long nextComment = 1;
    private long nextImpression = 1;
    private long nextTag = 1;
    private long nextTimeline = 1;
    private long nextFile = 1;

    private final Push push;
    private final String baseUrl;

    Store(JSONObject data, Push push, String baseUrl) throws JSONException {
        this.push = push;
        this.baseUrl = baseUrl;
        cities = data.getJSONArray("cities");
        reportMsgs = data.getJSONArray("report_msgs");
        appVersion = data.getJSONObject("app_version");
        index(data.getJSONArray("cinemas"), cinemas);
        index(data.getJSONArray("movies"), movies);
        index(data.getJSONArray("rooms"), rooms);
        index(data.getJSONArray("cats"), cats);
        JSONArray tagArray = data.getJSONArray("tags");
        for (int i = 0; i < tagArray.length(); i++) {
            Tag tag = new Tag();
            tag.id = nextTag++;
            tag.name = tagArray.getJSONObject(i).getString("name");
            tag.count = tagArray.getJSONObject(i).getInt("taggings_count");
            tags.put(tag.id, tag);
        }
        // posters and room logos are plain pictures served by this server
        for (JSONObject movie : movies.values()) {
            files.put(movie.getString("poster"), picture(movie.getString("poster"), 135, 200));
        }
        for (JSONObject room : rooms.values()) {
            files.put(room.getString("logo"), picture(room.getString("logo"), 96, 96));
        }
    }

    private static void index(JSONArray array, Map<Long, JSONObject> map) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            map.put(array.getJSONObject(i).getLong("id"), array.getJSONObject(i));
        }
    }

    /**
     * The rule of the SMS stand-in (cn.smssdk.SMSSDK): the code "sent" to a number of at least
     * four digits, digits only, is its last four digits, whatever the zone.
     */
    static boolean smsCodeValid(String mobile, String code) {
        // The code is derived from the number alone and nothing is sent. A number ending in 1234
        // passes with the code 1234. The real SMS service instead sends a random code and checks
        // it on its own servers.
        return mobile != null && mobile.matches("[0-9]{4,}") && code != null
                && code.equals(mobile.substring(mobile.length() - 4));
    }

    /**
     * The IM token of a user, which the IM stand-in reads the user id back from.
     */
    static String imToken(User user) {
        // Real RongCloud tokens come from RongCloud's server API. This one is built locally with
        // no call out, so it is the same string on every sign-in of the same user.
        return "im:" + user.id;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ------------------------------------------------------------------ accounts

    synchronized User authorize(String token, String mobile) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Fail("401");
        }
        User user = users.get(id);
        if (!mobile.equals(user.mobile) && !mobile.equals(user.openid)) {
            throw new Fail("401");
        }
        return user;
    }

    synchronized JSONObject register(String mobile, String password, String code) {
        if (empty(mobile) || empty(password)) {
            throw new Fail("422");
        }
        if (userByMobile(mobile) != null) {
            throw new Fail("1421");
        }
        if (!smsCodeValid(mobile, code)) {
            throw new Fail("1431");
        }
        User user = new User();
        user.id = nextUser++;
        user.mobile = mobile;
        user.password = password;
        users.put(user.id, user);
        return obj("user", authJson(user));
    }

    synchronized JSONObject verifyPhone(String mobile) {
        if (userByMobile(mobile) == null) {
            throw new Fail("1423");
        }
        return new JSONObject();
    }

    synchronized JSONObject forgetPassword(String mobile, String password, String code) {
        User user = userByMobile(mobile);
        if (user == null) {
            throw new Fail("1423");
        }
        if (!smsCodeValid(mobile, code)) {
            throw new Fail("1431");
        }
        if (empty(password)) {
            throw new Fail("422");
        }
        user.password = password;
        return new JSONObject();
    }

    synchronized JSONObject login(String mobile, String password) {
        User user = userByMobile(mobile);
        if (user == null) {
            throw new Fail("1423");
        }
        if (!user.password.equals(password)) {
            throw new Fail("1422");
        }
        return obj("user", authJson(user));
    }

    /**
     * Third-party sign-in, by what the sign-in stand-ins hand the app: WeChat a code
     * "weixin_" + openid, QQ an access token "qq_" + openid with that openid, Weibo an access
     * token "weibo_" + uid. The first sign-in makes the account.
     */
    synchronized JSONObject openLogin(String type, String accessToken, String openid, String code) {
        String id = null;
        if ("weixin".equals(type)) {
            // In WeChat's real sign-in, the server exchanges this code with WeChat for an access
            // token and an openid. Here the openid is read straight out of the code text and no
            // provider is asked. The QQ and Weibo branches likewise check only the token's prefix
            // (and, for QQ, that it matches the openid sent), instead of verifying it with QQ or
            // Weibo.
            id = after(code, "weixin_");
        } else if ("qq".equals(type)) {
            id = after(accessToken, "qq_");
            if (id != null && !id.equals(openid)) {
                id = null;
            }
        } else if ("weibo".equals(type)) {
            id = after(accessToken, "weibo_");
        }
        if (id == null) {
            throw new Fail("1432");
        }
        User user = null;
        for (User u : users.values()) {
            if (type.equals(u.openType) && id.equals(u.openid)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = nextUser++;
            user.openType = type;
            user.openid = id;
            users.put(user.id, user);
        }
        JSONObject json = authJson(user);
        put(json, "openid", user.openid);
        return obj("user", json);
    }

    synchronized JSONObject checkToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Fail("401");
        }
        return obj("rongcloud_token", imToken(users.get(id)));
    }

    synchronized JSONObject logout(String token) {
        tokens.remove(token);
        return new JSONObject();
    }

    synchronized JSONObject imToken(User me, String key) {
        return obj(key, imToken(me));
    }

    synchronized JSONObject profile(User me, String id) {
        User user = user(id);
        JSONObject json = basic(user);
        if (user != me) {
            put(json, "is_friend", relation(me, user));
        }
        put(json, "friends", friends(user).optJSONArray("friends"));
        int count = 0;
        for (Activity activity : activities.values()) {
            if (activity.createrId == user.id || activity.joined.contains(user.id) || activity.pending.contains(user.id)) {
                count++;
            }
        }
        put(json, "activities_count", count);
        return obj("user", json);
    }

    /**
     * Sets the fields of user[...] that are sent: nick_name, gender, birthday (unix seconds) and
     * the others the app may send (address_current, language, personalized_signature, country,
     * province, city, region).
     */
    synchronized JSONObject updateInfo(User me, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String key = field.getKey();
            String value = field.getValue();
            if (key.equals("nick_name")) {
                if (empty(value)) {
                    throw new Fail("422");
                }
                me.nickName = value;
            } else if (key.equals("gender")) {
                if (!value.equals("male") && !value.equals("female")) {
                    throw new Fail("422");
                }
                me.gender = value;
            } else if (key.equals("birthday")) {
                me.birthday = number(value);
            } else {
                me.info.put(key, value);
            }
        }
        return obj("user", basic(me));
    }

    synchronized JSONObject avatar(User me, byte[] bytes) {
        me.avatar = saveFile(bytes);
        return obj("user", basic(me));
    }

    synchronized JSONObject contacts(User me, List<String> numbers) {
        JSONArray array = new JSONArray();
        for (User user : users.values()) {
            if (user != me && user.mobile != null && numbers.contains(user.mobile)) {
                JSONObject json = basic(user);
                put(json, "is_friend", relation(me, user));
                array.put(json);
            }
        }
        return obj("users", array);
    }

    synchronized JSONObject timeline(User me, String userId) {
        User user = userId == null ? me : user(userId);
        JSONArray array = new JSONArray();
        for (int i = timelines.size() - 1; i >= 0; i--) {
            Timeline timeline = timelines.get(i);
            if (timeline.userId == user.id) {
                array.put(obj("id", timeline.id, "timeline_type", timeline.type, "created_at", timeline.createdAt,
                        "do_what", timeline.doWhat, "model_id", String.valueOf(timeline.modelId), "image", timeline.image));
            }
        }
        return obj("timelines", array);
    }

    // ------------------------------------------------------------------ friendships

    synchronized JSONObject addFriend(User me, String friendId) {
        User friend = user(friendId);
        if (friend == me) {
            throw new Fail("403");
        }
        if (areFriends(me, friend) || set(requests, friend.id).contains(me.id)) {
            throw new Fail("409");
        }
        if (set(requests, me.id).remove(friend.id)) {
            // the other user asked first: this answers the request
            makeFriends(me, friend);
        } else {
            set(requests, friend.id).add(me.id);
            push.notify(me.id, friend.id, 2, "User", me.id, "好友添加请求", name(me) + " 请求添加你为好友");
        }
        return new JSONObject();
    }

    synchronized JSONObject confirmFriend(User me, String friendId) {
        User friend = user(friendId);
        if (!set(requests, me.id).remove(friend.id)) {
            throw new Fail("404");
        }
        makeFriends(me, friend);
        return new JSONObject();
    }

    synchronized JSONObject deleteFriend(User me, String friendId) {
        User friend = user(friendId);
        boolean removed = set(friends, me.id).remove(friend.id);
        set(friends, friend.id).remove(me.id);
        removed |= set(requests, me.id).remove(friend.id);
        removed |= set(requests, friend.id).remove(me.id);
        if (!removed) {
            throw new Fail("404");
        }
        return new JSONObject();
    }

    synchronized JSONObject friends(User me) {
        JSONArray array = new JSONArray();
        for (Long id : set(friends, me.id)) {
            array.put(basic(users.get(id)));
        }
        return obj("friends", array);
    }

    synchronized JSONObject pendingFriends(User me) {
        JSONArray array = new JSONArray();
        for (Long id : set(requests, me.id)) {
            JSONObject json = basic(users.get(id));
            put(json, "impressions", tagsAbout(id));
            array.put(json);
        }
        return obj("friends", array);
    }

    private void makeFriends(User a, User b) {
        set(friends, a.id).add(b.id);
        set(friends, b.id).add(a.id);
    }

    private boolean areFriends(User a, User b) {
        return set(friends, a.id).contains(b.id);
    }

    /** is_friend as the app reads it: 1 friends, 0 not (yet), -1 the user itself. */
    private int relation(User me, User user) {
        return user == me ? -1 : areFriends(me, user) ? 1 : 0;
    }

    // ------------------------------------------------------------------ impressions, tags, reports

    synchronized JSONObject myImpressions(User me) {
        JSONArray array = new JSONArray();
        for (Impression impression : impressions.values()) {
            if (impression.userId == me.id) {
                array.put(obj("id", impression.id, "tag", impression.tag));
            }
        }
        return obj("impressions", array);
    }

    synchronized JSONObject userImpressions(User me, String userId) {
        return obj("impressions", impressionSet(me, user(userId)));
    }

    /**
     * Only friends give each other impressions. A user's impression of a friend is the tags it
     * sends: sending again replaces the earlier ones.
     */
    synchronized JSONObject addImpressions(User me, String userId, String tagList) {
        User user = user(userId);
        if (user == me || !areFriends(me, user)) {
            throw new Fail("1424");
        }
        List<String> names = split(tagList);
        if (names.isEmpty()) {
            throw new Fail("422");
        }
        Iterator<Impression> iterator = impressions.values().iterator();
        while (iterator.hasNext()) {
            Impression impression = iterator.next();
            if (impression.createrId == me.id && impression.userId == user.id) {
                iterator.remove();
            }
        }
        for (String name : names) {
            Impression impression = new Impression();
            impression.id = nextImpression++;
            impression.createrId = me.id;
            impression.userId = user.id;
            impression.tag = name;
            impressions.put(impression.id, impression);
        }
        return obj("impressions", impressionSet(me, user));
    }

    synchronized JSONObject modifyImpression(User me, String impressionId, String userId, String tag) {
        Impression impression = impressions.get(id(impressionId));
        if (impression == null) {
            throw new Fail("404");
        }
        if (impression.createrId != me.id || impression.userId != id(userId)) {
            throw new Fail("403");
        }
        User user = users.get(impression.userId);
        if (!areFriends(me, user)) {
            throw new Fail("1424");
        }
        if (empty(tag)) {
            throw new Fail("422");
        }
        impression.tag = tag.trim();
        return impressionSet(me, user);
    }

    synchronized JSONObject deleteImpression(User me, String impressionId) {
        Impression impression = impressions.get(id(impressionId));
        if (impression == null) {
            throw new Fail("404");
        }
        if (impression.createrId != me.id) {
            throw new Fail("403");
        }
        impressions.remove(impression.id);
        return new JSONObject();
    }

    synchronized JSONObject inviteImpression(User me, String userId) {
        User user = user(userId);
        if (user == me || !areFriends(me, user)) {
            throw new Fail("1424");
        }
        push.notify(me.id, user.id, 11, "User", me.id, "邀请添加印象", name(me) + " 邀请你为TA添加印象");
        return new JSONObject();
    }

    private JSONObject impressionSet(User me, User user) {
        JSONArray mine = new JSONArray();
        JSONArray others = new JSONArray();
        for (Impression impression : impressions.values()) {
            if (impression.userId == user.id) {
                (impression.createrId == me.id ? mine : others).put(obj("id", impression.id, "tag", impression.tag));
            }
        }
        return obj("i_create_impressions", mine, "other_impressions", others);
    }

    private String tagsAbout(long userId) {
        StringBuilder text = new StringBuilder();
        for (Impression impression : impressions.values()) {
            if (impression.userId == userId) {
                text.append(text.length() == 0 ? "" : ", ").append(impression.tag);
            }
        }
        return text.toString();
    }

    synchronized JSONObject hotTags(int limit) {
        List<Tag> list = new ArrayList<>(tags.values());
        Collections.sort(list, new Comparator<Tag>() {
            @Override
            public int compare(Tag a, Tag b) {
                return b.count - a.count;
            }
        });
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size() && i < limit; i++) {
            array.put(tagJson(list.get(i)));
        }
        return obj("tags", array);
    }

    synchronized JSONArray reportMsgs(String type) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < reportMsgs.length(); i++) {
            JSONObject msg = reportMsgs.optJSONObject(i);
            if (type == null || type.equals(msg.optString("reportmsgable_type"))) {
                array.put(msg);
            }
        }
        return array;
    }

    synchronized JSONObject report(User me, String msgId, String reportableId, String type) {
        JSONObject msg = null;
        for (int i = 0; i < reportMsgs.length(); i++) {
            if (reportMsgs.optJSONObject(i).optString("id").equals(msgId)) {
                msg = reportMsgs.optJSONObject(i);
            }
        }
        if (msg == null || !msg.optString("reportmsgable_type").equals(type)) {
            throw new Fail("404");
        }
        if ("Impression".equals(type)) {
            // one reports an impression that someone gave oneself
            Impression impression = impressions.get(id(reportableId));
            if (impression == null) {
                throw new Fail("404");
            }
            if (impression.userId != me.id) {
                throw new Fail("403");
            }
        }
        JSONObject report = obj("user_id", me.id, "report_msg_id", msgId, "reportable_id", reportableId,
                "reportable_type", type, "created_at", now());
        reports.add(report);
        return obj("report", report);
    }

    // ------------------------------------------------------------------ groups

    synchronized JSONObject cats() {
        JSONArray array = new JSONArray();
        for (JSONObject cat : cats.values()) {
            array.put(catJson(cat));
        }
        return obj("cats", array);
    }

    synchronized JSONObject catsWithGroups(User me) {
        JSONArray array = new JSONArray();
        for (JSONObject cat : cats.values()) {
            JSONObject json = catJson(cat);
            JSONArray groupArray = new JSONArray();
            for (Group group : hot(cat.optLong("id"))) {
                groupArray.put(groupJson(me, group, false));
            }
            put(json, "groups", groupArray);
            array.put(json);
        }
        return obj("cats", array);
    }

    /** One group per user, and its creator is its first member. */
    synchronized JSONObject createGroup(User me, String name, String logo, String lng, String lat, String intro,
                                        String catId, String tagList) {
        for (Group group : groups.values()) {
            if (group.createrId == me.id) {
                throw new Fail("403");
            }
        }
        if (empty(name)) {
            throw new Fail("422");
        }
        JSONObject cat = cats.get(id(catId));
        if (cat == null) {
            throw new Fail("404");
        }
        Group group = new Group();
        group.id = nextGroup++;
        group.name = name.trim();
        group.intro = empty(intro) ? group.name : intro;
        group.logo = logo == null ? "" : logo;
        group.lng = lng == null ? 0 : decimal(lng);
        group.lat = lat == null ? 0 : decimal(lat);
        group.catId = cat.optLong("id");
        group.createrId = me.id;
        group.members.add(me.id);
        for (String tagName : split(tagList)) {
            Tag tag = null;
            for (Tag t : tags.values()) {
                if (t.name.equals(tagName)) {
                    tag = t;
                }
            }
            if (tag == null) {
                tag = new Tag();
                tag.id = nextTag++;
                tag.name = tagName;
                tags.put(tag.id, tag);
            }
            if (!group.tagIds.contains(tag.id)) {
                tag.count++;
                group.tagIds.add(tag.id);
            }
        }
        groups.put(group.id, group);
        addTimeline(me.id, TIMELINE_CREATE_GROUP, group.name, group.id, group.logo);
        return obj("group", groupJson(me, group, true));
    }

    synchronized JSONObject group(User me, String id) {
        return obj("group", groupJson(me, group(id), true));
    }

    synchronized JSONObject myGroups(User me) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(me.id)) {
                list.add(group);
            }
        }
        return groupList(me, list);
    }

    synchronized JSONObject searchGroups(User me, String q) {
        String key = q == null ? "" : q.trim().toLowerCase();
        List<Group> list = new ArrayList<>();
        for (Group group : hot(-1)) {
            boolean match = group.name.toLowerCase().contains(key) || group.intro.toLowerCase().contains(key);
            for (Long tagId : group.tagIds) {
                match |= tags.get(tagId).name.toLowerCase().contains(key);
            }
            if (match && key.length() > 0) {
                list.add(group);
            }
        }
        return groupList(me, list);
    }

    /** Groups with the most members first, of one category when catId is given. */
    synchronized JSONObject hotGroups(User me, String perPage, String catId) {
        List<Group> list = hot(catId == null ? -1 : id(catId));
        int count = perPage == null ? list.size() : (int) number(perPage);
        return groupList(me, list.subList(0, Math.min(count, list.size())));
    }

    synchronized JSONObject nearbyGroups(User me, String lng, String lat, String radius) {
        final double x = decimal(lng);
        final double y = decimal(lat);
        double r = decimal(radius);
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (distance(x, y, group.lng, group.lat) <= r) {
                list.add(group);
            }
        }
        Collections.sort(list, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return Double.compare(distance(x, y, a.lng, a.lat), distance(x, y, b.lng, b.lat));
            }
        });
        return groupList(me, list);
    }

    /** A user asks to join; the group's creator answers in confirmMember. */
    synchronized JSONObject addMember(User me, String groupId, String userId) {
        Group group = group(groupId);
        if (id(userId) != me.id) {
            throw new Fail("403");
        }
        if (group.members.contains(me.id) || group.pending.contains(me.id)) {
            throw new Fail("409");
        }
        group.pending.add(me.id);
        return new JSONObject();
    }

    synchronized JSONObject confirmMember(User me, String groupId, String userId) {
        Group group = group(groupId);
        if (group.createrId != me.id) {
            throw new Fail("403");
        }
        long id = id(userId);
        if (!group.pending.remove(id)) {
            throw new Fail("404");
        }
        group.members.add(id);
        addTimeline(id, TIMELINE_JOIN_GROUP, group.name, group.id, group.logo);
        return new JSONObject();
    }

    /** A member leaves, or the creator removes a member or a request; the creator stays. */
    synchronized JSONObject removeMember(User me, String groupId, String userId) {
        Group group = group(groupId);
        long id = id(userId);
        if (id == group.createrId || (id != me.id && group.createrId != me.id)) {
            throw new Fail("403");
        }
        if (!group.members.remove(id) && !group.pending.remove(id)) {
            throw new Fail("404");
        }
        removeTimelines(id, TIMELINE_JOIN_GROUP, group.id);
        return new JSONObject();
    }

    synchronized JSONArray groupRequests(User me) {
        JSONArray array = new JSONArray();
        for (Group group : groups.values()) {
            if (group.createrId == me.id) {
                for (Long id : group.pending) {
                    JSONObject user = basic(users.get(id));
                    put(user, "impressions", tagsAbout(id));
                    array.put(obj("user", user, "group", groupJson(me, group, true)));
                }
            }
        }
        return array;
    }

    /**
     * The group's IM conversation: the creator creates it and adds the members it confirms; a
     * member leaves it, or the creator removes one.
     */
    synchronized JSONObject imGroup(User me, String groupId, String action, String userId) {
        Group group = group(groupId);
        boolean allowed;
        if (action.equals("create")) {
            allowed = group.createrId == me.id;
        } else if (action.equals("add")) {
            long id = id(userId);
            allowed = group.createrId == me.id && (group.members.contains(id) || group.pending.contains(id));
        } else {
            allowed = id(userId) == me.id || group.createrId == me.id;
        }
        if (!allowed) {
            throw new Fail("403");
        }
        return new JSONObject();
    }

    private List<Group> hot(long catId) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (catId == -1 || group.catId == catId) {
                list.add(group);
            }
        }
        Collections.sort(list, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return b.members.size() - a.members.size();
            }
        });
        return list;
    }

    private Group group(String id) {
        Group group = groups.get(id(id));
        if (group == null) {
            throw new Fail("404");
        }
        return group;
    }

    private JSONObject groupList(User me, List<Group> list) {
        JSONArray array = new JSONArray();
        for (Group group : list) {
            array.put(groupJson(me, group, true));
        }
        return obj("groups", array);
    }

    private JSONObject groupJson(User me, Group group, boolean withCat) {
        JSONArray members = new JSONArray();
        for (Long id : group.members) {
            members.put(relatedUser(me, users.get(id)));
        }
        JSONArray tagArray = new JSONArray();
        for (Long tagId : group.tagIds) {
            tagArray.put(tagJson(tags.get(tagId)));
        }
        User creater = users.get(group.createrId);
        JSONObject json = obj("id", group.id, "logo", group.logo, "name", group.name, "intro", group.intro,
                "lng", group.lng, "lat", group.lat, "users", members,
                "creater", obj("id", creater.id, "nick_name", creater.nickName, "avatar", creater.avatar),
                "tags", tagArray);
        if (withCat) {
            put(json, "cat", catJson(cats.get(group.catId)));
        }
        return json;
    }

    private static JSONObject catJson(JSONObject cat) {
        return obj("id", cat.optLong("id"), "name", cat.optString("name"), "intro", cat.optString("intro"));
    }

    private static JSONObject tagJson(Tag tag) {
        return obj("id", tag.id, "name", tag.name, "taggings_count", tag.count);
    }

    // ------------------------------------------------------------------ activities ("dates")

    synchronized JSONObject createActivity(User me, Map<String, String> fields) {
        JSONObject movie = movies.get(id(fields.get("movie_id")));
        JSONObject cinema = cinemas.get(id(fields.get("cinema_id")));
        if (movie == null || cinema == null) {
            throw new Fail("404");
        }
        Activity activity = new Activity();
        activity.id = nextActivity++;
        activity.createrId = me.id;
        activity.title = empty(fields.get("title")) ? movie.optString("title") : fields.get("title");
        activity.say = fields.get("what_i_say") == null ? "" : fields.get("what_i_say");
        activity.feeType = choice(fields.get("fee_type"), 2);
        activity.gender = choice(fields.get("gender"), 2);
        activity.canBringAFriend = choice(fields.get("can_bring_a_friend"), 1);
        activity.startTime = fields.get("start_time") == null ? FOREVER : number(fields.get("start_time"));
        activity.movieId = movie.optLong("id");
        activity.cinemaId = cinema.optLong("id");
        activity.cityId = fields.get("wepiao_city_id") == null ? cinema.optString("city_id") : fields.get("wepiao_city_id");
        activity.lng = fields.get("lng") == null ? cinema.optDouble("lng") : decimal(fields.get("lng"));
        activity.lat = fields.get("lat") == null ? cinema.optDouble("lat") : decimal(fields.get("lat"));
        activity.createdAt = now();
        User invited = fields.get("invite_user_id") == null ? null : user(fields.get("invite_user_id"));
        activities.put(activity.id, activity);
        addTimeline(me.id, TIMELINE_POST_ACTIVITY, activity.title, activity.id, fileUrl(movie.optString("poster")));
        if (invited != null && invited != me) {
            notifyActivity(me, invited.id, 8, activity, "活动邀请");
        }
        return activityJson(me, activity);
    }

    synchronized JSONObject activity(User me, String id) {
        return activityJson(me, activity(id));
    }

    /** Newest first; a page holds the count activities older than lastId. */
    synchronized JSONObject cityActivities(User me, String cityId, String count, String lastId) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : newestFirst()) {
            if (activity.cityId.equals(cityId)) {
                list.add(activity);
            }
        }
        return page(me, list, lastId, count);
    }

    synchronized JSONObject myActivities(User me) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : newestFirst()) {
            if (activity.createrId == me.id || activity.joined.contains(me.id) || activity.pending.contains(me.id)) {
                list.add(activity);
            }
        }
        return page(me, list, null, null);
    }

    synchronized JSONObject movieActivities(User me, String movieId) {
        long id = id(movieId);
        List<Activity> list = new ArrayList<>();
        for (Activity activity : newestFirst()) {
            if (activity.movieId == id) {
                list.add(activity);
            }
        }
        return page(me, list, null, null);
    }

    /** The newest open activity the user created, or null. */
    synchronized JSONObject recentActivity(User me, String userId) {
        User user = user(userId);
        for (Activity activity : newestFirst()) {
            if (activity.createrId == user.id && effective(activity)) {
                return activityJson(me, activity);
            }
        }
        return obj("activity", null);
    }

    synchronized JSONObject deleteActivity(User me, String id) {
        Activity activity = activity(id);
        if (activity.createrId != me.id) {
            throw new Fail("403");
        }
        activities.remove(activity.id);
        Iterator<Comment> commentIterator = comments.values().iterator();
        while (commentIterator.hasNext()) {
            if (commentIterator.next().activityId == activity.id) {
                commentIterator.remove();
            }
        }
        removeTimelines(-1, TIMELINE_POST_ACTIVITY, activity.id);
        removeTimelines(-1, TIMELINE_JOIN_ACTIVITY, activity.id);
        return new JSONObject();
    }

    /**
     * Anyone but the creator may enlist once in an open activity (not over, not past its start)
     * whose gender wish (1 men, 2 women) they meet; the creator then confirms or not.
     */
    synchronized JSONObject enlist(User me, String id) {
        Activity activity = activity(id);
        if (activity.joined.contains(me.id) || activity.pending.contains(me.id)) {
            throw new Fail("409");
        }
        if (activity.createrId == me.id || !effective(activity)
                || (activity.gender == 1 && !"male".equals(me.gender))
                || (activity.gender == 2 && !"female".equals(me.gender))) {
            throw new Fail("403");
        }
        activity.pending.add(me.id);
        notifyActivity(me, activity.createrId, 7, activity, "新的报名");
        return new JSONObject();
    }

    synchronized JSONObject quit(User me, String id) {
        Activity activity = activity(id);
        if (activity.pending.remove(me.id)) {
            notifyActivity(me, activity.createrId, 12, activity, name(me) + " 取消了报名");
        } else if (activity.joined.remove(me.id)) {
            removeTimelines(me.id, TIMELINE_JOIN_ACTIVITY, activity.id);
            notifyActivity(me, activity.createrId, 13, activity, name(me) + " 退出了活动 #" + activity.title + "#");
        } else {
            throw new Fail("404");
        }
        return new JSONObject();
    }

    synchronized JSONObject confirmEnlist(User me, String id, String userId) {
        Activity activity = activity(id);
        if (activity.createrId != me.id) {
            throw new Fail("403");
        }
        long uid = id(userId);
        if (!activity.pending.remove(uid)) {
            throw new Fail("404");
        }
        activity.joined.add(uid);
        addTimeline(uid, TIMELINE_JOIN_ACTIVITY, activity.title, activity.id,
                fileUrl(movies.get(activity.movieId).optString("poster")));
        return new JSONObject();
    }

    /** The creator closes the activity: nobody may enlist any more. */
    synchronized JSONObject over(User me, String id) {
        Activity activity = activity(id);
        if (activity.createrId != me.id) {
            throw new Fail("403");
        }
        activity.over = true;
        return new JSONObject();
    }

    synchronized JSONArray activityRequests(User me) {
        JSONArray array = new JSONArray();
        for (Activity activity : newestFirst()) {
            if (activity.createrId == me.id) {
                for (Long id : activity.pending) {
                    JSONObject user = basic(users.get(id));
                    String userTags = tagsAbout(id);
                    put(user, "impressions", userTags.length() == 0 ? new JSONArray() : userTags);
                    JSONObject item = activityJson(me, activity);
                    put(item, "user", user);
                    array.put(item);
                }
            }
        }
        return array;
    }

    private Activity activity(String id) {
        Activity activity = activities.get(id(id));
        if (activity == null) {
            throw new Fail("404");
        }
        return activity;
    }

    private List<Activity> newestFirst() {
        List<Activity> list = new ArrayList<>(activities.values());
        Collections.reverse(list);
        return list;
    }

    private JSONObject page(User me, List<Activity> list, String lastId, String count) {
        long last = empty(lastId) ? Long.MAX_VALUE : id(lastId);
        int size = empty(count) ? Integer.MAX_VALUE : (int) number(count);
        JSONArray array = new JSONArray();
        for (Activity activity : list) {
            if (activity.id < last && array.length() < size) {
                array.put(activityJson(me, activity));
            }
        }
        return obj("activities", array);
    }

    private static boolean effective(Activity activity) {
        return !activity.over && (activity.startTime == FOREVER || activity.startTime > now());
    }

    /** {"activity": A} as the app's parseDate reads it. */
    private JSONObject activityJson(User me, Activity activity) {
        User creater = users.get(activity.createrId);
        JSONObject createrJson = basic(creater);
        put(createrJson, "age", age(creater));
        String createrTags = tagsAbout(creater.id);
        put(createrJson, "impressions", createrTags.length() == 0 ? new JSONArray() : createrTags);
        JSONArray joined = new JSONArray();
        for (Long id : activity.joined) {
            joined.put(relatedUser(me, users.get(id)));
        }
        JSONArray pending = new JSONArray();
        for (Long id : activity.pending) {
            pending.put(relatedUser(me, users.get(id)));
        }
        int commentCount = 0;
        for (Comment comment : comments.values()) {
            if (comment.activityId == activity.id) {
                commentCount++;
            }
        }
        JSONObject json = obj("id", activity.id, "title", activity.title,
                "status", activity.over ? "over" : "open", "creater", createrJson,
                "joined_users", joined, "pending_users", pending,
                "cinema", cinemaJson(cinemas.get(activity.cinemaId)),
                "movie", movieJson(me, movies.get(activity.movieId)),
                "fee_type", activity.feeType, "can_bring_a_friend", activity.canBringAFriend,
                "effective", effective(activity), "gender", activity.gender, "start_time", activity.startTime,
                "what_i_say", activity.say, "users_count", joined.length() + pending.length(),
                "comments_count", commentCount, "lng", activity.lng, "lat", activity.lat,
                "created_at", activity.createdAt);
        return obj("activity", json);
    }

    private void notifyActivity(User sender, long receiverId, int type, Activity activity, String subject) {
        push.notify(sender.id, receiverId, type, "Activity", activity.id, subject,
                obj("activity_id", activity.id).toString());
    }

    // ------------------------------------------------------------------ comments

    synchronized JSONObject comments(String activityId) {
        Activity activity = activity(activityId);
        JSONArray array = new JSONArray();
        for (Comment comment : comments.values()) {
            if (comment.activityId == activity.id) {
                array.put(commentJson(comment));
            }
        }
        return obj("comments", array);
    }

    /**
     * A comment to the activity's creator, or a reply to another user. The receiver is told (5
     * for the creator, 6 for a reply), and so is the creator of a reply under its activity.
     */
    synchronized JSONObject addComment(User me, String receiverId, String activityId, String body) {
        Activity activity = activity(activityId);
        User receiver = user(receiverId);
        if (empty(body)) {
            throw new Fail("422");
        }
        Comment comment = new Comment();
        comment.id = nextComment++;
        comment.activityId = activity.id;
        comment.createrId = me.id;
        comment.receiverId = receiver.id;
        comment.body = body.trim();
        comment.createdAt = now();
        comments.put(comment.id, comment);
        if (receiver != me) {
            notifyActivity(me, receiver.id, receiver.id == activity.createrId ? 5 : 6, activity, comment.body);
        }
        if (activity.createrId != me.id && activity.createrId != receiver.id) {
            notifyActivity(me, activity.createrId, 5, activity, comment.body);
        }
        return commentJson(comment);
    }

    synchronized JSONObject deleteComment(User me, String id) {
        Comment comment = comments.get(id(id));
        if (comment == null) {
            throw new Fail("404");
        }
        if (comment.createrId != me.id) {
            throw new Fail("403");
        }
        comments.remove(comment.id);
        return new JSONObject();
    }

    private JSONObject commentJson(Comment comment) {
        User creater = users.get(comment.createrId);
        User receiver = users.get(comment.receiverId);
        return obj("comment", obj("id", comment.id, "body", comment.body, "created_at", comment.createdAt,
                "creater", obj("id", creater.id, "nick_name", creater.nickName, "avatar", creater.avatar),
                "receiver", obj("id", receiver.id, "nick_name", receiver.nickName)));
    }

    // ------------------------------------------------------------------ cities and cinemas

    synchronized JSONObject cities() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            array.put(obj("id", city.optString("id"), "name", city.optString("name"), "level", city.optString("level"),
                    "wepiao_id", city.optString("wepiao_id"), "parent_id", city.optString("parent_id")));
        }
        return obj("cities", array);
    }

    /** The city's cinemas by id, a page of count after lastId. */
    synchronized JSONObject cinemas(String cityId, String lastId, String count) {
        long last = empty(lastId) ? 0 : id(lastId);
        int size = empty(count) ? Integer.MAX_VALUE : (int) number(count);
        JSONArray array = new JSONArray();
        for (JSONObject cinema : cinemas.values()) {
            if (cinema.optString("city_id").equals(cityId) && cinema.optLong("id") > last && array.length() < size) {
                array.put(cinemaJson(cinema));
            }
        }
        return obj("cinemas", array);
    }

    private JSONObject cinemaJson(JSONObject cinema) {
        return obj("id", cinema.optLong("id"), "wepiao_id", cinema.optString("wepiao_id"),
                "wepiao_city_id", city(cinema.optString("city_id")).optString("wepiao_id"),
                "name", cinema.optString("name"), "address", cinema.optString("address"),
                "telephone", cinema.optString("telephone"), "lat", cinema.optDouble("lat"), "lng", cinema.optDouble("lng"));
    }

    private JSONObject city(String id) {
        for (int i = 0; i < cities.length(); i++) {
            if (cities.optJSONObject(i).optString("id").equals(id)) {
                return cities.optJSONObject(i);
            }
        }
        throw new Fail("404");
    }

    private static boolean shows(JSONObject cinema, long movieId) {
        JSONArray list = cinema.optJSONArray("movies");
        for (int i = 0; i < list.length(); i++) {
            if (list.optLong(i) == movieId) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ movies and rooms

    /**
     * The movies the city's cinemas show ("now") or will show ("will"), looked up by the city's
     * wepiao id.
     */
    synchronized JSONObject cityMovies(User me, String wepiaoCityId, String playing) {
        String cityId = null;
        for (int i = 0; i < cities.length(); i++) {
            if (cities.optJSONObject(i).optString("wepiao_id").equals(wepiaoCityId)) {
                cityId = cities.optJSONObject(i).optString("id");
            }
        }
        if (cityId == null) {
            throw new Fail("404");
        }
        JSONArray array = new JSONArray();
        for (JSONObject movie : movies.values()) {
            boolean shown = false;
            for (JSONObject cinema : cinemas.values()) {
                shown |= cinema.optString("city_id").equals(cityId) && shows(cinema, movie.optLong("id"));
            }
            if (shown && movie.optString("playing").equals(playing)) {
                array.put(movieJson(me, movie));
            }
        }
        return obj("movies", array);
    }

    synchronized JSONObject cinemaMovies(User me, String wepiaoCityId, String wepiaoCinemaId) {
        JSONArray array = new JSONArray();
        for (JSONObject cinema : cinemas.values()) {
            if (cinema.optString("wepiao_id").equals(wepiaoCinemaId)
                    && city(cinema.optString("city_id")).optString("wepiao_id").equals(wepiaoCityId)) {
                for (JSONObject movie : movies.values()) {
                    if (shows(cinema, movie.optLong("id")) && movie.optString("playing").equals("now")) {
                        array.put(movieJson(me, movie));
                    }
                }
            }
        }
        return obj("movies", array);
    }

    synchronized JSONObject movie(User me, String id) {
        return obj("movie", movieJson(me, movie(id)));
    }

    /** The movie known by its wepiao id, with its id here. */
    synchronized JSONObject movieByWepiaoId(String wepiaoId) {
        for (JSONObject movie : movies.values()) {
            if (movie.optString("wepiao_id").equals(wepiaoId)) {
                return obj("movie", obj("id", movie.optLong("id"), "title", movie.optString("title")));
            }
        }
        throw new Fail("404");
    }

    /** The movie's short reviews, looked up by its Douban id (the app asks by that id). */
    synchronized JSONObject movieComments(String doubanId) {
        for (JSONObject movie : movies.values()) {
            if (movie.optString("douban_id").equals(doubanId)) {
                return obj("comments", movie.optJSONArray("comments"));
            }
        }
        throw new Fail("404");
    }

    synchronized JSONObject follow(User me, String id, boolean on) {
        JSONObject movie = movie(id);
        Set<Long> set = set(follows, me.id);
        if (on ? !set.add(movie.optLong("id")) : !set.remove(movie.optLong("id"))) {
            throw new Fail("409");
        }
        return new JSONObject();
    }

    synchronized JSONObject room(User me, String id) {
        JSONObject room = room(id);
        JSONArray array = new JSONArray();
        for (Long userId : set(roomUsers, room.optLong("id"))) {
            array.put(relatedUser(me, users.get(userId)));
        }
        JSONObject json = roomJson(room);
        put(json, "users", array);
        return obj("room", json);
    }

    synchronized JSONObject enterRoom(User me, String id, boolean enter) {
        Set<Long> set = set(roomUsers, room(id).optLong("id"));
        if (enter) {
            set.add(me.id);
        } else {
            set.remove(me.id);
        }
        return new JSONObject();
    }

    private JSONObject movie(String id) {
        JSONObject movie = movies.get(id(id));
        if (movie == null) {
            throw new Fail("404");
        }
        return movie;
    }

    private JSONObject room(String id) {
        JSONObject room = rooms.get(id(id));
        if (room == null) {
            throw new Fail("404");
        }
        return room;
    }

    private JSONObject roomJson(JSONObject room) {
        return obj("id", room.optLong("id"), "name", room.optString("name"),
                "description", room.optString("description"), "logo", fileUrl(room.optString("logo")));
    }

    /** The fields of both the movie list items and the movie detail the app reads. */
    private JSONObject movieJson(User me, JSONObject movie) {
        String poster = fileUrl(movie.optString("poster"));
        JSONArray genres = new JSONArray();
        JSONArray genreNames = movie.optJSONArray("genres");
        for (int i = 0; i < genreNames.length(); i++) {
            genres.put(obj("name", genreNames.optString(i)));
        }
        return obj("id", movie.optLong("id"), "douban_id", movie.optString("douban_id"),
                "wepiao_id", movie.optString("wepiao_id"), "title", movie.optString("title"),
                "year", movie.optString("year"), "summary", movie.optString("summary"),
                "duration", movie.opt("duration"), "show_time", movie.optLong("show_time"),
                "douban_poster", poster, "wepiao_topic", movie.optString("wepiao_topic"),
                "douban_rating", movie.optString("douban_rating"),
                "douban_wish_count", movie.optString("douban_wish_count"),
                "dobuan_comments_count", String.valueOf(movie.optJSONArray("comments").length()),
                "attention", obj("status", set(follows, me.id).contains(movie.optLong("id")) ? 1 : 0),
                "room", roomJson(rooms.get(movie.optLong("room"))),
                "movie_photos", new JSONArray().put(obj("image_url", poster)),
                "genres", genres, "movie_people", movie.optJSONArray("people"));
    }

    // ------------------------------------------------------------------ uploads, feedback

    synchronized JSONObject upload(byte[] bytes) {
        return obj("file_url", saveFile(bytes));
    }

    synchronized JSONObject version() {
        return obj("version", appVersion);
    }

    synchronized JSONObject feedback(User me, String content, String platform) {
        if (empty(content)) {
            throw new Fail("422");
        }
        JSONObject feedback = obj("user_id", me.id, "content", content, "platform", platform, "created_at", now());
        feedbacks.add(feedback);
        return obj("feedback", feedback);
    }

    /** The feedback the user has sent, oldest first. */
    synchronized JSONObject myFeedbacks(User me) {
        JSONArray array = new JSONArray();
        for (JSONObject feedback : feedbacks) {
            if (feedback.optLong("user_id") == me.id) {
                array.put(feedback);
            }
        }
        return obj("feedbacks", array);
    }

    JSONObject serverInfo() {
        return obj("url", baseUrl, "ip", "127.0.0.1");
    }

    private String saveFile(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            throw new Fail("422");
        }
        boolean png = bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        String name = "upload_" + (nextFile++) + "_" + UUID.randomUUID().toString().substring(0, 8) + (png ? ".png" : ".jpg");
        files.put(name, bytes);
        return fileUrl(name);
    }

    private String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    /** A plain picture whose colours follow from its name. */
    private static byte[] picture(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int hash = name.hashCode();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int shade = 255 - 96 * y / height;
                int r = ((hash >> 16) & 0x7f) + 64;
                int g = ((hash >> 8) & 0x7f) + 64;
                int b = (hash & 0x7f) + 64;
                image.setRGB(x, y, (r * shade / 255) << 16 | (g * shade / 255) << 8 | (b * shade / 255));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    private JSONObject authJson(User user) {
        JSONObject json = basic(user);
        put(json, "authentication_token", issueToken(user));
        put(json, "rongcloud_token", imToken(user));
        put(json, "mobile", user.mobile);
        return json;
    }

    private static JSONObject basic(User user) {
        return obj("id", user.id, "nick_name", user.nickName, "birthday", user.birthday, "gender", user.gender,
                "avatar", user.avatar);
    }

    private JSONObject relatedUser(User me, User user) {
        JSONObject json = basic(user);
        put(json, "is_friend", relation(me, user));
        return json;
    }

    private static Object age(User user) {
        if (user.birthday == null) {
            return null;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(user.birthday * 1000);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(age);
    }

    private static String name(User user) {
        return user.nickName == null ? "匿名" : user.nickName;
    }

    private User user(String id) {
        User user = users.get(id(id));
        if (user == null) {
            throw new Fail("404");
        }
        return user;
    }

    private User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile != null && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private void addTimeline(long userId, int type, String doWhat, long modelId, String image) {
        Timeline timeline = new Timeline();
        timeline.id = nextTimeline++;
        timeline.userId = userId;
        timeline.type = type;
        timeline.createdAt = now();
        timeline.doWhat = doWhat;
        timeline.modelId = modelId;
        timeline.image = image;
        timelines.add(timeline);
    }

    /** Removes the timeline entries of a type about one activity or group (of one user, or all: -1). */
    private void removeTimelines(long userId, int type, long modelId) {
        Iterator<Timeline> iterator = timelines.iterator();
        while (iterator.hasNext()) {
            Timeline timeline = iterator.next();
            if ((userId == -1 || timeline.userId == userId) && timeline.type == type && timeline.modelId == modelId) {
                iterator.remove();
            }
        }
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long key) {
        Set<Long> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private static List<String> split(String list) {
        Set<String> names = new LinkedHashSet<>();
        if (list != null) {
            for (String name : list.split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        return new ArrayList<>(names);
    }

    private static String after(String value, String prefix) {
        return value != null && value.startsWith(prefix) && value.length() > prefix.length()
                ? value.substring(prefix.length()) : null;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** A number the caller sent; an id of nothing here gives 404, other bad numbers 422. */
    private static long id(String value) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("404");
        }
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("422");
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("422");
        } catch (NullPointerException e) {
            throw new Fail("422");
        }
    }

    /** A choice 0..max; none sent gives 0. */
    private static int choice(String value, int max) {
        int choice = value == null ? 0 : (int) number(value);
        if (choice < 0 || choice > max) {
            throw new Fail("422");
        }
        return choice;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Metres between two points given as longitude and latitude. */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An object of key, value pairs; a null value is written as JSON null. */
    static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(json, (String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
