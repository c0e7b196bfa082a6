/*
 * Robolectric tests for the order lists in AllOrdersActivity: ticket orders split into finished
 * and unpaid panels, exchange orders on a second tab, paging, paying again, deleting, and falling
 * back to login when the token is refused. Each test calls newUser, places orders through call
 * against the test server, then builds the activity. It finds a panel's RecyclerView with list and
 * a laid-out row with row, and polls list sizes with waitUntil because loading completes off the
 * main thread. Countdowns are driven by idling the main looper. Swapped server handlers, PayTask's
 * result status and ConstansUtil.mToken are set back after use.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alipay.sdk.app.PayTask;

import cn.syrivo.tickets.utils.JsonUtil;

import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.AllOrdersActivity;
import cn.syrivo.ticketsdk.activity.impl.ExOrderDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.ExPayActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.activity.impl.PayActivity;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.MyExchangeAdapter;
import cn.syrivo.ticketsdk.adapter.MyExchangeAdapter2;
import cn.syrivo.ticketsdk.adapter.OrderAdapter;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.fragment.content.MyExchangeContent;
import cn.syrivo.ticketsdk.fragment.content.MyOrdersFinishedContent;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

public class OrdersTest extends AppTestBase {
    @Test
    public void myTicketOrders() throws Exception {
        // Three ticket orders: one paid and confirmed, which belongs on the finished panel; one
        // cancelled, which belongs on neither panel; and one left unpaid.
        newUser();
        String paid = paidOrder("P0002");
        String cancelled = order("P0008");
        call("newCancelOrder", "id", cancelled);
        order("P0006");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine_llt).performClick();
        settle();
        // Drops activities started while opening the mine tab, so the next read is the intent from
        // the my-orders entry.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.mine_myorder).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AllOrdersActivity a = Robolectric.buildActivity(AllOrdersActivity.class, open).setup().get();
        RecyclerView finished = list(a, MyOrdersFinishedContent.class, 0);
        assertTrue(waitUntil(() -> size(finished) == 1));
        View row = row(finished, 0);
        // The size of exactly 1 shows that the cancelled order is absent from the finished panel.
        assertEquals("《流浪星河》 ", text(row, R.id.item_orders_content_1));
        // qrOf leaves its QR dialog open, and that dialog is the latest one read on the next line.
        assertEquals("订单号：" + paid, qrOf(row));
        View qr = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.dialog_qr_code_img)).getDrawable()).getBitmap());

        a.findViewById(R.id.content_ticket_order__unfinished).performClick();
        RecyclerView unpaidList = list(a, MyOrdersFinishedContent.class, 1);
        assertTrue(waitUntil(() -> size(unpaidList) == 1));
        View u = row(unpaidList, 0);
        assertEquals("《长安茶事》 ", text(u, R.id.item_orders_content_1));
        assertEquals(View.VISIBLE, u.findViewById(R.id.item_orders_pay_button).getVisibility());
        // The countdown's description holds the minutes and seconds left, expected between 10:00
        // and 14:59 right after ordering. Sixteen simulated minutes later, the row has timed out
        // and the pay button is hidden.
        assertTrue(u.findViewById(R.id.content_pay_select__time).getContentDescription().toString().matches("1[0-4]:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(View.VISIBLE, u.findViewById(R.id.item_orders_time_out).getVisibility());
        assertEquals(View.INVISIBLE, u.findViewById(R.id.item_orders_pay_button).getVisibility());
    }

    @Test
    public void payUnpaidOrder() throws Exception {
        newUser();
        // cancelled through the title's back, then through the device's back key: the list reloads either way
        for (boolean backKey : new boolean[]{false, true}) {
            // Each round places a fresh unpaid order, because the previous round cancels its own.
            String id = order("P0002");
            AllOrdersActivity a = orders();
            a.findViewById(R.id.content_ticket_order__unfinished).performClick();
            RecyclerView unpaid = list(a, MyOrdersFinishedContent.class, 1);
            assertTrue(waitUntil(() -> size(unpaid) == 1));
            row(unpaid, 0).findViewById(R.id.item_orders_pay_button).performClick();
            // The pay button starts PayActivity for a result only after a round trip, hence the
            // wait. The request code and askfrom extra are then checked on the intent.
            assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(2104, next.requestCode);
            assertEquals("AllOrdersActivity", next.intent.getStringExtra("askfrom"));
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, next.intent).setup().get();
            assertEquals("流浪星河", text(pay.getWindow().getDecorView(), R.id.pay_movie_name));
            assertEquals(id, ((RepLockSeatBean) next.intent.getSerializableExtra("orderBean")).getId());
            if (backKey) {
                pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                pay.findViewById(R.id.base_back_layout).performClick();
            }
            // Submitting the dialog that back brings up cancels the order and finishes
            // PayActivity.
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
            assertTrue(waitUntil(pay::isFinishing));
            // Robolectric does not pass results between separately built activities, so
            // PayActivity's result code is delivered to the list by hand. The list must then
            // reload to empty.
            shadowOf(a).receiveResult(next.intent, shadowOf(pay).getResultCode(), null);
            assertTrue(waitUntil(() -> size(unpaid) == 0));
        }
    }

    @Test
    public void payAgainThroughTheChosenChannel() throws Exception {
        newUser();
        String id = order("P0008");
        // Records aliPay as the order's payment channel on the server before the list is opened.
        pay(id);
        AllOrdersActivity a = orders();
        a.findViewById(R.id.content_ticket_order__unfinished).performClick();
        RecyclerView unpaid = list(a, MyOrdersFinishedContent.class, 1);
        assertTrue(waitUntil(() -> size(unpaid) == 1));
        // PayTask reports 9000 for the repeat payment. The finally block sets it back to 6001, the
        // status the other tests run with.
        PayTask.setResultStatus("9000");
        try {
            row(unpaid, 0).findViewById(R.id.item_orders_pay_button).performClick();
            assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        } finally {
            PayTask.setResultStatus("6001");
        }
        // On that result, the list activity is started anew with askfrom set to pay. Confirming
        // the payment on the server before building it lets its finished panel show the order.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(AllOrdersActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("pay", back.getStringExtra("askfrom"));
        call("payNotify", "order", id);
        RecyclerView finished = list(Robolectric.buildActivity(AllOrdersActivity.class, back).setup().get(),
                MyOrdersFinishedContent.class, 0);
        assertTrue(waitUntil(() -> size(finished) == 1));
    }

    @Test
    public void myExchangeOrders() throws Exception {
        newUser();
        // Two B01 orders, the second paid and confirmed so that it ships, plus one B05 order,
        // which exOrder places with order_type 2.
        String unpaid = exOrder("B01");
        String shipped = exOrder("B01");
        call("product/mobilePay", "order_no", shipped, "pay_type", "aliPay");
        call("product/payNotify", "order_no", shipped);
        exOrder("B05");
        AllOrdersActivity a = orders();
        a.findViewById(R.id.activity_all_orders__tab_2).performClick();
        RecyclerView rv = list(a, MyExchangeContent.class, 0);
        assertTrue(waitUntil(() -> size(rv) == 3));
        // Rows come newest first: the B05 order, then the shipped order, then the unpaid first
        // order.
        assertEquals("预购成功", text(row(rv, 0), R.id.item_my_exchange_status));
        assertEquals("已发货", text(row(rv, 1), R.id.item_my_exchange_status));
        assertEquals("点击支付", text(row(rv, 2), R.id.item_my_exchange_status));

        // The unpaid row opens ExPayActivity, flagged as coming from the order list. The shipped
        // row opens ExOrderDetailActivity. Both receive the order number in dk_order_detail.
        row(rv, 2).findViewById(R.id.item_my_exchange_llt).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(unpaid, next.getStringExtra("dk_order_detail"));
        assertTrue(next.getBooleanExtra("is_from_all_orders", false));
        Thread.sleep(1100);
        row(rv, 1).findViewById(R.id.item_my_exchange_llt).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shipped, next.getStringExtra("dk_order_detail"));

        // A swipe leaves the shipped row closed but slides the unpaid row open onto its delete
        // action.
        assertEquals(0, slide(row(rv, 1)));
        assertTrue(slide(row(rv, 2)) > 0);
        row(rv, 2).findViewById(R.id.item_order__delete).performClick();
        // Deleting drops the row from the loaded list. Reloading the tab shows three rows again,
        // with the deleted one now marked cancelled.
        assertTrue(waitUntil(() -> size(rv) == 2));
        a.findViewById(R.id.activity_all_orders__tab_2).performClick();
        assertTrue(waitUntil(() -> size(rv) == 3 && "已取消".equals(text(row(rv, 2), R.id.item_my_exchange_status))));
    }

    @Test
    public void payingAGoneOrderSaysSo() throws Exception {
        newUser();
        String id = order("P0008");
        AllOrdersActivity a = orders();
        a.findViewById(R.id.content_ticket_order__unfinished).performClick();
        RecyclerView unpaid = list(a, MyOrdersFinishedContent.class, 1);
        assertTrue(waitUntil(() -> size(unpaid) == 1));
        // The order is cancelled on the server after the list has loaded, so the row still offers
        // pay. Tapping it must show the toast and start nothing.
        call("newCancelOrder", "id", id);
        row(unpaid, 0).findViewById(R.id.item_orders_pay_button).performClick();
        assertTrue(waitUntil(() -> "订单已失效，请重新选座".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void lostLoginLeadsToLogin() throws Exception {
        newUser();
        exOrder("B01");
        // With a token the server refuses, the list's first request must lead to LoginActivity
        // with a toast.
        ConstansUtil.mToken = "stale";
        AllOrdersActivity a = orders();
        assertTrue(waitUntil(() -> started(a, LoginActivity.class)));
        assertEquals("账号在其他手机登录", ShadowToast.getTextOfLatestToast());
        // mToken holds the working token; with it restored, the exchange list on the bookmark tab
        // loads.
        ConstansUtil.mToken = mToken;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bookmark_llt).performClick();
        // Runs the tab's fragment transaction now, so the bookmark fragment's tab views exist for
        // the clicks below.
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        main.findViewById(R.id.fragment_bookmark__tab_my_exchange_llt).performClick();
        assertTrue(waitUntil(() -> size(list(main, MyExchangeContent.class, 0)) == 1));
        shadowOf(main).clearNextStartedActivities();
        // Switching sub-tabs away and back reloads the exchange list. With the stale token this
        // leads to login and leaves ConstansUtil.mToken empty.
        ConstansUtil.mToken = "stale";
        main.findViewById(R.id.fragment_bookmark__tab_bookmark_llt).performClick();
        main.findViewById(R.id.fragment_bookmark__tab_my_exchange_llt).performClick();
        assertTrue(waitUntil(() -> started(main, LoginActivity.class)));
        assertEquals("", ConstansUtil.mToken);
        // With the token now empty, a further reload still leads to login.
        main.findViewById(R.id.fragment_bookmark__tab_bookmark_llt).performClick();
        main.findViewById(R.id.fragment_bookmark__tab_my_exchange_llt).performClick();
        assertTrue(waitUntil(() -> started(main, LoginActivity.class)));
    }

    @Test
    public void listsComeTenAPage() throws Exception {
        newUser();
        String first = null;
        // Eleven orders of each kind, one more than a page; first keeps the oldest ticket order.
        for (int i = 0; i < 11; i++) {
            String id = paidOrder("P0002");
            exOrder("B01");
            if (first == null) first = id;
        }
        AllOrdersActivity a = orders();
        RecyclerView tickets = list(a, MyOrdersFinishedContent.class, 0);
        // The first page holds ten rows. more asks for the next page, which adds the eleventh, and
        // the oldest order ends up last at index 10.
        assertTrue(waitUntil(() -> size(tickets) == 10));
        more(tickets);
        assertTrue(waitUntil(() -> size(tickets) == 11));
        assertEquals(11, tickets.getAdapter().getItemCount());
        assertEquals("订单号：" + first, qrOf(row(tickets, 10)));
        a.findViewById(R.id.activity_all_orders__tab_2).performClick();
        RecyclerView ex = list(a, MyExchangeContent.class, 0);
        assertTrue(waitUntil(() -> size(ex) == 10));
        more(ex);
        assertTrue(waitUntil(() -> size(ex) == 11));
        assertEquals(11, ex.getAdapter().getItemCount());
    }

    @Test
    public void failedLaterPageKeepsLoadedOrders() throws Exception {
        newUser();
        paidOrder("P0002");
        exOrder("B01");
        // The swapped handlers fail only later pages with LOST, so the first page still loads. The
        // handlers that swapLaterPages returns go back in the finally block.
        stubserver.Handler finished = swapLaterPages("newFinishOrder", LOST);
        stubserver.Handler exchanges = swapLaterPages("product/listOrder", LOST);
        try {
            AllOrdersActivity a = orders();
            RecyclerView tickets = list(a, MyOrdersFinishedContent.class, 0);
            assertTrue(waitUntil(() -> size(tickets) == 1));
            // laterPageFails returns the message shown when loading the next page fails.
            assertEquals("网络出现故障了", laterPageFails(tickets));
            a.findViewById(R.id.activity_all_orders__tab_2).performClick();
            RecyclerView ex = list(a, MyExchangeContent.class, 0);
            assertTrue(waitUntil(() -> size(ex) == 1));
            assertEquals("网络出现故障了", laterPageFails(ex));
        } finally {
            server.on("newFinishOrder", finished);
            server.on("product/listOrder", exchanges);
        }
    }

    // ---- helpers ----

    @Test
    public void orderRowsBoundAgain() throws Exception {
        // Three orders parsed from JSON: unpaid with 1 s left, unpaid with 900 s left, and
        // finished. Both unpaid orders start now.
        long now = System.currentTimeMillis();
        List<ItemOrder> orders = new ArrayList<>();
        for (String o : new String[]{"{state:'unpaid',surplusTime:'1',startTime:" + now + "}",
                "{state:'unpaid',surplusTime:'900',startTime:" + now + "}", "{state:'finish'}"}) {
            orders.add(JsonUtil.jsonToBean(new JSONObject(o), ItemOrder.class));
        }
        OrderAdapter adapter = new OrderAdapter(orders);
        // One holder is bound again and again, as RecyclerView does when it recycles a row.
        BaseViewHolder row = holder(adapter);
        adapter.onBindViewHolder(row, 0);
        // Two simulated seconds expire the first order's 1 s countdown, leaving the row in its
        // timed-out state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // a timed-out row, again for a payable order: its pay button looks as it should
        adapter.onBindViewHolder(row, 1);
        assertEquals(0xFFD25445, ((ColorDrawable) row.getView(R.id.item_orders_pay_button).getBackground()).getColor());
        // and then for a finished order, whose row the payable order's countdown does not reach
        adapter.onBindViewHolder(row, 2);
        // 901 s passes the 900 s of order 1's countdown, which started when that order was bound.
        // The countdown must leave both the finished row's unpaid area and the order's usable flag
        // untouched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(901));
        assertTrue(orders.get(1).isUserfulOrder());
        assertNotEquals(View.VISIBLE, row.getView(R.id.item_orders_unpaid_rlt).getVisibility());
        // an exchange row with a picture, again for one without: it shows none
        List<ItemMyExchange> exchanges = new ArrayList<>();
        // One exchange with a picture URL on the test server and one with an empty URL.
        for (String url : new String[]{server.url() + "img/p.jpg", ""}) {
            exchanges.add(JsonUtil.jsonToBean(new JSONObject().put("product_image_url", url).put("status", "1")
                    .put("crt_time", "2025-01-01 10:00:00"), ItemMyExchange.class));
        }
        // Both exchange adapters go through the same bind-twice check.
        for (BaseAdapter<ItemMyExchange> exchange : Arrays.asList(new MyExchangeAdapter(exchanges),
                new MyExchangeAdapter2(exchanges, null))) {
            BaseViewHolder exRow = holder(exchange);
            exchange.onBindViewHolder(exRow, 0);
            ImageView img = exRow.getView(R.id.item_my_exchange_img);
            assertTrue(waitUntil(() -> img.getDrawable() != null));
            exchange.onBindViewHolder(exRow, 1);
            assertNull(img.getDrawable());
        }
    }

    /**
     * Takes the next started intent off the queue, so each poll consumes one. Returns true only
     * when an intent exists and targets cls.
     */
    private static boolean started(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(cls.getName());
    }

    /**
     * Taps the row's body, which opens the QR dialog, and reads the order-number text from it. The
     * dialog is left showing.
     */
    private static String qrOf(View row) {
        row.findViewById(R.id.item_orders_rlt).performClick();
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_qr_code_order_no);
    }

    /**
     * Orders the first seat of the plan with status 0. The loop has no upper bound: if no seat
     * qualifies, the index runs past the array and getJSONObject throws JSONException, failing the
     * test.
     */
    private String order(String plan) throws Exception {
        JSONArray seats = call("newSeats", "id", plan).getJSONArray("list");
        String seat = null;
        for (int i = 0; seat == null; i++) {
            if (seats.getJSONObject(i).getInt("status") == 0) seat = seats.getJSONObject(i).getString("id");
        }
        JSONObject r = call("newCreateOrder", "plan", plan, "seatIdList", new JSONArray().put(seat));
        return r.getString("id");
    }

    /**
     * B05 is ordered with order_type 2 and every other product with 1. The buyer fields are fixed,
     * and the order_no from the reply is returned.
     */
    private String exOrder(String product) throws Exception {
        return call("product/createProductOrder", "product_id", product, "order_type", "B05".equals(product) ? "2" : "1",
                "count", 1, "customer_name", "张三", "tel", PHONE, "area", "北京市朝阳区", "address", "建国路1号",
                "is_give_invoice", "0").getString("order_no");
    }

    /** Opens the order list in touch mode, as on a phone. */
    private AllOrdersActivity orders() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Only prifex is set, so the activity opens on the ticket tab's finished panel, which
        // listsComeTenAPage reads without a click.
        return Robolectric.buildActivity(AllOrdersActivity.class, new Intent().putExtra("prifex", "返回")).setup().get();
    }

    /** Drags the row 200 px left, holds and lets go; returns how far it slid open. */
    private static int slide(View row) {
        // The down lands at x 300. Ten moves then step 20 px to x 100, timed t+20 through t+200
        // ms.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        for (int x = 280; x >= 100; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        // The up comes 800 ms after the last move, at the same x, so the release adds no movement.
        // The one-second idle lets the row settle before scrollX is read.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return row.getScrollX();
    }

    private void pay(String order) throws Exception {
        // Records the order as paid through aliPay for mUser; paidOrder follows it with payNotify.
        call("mobilePay", "order", order, "mobile", mUser, "payType", "aliPay");
    }

    /** An order of one seat of the plan, paid and confirmed by the stand-in. */
    private String paidOrder(String plan) throws Exception {
        String id = order(plan);
        pay(id);
        call("payNotify", "order", id);
        return id;
    }

    /** The list of the index-th panel of that class on screen (ticket panels: 0 finished, 1 unpaid). */
    private static RecyclerView list(Activity a, Class<?> panel, int index) {
        // index counts matching views in the order collect adds them. find then returns the
        // RecyclerView within the chosen panel.
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), panel, found);
        return find((ViewGroup) found.get(index));
    }

    private static View row(RecyclerView rv, int i) {
        // size is called for its effect and its value dropped. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, and reading itemView then throws.
        size(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
