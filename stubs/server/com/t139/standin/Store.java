// Part of the stand-in for the app's backend and WeChat's sign-in server (see StandIn), here because neither can be had.
package com.t139.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The stand-in backend's state: seeded from stubs/server/seed.json, then changed by requests. */
final class Store {

    static final String IMG = "http://api.newsapp.example/img/";
    static final String BASE = "http://api.newsapp.example/xlm78/";
    static final long DAY = 86400_000L;
    static final String[] LEVELS = {"普通用户", "普通用户", "青铜会员", "白银会员", "黄金会员"};

    // ---- seed shapes; User also holds the live account ----
    static final class User {
        String uid, phone = "", password = "", nickName = "", headImg, giftCode, sx_id = "0", isbd = "1";
        String unionid, openid;
        int sex, lv = 1, is_at, points, withdrawn, joinedDaysAgo, lastActiveDaysAgo, pickedYesterday, apprentices;
        double balance;
        boolean firstDone, activated, downgraded, ranked;
        List<Integer> tools;
        transient String token;
        transient long createdAt, lastActive, boundAt;
        transient boolean giftTaken;
    }

    static final class WxUser {
        String openid, unionid, nickname, province, city, country, headimgurl;
        int sex;
    }

    static final class Cat {
        String cid, cata;
    }

    static final class Article {
        String id, cid, title, time, body;
        int type, hot;
    }

    static final class Good {
        String id, title, content, add_time;
        int integral_value, tool_type;
    }

    static final class Seed {
        int versionCode = 1, shareMode = 1, firstWithdraw = 1;
        String versionName, apkUrl;
        double newcomerGift;
        List<User> users = new ArrayList<>();
        List<WxUser> wechatUsers = new ArrayList<>();
        List<Cat> categories = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Good> goods = new ArrayList<>();
        List<Map<String, String>> webInfo = new ArrayList<>();
        List<UArt> userArticles = new ArrayList<>();
        List<Integer> picks = new ArrayList<>();
        Map<String, String> texts = new HashMap<>();
        Map<String, String> pages = new HashMap<>();
    }

    // ---- ledgers ----
    static final class Earn {
        String uid, kind, title, src;   // kind: read | dividend | sign | bonus
        double money;
        long time;
    }

    static final class Pts {
        String uid, des;
        int value, status;   // status 1 earned, 2 spent
        long time;
    }

    static final class Tx {
        String uid, status;
        int type, money;
        long time;
    }

    static final class Item {
        String id, uid, title, from;
        int tool;
        boolean used;
        long time;
    }

    static final class Coll {
        String uid, newsId, title, file, time;
        long added;
    }

    static final class UArt {
        String id, uid, url;
        int issh;
        long time;
    }

    static final class Msg {
        String uid, text;
        int hid;
        boolean read;
    }

    static final class Pick {
        String id, uid, day;
        int value;
        boolean paid;
    }

    final Seed seed;
    final Map<String, User> users = new HashMap<>();
    final List<Earn> earns = new ArrayList<>();
    final List<Pts> pts = new ArrayList<>();
    final List<Tx> txs = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    final List<Coll> colls = new ArrayList<>();
    final List<UArt> uarts = new ArrayList<>();
    final Map<String, Integer> refreshSeen = new HashMap<>();   // uid -> published() at its last doRefresh
    final int seededPublished;
    final List<Msg> msgs = new ArrayList<>();
    final List<Pick> pickList = new ArrayList<>();
    final Map<String, TreeSet<LocalDate>> signs = new HashMap<>();
    final Map<String, Long> activeTools = new HashMap<>();   // "uid|tool" -> activation epoch s
    final Set<String> once = new HashSet<>();
    final Map<String, Integer> counts = new HashMap<>();
    final Set<String> rankJoined = new HashSet<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Set<String> wxCodes = new HashSet<>();
    final Map<String, String> wxTokens = new HashMap<>();   // access_token -> openid
    final SecureRandom rnd = new SecureRandom();
    private int seq = 3000;

    Store(File seedFile) throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            u.createdAt = now - u.joinedDaysAgo * DAY;
            u.boundAt = u.createdAt;
            u.lastActive = now - u.lastActiveDaysAgo * DAY;
            u.giftTaken = !"0".equals(u.sx_id);
            if (u.giftCode == null) u.giftCode = newGiftCode();
            if (u.headImg == null) u.headImg = IMG + "head" + u.uid + ".png";
            users.put(u.uid, u);
            if (u.pickedYesterday > 0) {   // a 你选我送 gift of this many points, picked yesterday
                Pick p = new Pick();
                p.id = nextId();
                p.uid = u.uid;
                p.day = LocalDate.now().minusDays(1).toString();
                p.value = u.pickedYesterday;
                pickList.add(p);
            }
            if (u.ranked) rankJoined.add(u.uid);
            for (int i = 0; u.tools != null && i < u.tools.size(); i++) give(u, u.tools.get(i), "新手礼包");
            // "apprentices": n plain apprentices bound when the user joined, uids below 10000 so new uids stay as they were
            for (int i = 0; i < u.apprentices; i++) {
                User a = new User();
                a.uid = String.valueOf((Integer.parseInt(u.uid) - 10000) * 100 + i);
                a.nickName = "徒弟" + a.uid;
                a.sx_id = u.uid;
                a.giftCode = newGiftCode();
                a.headImg = IMG + "head.png";
                a.createdAt = a.boundAt = a.lastActive = u.createdAt;
                a.giftTaken = true;
                users.put(a.uid, a);
            }
        }
        for (UArt a : seed.userArticles) {
            a.time = now - DAY;
            uarts.add(a);
        }
        seededPublished = published();
    }

    // ---- lookups ----
    User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User byUnion(String unionid) {
        if (unionid == null || unionid.isEmpty()) return null;
        for (User u : users.values()) if (unionid.equals(u.unionid)) return u;
        return null;
    }

    /** A master named by gift code or uid. */
    User byCodeOrUid(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        for (User u : users.values()) if (s.equalsIgnoreCase(u.giftCode)) return u;
        return user(s);
    }

    WxUser wx(String openid) {
        for (WxUser w : seed.wechatUsers) if (w.openid.equals(openid)) return w;
        return null;
    }

    Article article(String id) {
        for (Article a : seed.articles) if (a.id.equals(id)) return a;
        return null;
    }

    Good good(String id) {
        for (Good g : seed.goods) if (g.id.equals(id)) return g;
        return null;
    }

    List<User> apprentices(String uid) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (uid.equals(u.sx_id)) l.add(u);
        l.sort((a, b) -> Long.compare(b.boundAt, a.boundAt));
        return l;
    }

    /** Articles readers can see: the seeded ones and the users' approved ones. */
    int published() {
        int n = seed.articles.size();
        for (UArt a : uarts) if (a.issh == 1) n++;
        return n;
    }

    String text(String key) {
        String s = seed.texts.get(key);
        return s == null ? "" : s;
    }

    // ---- ids ----
    String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String newUid() {
        int max = 10000;
        for (String id : users.keySet()) max = Math.max(max, Integer.parseInt(id));
        return String.valueOf(max + 1);
    }

    String newGiftCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
            if (byCodeOrUid(b.toString()) == null) return b.toString();
        }
    }

    /** A fresh SMS code for the phone; only this one is accepted until used. */
    String newSms(String phone) {
        String code = String.format("%04d", rnd.nextInt(10000));
        sms.put(phone, code);
        // The code is only printed to standard output, where whoever runs the app can read it; no
        // text message is sent to the phone.
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    boolean takeSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(sms.get(phone))) return false;
        sms.remove(phone);
        return true;
    }

    // ---- once-a-day bookkeeping ----
    boolean first(String key) {
        return once.add(key);
    }

    int count(String key) {
        return counts.getOrDefault(key, 0);
    }

    void bump(String key) {
        counts.merge(key, 1, Integer::sum);
    }

    // ---- money, points, tools ----
    void points(User u, int value, String des) {
        u.points += value;
        Pts p = new Pts();
        p.uid = u.uid;
        p.des = des;
        p.value = Math.abs(value);
        p.status = value < 0 ? 2 : 1;
        p.time = System.currentTimeMillis();
        pts.add(p);
    }

    void earn(User u, String kind, String title, double money, String src) {
        u.balance = round4(u.balance + money);
        Earn e = new Earn();
        e.uid = u.uid;
        e.kind = kind;
        e.title = title;
        e.money = money;
        e.src = src;
        e.time = System.currentTimeMillis();
        earns.add(e);
    }

    Item give(User u, int tool, String from) {
        Item it = new Item();
        it.id = nextId();
        it.uid = u.uid;
        it.tool = tool;
        it.title = toolTitle(tool);
        it.from = from;
        it.time = System.currentTimeMillis();
        items.add(it);
        return it;
    }

    String toolTitle(int tool) {
        for (Good g : seed.goods) if (g.tool_type == tool) return g.title;
        return "道具";
    }

    /** Activation time (epoch s) of a tool still inside its 24 hours, else 0. */
    long active(String uid, int tool) {
        Long t = activeTools.get(uid + "|" + tool);
        return t != null && System.currentTimeMillis() / 1000 - t < 86400 ? t : 0;
    }

    int owned(String uid, int tool) {
        int n = 0;
        for (Item it : items) if (it.uid.equals(uid) && it.tool == tool && !it.used) n++;
        return n;
    }

    int cheapest(int tool) {
        int min = Integer.MAX_VALUE;
        for (Good g : seed.goods) if (g.tool_type == tool) min = Math.min(min, g.integral_value);
        return min;
    }

    /** Per-read price: 0.08 plain, 0.09 bronze, 0.10 silver/gold; price tools lift it for 24 h. */
    double price(User u) {
        double p = u == null ? 0.08 : u.lv >= 3 ? 0.10 : u.lv == 2 ? 0.09 : 0.08;
        if (u != null && active(u.uid, 2) > 0) p = Math.max(p, 0.10);
        if (u != null && active(u.uid, 1) > 0) p = Math.max(p, 0.09);
        return p;
    }

    /** Binds an apprentice to a master and pays the recruit reward (doubled by an active tool 3). */
    void recruit(User master, User app) {
        app.sx_id = master.uid;
        app.boundAt = System.currentTimeMillis();
        app.giftTaken = true;
        app.is_at = 0;
        points(master, active(master.uid, 3) > 0 ? 10 : 5, "收徒奖励");
    }

    boolean isAncestor(User maybe, User of) {
        for (User m = user(of.sx_id); m != null; m = user(m.sx_id)) {
            if (m == maybe) return true;
        }
        return false;
    }

    void activate(User u) {
        if (u.activated) return;
        u.activated = true;
        User m = user(u.sx_id);
        if (m != null) points(m, 5, "徒弟激活奖励");
    }

    User newUser(String nick, String head, int sex) {
        User u = new User();
        u.uid = newUid();
        u.nickName = nick == null ? "" : nick;
        u.headImg = head == null || head.isEmpty() ? IMG + "head.png" : head;
        u.sex = sex;
        u.giftCode = newGiftCode();
        u.is_at = 1;
        u.createdAt = u.boundAt = u.lastActive = System.currentTimeMillis();
        users.put(u.uid, u);
        return u;
    }

    // ---- formats ----
    static String fmt(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    static String day(long ms) {
        return fmt(ms, "yyyy-MM-dd");
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double round4(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    String wzUrl(Article a, String uid) {
        return BASE + (a.type == 1 ? "hd/" : "wz/") + a.id + "-" + (uid == null || uid.isEmpty() ? "0" : uid) + ".html";
    }

    String regUrl(User u) {
        return BASE + "reg.html?code=" + u.giftCode;
    }
}
