// Part of the stand-in for the app's backend: accounts, logins, SMS codes, profiles and the app's
// home-screen content (ads, banners, notices, club screenings, activities, version).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.put;
import static stubserver.StubServer.tokenInvalid;

class AccountApi {
    private static final int PAGE_SIZE = 10;
    private final StubServer s;
    /** phone (= user id) -> {password, real_name, orgniz} */
    private final Map<String, JSONObject> mAccounts = new LinkedHashMap<>();

    AccountApi(StubServer server) throws Exception {
        s = server;
        for (JSONObject a : StubServer.items(s.seed.optJSONArray("accounts"))) {
            mAccounts.put(a.optString("phone"), new JSONObject(a.toString()));
        }
        // logins
        s.on("mobileLogin", c -> {
            JSONObject a = mAccounts.get(c.param("username"));
            String pwd = c.param("password");
            if (a == null || pwd == null || pwd.isEmpty() || !pwd.equals(a.optString("password"))) {
                return fail("100", "用户名或密码错误");
            }
            return loggedIn(c.param("username"));
        });
        s.on("sendLoginCode", c -> sms(c.param("phone"), null));
        s.on("loginByMessageCode", c -> {
            String phone = c.param("username");
            if (!s.spendSms(phone, c.param("code"))) return fail("100", "验证码错误");
            // quick login: an unknown phone becomes a new account without a password
            if (!mAccounts.containsKey(phone)) create(phone, "", "", "");
            return loggedIn(phone);
        });
        s.on("product/checkUserIsLogined", c -> {
            if (empty(c.param("user")) || empty(c.param("token"))) return fail("1", "未登录");
            return s.userOf(c) == null ? tokenInvalid() : ok();
        });
        // registration and passwords
        s.on("mobile/sms/code/reg", c -> sms(c.param("phone"), false));
        s.on("auth/sms/code/mobileDydkReg", c -> sms(c.param("phone"), false));
        s.on("auth/sms/code/change", c -> sms(c.param("userId"), true));
        s.on("register", c -> register(c, "", ""));
        s.on("dydkRegister", c -> register(c, c.param("realName"), c.param("orgniz")));
        s.on("retrievePWD", c -> {
            JSONObject a = mAccounts.get(c.param("userId"));
            if (a == null) return fail("100", "该手机号未注册");
            if (empty(c.param("newPassword"))) return fail("100", "请输入新密码");
            if (!s.spendSms(c.param("userId"), c.param("code"))) return fail("100", "验证码错误");
            put(a, "password", c.param("newPassword"));
            return ok();
        });
        s.on("mobileChangePWD", c -> {
            JSONObject a = mAccounts.get(c.param("userId"));
            if (a == null) return fail("100", "该手机号未注册");
            if (!a.optString("password").equals(c.param("oldPassword"))) return fail("100", "原密码错误");
            if (empty(c.param("newPassword"))) return fail("100", "请输入新密码");
            put(a, "password", c.param("newPassword"));
            return ok();
        });
        // profile
        s.on("getDydkMemberInfo", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            JSONObject a = mAccounts.get(user);
            JSONObject info = new JSONObject();
            put(info, "real_name", a.optString("real_name"));
            put(info, "orgniz", a.optString("orgniz"));
            return put(ok(), "data", info);
        });
        s.on("updateDydkMemberInfo", c -> {
            String user = s.userOf(c);
            if (user == null) return tokenInvalid();
            if (empty(c.param("real_name"))) return fail("100", "请输入姓名");
            put(mAccounts.get(user), "real_name", c.param("real_name"));
            put(mAccounts.get(user), "orgniz", c.param("orgniz") == null ? "" : c.param("orgniz"));
            return ok();
        });
        // app content
        s.on("getAppVersion", c -> {
            JSONObject v = "android".equals(c.param("appType")) && c.param("appName") != null
                    ? s.seed.optJSONObject("appVersions").optJSONObject(c.param("appName")) : null;
            return v == null ? ok() : put(ok(), "data", v);
        });
        s.on("ad", c -> {
            boolean dk = "1".equals(c.param("isDK"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject ad : StubServer.items(s.seed.optJSONArray("ads"))) {
                if (ad.optBoolean("dk") != dk) continue;
                JSONObject o = new JSONObject();
                put(o, "id", ad.optString("id"));
                put(o, "img", s.img(ad.optString("img")));
                list.add(o);
            }
            return put(put(ok(), "maintain", false), "list", new org.json.JSONArray(list));
        });
        s.on("getMobileCarousel", c -> {
            boolean dk = "true".equals(c.param("isProductApp"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : StubServer.items(s.seed.optJSONArray("banners"))) {
                if (b.optBoolean("dk") != dk) continue;
                JSONObject o = new JSONObject(b.toString());
                o.remove("dk");
                put(o, "poster", s.img(b.optString("poster")));
                list.add(o);
            }
            return put(ok(), "list", new org.json.JSONArray(list));
        });
        s.on("product/getNotification", c -> {
            JSONObject n = new JSONObject(s.seed.optJSONObject("notification").toString());
            put(n, "image_url", s.img(n.optString("image_url")));
            return put(ok(), "detail", n);
        });
        s.on("product/getAbout", c -> {
            JSONObject a = new JSONObject();
            put(a, "image_url", s.img(s.seed.optJSONObject("about").optString("image_url")));
            return put(ok(), "detail", a);
        });
        s.on("getPartyClasses", c -> StubServer.page(ok(), partyClasses(), c.intParam("page", 1), PAGE_SIZE));
        s.on("activity", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : StubServer.items(s.seed.optJSONArray("activities"))) {
                if (!a.optString("city").equals(c.param("city"))) continue;
                JSONObject o = new JSONObject();
                put(o, "title", a.optString("title"));
                put(o, "img", s.img(a.optString("img")));
                put(o, "content", a.optString("content"));
                list.add(o);
            }
            return StubServer.page(ok(), list, c.intParam("page", 1), PAGE_SIZE);
        });
    }

    /** The profile of a user (real_name, orgniz), or null; comments show it. */
    JSONObject account(String user) {
        return user == null ? null : mAccounts.get(user);
    }

    private JSONObject loggedIn(String phone) {
        JSONObject r = ok();
        put(r, "userId", phone);
        put(r, "token", s.login(phone));
        return r;
    }

    /** Sends a code when the phone's registration is as required (null: either). */
    private JSONObject sms(String phone, Boolean registered) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("100", "手机号错误");
        if (registered != null && registered != mAccounts.containsKey(phone)) {
            return fail("100", registered ? "该手机号未注册" : "该手机号已注册");
        }
        s.sendSms(phone);
        return ok();
    }

    private JSONObject register(Call c, String realName, String orgniz) {
        String phone = c.param("username");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("100", "手机号错误");
        if (mAccounts.containsKey(phone)) return fail("100", "该手机号已注册");
        if (empty(c.param("password"))) return fail("100", "请输入密码");
        if (!s.spendSms(phone, c.param("smsCode"))) return fail("100", "验证码错误");
        create(phone, c.param("password"), realName, orgniz);
        return ok();
    }

    private void create(String phone, String password, String realName, String orgniz) {
        JSONObject a = new JSONObject();
        put(a, "phone", phone);
        put(a, "password", password);
        put(a, "real_name", realName == null ? "" : realName);
        put(a, "orgniz", orgniz == null ? "" : orgniz);
        mAccounts.put(phone, a);
    }

    /** The club's screenings (plans with isDK 1) grouped by movie, soonest first. */
    private List<JSONObject> partyClasses() {
        Map<String, JSONObject> byMovie = new LinkedHashMap<>();
        List<JSONObject> plans = StubServer.items(s.seed.optJSONArray("plans"));
        plans.sort((a, b) -> Long.compare(Long.parseLong(a.optString("startTime")), Long.parseLong(b.optString("startTime"))));
        long now = System.currentTimeMillis();
        for (JSONObject p : plans) {
            if (p.optInt("isDK") != 1) continue;
            JSONObject m = CatalogApi.find(s.seed.optJSONArray("movies"), p.optString("movie"));
            JSONObject o = byMovie.get(m.optString("id"));
            if (o == null) {
                o = new JSONObject();
                put(o, "movie_id", Integer.parseInt(m.optString("id")));
                put(o, "movie_name", m.optString("name"));
                put(o, "movie_poster", s.img(m.optString("poster")));
                put(o, "actors", m.optString("actor"));
                put(o, "director", m.optString("director"));
                put(o, "desc_content", m.optString("desc"));
                put(o, "movie_len", m.optString("length"));
                put(o, "lan", m.optString("language"));
                put(o, "movie_type", m.optString("type"));
                put(o, "show_date", p.optString("date"));
                put(o, "hasPlan", 0);
                byMovie.put(m.optString("id"), o);
            }
            if (Long.parseLong(p.optString("startTime")) > now) put(o, "hasPlan", 1);
        }
        return new ArrayList<>(byMovie.values());
    }
}
