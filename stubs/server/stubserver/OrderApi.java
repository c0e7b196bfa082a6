// Part of the stand-in for the app's backend: seat maps, ticket orders and their payment, exchange
// vouchers and real-name visitors.
package stubserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.items;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.put;
import static stubserver.StubServer.tokenInvalid;

class OrderApi {
    private static final int PAGE_SIZE = 10;
    private final StubServer s;
    private final long mPayWindow;  // ms an unpaid order holds its seats
    private final Map<String, Order> mOrders = new LinkedHashMap<>();         // id -> order
    private final Map<String, String> mCouponOwner = new HashMap<>();        // voucher code -> user
    private final Set<String> mCouponSpent = new HashSet<>();                // codes used by paid orders
    private final Map<Integer, JSONObject> mVisitors = new LinkedHashMap<>(); // id -> visitor
    private int mSeq, mVisitorSeq;

    /** A ticket order: its seats stay locked while it is paid, or unpaid and before its deadline. */
    private static class Order {
        String id, user, planId, state = "unpaid"; // unpaid | paid | cancelled
        List<String> seats;
        long created, deadline;
        double price, fee, amount;                  // amount: what the chosen channel charges
        String payGroup = "", bankType = "", discount = "", pwd = "", visitors = "";
        List<String> coupons = new ArrayList<>();

        boolean unpaid() {
            return "unpaid".equals(state) && System.currentTimeMillis() < deadline;
        }

        boolean holdsSeats() {
            return "paid".equals(state) || unpaid();
        }

        double total() {
            return seats.size() * (price + fee);
        }

        int couponsNeeded() {
            return seats.size() * (price > 35 ? 2 : 1);
        }
    }

    OrderApi(StubServer server) {
        s = server;
        mPayWindow = s.shop.optInt("payWindowMinutes", 15) * 60000L;
        // seats and orders
        s.on("newSeats", this::seats);
        s.on("newUnpaidOrderByPlanId", c -> {
            String user = s.userOf(c);
            JSONObject reply = user == null ? denied(c) : ok();
            String id = "";
            for (Order o : mOrders.values()) {
                if (o.user.equals(user) && o.planId.equals(c.param("id")) && o.unpaid()) id = o.id;
            }
            return put(reply, "id", id);
        });
        s.on("newCreateOrder", this::createOrder);
        s.on("newCancelOrder", c -> {
            if (s.userOf(c) == null) return denied(c);
            Order o = own(c.param("id"), s.userOf(c));
            if (o == null) return fail("100", "订单不存在");
            if ("paid".equals(o.state)) return fail("100", "订单已支付，不能取消");
            o.state = "cancelled";
            return ok();
        });
        s.on("unPayOrder", c -> {
            if (s.userOf(c) == null) return denied(c);
            Order o = own(c.param("orderId"), s.userOf(c));
            if (o == null) return fail("100", "订单不存在");
            if (!o.unpaid()) return fail("100", "paid".equals(o.state) ? "订单已支付" : "订单已失效，请重新选座");
            // a channel chosen before is asked again; otherwise the order goes back to the pay screen
            if (!empty(c.param("bankType")) && !o.payGroup.isEmpty()) {
                return put(ok(), "data", payInfo(s, o.payGroup, o.id, o.amount));
            }
            return put(ok(), "data", put(lockBean(o), "payType", "empty"));
        });
        s.on("newUnpaidOrder", c -> orders(c, true));
        s.on("newFinishOrder", c -> orders(c, false));
        // payment
        s.on("mobilePayTypeAndActivity", c -> {
            if (s.userOf(c) == null) return denied(c);
            JSONArray list = new JSONArray();
            for (JSONObject t : items(s.shop.optJSONArray("payTypes"))) {
                // the club's screenings take no bank offers
                if (c.intParam("isDK", 0) == 1 && t.has("activity")) continue;
                JSONObject item = new JSONObject(t, new String[]{"payGroup", "payTypeStr", "payType", "activity"});
                list.put(put(item, "payImgURL", s.img(t.optString("payImgURL"))));
            }
            return put(ok(), "data", list);
        });
        s.on("unionPay-verify-cardNo", c -> {
            Order o = mOrders.get(c.param("order"));
            if (o == null || !o.unpaid()) return fail("100", "订单不存在或已失效");
            String card = c.param("accNo") == null ? "" : c.param("accNo").replace(" ", "");
            for (JSONObject t : items(s.shop.optJSONArray("payTypes"))) {
                JSONObject act = t.optJSONObject("activity");
                if (act == null || !act.optString("payType").equals(c.param("payType"))) continue;
                if (!card.matches("\\d{16,19}")) return fail("100", "卡号格式不正确");
                JSONArray prefixes = t.optJSONArray("cardPrefixes");
                for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
                    if (card.startsWith(prefixes.optString(i))) {
                        o.discount = act.optString("payType");
                        return ok();
                    }
                }
                return fail("100", "该卡不参加“" + act.optString("activeName") + "”活动");
            }
            return fail("100", "该支付活动不存在");
        });
        s.on("mobilePay", this::pay);
        // the pay channel's notice that an order's payment arrived
        s.on("payNotify", c -> {
            Order o = mOrders.get(c.param("order"));
            if (o == null || !o.unpaid() || o.payGroup.isEmpty()) return fail("100", "订单不存在或未发起支付");
            settle(o);
            return ok();
        });
        // vouchers
        s.on("newCouponList", c -> {
            String user = s.userOf(c);
            if (user == null) return denied(c);
            Order o = empty(c.param("orderId")) ? null : own(c.param("orderId"), user);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject cp : items(s.shop.optJSONArray("coupons"))) {
                if (user.equals(mCouponOwner.get(cp.optString("pwd")))) list.add(couponItem(cp, o));
            }
            return page(ok(), list, c.intParam("page", 1), PAGE_SIZE);
        });
        s.on("newAddCoupon", c -> {
            String user = s.userOf(c);
            if (user == null) return denied(c);
            String code = c.param("pwd") == null ? "" : c.param("pwd").trim();
            JSONObject cp = coupon(code);
            if (cp == null) return fail("100", "兑换码不存在");
            if (mCouponOwner.containsKey(code)) return fail("100", "该兑换码已被使用");
            if (expired(cp)) return fail("100", "该兑换码已过期");
            mCouponOwner.put(code, user);
            return ok();
        });
        // real-name visitors
        s.on("userSubInfo", this::visitors);
        s.on("getRealNameNotice", c -> put(ok(), "data", s.shop.optString("realNameNotice")));
    }

    // ---- seats and orders ----

    private JSONObject seats(Call c) {
        if (s.userOf(c) == null) return denied(c);
        JSONObject p = plan(c.param("id"));
        if (p == null) return fail("100", "场次不存在");
        Set<String> sold = sold(p.optString("id"));
        JSONArray list = new JSONArray();
        for (int r = 1; r <= p.optInt("rows"); r++) {
            for (int col = 1; col <= p.optInt("cols"); col++) {
                JSONObject seat = new JSONObject();
                put(seat, "id", r + "_" + col);
                put(seat, "row", r);
                put(seat, "col", col);
                put(seat, "rowName", String.valueOf(r));
                put(seat, "colName", String.valueOf(col));
                put(seat, "status", sold.contains(r + "_" + col) ? 1 : 0);
                list.put(seat);
            }
        }
        JSONObject reply = ok();
        put(reply, "maxRow", p.optInt("rows"));
        put(reply, "maxCol", p.optInt("cols"));
        return put(reply, "list", list);
    }

    private JSONObject createOrder(Call c) throws Exception {
        String user = s.userOf(c);
        if (user == null) return denied(c);
        JSONObject p = plan(c.param("plan"));
        if (p == null) return fail("100", "场次不存在");
        if (Long.parseLong(p.optString("startTime", "0")) <= System.currentTimeMillis()) {
            return fail("100", "该场次已停止售票");
        }
        JSONArray ids = c.json().optJSONArray("seatIdList");
        if (ids == null) ids = new JSONArray(c.param("seatIdList") == null ? "[]" : c.param("seatIdList"));
        if (ids.length() == 0) return fail("100", "请选择座位");
        List<String> seats = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.optString(i);
            String[] rc = id.split("_");
            if (rc.length != 2 || !rc[0].matches("\\d+") || !rc[1].matches("\\d+") || seats.contains(id)
                    || Integer.parseInt(rc[0]) < 1 || Integer.parseInt(rc[0]) > p.optInt("rows")
                    || Integer.parseInt(rc[1]) < 1 || Integer.parseInt(rc[1]) > p.optInt("cols")) {
                return fail("100", "座位不存在");
            }
            seats.add(id);
        }
        for (Order o : mOrders.values()) {
            if (o.user.equals(user) && o.planId.equals(p.optString("id")) && o.unpaid()) {
                return fail("100", "您在该场次有未支付的订单，请先支付或取消");
            }
        }
        Set<String> sold = sold(p.optString("id"));
        for (String seat : seats) {
            if (sold.contains(seat)) return fail("100", "座位" + seatName(seat) + "已被他人选择，请重新选座");
        }
        Order o = new Order();
        o.id = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", ++mSeq);
        o.user = user;
        o.planId = p.optString("id");
        o.seats = seats;
        o.created = System.currentTimeMillis();
        o.deadline = o.created + mPayWindow;
        o.price = p.optDouble("price", 0);
        o.fee = p.optDouble("serviceFee", 0);
        mOrders.put(o.id, o);
        JSONObject reply = lockBean(o);
        put(reply, "errorCode", "0");
        return put(reply, "errorMsg", "成功");
    }

    /** The user's unpaid (live) or paid orders, newest first. */
    private JSONObject orders(Call c, boolean unpaid) {
        if (s.userOf(c) == null) return denied(c);
        List<JSONObject> list = new ArrayList<>();
        for (Order o : mOrders.values()) {
            if (o.user.equals(s.userOf(c)) && (unpaid ? o.unpaid() : "paid".equals(o.state))) list.add(0, item(o));
        }
        return page(ok(), list, c.intParam("page", 1), PAGE_SIZE);
    }

    /** Seats held on a plan by paid orders and by unpaid ones before their deadline. */
    private Set<String> sold(String planId) {
        Set<String> sold = new HashSet<>();
        for (Order o : mOrders.values()) {
            if (o.planId.equals(planId) && o.holdsSeats()) sold.addAll(o.seats);
        }
        return sold;
    }

    /** The order as the lock reply and PayActivity read it (RepLockSeatBean). */
    private JSONObject lockBean(Order o) {
        JSONObject p = plan(o.planId);
        JSONObject b = new JSONObject();
        put(b, "id", o.id);
        put(b, "planId", o.planId);
        put(b, "cinemaName", find("cinemas", p.optString("cinema")).optString("name"));
        put(b, "movieName", find("movies", p.optString("movie")).optString("name"));
        put(b, "planStartTime", p.optString("startTime"));
        put(b, "hallName", p.optString("hall"));
        put(b, "ticket", tickets(o));
        put(b, "phone", o.user);
        put(b, "needToPay", o.total());
        put(b, "normalCount", o.seats.size());
        put(b, "ticketCount", o.seats.size());
        put(b, "serviceFee", o.fee);
        put(b, "price", o.price);
        put(b, "surplusTime", Math.max(0, (o.deadline - System.currentTimeMillis()) / 1000));
        put(b, "needRealName", p.optInt("isDK") == 1);
        put(b, "isDK", p.optInt("isDK"));
        put(b, "plan", p.optString("date") + " " + weekday(p.optString("date")) + " " + p.optString("start"));
        return put(b, "detail", b.optString("movieName") + " " + p.optString("hall") + " " + tickets(o));
    }

    /** The order as the order lists read it (ItemOrder). */
    private JSONObject item(Order o) {
        JSONObject p = plan(o.planId);
        JSONObject cinema = find("cinemas", p.optString("cinema"));
        JSONObject movie = find("movies", p.optString("movie"));
        JSONObject b = new JSONObject();
        put(b, "id", o.id);
        put(b, "isDK", String.valueOf(p.optInt("isDK")));
        put(b, "bankType", o.bankType);
        put(b, "movieName", movie.optString("name"));
        put(b, "moviePoster", s.img(movie.optString("poster")));
        put(b, "place", cinema.optString("name"));
        put(b, "hallName", p.optString("hall"));
        put(b, "tickets", tickets(o));
        put(b, "planStartTime", p.optString("date") + " " + p.optString("start"));
        put(b, "state", "paid".equals(o.state) ? "finish" : "unpaid");
        // the list counts down surplusTime seconds from startTime (ms)
        put(b, "surplusTime", String.valueOf(mPayWindow / 1000));
        put(b, "startTime", o.created);
        put(b, "pwd", o.pwd);
        return put(b, "validInfoBak", "");
    }

    // ---- payment ----

    private JSONObject pay(Call c) {
        Order o = own(c.param("order"), c.param("mobile"));
        if (o == null) return fail("100", "订单不存在");
        if (!o.unpaid()) return fail("100", "paid".equals(o.state) ? "订单已支付" : "订单已失效，请重新选座");
        JSONObject p = plan(o.planId);
        List<String> codes = split(c.param("coupons"));
        if (codes.size() > o.couponsNeeded()) return fail("100", "兑换券数最多只可选" + o.couponsNeeded() + "张");
        if (new HashSet<>(codes).size() < codes.size()) return fail("100", "兑换券重复");
        for (String code : codes) {
            JSONObject cp = coupon(code);
            if (cp == null || !o.user.equals(mCouponOwner.get(code)) || !usable(cp, o)) {
                return fail("100", "兑换券" + code + "不可用于本订单");
            }
        }
        List<String> ids = split(c.param("subIdCards"));
        if (p.optInt("isDK") == 1) {
            // the club's screenings are real-name: one ID-card visitor of the user per seat
            if (new HashSet<>(ids).size() != o.seats.size()) return fail("100", "共需选择" + o.seats.size() + "位观影人");
            for (String id : ids) {
                JSONObject v = id.matches("\\d+") ? mVisitors.get(Integer.valueOf(id)) : null;
                if (v == null || !o.user.equals(v.optString("parentid")) || !"1".equals(v.optString("paperworkType"))) {
                    return fail("100", "观影人信息有误，请重新选择");
                }
                for (Order other : mOrders.values()) {
                    if (other != o && other.planId.equals(o.planId) && other.holdsSeats() && split(other.visitors).contains(id)) {
                        return fail("100", "观影人" + v.optString("cardName") + "已购买本场次");
                    }
                }
            }
        }
        o.coupons = codes;
        o.visitors = String.join(",", ids);
        if (!codes.isEmpty() && codes.size() == o.couponsNeeded()) {
            // fully covered by vouchers: paid at once, no channel involved
            o.payGroup = "";
            o.bankType = "";
            settle(o);
            return put(ok(), "data", put(new JSONObject(), "payType", "coupon"));
        }
        if (p.optInt("isDK") == 1) return fail("100", "此场次为党课专场,只能使用党课兑换券进行支付");
        JSONObject type = payType(c.param("payType"), c.param("bankType"));
        if (type == null) return fail("100", "请选择支付方式");
        double amount = o.total() - codes.size() * (o.price + o.fee) / (o.price > 35 ? 2 : 1);
        JSONObject act = type.optJSONObject("activity");
        if (codes.isEmpty() && act != null && act.optString("payType").equals(o.discount)) {
            int n = o.seats.size();
            double v = act.optDouble("priceValue");
            switch (act.optInt("priceType")) {
                case 1: amount = o.total() - n * v; break;
                case 2: amount = n * v; break;
                case 3: amount = n * (o.price * (100 - v) / 100 + o.fee); break;
                default: break;
            }
        }
        o.payGroup = type.optString("payGroup");
        o.bankType = type.optString("payTypeStr");
        o.amount = Math.max(0, Math.round(amount * 100) / 100.0);
        return put(ok(), "data", payInfo(s, o.payGroup, o.id, o.amount));
    }

    /** Marks the order paid, spends its vouchers and issues its pickup code. */
    private void settle(Order o) {
        o.state = "paid";
        mCouponSpent.addAll(o.coupons);
        o.pwd = String.format("%08d", s.mRandom.nextInt(100000000));
    }

    /** The pay type of that group and name (the group's first when no name is given), or null. */
    private JSONObject payType(String group, String name) {
        for (JSONObject t : items(s.shop.optJSONArray("payTypes"))) {
            if (t.optString("payGroup").equals(group) && (empty(name) || t.optString("payTypeStr").equals(name))) return t;
        }
        return null;
    }

    /** What a pay channel's SDK needs to charge amount for order no (PayBean), signed like the channel would. */
    static JSONObject payInfo(StubServer s, String group, String no, double amount) {
        JSONObject b = new JSONObject();
        put(b, "payType", group);
        String nonce = Long.toHexString(s.mRandom.nextLong()) + Long.toHexString(s.mRandom.nextLong());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String total = String.format("%.2f", amount);
        if ("wxPay".equals(group)) {
            String partner = s.shop.optString("wxPartnerId");
            String prepay = "wx" + time + md5(no + nonce).substring(0, 12);
            put(b, "partnerid", partner);
            put(b, "prepayid", prepay);
            put(b, "noncestr", nonce);
            put(b, "timestamp", time);
            // The sign is an MD5 over these fields alone, with no merchant key. WeChat Pay's
            // app-payment sign also covers appid and package=Sign=WXPay, and it appends the
            // merchant key before hashing.
            put(b, "sign", md5("noncestr=" + nonce + "&partnerid=" + partner + "&prepayid=" + prepay
                    + "&timestamp=" + time + "&total_fee=" + total).toUpperCase());
        } else if ("aliPay".equals(group)) {
            String order = "out_trade_no=\"" + no + "\"&total_amount=\"" + total + "\"&timestamp=\"" + time + "\"";
            put(b, "aliSign", order + "&sign=\"" + md5(order + nonce) + "\"");
        } else {
            // a union pay transaction number: time, then digits of the order's hash
            put(b, "tn", time + new java.math.BigInteger(md5(no + total + nonce).substring(0, 12), 16));
        }
        return b;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- vouchers ----

    private JSONObject coupon(String code) {
        for (JSONObject cp : items(s.shop.optJSONArray("coupons"))) {
            if (cp.optString("pwd").equals(code)) return cp;
        }
        return null;
    }

    private boolean expired(JSONObject cp) {
        return cp.optString("time").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** Unspent, unexpired, not held by another live order, and (for an order) valid for its city, cinema, hall and movie. */
    private boolean usable(JSONObject cp, Order o) {
        String code = cp.optString("pwd");
        if (mCouponSpent.contains(code) || expired(cp)) return false;
        for (Order other : mOrders.values()) {
            if (other != o && other.unpaid() && other.coupons.contains(code)) return false;
        }
        if (o == null) return true;
        JSONObject p = plan(o.planId);
        JSONObject cinema = find("cinemas", p.optString("cinema"));
        return fits(cp, "city", find("cities", cinema.optString("city")).optString("name"))
                && fits(cp, "cinema", cinema.optString("name")) && fits(cp, "hall", p.optString("hall"))
                && fits(cp, "movie", find("movies", p.optString("movie")).optString("name"));
    }

    private static boolean fits(JSONObject cp, String key, String value) {
        return cp.optString(key).isEmpty() || cp.optString(key).equals(value);
    }

    /** The voucher as the lists read it (ItemCoupon); couponsFlag = usable (for the order, when one is given). */
    private JSONObject couponItem(JSONObject cp, Order o) {
        JSONObject b = new JSONObject();
        put(b, "pwd", cp.optString("pwd"));
        put(b, "batchName", cp.optString("batchName"));
        put(b, "time", cp.optString("time"));
        for (String k : Arrays.asList("city", "cinema", "hall", "movie")) {
            put(b, k, cp.optString(k).isEmpty() ? "不限" : cp.optString(k));
        }
        put(b, "price", cp.optString("price"));
        return put(b, "couponsFlag", usable(cp, o));
    }

    // ---- real-name visitors ----

    private JSONObject visitors(Call c) {
        String method = c.param("method") == null ? "" : c.param("method");
        String parent = c.param("parentid");
        switch (method) {
            case "getPaperWorkSubInfo": {
                JSONArray data = new JSONArray();
                for (JSONObject v : mVisitors.values()) {
                    if (v.optString("parentid").equals(parent)
                            && (empty(c.param("paperworkType")) || v.optString("paperworkType").equals(c.param("paperworkType")))) {
                        data.put(v);
                    }
                }
                return put(ok(), "data", data);
            }
            case "addPaperWorkSubInfo":
            case "changePaperWorkSubInfo": {
                if (empty(parent)) return fail("1", "请先登录");
                boolean add = method.startsWith("add");
                JSONObject v = add ? put(new JSONObject(), "parentid", parent) : mVisitors.get(c.intParam("id", -1));
                if (v == null || !v.optString("parentid").equals(parent)) return fail("100", "观影人不存在");
                String name = c.param("cardName") == null ? "" : c.param("cardName").trim();
                String no = c.param("cardNo") == null ? "" : c.param("cardNo").trim().toUpperCase();
                String type = String.valueOf(c.intParam("paperworkType", 0));
                if (name.isEmpty()) return fail("100", "请输入观影人姓名");
                if (!type.matches("[1-4]")) return fail("100", "请选择证件类型");
                if ("1".equals(type) ? !idCard(no) : !no.matches("[A-Z0-9]{6,20}")) return fail("100", "证件号码格式不正确");
                for (JSONObject other : mVisitors.values()) {
                    if (other != v && other.optString("parentid").equals(parent) && other.optString("cardNo").equals(no)) {
                        return fail("100", "该证件已添加");
                    }
                }
                if (add) {
                    put(v, "id", ++mVisitorSeq);
                    mVisitors.put(mVisitorSeq, v);
                }
                put(v, "cardName", name);
                put(v, "cardNo", no);
                put(v, "paperworkType", type);
                return ok();
            }
            case "deletePaperWorkSubInfo":
                return mVisitors.remove(c.intParam("id", -1)) == null ? fail("100", "观影人不存在") : ok();
            default:
                return fail("100", "不支持的操作");
        }
    }

    /** A mainland ID card number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean idCard(String no) {
        if (!no.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == no.charAt(17);
    }

    // ---- helpers ----

    /** The refusal for a call without a valid login: "1" when it names no user, "10086" when its token is unknown. */
    private static JSONObject denied(Call c) {
        boolean noUser = empty(c.param("user")) && empty(c.param("userId")) && empty(c.param("user_id"));
        return noUser || empty(c.param("token")) ? fail("1", "请先登录") : tokenInvalid();
    }

    /** The order with that id when it belongs to the user, else null. */
    private Order own(String id, String user) {
        Order o = id == null ? null : mOrders.get(id);
        return o != null && o.user.equals(user) ? o : null;
    }

    private JSONObject plan(String id) {
        JSONObject p = find("plans", id);
        return p.length() == 0 ? null : p;
    }

    /** The seed item of that array with that id, or {} when there is none. */
    private JSONObject find(String array, String id) {
        for (JSONObject o : items(s.seed.optJSONArray(array))) {
            if (o.optString("id").equals(id)) return o;
        }
        return new JSONObject();
    }

    private static String tickets(Order o) {
        List<String> names = new ArrayList<>();
        for (String seat : o.seats) names.add(seatName(seat));
        return String.join(" ", names);
    }

    private static String seatName(String seat) {
        String[] rc = seat.split("_");
        return rc[0] + "排" + rc[1] + "座";
    }

    private static String weekday(String date) {
        try {
            return new SimpleDateFormat("EEE", java.util.Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String x : (list == null ? "" : list).split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }
}
