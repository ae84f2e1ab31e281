// Part of the stand-in for the app's backend and WeChat's sign-in server (see StandIn), here because neither can be had.
package com.t139.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.t139.standin.Store.Article;
import com.t139.standin.Store.Coll;
import com.t139.standin.Store.Earn;
import com.t139.standin.Store.Good;
import com.t139.standin.Store.Item;
import com.t139.standin.Store.Msg;
import com.t139.standin.Store.Pick;
import com.t139.standin.Store.Pts;
import com.t139.standin.Store.Tx;
import com.t139.standin.Store.UArt;
import com.t139.standin.Store.User;
import com.t139.standin.Store.WxUser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in's endpoints: app backend (api.php / signDate.php by "ac"), WeChat sign-in and pages. */
final class Api {

    static final Map<String, Object> TOKEN_INVALID = m("status", "token_invalid", "code", -1, "msg", "Token失效");
    static final Set<String> TOKEN_ACS = Set.of("getDetail", "txAction", "getYqDate", "getNewMsgNum", "getHistory",
            "getggy", "getTx", "getYqPersonList", "signDate", "signAc", "isShare", "uploadAction", "changeUserName",
            "getMsg", "addMsg", "changeUserSex", "getinfo");

    /** An HTML page reply. */
    static final class Html {
        final String body;

        Html(String title, String inner) {
            body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                    + esc(title) + "</h2>" + inner + "</body></html>";
        }
    }

    final Store s;
    final Map<String, Function<StandIn.Req, Object>> api = new HashMap<>();
    final Map<String, Function<StandIn.Req, Object>> sign = new HashMap<>();

    Api(Store s) {
        this.s = s;
        accounts();
        articles();
        sign.put("signDate", this::signDate);
        sign.put("isShare", r -> signed(r.user(s)) ? m("code", 0, "msg", "今天已经签到过了") : m("code", 1, "msg", ""));
        sign.put("signAc", this::signAc);
        income();
        points();
        apprentices();
        rankings();
        membership();
        messages();
    }

    /** One backend request: path file (api.php / signDate.php) and "ac" pick the handler. */
    Object call(String file, StandIn.Req r) {
        String ac = r.queryParams.get("ac");
        Function<StandIn.Req, Object> h = ("signDate.php".equals(file) ? sign : api).get(ac);
        if (h == null) return null;
        User u = r.user(s);
        if (TOKEN_ACS.contains(ac) && (u == null || u.token == null || !u.token.equals(r.param("token")))) {
            return TOKEN_INVALID;
        }
        if (u != null) u.lastActive = System.currentTimeMillis();
        return h.apply(r);
    }

    // ------------------------------------------------------------------ accounts and profile
    private void accounts() {
        api.put("sendms", r -> {
            String phone = r.param("mobile");
            if (!phoneOk(phone)) return "3";
            if (s.byPhone(phone) != null) return "2";
            s.newSms(phone);
            return "1";
        });
        api.put("signup", r -> {
            String phone = r.param("mobile"), pwd = r.param("password");
            if (s.byPhone(phone) != null) return "3";
            if (!phoneOk(phone) || !pwdOk(pwd) || !s.takeSms(phone, r.param("code"))) return "2";
            User u = s.newUser("用户" + phone.substring(7), null, 0);
            u.phone = phone;
            u.password = pwd;
            return "1";
        });
        api.put("getForget", r -> {
            String phone = r.param("mobile");
            if (!phoneOk(phone)) return "3";
            if (s.byPhone(phone) == null) return "2";
            s.newSms(phone);
            return "1";
        });
        api.put("changPasswd", r -> {
            User u = s.byPhone(r.param("mobile"));
            if (u == null || !pwdOk(r.param("password")) || !s.takeSms(u.phone, r.param("code"))) return "null";
            u.password = r.param("password");
            u.token = null;
            return m("status", "ok", "msg", "重置成功");
        });
        api.put("getCode", r -> {
            User u = r.user(s), other = s.byPhone(r.param("tel"));
            if (u == null || !phoneOk(r.param("tel")) || (other != null && other != u)) return "no";
            s.newSms(r.param("tel"));
            return "ok";
        });
        api.put("bindTel", r -> {
            User u = r.user(s), other = s.byPhone(r.param("tel"));
            if (u == null) return m("status", "0", "msg", "请先登录");
            if (!phoneOk(r.param("tel")) || (other != null && other != u)) return m("status", "0", "msg", "该手机号已被绑定");
            if (!pwdOk(r.param("pwd"))) return m("status", "0", "msg", "密码需为6-20位");
            if (!s.takeSms(r.param("tel"), r.param("code"))) return m("status", "0", "msg", "验证码错误");
            u.phone = r.param("tel");
            u.password = r.param("pwd");
            return m("status", "1", "msg", "绑定成功");
        });
        api.put("unbundlingTel", r -> {
            User u = r.user(s);
            if (u == null || u.phone.isEmpty()) return m("status", "0", "msg", "未绑定手机号");
            if (!u.phone.equals(r.param("tel")) || !u.password.equals(r.param("pwd"))) return m("status", "0", "msg", "手机号或密码错误");
            if (u.unionid == null) return m("status", "0", "msg", "请先绑定微信");
            u.phone = "";
            u.password = "";
            return m("status", "1", "msg", "解绑成功");
        });
        api.put("setSfuid", r -> {
            User u = r.user(s), master = s.byCodeOrUid(r.param("sfuid"));
            if (u == null) return no("请先登录");
            if (!"0".equals(u.sx_id)) return no("您已绑定过师父");
            if (master == null) return no("礼包码无效");
            if (master == u) return no("不能绑定自己");
            if (s.isAncestor(u, master)) return no("不能绑定自己的徒弟");
            s.recruit(master, u);
            return ok("绑定成功");
        });
        api.put("dologin", r -> {
            User u = s.byPhone(r.param("username"));
            if (u == null || !u.password.equals(r.param("password"))) return no("账号或密码错误");
            u.token = s.newToken();
            return userInfo(u, "登录成功");
        });
        api.put("weixinLogin", r -> {
            WxUser w = wxOf(r.param("wxinfo"));
            if (w == null) return no("微信授权失败");
            User u = s.byUnion(w.unionid);
            if (u == null) {
                u = s.newUser(w.nickname, w.headimgurl, w.sex);
                u.unionid = w.unionid;
                u.openid = w.openid;
                User master = s.byCodeOrUid(r.param("sx"));
                if (master != null && master != u) s.recruit(master, u);
            }
            u.token = s.newToken();
            return userInfo(u, "登录成功");
        });
        api.put("weixinedit", r -> {
            User u = r.user(s);
            WxUser w = wxOf(r.param("wxinfo"));
            if (u == null) return no("用户不存在");
            if (u.phone.isEmpty() || !u.phone.equals(r.param("username")) || !u.password.equals(r.param("password"))) {
                return no("手机号或密码错误");
            }
            if (w == null) return no("微信授权失败");
            User other = s.byUnion(w.unionid);
            if (other != null && other != u) return no("该微信已绑定其他账号");
            u.unionid = w.unionid;
            u.openid = w.openid;
            u.token = s.newToken();
            return userInfo(u, "更换成功");
        });
        api.put("uploadAction", r -> {
            User u = r.user(s);
            byte[] img = r.files.get("img");
            if (img == null || img.length == 0) return m("code", 0, "msg", "上传失败");
            String path = "/xlm78/upload/head/" + u.uid + "_" + System.currentTimeMillis() / 1000 + ".jpg";
            s.uploads.put(path, img);
            u.headImg = "http://api.newsapp.example" + path;
            return m("code", 3, "msg", u.headImg);
        });
        api.put("changeUserName", r -> {
            String nick = r.param("nick_name").trim();
            if (nick.isEmpty() || nick.length() > 20) return m("code", 0, "msg", "昵称需为1-20个字");
            r.user(s).nickName = nick;
            return m("code", 1, "msg", "修改成功");
        });
        api.put("changeUserSex", r -> {
            String sex = r.param("sex");
            if (!sex.equals("1") && !sex.equals("2")) return m("code", 0, "msg", "性别错误");
            r.user(s).sex = Integer.parseInt(sex);
            return m("code", 1, "msg", "修改成功");
        });
        api.put("newmyjiemian", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            return m("status", "ok", "shengyu", Store.money(u.balance), "integral_left", "" + u.points,
                    "tdnum", "" + s.apprentices(u.uid).size());
        });
        api.put("changjing", r -> {
            User u = r.user(s);
            String uid = u == null ? "" : u.uid;
            int pts = u == null ? 0 : u.points;
            long price = Math.max(s.active(uid, 1), s.active(uid, 2));
            int artType = price > 0 ? 1 : s.owned(uid, 1) + s.owned(uid, 2) > 0 ? 2
                    : pts >= Math.min(s.cheapest(1), s.cheapest(2)) ? 3 : 0;
            long td = s.active(uid, 3), tx = s.active(uid, 4);
            int txType = tx > 0 ? 1 : s.owned(uid, 4) > 0 ? 2 : pts >= s.cheapest(4) ? 3 : 0;
            return m("status", "ok",
                    "aiticle", m("type", artType, "time", price),
                    "td", m("type", td > 0 ? 1 : s.owned(uid, 3) > 0 ? 2 : 3, "time", td, "show", s.text("tdShow")),
                    "tx", m("type", txType, "time", tx),
                    "member", m("lv", u == null ? 1 : u.lv, "type", u != null && u.downgraded ? 2 : 1));
        });
        api.put("getHelp", r -> m("status", "ok", "msg", s.text("help")));
        api.put("ts", r -> m("status", s.text("ts").isEmpty() ? "no" : "ok", "msg", s.text("ts")));
    }

    private Map<String, Object> userInfo(User u, String msg) {
        u.lastActive = System.currentTimeMillis();
        return m("status", "ok", "msg", msg, "uid", u.uid, "token", u.token, "q_tel", u.phone, "is_at", u.is_at,
                "headImg", u.headImg, "nickName", u.nickName, "sx_id", u.sx_id, "lv", u.lv, "sex", u.sex);
    }

    /** The seeded WeChat user named by the wxinfo JSON (unionid, else openid). */
    private WxUser wxOf(String wxinfo) {
        try {
            JsonObject o = JsonParser.parseString(wxinfo).getAsJsonObject();
            String union = o.has("unionid") && !o.get("unionid").isJsonNull() ? o.get("unionid").getAsString() : "";
            String open = o.has("openid") && !o.get("openid").isJsonNull() ? o.get("openid").getAsString() : "";
            for (WxUser w : s.seed.wechatUsers) {
                if (w.unionid.equals(union) || w.openid.equals(open)) return w;
            }
        } catch (RuntimeException e) {
            // not JSON: no WeChat user
        }
        return null;
    }

    // ------------------------------------------------------------------ articles and collections
    private void articles() {
        api.put("getCat", r -> {
            List<Object> cates = new ArrayList<>();
            for (Store.Cat c : s.seed.categories) cates.add(m("cid", c.cid, "cata", c.cata));
            return m("cates", cates);
        });
        api.put("getCatList", r -> {
            int o = r.intParam("o", 0);
            String cata = r.param("cata");
            List<Article> list = new ArrayList<>();
            for (Article a : s.seed.articles) if ((o != 0 && o != 3) || cata.isEmpty() || cata.equals(a.cid)) list.add(a);
            list.sort(o == 2 ? Comparator.comparing((Article a) -> a.time).reversed()
                    : Comparator.comparingInt((Article a) -> a.hot).reversed());
            User u = r.user(s);
            List<Object> out = new ArrayList<>();
            for (Article a : page(list, r.intParam("page", 1), 20)) {
                out.add(m("id", a.id, "title", a.title, "pic", Store.IMG + "a" + a.id + ".png", "linkUrl", s.wzUrl(a, r.param("uid")),
                        "fee", Store.money(s.price(u)), "news_time", a.time.substring(5), "type", a.type));
            }
            return m("newsList", out);
        });
        api.put("read_wz_integral", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            String key = u.uid + "|" + Store.today();
            if (s.count("read|" + key) >= 5) return no("今日阅读奖励已达上限");
            if (!s.first("read|" + key + "|" + r.param("news_id"))) return no("该文章今日已获得阅读奖励");
            s.bump("read|" + key);
            s.points(u, 2, "阅读文章");
            return ok("阅读奖励 +2积分");
        });
        api.put("share_keep_wz", r -> {
            User u = r.user(s);
            if (u == null) return "no";
            String key = u.uid + "|" + Store.today();
            if (s.count("share|" + key) >= 5 || !s.first("share|" + key + "|" + r.param("news_id"))) return "no";
            s.bump("share|" + key);
            s.points(u, 2, "分享文章");
            return "ok";
        });
        api.put("tips", r -> m("status", "ok", "msg", "", "tips", s.text("tips")));
        api.put("shareMode", r -> "" + s.seed.shareMode);
        api.put("shareurl", r -> {
            Article a = s.article(r.param("id"));
            return a == null ? "" : s.wzUrl(a, r.param("uid"));
        });
        api.put("doRefresh", r -> {
            // "ok" once for each asker after content was published since it last asked.
            int now = s.published();
            Integer seen = s.refreshSeen.put(r.param("uid"), now);
            boolean fresh = now > (seen == null ? s.seededPublished : seen);
            return m("status", fresh ? "ok" : "no", "detail", s.text(fresh ? "refreshOk" : "refresh"));
        });
        api.put("add_keep_wz", r -> {
            User u = r.user(s);
            String id = r.param("news_id");
            if (u == null || id.isEmpty()) return no("收藏失败");
            for (Coll c : s.colls) if (c.uid.equals(u.uid) && c.newsId.equals(id)) return no("已收藏");
            Article a = s.article(id);
            Coll c = new Coll();
            c.uid = u.uid;
            c.newsId = id;
            c.title = !r.param("news_title").isEmpty() || a == null ? r.param("news_title") : a.title;
            c.file = !r.param("news_file").isEmpty() || a == null ? r.param("news_file") : Store.IMG + "a" + id + ".png";
            c.time = !r.param("news_time").isEmpty() || a == null ? r.param("news_time") : a.time.substring(5);
            c.added = System.currentTimeMillis();
            s.colls.add(c);
            return ok("收藏成功");
        });
        api.put("keep_wz_list", r -> {
            User u = r.user(s);
            if (u == null) return m("data", null);
            List<Coll> mine = new ArrayList<>();
            for (Coll c : s.colls) if (c.uid.equals(u.uid)) mine.add(0, c);
            List<Object> out = new ArrayList<>();
            for (Coll c : page(mine, r.intParam("page", 1), 20)) {
                Article a = s.article(c.newsId);
                out.add(m("news_id", c.newsId, "news_title", c.title, "news_file", c.file, "news_time", c.time,
                        "fee", Store.money(s.price(u)),
                        "new_url", a != null ? s.wzUrl(a, u.uid) : Store.BASE + "wz/" + c.newsId + "-" + u.uid + ".html",
                        "tipe", a == null ? 0 : a.type));
            }
            return m("data", out.isEmpty() ? null : out);
        });
        api.put("wz_out", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            List<String> ids = Arrays.asList(r.param("strid").split(","));
            boolean removed = s.colls.removeIf(c -> c.uid.equals(u.uid) && ids.contains(c.newsId));
            return removed ? ok("删除成功") : no("没有选中的文章");
        });
        api.put("hdset", r -> {
            List<Object> list = new ArrayList<>();
            for (Article a : s.seed.articles) {
                if (a.type == 1) {
                    list.add(m("id", a.id, "bgimg", Store.IMG + "hd" + a.id + ".png", "linkurl", s.wzUrl(a, r.param("uid")),
                            "title", a.title, "pic", Store.IMG + "a" + a.id + ".png", "tipe", 1));
                }
            }
            return list.isEmpty() ? no("") : m("status", "ok", "hdlist", list);
        });
        api.put("tghd", r -> {
            long t = Math.max(s.active(r.param("uid"), 1), s.active(r.param("uid"), 2));
            return m("status", t > 0 ? "ok" : "no", "usedtime", t, "hdlist", "");
        });
        api.put("addurl", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            Matcher mt = Pattern.compile("https?://[^\\s\"'<>]+").matcher(r.param("wx_url"));
            if (!mt.find()) return no("请复制正确的文章链接");
            UArt a = new UArt();
            a.id = s.nextId();
            a.uid = u.uid;
            a.url = mt.group();
            a.issh = 1;
            a.time = System.currentTimeMillis();
            s.uarts.add(a);
            return ok("添加成功，文章生成中");
        });
        api.put("wzlist", r -> {
            List<UArt> mine = new ArrayList<>();
            for (UArt a : s.uarts) if (a.uid.equals(r.param("uid"))) mine.add(0, a);
            List<Object> out = new ArrayList<>();
            for (UArt a : page(mine, r.intParam("page", 1), r.intParam("pagesize", 20))) {
                out.add(m("issh", a.issh, "title_url", Store.BASE + "ua/" + a.id + "-" + a.uid + ".html",
                        "news_file", Store.IMG + "ua.png", "news_title", a.url, "addtime", Store.fmt(a.time, "MM-dd HH:mm")));
            }
            return m("result", out, "web_info", s.seed.webInfo);
        });
    }

    // ------------------------------------------------------------------ sign-in
    private boolean signed(User u) {
        return s.signs.getOrDefault(u.uid, new TreeSet<>()).contains(LocalDate.now());
    }

    /** Consecutive signed days ending today (or yesterday when today isn't signed yet). */
    private int streak(User u) {
        TreeSet<LocalDate> days = s.signs.getOrDefault(u.uid, new TreeSet<>());
        LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        for (; days.contains(d); d = d.minusDays(1)) n++;
        return n;
    }

    private Object signDate(StandIn.Req r) {
        User u = r.user(s);
        int y = r.intParam("y", LocalDate.now().getYear()), mo = r.intParam("m", LocalDate.now().getMonthValue());
        YearMonth ym = mo <= 0 ? YearMonth.of(y - 1, 12) : YearMonth.of(y, Math.min(mo, 12));
        List<Object> list = new ArrayList<>();
        for (LocalDate d : s.signs.getOrDefault(u.uid, new TreeSet<>())) {
            if (YearMonth.from(d).equals(ym)) list.add(m("ymd", d.toString()));
        }
        int streak = streak(u);
        int day = signed(u) ? streak : streak + 1;
        return m("signDate", list, "signdays", "" + streak, "signMoney", Store.money(Math.min(day, 10) * 0.01));
    }

    private Object signAc(StandIn.Req r) {
        User u = r.user(s);
        if (signed(u)) return no("今天已经签到过了");
        s.signs.computeIfAbsent(u.uid, k -> new TreeSet<>()).add(LocalDate.now());
        int streak = streak(u);
        double money = Math.min(streak, 10) * 0.01;
        s.earn(u, "sign", "签到奖励", money, null);
        s.points(u, 5, "签到");
        if (u.lv >= 2 && streak % 3 == 0) s.give(u, 3, "签到奖励");
        return ok("签到成功 +" + Store.money(money) + "元");
    }

    // ------------------------------------------------------------------ income and withdrawals
    private void income() {
        api.put("getDetail", r -> {
            User u = r.user(s);
            String today = Store.today(), yes = LocalDate.now().minusDays(1).toString();
            return m("shengyu", Store.round2(u.balance), "todayMoney", Store.money(sum(u, today, false)),
                    "frtodayMoney", Store.money(sum(u, today, true)), "yesMoney", Store.money(sum(u, yes, false)),
                    "fryesMoney", Store.money(sum(u, yes, true)), "all_integration", "" + u.points);
        });
        api.put("getinfo", r -> {
            User u = r.user(s);
            return m("isbd", u.isbd, "dongjie", withdrawnToday(u), "isfirst", u.firstDone ? 0 : 1,
                    "shengyu", Store.round2(u.balance), "txmoney", List.of("" + s.seed.firstWithdraw), "imgurl", Store.IMG + "qr_mp.png");
        });
        api.put("txAction", r -> {
            User u = r.user(s);
            int money = r.intParam("moneynum", 0), type = r.intParam("type", -1);
            if (!s.text("payNotice").isEmpty()) return m("error", 0, "msg", s.text("payNotice"));
            if (type != 0 && type != 1) return m("error", 0, "msg", "提现方式错误");
            if (withdrawnToday(u) > 0) return m("error", 0, "msg", "今日已经提现，请明天再来");
            boolean allowed = u.firstDone
                    ? Set.of(10, 30, 50, 60, 120, 180).contains(money) || (money == 5 && s.active(u.uid, 4) > 0)
                    || (money == 100 && u.lv >= 2) || (money == 200 && u.lv >= 3)
                    : money == s.seed.firstWithdraw;
            if (!allowed) return m("error", 0, "msg", "提现金额不可用");
            if (u.balance < money) return m("error", 0, "msg", "余额不足");
            u.balance = Store.round4(u.balance - money);
            u.withdrawn += money;
            Tx t = new Tx();
            t.uid = u.uid;
            t.type = type;
            t.money = money;
            t.status = "审核中";
            t.time = System.currentTimeMillis();
            s.txs.add(t);
            if (!u.firstDone) {
                u.firstDone = true;
                User master = s.user(u.sx_id);
                if (master != null) s.points(master, 5, "徒弟首次提现奖励");
                s.activate(u);
            }
            return m("error", 1, "msg", "提现申请已提交，预计1-3个工作日到账");
        });
        api.put("getTx", r -> {
            List<Object> re = new ArrayList<>();
            for (Tx t : s.txs) {
                if (t.uid.equals(r.param("uid"))) {
                    re.add(0, m("regtime", Store.fmt(t.time, "yyyy-MM-dd HH:mm"), "type", t.type == 0 ? "支付宝" : "微信",
                            "money", t.money + "元", "status", t.status));
                }
            }
            return m("re", re);
        });
        api.put("getPaywarn", r -> s.text("payWarn").isEmpty() ? m("status", "no") : m("status", "ok", "detail", s.text("payWarn")));
        api.put("pay_notice", r -> m("status", s.text("payNotice").isEmpty() ? "no" : "ok",
                "title", s.text("payNoticeTitle"), "notice", s.text("payNotice")));
        api.put("tx5time", r -> m("status", "ok", "msg", "", "time", s.active(r.param("uid"), 4)));
        api.put("getHistory", r -> {
            // share-read income, one row per article and day
            Map<String, Object[]> rows = new LinkedHashMap<>();
            for (Earn e : s.earns) {
                if (e.uid.equals(r.param("uid")) && e.kind.equals("read")) {
                    Object[] row = rows.computeIfAbsent(Store.day(e.time) + "|" + e.title, k -> new Object[]{0.0, 0L});
                    row[0] = (Double) row[0] + e.money;
                    row[1] = e.time;
                }
            }
            List<Object> detail = new ArrayList<>();
            rows.forEach((k, v) -> detail.add(0, m("title", k.substring(11), "money", Store.money((Double) v[0]),
                    "readtime", Store.fmt((Long) v[1], "yyyy-MM-dd HH:mm"))));
            return m("detail", detail);
        });
        api.put("getggy", r -> {
            List<Object> detail = new ArrayList<>();
            for (Earn e : s.earns) {
                if (e.uid.equals(r.param("uid")) && !e.kind.equals("read")) {
                    detail.add(0, m("title", e.title, "money", Store.money(e.money), "readtime", Store.fmt(e.time, "yyyy-MM-dd HH:mm")));
                }
            }
            return m("detail", detail);
        });
    }

    private double sum(User u, String day, boolean dividends) {
        double t = 0;
        for (Earn e : s.earns) {
            if (e.uid.equals(u.uid) && e.kind.equals("dividend") == dividends && Store.day(e.time).equals(day)) t += e.money;
        }
        return t;
    }

    private int withdrawnToday(User u) {
        int t = 0;
        for (Tx x : s.txs) if (x.uid.equals(u.uid) && Store.day(x.time).equals(Store.today())) t += x.money;
        return t;
    }

    // ------------------------------------------------------------------ points, exchange, tools
    private void points() {
        api.put("my_code", r -> {
            User u = r.user(s);
            return m("status", "ok", "integral_left", "" + (u == null ? 0 : u.points), "integral_hd", catalogue());
        });
        api.put("jfdh", r -> m("status", "ok", "data", catalogue()));
        api.put("dhlist", r -> {
            Good g = s.good(r.param("id"));
            if (g == null) return m("status", "no", "duihlist", m("id", "", "title", "", "content", "该商品不存在",
                    "img_url", Store.IMG + "good.png", "integral_value", "0", "add_time", ""));
            return m("status", "ok", "duihlist", good(g));
        });
        api.put("dhinfo", r -> {
            User u = r.user(s);
            Good g = s.good(r.param("id"));
            if (u == null) return no("请先登录");
            if (g == null) return no("商品不存在");
            if (u.points < g.integral_value) return no("积分不足");
            s.points(u, -g.integral_value, "兑换" + g.title);
            s.give(u, g.tool_type, "积分兑换");
            return ok("兑换成功");
        });
        api.put("jf_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Pts p : s.pts) {
                if (p.uid.equals(r.param("uid"))) {
                    list.add(0, m("status", p.status, "des", p.des, "add_time", Store.fmt(p.time, "MM-dd HH:mm"),
                            "integral_value", "" + p.value));
                }
            }
            return m("integral_histroy", list);
        });
        api.put("xz_good_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Item it : s.items) {
                if (it.uid.equals(r.param("uid"))) {
                    list.add(0, m("id", it.id, "jp_img", Store.IMG + "tool" + it.tool + ".png", "addtime", Store.day(it.time),
                            "title", it.title, "is_used", it.used ? 0 : 1, "from_des", it.from));
                }
            }
            return m("status", "ok", "result", list);
        });
        api.put("used_jp", r -> {
            User u = r.user(s);
            Item it = null;
            for (Item x : s.items) if (u != null && x.uid.equals(u.uid) && x.id.equals(r.param("id")) && !x.used) it = x;
            if (it == null) return no("道具不存在或已使用");
            if (it.tool == 5) {
                User target = u.activated ? null : u;
                for (User a : s.apprentices(u.uid)) if (target == null && !a.activated) target = a;
                if (target == null) return no("没有需要激活的用户");
                s.activate(target);
                it.used = true;
                return ok("激活成功");
            }
            if (s.active(u.uid, it.tool) > 0) return no("该道具正在生效中");
            s.activeTools.put(u.uid + "|" + it.tool, System.currentTimeMillis() / 1000);
            it.used = true;
            return ok("使用成功，24小时内有效");
        });
        api.put("dj_list", r -> {
            String uid = r.param("uid");
            return m("status", "ok", "dj_list", new int[]{s.owned(uid, 1), s.owned(uid, 2), s.owned(uid, 3), s.owned(uid, 4), s.owned(uid, 5)});
        });
        api.put("dj_give", r -> {
            User u = r.user(s), a = s.user(r.param("guid"));
            if (u == null || a == null || !u.uid.equals(a.sx_id)) return no("不是您的徒弟");
            for (Item it : s.items) {
                if (it.uid.equals(u.uid) && !it.used && String.valueOf(it.tool).equals(r.param("type"))) {
                    it.uid = a.uid;
                    it.from = "师父赠送";
                    it.time = System.currentTimeMillis();
                    return ok("赠送成功");
                }
            }
            return no("您没有该道具");
        });
        api.put("zhuanjifen2", r -> m("status", "ok", "msg", ""));
        // 你选我送: pick one of today's point gifts, collect it from the next day on
        api.put("change_good_index", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            Pick pending = null, todays = null;
            for (Pick p : s.pickList) {
                if (p.uid.equals(u.uid) && p.day.equals(Store.today())) todays = p;
                else if (p.uid.equals(u.uid) && !p.paid) pending = p;
            }
            return m("status", "ok", "goods", todaysGoods(u), "picked", todays == null ? 0 : 1,
                    "gift_record_id", pending == null ? "" : pending.id, "can_receive", pending == null ? 0 : 1,
                    "integral", pending == null ? 0 : pending.value);
        });
        api.put("xz_good", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            int i = r.intParam("id", 0);
            List<Map<String, Object>> goods = todaysGoods(u);
            if (i < 1 || i > goods.size()) return no("礼物不存在");
            if (!s.first("pick|" + u.uid + "|" + Store.today())) return no("今天已经选过了");
            Pick p = new Pick();
            p.id = s.nextId();
            p.uid = u.uid;
            p.day = Store.today();
            p.value = (Integer) goods.get(i - 1).get("integral");
            s.pickList.add(p);
            return ok("选择成功，明天再来领取");
        });
        api.put("xz_good_pay", r -> {
            User u = r.user(s);
            for (Pick p : s.pickList) {
                if (u != null && p.uid.equals(u.uid) && p.id.equals(r.param("gift_record_id"))) {
                    if (p.paid) return no("已经领取过了");
                    if (p.day.equals(Store.today())) return no("明天才能领取");
                    p.paid = true;
                    s.points(u, p.value, "你选我送");
                    return ok("领取成功 +" + p.value + "积分");
                }
            }
            return no("礼物不存在");
        });
    }

    private List<Object> catalogue() {
        List<Object> list = new ArrayList<>();
        for (Good g : s.seed.goods) list.add(good(g));
        return list;
    }

    private Map<String, Object> good(Good g) {
        return m("id", g.id, "title", g.title, "img_url", Store.IMG + "good" + g.id + ".png",
                "integral_value", "" + g.integral_value, "content", g.content, "add_time", g.add_time);
    }

    /** Four point gifts per user and day, drawn from the seed's values. */
    private List<Map<String, Object>> todaysGoods(User u) {
        List<Map<String, Object>> goods = new ArrayList<>();
        int h = Math.abs((u.uid + Store.today()).hashCode());
        for (int i = 0; i < 4 && !s.seed.picks.isEmpty(); i++) {
            int v = s.seed.picks.get((h / (i + 1) + i) % s.seed.picks.size());
            goods.add(m("id", i + 1, "title", v + "积分", "img", Store.IMG + "gift.png", "integral", v));
        }
        return goods;
    }

    // ------------------------------------------------------------------ apprentices and gift codes
    private void apprentices() {
        api.put("getYqDate", r -> {
            User u = r.user(s);
            double fh = 0;
            for (Earn e : s.earns) if (e.uid.equals(u.uid) && e.kind.equals("dividend")) fh += e.money;
            return m("data", m("ljfh", Store.money(fh), "hynum", "" + s.apprentices(u.uid).size(), "linkurl", s.regUrl(u),
                    "share_one", s.text("shareOne"), "share_one_desc", "填写我的礼包码" + u.giftCode + "领新手红包",
                    "share_img", Store.IMG + "poster" + u.uid + ".png"));
        });
        api.put("getYqPersonList", r -> {
            User u = r.user(s);
            List<User[]> all = new ArrayList<>();   // {apprentice, level marker: null = direct}
            for (User a : s.apprentices(u.uid)) {
                all.add(new User[]{a, null});
                for (User b : s.apprentices(a.uid)) all.add(new User[]{b, a});
            }
            List<Object> bytime = new ArrayList<>(), bymoney = new ArrayList<>();
            all.sort((x, y) -> Long.compare(y[0].boundAt, x[0].boundAt));
            for (User[] x : all) bytime.add(sortBean(u, x));
            all.sort((x, y) -> Double.compare(fh(u, y[0]), fh(u, x[0])));
            for (User[] x : all) bymoney.add(sortBean(u, x));
            return m("data", m("t_sort", bytime, "m_sort", bymoney));
        });
        api.put("getFhList", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            List<Object> list = new ArrayList<>();
            for (User a : s.apprentices(u.uid)) {
                list.add(m("headimgurl", a.headImg, "nickname", name(a), "regtime", Store.fmt(a.boundAt, "MM-dd"),
                        "money", Store.money(fh(u, a)), "tdlv", Store.LEVELS[a.lv], "jh", a.activated ? "已激活" : "未激活"));
            }
            return m("status", "ok", "tdlsit", list);
        });
        api.put("getMyTdList", r -> {
            User u = r.user(s);
            List<User> list = new ArrayList<>();
            int type = r.intParam("type", 0);
            for (User a : u == null ? List.<User>of() : s.apprentices(u.uid)) {
                if (type == 0 || (type == 1 && a.activated) || (type == 2 && !a.activated) || (type == 3 && idle(a) >= 3)) list.add(a);
            }
            List<Object> out = new ArrayList<>();
            for (User a : page(list, r.intParam("pagerindex", 1), 20)) {
                long d = idle(a);
                boolean wake = d >= 3 && !s.once.contains("awake|" + u.uid + "|" + a.uid + "|" + Store.today());
                out.add(m("id", a.uid, "headimgurl", a.headImg, "nickname", name(a), "tdlv", Store.LEVELS[a.lv],
                        "dlstatus", d == 0 ? "今天登录过" : d + "天未登录", "ishx", wake ? "1" : "0", "jh", a.activated ? "已激活" : "未激活"));
            }
            return m("status", "ok", "tdlsit", out);
        });
        api.put("awaken", r -> {
            User u = r.user(s), a = s.user(r.param("tdid"));
            if (u == null || a == null || !u.uid.equals(a.sx_id)) return no("不是您的徒弟");
            if (idle(a) < 3) return no("徒弟近期登录过，无需唤醒");
            if (!s.first("awake|" + u.uid + "|" + a.uid + "|" + Store.today())) return no("今天已经唤醒过了");
            s.points(u, 5, "唤醒徒弟");
            return ok("唤醒成功 +5积分");
        });
        api.put("jhtd_list", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            List<User> list = new ArrayList<>();
            for (User a : s.apprentices(u.uid)) if (!a.activated) list.add(a);
            List<Object> out = new ArrayList<>();
            for (User a : page(list, r.intParam("p", 1), 20)) {
                out.add(m("id", a.uid, "headimgurl", a.headImg, "nickname", name(a), "regtime", Store.fmt(a.boundAt, "MM-dd"),
                        "money", Store.money(fh(u, a)), "tdlv", Store.LEVELS[a.lv]));
            }
            return m("status", "ok", "tdlsit", out);
        });
        api.put("addimg", r -> {
            User u = r.user(s);
            return u == null ? no("请先登录") : ok(s.regUrl(u));
        });
        api.put("sha_shouru_real", r -> {
            User u = r.user(s);
            int type = r.intParam("type", -1);
            if (u == null) return no("请先登录");
            if (type < 0 || type > 3) return no("样式错误");
            double total = 0;
            for (Earn e : s.earns) if (e.uid.equals(u.uid)) total += e.money;
            return ok(Store.IMG + "ssr/" + u.uid + "_" + type + "_" + Store.money(total) + "_" + u.giftCode + ".png");
        });
        api.put("sha_shouru_fake", r -> {
            User u = r.user(s);
            int type = r.intParam("type", -1), money = r.intParam("money", 0);
            if (u == null) return no("请先登录");
            if (type < 0 || type > 3 || money < 100 || money > 8000) return no("金额需在100-8000元之间");
            return ok(Store.IMG + "ssr/" + u.uid + "_" + type + "_" + money + ".00_" + u.giftCode + ".png");
        });
        api.put("sha_shouru", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            boolean first = s.first("ssr|" + u.uid + "|" + Store.today());
            if (first) s.points(u, 20, "晒收入");
            return m("status", "ok", "msg", first ? "+20积分" : "今日已获得晒收入奖励", "data", m("st_url", s.regUrl(u)));
        });
        api.put("gift_give", r -> {
            User u = r.user(s), master = null;
            for (User x : s.users.values()) if (x.giftCode.equalsIgnoreCase(r.param("gift_code").trim())) master = x;
            if (u == null) return no("请先登录");
            if (u.giftTaken || !"0".equals(u.sx_id)) return no("您已领取过新手礼包");
            if (master == null) return no("礼包码无效");
            if (master == u) return no("不能填写自己的礼包码");
            if (s.isAncestor(u, master)) return no("不能填写徒弟的礼包码");
            s.recruit(master, u);
            s.earn(u, "bonus", "新手红包", s.seed.newcomerGift, null);
            return ok("领取成功，获得新手红包" + Store.money(s.seed.newcomerGift) + "元");
        });
        api.put("gift_img", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            return m("status", "ok", "msg", "下载明赚填写礼包码" + u.giftCode + "领红包 " + s.regUrl(u),
                    "new_url", Store.IMG + "poster" + u.uid + ".png");
        });
    }

    private Map<String, Object> sortBean(User u, User[] x) {
        return m("fh", Store.money(fh(u, x[0])), "headimg", x[0].headImg, "tel", name(x[0]),
                "regtime", Store.fmt(x[0].boundAt, "MM-dd"), "level", x[1] == null ? 1 : 2, "jh", x[0].activated ? 1 : 0);
    }

    /** Dividends the user got from one apprentice. */
    private double fh(User u, User from) {
        double t = 0;
        for (Earn e : s.earns) if (e.uid.equals(u.uid) && e.kind.equals("dividend") && from.uid.equals(e.src)) t += e.money;
        return t;
    }

    private static long idle(User u) {
        return (System.currentTimeMillis() - u.lastActive) / Store.DAY;
    }

    private static String name(User u) {
        if (!u.nickName.isEmpty()) return u.nickName;
        return u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : "用户" + u.uid;
    }

    // ------------------------------------------------------------------ rankings
    private void rankings() {
        api.put("ranking_entered_check", r -> s.rankJoined.contains(r.param("uid")) ? ok("") : no(""));
        api.put("day_ranking_entered", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            return s.rankJoined.add(u.uid) ? ok("报名成功") : ok("您已报名");
        });
        for (String p : new String[]{"day", "week", "month"}) {
            api.put("ranking_" + p, r -> m("status", "ok", "this_list", rank(p, 0), "last_list", rank(p, -1)));
        }
        api.put("ranking_user", r -> {
            String uid = r.param("uid");
            return m("status", "ok", "yes_ranking", place(uid, "day", -1), "last_week_ranking", place(uid, "week", -1),
                    "last_month_ranking", place(uid, "month", -1), "today_ranking", place(uid, "day", 0),
                    "this_week_ranking", place(uid, "week", 0), "this_month_ranking", place(uid, "month", 0));
        });
        api.put("ranking_notice", r -> m("status", "ok", "notice", m("today_notice", s.text("rankToday"),
                "week_notice", s.text("rankWeek"), "month_notice", s.text("rankMonth"))));
    }

    /** [start, end) in epoch ms of the current (offset 0) or previous (-1) day / week / month. */
    private static long[] period(String p, int offset) {
        LocalDate now = LocalDate.now(), start, end;
        if (p.equals("day")) {
            start = now.plusDays(offset);
            end = start.plusDays(1);
        } else if (p.equals("week")) {
            start = now.with(DayOfWeek.MONDAY).plusWeeks(offset);
            end = start.plusWeeks(1);
        } else {
            start = now.withDayOfMonth(1).plusMonths(offset);
            end = start.plusMonths(1);
        }
        ZoneId z = ZoneId.systemDefault();
        return new long[]{start.atStartOfDay(z).toInstant().toEpochMilli(), end.atStartOfDay(z).toInstant().toEpochMilli()};
    }

    /** Joined users by apprentices recruited in the period, most first, top 50. */
    private List<Map<String, Object>> rank(String p, int offset) {
        long[] range = period(p, offset);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : s.rankJoined) {
            User u = s.user(uid);
            int n = 0, act = 0;
            for (User a : s.apprentices(uid)) {
                if (a.boundAt >= range[0] && a.boundAt < range[1]) {
                    n++;
                    if (a.activated) act++;
                }
            }
            if (n > 0) {
                list.add(m("headimgurl", u.headImg, "nickname", name(u), "td_num", "" + n, "id", u.uid,
                        "yxl", (act * 100 / n) + "%"));
            }
        }
        list.sort((a, b) -> Integer.parseInt((String) b.get("td_num")) - Integer.parseInt((String) a.get("td_num")));
        return list.size() > 50 ? list.subList(0, 50) : list;
    }

    private String place(String uid, String p, int offset) {
        List<Map<String, Object>> list = rank(p, offset);
        for (int i = 0; i < list.size(); i++) if (list.get(i).get("id").equals(uid)) return "" + (i + 1);
        return "";
    }

    // ------------------------------------------------------------------ membership
    private static final int[][] UP = {{300, 100}, {1000, 500}, {1500, 1000}};   // lv1->2, 2->3, 3->4: withdrawn, apprentices

    private int recruitedToday(User u) {
        long[] day = period("day", 0);
        int n = 0;
        for (User a : s.apprentices(u.uid)) if (a.boundAt >= day[0] && a.boundAt < day[1]) n++;
        return n;
    }

    private void membership() {
        api.put("member", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            String month = YearMonth.now().toString();
            return m("status", "ok", "member_info", m("pay_money", u.withdrawn, "xx_num", s.apprentices(u.uid).size(),
                    "today_num", recruitedToday(u),
                    "month_renwu", u.lv >= 2 && !s.once.contains("gift|" + u.uid + "|" + month) ? "1" : "0",
                    "today_renwu", s.once.contains("task|" + u.uid + "|" + Store.today()) ? "0" : "1"));
        });
        api.put("member_activation", r -> {
            User u = r.user(s);
            if (u == null) return no("请先登录");
            if (u.lv >= 4) return no("已是最高等级");
            int[] need = UP[Math.max(u.lv, 1) - 1];
            if (u.withdrawn < need[0] || s.apprentices(u.uid).size() < need[1]) return no("未满足升级条件");
            u.lv = Math.max(u.lv, 1) + 1;
            u.downgraded = false;
            return m("status", "ok", "msg", "升级成功", "lv", u.lv);
        });
        api.put("member_tasks", r -> {
            User u = r.user(s);
            if (u == null || u.lv < 2) return no("会员才能领取");
            if (recruitedToday(u) < new int[]{1, 2, 5}[u.lv - 2]) return no("今日收徒未达标");
            if (!s.first("task|" + u.uid + "|" + Store.today())) return no("今天已经领取过了");
            s.points(u, new int[]{5, 20, 50}[u.lv - 2], "会员每日任务");
            s.give(u, 3, "会员任务");
            return ok("领取成功");
        });
        api.put("member_tasks_month", r -> {
            User u = r.user(s);
            if (u == null || u.lv < 2) return no("会员才能领取");
            if (!s.first("gift|" + u.uid + "|" + YearMonth.now())) return no("本月已经领取过了");
            int n = new int[]{3, 10, 30}[u.lv - 2];
            for (int i = 0; i < n; i++) {
                s.give(u, 3, "会员月礼包");
                s.give(u, 2, "会员月礼包");
                s.give(u, 5, "会员月礼包");
            }
            return ok("领取成功");
        });
    }

    // ------------------------------------------------------------------ customer-service messages
    private void messages() {
        api.put("getMsg", r -> {
            List<Object> list = new ArrayList<>();
            for (Msg x : s.msgs) {
                if (x.uid.equals(r.param("uid"))) {
                    list.add(m("hid", x.hid, "msg", x.text));
                    x.read = true;
                }
            }
            return m("msg", list);
        });
        api.put("addMsg", r -> {
            if (r.param("msg").trim().isEmpty()) return m("code", 0, "msg", "发送失败");
            addMsg(r.param("uid"), 0, r.param("msg"));
            if (!s.text("autoReply").isEmpty()) addMsg(r.param("uid"), 1, s.text("autoReply"));
            return m("code", 1, "msg", "发送成功");
        });
        api.put("getNewMsgNum", r -> {
            int n = 0;
            for (Msg x : s.msgs) if (x.uid.equals(r.param("uid")) && x.hid == 1 && !x.read) n++;
            return m("code", 1, "msg", "" + n);
        });
    }

    private void addMsg(String uid, int hid, String text) {
        Msg x = new Msg();
        x.uid = uid;
        x.hid = hid;
        x.text = text;
        x.read = hid == 0;
        s.msgs.add(x);
    }

    // ------------------------------------------------------------------ WeChat sign-in (api.weixin.qq.com)
    Object wxAccessToken(StandIn.Req r) {
        String code = r.param("code");
        int colon = code.indexOf(':');
        WxUser w = colon > 0 ? s.wx(code.substring(0, colon)) : null;
        if (r.param("appid").isEmpty() || r.param("secret").isEmpty() || !"authorization_code".equals(r.param("grant_type"))) {
            return m("errcode", 40013, "errmsg", "invalid appid");
        }
        if (w == null) return m("errcode", 40029, "errmsg", "invalid code");
        if (!s.wxCodes.add(code)) return m("errcode", 40163, "errmsg", "code been used");
        String token = s.newToken();
        s.wxTokens.put(token, w.openid);
        return m("access_token", token, "expires_in", 7200, "refresh_token", s.newToken(), "openid", w.openid,
                "scope", "snsapi_userinfo", "unionid", w.unionid);
    }

    Object wxUserInfo(StandIn.Req r) {
        String openid = s.wxTokens.get(r.param("access_token"));
        if (openid == null) return m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(r.param("openid"))) return m("errcode", 40003, "errmsg", "invalid openid");
        WxUser w = s.wx(openid);
        return m("openid", w.openid, "nickname", w.nickname, "sex", w.sex, "province", w.province, "city", w.city,
                "country", w.country, "headimgurl", w.headimgurl, "privilege", List.of(), "unionid", w.unionid);
    }

    // ------------------------------------------------------------------ pages
    /** An article / activity page: a read by someone new today earns the sharer money, and the masters dividends. */
    Object articlePage(String id, String sharer, StandIn.Req r) {
        Article a = s.article(id);
        if (a == null) return null;
        User u = s.user(sharer);
        if (u != null && s.first("view|" + id + "|" + sharer + "|" + r.ip + "|" + r.ua + "|" + Store.today())) {
            double price = s.price(u);
            s.earn(u, "read", a.title, price, null);
            User m1 = s.user(u.sx_id), m2 = m1 == null ? null : s.user(m1.sx_id);
            if (m1 != null) s.earn(m1, "dividend", "徒弟分红：" + name(u), price * 0.10, u.uid);
            if (m2 != null) s.earn(m2, "dividend", "徒孙分红：" + name(u), price * 0.05, u.uid);
        }
        return new Html(a.title, "<p>" + esc(a.time) + "</p><img src=\"" + Store.IMG + "a" + a.id + ".png\" width=\"100%\"><p>"
                + esc(a.body) + "</p>");
    }

    Object userArticlePage(String id) {
        for (UArt a : s.uarts) {
            if (a.id.equals(id)) return new Html("用户文章", "<p>原文：<a href=\"" + esc(a.url) + "\">" + esc(a.url) + "</a></p>");
        }
        return null;
    }

    Object regPage(StandIn.Req r) {
        User u = s.byCodeOrUid(r.param("code"));
        String code = u == null ? "" : u.giftCode;
        return new Html("下载明赚", "<p>填写礼包码 <b>" + esc(code) + "</b> 领新手红包</p><p><a href=\"" + esc(s.seed.apkUrl)
                + "\">下载明赚</a></p>");
    }

    Object staticPage(String file) {
        String text = s.seed.pages.get(file);
        return text == null ? null : new Html("明赚", "<p>" + esc(text).replace("\n", "<br>") + "</p>");
    }

    /** The lottery: 1 point a draw, at most 3 a day, wins 0-9 points. */
    Object lottery(StandIn.Req r) {
        User u = r.user(s);
        if (u == null) return new Html("抽奖", "<p>请先登录</p>");
        String key = "draw|" + u.uid + "|" + Store.today(), result = "";
        if (r.param("draw").equals("1")) {
            if (s.count(key) >= 3) result = "今天的3次抽奖机会已用完";
            else if (u.points < 1) result = "积分不足";
            else {
                s.bump(key);
                s.points(u, -1, "抽奖");
                int win = s.rnd.nextInt(10);
                if (win > 0) s.points(u, win, "抽奖奖励");
                result = win > 0 ? "恭喜获得" + win + "积分" : "很遗憾，没有抽中";
            }
        }
        return new Html("抽奖", "<p>" + esc(result) + "</p><p>当前积分：" + u.points + "，今日剩余" + (3 - s.count(key))
                + "次</p><p><a href=\"?uid=" + u.uid + "&draw=1\">抽奖（消耗1积分）</a></p>");
    }

    Object update() {
        return m("versionCode", s.seed.versionCode, "versionName", s.seed.versionName, "url", s.seed.apkUrl);
    }

    // ------------------------------------------------------------------ helpers
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg) {
        return m("status", "ok", "msg", msg);
    }

    static Map<String, Object> no(String msg) {
        return m("status", "no", "msg", msg);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(from + size, all.size()));
    }

    static boolean phoneOk(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    static boolean pwdOk(String p) {
        return p != null && p.length() >= 6 && p.length() <= 20;
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
