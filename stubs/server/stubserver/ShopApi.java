// Part of the stand-in for the app's backend: the bookmark shop (products, exchange orders, their
// payment and delivery) and the demo-class plans.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.items;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.put;
import static stubserver.StubServer.tokenInvalid;

class ShopApi {
    private static final int PAGE_SIZE = 10;
    private static final String[] FORM = {"tel", "customer_name", "area", "address", "is_give_invoice",
            "invoice_ascription", "invoice_type", "invoice_title", "invoice_tax_number", "invoice_bank",
            "invoice_card_no", "invoice_company_register_address", "invoice_tel", "tax_mark", "tax_content"};
    private final StubServer s;
    private final Map<String, JSONObject> mOrders = new LinkedHashMap<>(); // order_no -> order (ItemMyExchange)
    private final Map<String, String> mOwner = new LinkedHashMap<>();      // order_no -> user
    private int mSeq;

    ShopApi(StubServer server) {
        s = server;
        s.on("product/productList", c -> {
            // the products of the plan asked for come first
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : items(s.shop.optJSONArray("products"))) {
                JSONObject item = put(new JSONObject(p.toString()), "image_url", s.img(p.optString("image_url")));
                boolean first = !empty(c.param("planId")) && c.param("planId").equals(p.optString("planId"));
                if (first) list.add(0, item); else list.add(item);
            }
            JSONObject reply = put(ok(), "no_product_img", s.img(s.shop.optString("noProductImg")));
            return page(reply, list, c.intParam("page", 1), PAGE_SIZE);
        });
        s.on("product/createProductOrder", this::create);
        s.on("product/listOrder", c -> {
            String user = s.userOf(c);
            if (user == null) return denied(c);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : mOrders.values()) {
                if (user.equals(mOwner.get(o.optString("order_no")))) list.add(0, o);
            }
            return page(ok(), list, c.intParam("page", 1), PAGE_SIZE);
        });
        s.on("product/orderDetail", c -> {
            if (s.userOf(c) == null) return denied(c);
            JSONObject o = own(c);
            return o == null ? fail("100", "订单不存在") : put(ok(), "detail", o);
        });
        s.on("product/cancelOrder", c -> {
            if (s.userOf(c) == null) return denied(c);
            JSONObject o = own(c);
            if (o == null) return fail("100", "订单不存在");
            if (!"0".equals(o.optString("status"))) return fail("100", "该订单不能取消");
            put(o, "status", "4");
            return changed();
        });
        s.on("product/delayOrder", c -> {
            if (s.userOf(c) == null) return denied(c);
            JSONObject o = own(c);
            if (o == null) return fail("100", "订单不存在");
            if (!"2".equals(o.optString("status"))) return fail("100", "订单未发货，不能延长收货");
            if (!"0".equals(o.optString("extend_collection_status"))) return fail("100", "每个订单只能延长收货一次");
            put(o, "extend_collection_status", "1");
            put(o, "confirm_accept_time", plusDays(o.optString("confirm_accept_time"), s.shop.optInt("delayDays", 3)));
            return changed();
        });
        s.on("product/receiptGoods", c -> {
            if (s.userOf(c) == null) return denied(c);
            JSONObject o = own(c);
            if (o == null) return fail("100", "订单不存在");
            if (!"2".equals(o.optString("status"))) return fail("100", "订单未发货，不能确认收货");
            put(o, "status", "3");
            put(o, "confirm_accept_time", now());
            return changed();
        });
        s.on("product/getProductPayType", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : items(s.shop.optJSONArray("productPayTypes"))) {
                list.put(put(new JSONObject(t.toString()), "image_url", s.img(t.optString("image_url"))));
            }
            return put(ok(), "list", list);
        });
        s.on("product/mobilePay", c -> {
            if (s.userOf(c) == null) return denied(c);
            JSONObject o = own(c);
            if (o == null) return fail("100", "订单不存在");
            if (!"1".equals(o.optString("order_type"))) return fail("100", "预购和预约订单无需支付");
            if (!"0".equals(o.optString("status"))) return fail("100", "订单已支付或已取消");
            String type = c.param("pay_type");
            boolean known = false;
            for (JSONObject t : items(s.shop.optJSONArray("productPayTypes"))) known |= t.optString("pay_type").equals(type);
            if (!known) return fail("100", "请选择支付方式");
            put(o, "pay_type", type);
            return put(ok(), "data", OrderApi.payInfo(s, type, o.optString("order_no"), o.optDouble("fact_pay_money")));
        });
        // the pay channel's notice that an order's payment arrived; the warehouse ships at once
        s.on("product/payNotify", c -> {
            JSONObject o = mOrders.get(c.param("order_no"));
            if (o == null || !"0".equals(o.optString("status")) || o.optString("pay_type").isEmpty()) {
                return fail("100", "订单不存在或未发起支付");
            }
            put(o, "pay_status", "1");
            put(o, "status", "2");
            put(o, "express", s.shop.optString("express"));
            put(o, "express_no", "SF" + String.format("%010d", s.mRandom.nextInt(1000000000)));
            put(o, "confirm_accept_time", plusDays(now(), s.shop.optInt("receiveDays", 10)));
            return changed();
        });
        s.on("product/listCarouselPlans", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject cp : items(s.shop.optJSONArray("classPlans"))) {
                JSONObject p = find(s.seed, "plans", cp.optString("plan_id"));
                if (p.length() == 0) continue;
                JSONObject cinema = find(s.seed, "cinemas", p.optString("cinema"));
                boolean open = open(p.optString("id"));
                JSONObject item = new JSONObject(cp.toString());
                put(item, "movie_name", find(s.seed, "movies", p.optString("movie")).optString("name"));
                put(item, "start_time", p.optString("date") + " " + p.optString("start") + ":00");
                put(item, "cinema_address", cinema.optString("name") + " " + cinema.optString("address"));
                put(item, "hasPlan", open ? 1 : 0);
                put(item, "canAppointment", open && bookable(cp.optString("plan_id")) != null ? 1 : 0);
                list.add(item);
            }
            return page(ok(), list, c.intParam("page", 1), PAGE_SIZE);
        });
        // TXPC_UPDATE_ID: "?ORDERNO&name_id_mobile", the recipient's ID for a 套票 order, as bare query keys
        s.on("dydk-tower", c -> {
            for (JSONObject o : mOrders.values()) {
                if (c.param(o.optString("order_no")) == null) continue;
                for (String key : c.names()) {
                    if (key.equals(o.optString("order_no"))) continue;
                    put(o, "id_update", key);
                    return changed();
                }
                return fail("100", "缺少证件信息");
            }
            return fail("100", "订单不存在");
        });
    }

    private JSONObject create(Call c) {
        String user = s.userOf(c);
        if (user == null) return denied(c);
        JSONObject p = find(s.shop, "products", c.param("product_id"));
        if (p.length() == 0) return fail("100", "商品不存在");
        String type = c.param("order_type") == null ? "" : c.param("order_type");
        if (!type.matches("[123]")) return fail("100", "订单类型不正确");
        boolean booking = !p.optString("planId").isEmpty();
        if ("3".equals(type) != booking) return fail("100", booking ? "该商品仅支持团体预约" : "该商品不支持预约");
        if (booking && (p.optInt("canAppointment") != 1 || !open(p.optString("planId")))) return fail("100", "该场次已停止预约");
        int count = c.intParam("count", 0), min = Math.max(1, p.optInt("min_buy_count"));
        if (count < min) return fail("100", (booking ? "最少预约" : "最少购买") + min + "张");
        if (empty(c.param("customer_name"))) return fail("100", booking ? "请输入联系人姓名" : "请输入收件人姓名");
        if (c.param("tel") == null || !c.param("tel").matches("1\\d{10}")) return fail("100", "请输入正确的手机号");
        if (empty(c.param("area")) || empty(c.param("address"))) return fail("100", "请填写地址");
        if (!"0".equals(c.param("is_give_invoice")) && !empty(c.param("is_give_invoice"))) {
            if (empty(c.param("invoice_title"))) return fail("100", "请填写发票抬头");
            if ("1".equals(c.param("invoice_ascription")) && "1".equals(c.param("invoice_type"))
                    && (empty(c.param("invoice_bank")) || c.param("invoice_card_no") == null
                    || !c.param("invoice_card_no").matches("\\d{16,21}") || empty(c.param("invoice_company_register_address"))
                    || empty(c.param("invoice_tel")))) {
                return fail("100", "请填写完整的专用发票信息");
            }
        }
        JSONObject o = new JSONObject();
        String no = "EX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++mSeq);
        put(o, "order_no", no);
        put(o, "id", no);
        put(o, "order_type", type);
        put(o, "product_id", p.optString("id"));
        put(o, "product_name", p.optString("name"));
        put(o, "product_image_url", s.img(p.optString("image_url")));
        put(o, "product_price", p.optDouble("price"));
        put(o, "count", count);
        put(o, "price", count * p.optDouble("price"));
        // below the free-shipping count the postage is paid on delivery
        put(o, "express_fee", count >= p.optInt("postage_included_num") ? 0 : p.optDouble("express_fee"));
        put(o, "fact_pay_money", count * p.optDouble("price"));
        for (String k : FORM) put(o, k, c.param(k) == null ? "" : c.param(k));
        put(o, "status", "0");
        put(o, "pay_status", "0");
        put(o, "extend_collection_status", "0");
        put(o, "crt_time", now());
        put(o, "confirm_accept_time", "");
        put(o, "express", "");
        put(o, "express_no", "");
        put(o, "pay_type", "");
        mOrders.put(no, o);
        mOwner.put(no, user);
        return put(ok(), "order_no", no);
    }

    /** The caller's order named by order_no, or null. */
    private JSONObject own(Call c) {
        String no = c.param("order_no");
        return no != null && mOrders.containsKey(no) && mOwner.get(no).equals(s.userOf(c)) ? mOrders.get(no) : null;
    }

    /** The booking product of a plan, or null. */
    private JSONObject bookable(String planId) {
        for (JSONObject p : items(s.shop.optJSONArray("products"))) {
            if (planId.equals(p.optString("planId")) && p.optInt("canAppointment") == 1) return p;
        }
        return null;
    }

    private boolean open(String planId) {
        JSONObject p = find(s.seed, "plans", planId);
        return Long.parseLong(p.optString("startTime", "0")) > System.currentTimeMillis();
    }

    /** The item of that array in the JSON with that id, or {} when there is none. */
    private static JSONObject find(JSONObject json, String array, String id) {
        for (JSONObject o : items(json.optJSONArray(array))) {
            if (o.optString("id").equals(id)) return o;
        }
        return new JSONObject();
    }

    /** The reply of a status change (Base_S_Bean). */
    private static JSONObject changed() {
        return put(ok(), "status", "SUCCESS");
    }

    /** The refusal for a call without a valid login: "1" when it names no user, "10086" when its token is unknown. */
    private static JSONObject denied(Call c) {
        return empty(c.param("user")) || empty(c.param("token")) ? fail("1", "请先登录") : tokenInvalid();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String plusDays(String time, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return f.format(new Date(f.parse(time).getTime() + days * 86400000L));
        } catch (Exception e) {
            return time;
        }
    }
}
