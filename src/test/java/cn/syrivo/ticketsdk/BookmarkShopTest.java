/*
 * Drives the bookmark shop screens end to end under Robolectric: browsing the exchange list,
 * validating and submitting the order form, pre-orders and bookings, order detail actions,
 * payment, and paging failures. Every test first logs in the seeded member. It then builds the
 * real activities from intents and polls with waitUntil until replies from the test server are
 * bound to views. Orders are created and moved forward directly through call(), and the result is
 * read back through product/orderDetail. BookMarkFragment's static flags and PayTask's result
 * status outlive a test, so the tests that change them set them back.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.ExOrderDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.ExPayActivity;
import cn.syrivo.ticketsdk.activity.impl.ExPaySuccessActivity;
import cn.syrivo.ticketsdk.activity.impl.ExchangeOrderActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.event.TabEvent;
import cn.syrivo.ticketsdk.fragment.impl.BookMarkFragment;
import cn.syrivo.ticketsdk.service.VolleyManager;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import stubserver.Handler;
import stubserver.StubServer;

public class BookmarkShopTest extends AppTestBase {

    /**
     * Opens the bookmark tab and waits for the first page of products. A TabEvent then switches
     * the listing, and buying row 1 must open the order form with type "1" and that row's bean.
     * After logout, the same tab tap must lead to the login screen instead.
     */
    @Test
    public void browseExchangeProducts() {
        loginSeeded();
        // setup() runs create, start and resume, so the tab bar exists before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bookmark_llt).performClick();
        // on a phone the tab's fragment is in place long before the login check answers
        main.getSupportFragmentManager().executePendingTransactions();
        // The list view only exists once the fragment's layout is inflated, so it is waited for
        // before it is cast.
        assertTrue(waitUntil(() -> main.findViewById(R.id.fragment_exchange__listview) != null));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_exchange__listview);
        // The formatted price of row 0 shows that the first page has been fetched and bound.
        assertTrue(waitUntil(() -> "¥ 35.00".equals(text(list, 0, R.id.item_exchange_price))));
        // The event makes the shop reload with the given arguments; row 0's pre-description text
        // changing proves the new listing arrived.
        EventBus.getDefault().post(new TabEvent(3, "P0005"));
        assertTrue(waitUntil(() -> "《深海回声》示范课团体预约".equals(text(list, 0, R.id.item_exchange_class_pre_des_1))));
        // item() lays the list out first, so row 1 has a bound holder to click.
        item(list, 1, R.id.item_exchange_buy).performClick();
        assertTrue(waitUntil(() -> started(main, ExchangeOrderActivity.class)));
        // started() only peeked at the intent, so it is still here to be consumed.
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals("1", order.getStringExtra("order_type"));
        assertEquals("B01", ((ItemExchange) order.getSerializableExtra("dk_exchange_order")).getId());
        // With the session cleared, the same tab tap is routed to login rather than showing the
        // shop.
        ConstansUtil.userLogout(main);
        main.findViewById(R.id.main_bookmark_llt).performClick();
        assertTrue(waitUntil(() -> started(main, LoginActivity.class)));
    }

    /**
     * Places a type "1" order for B02 with an ID number and a quick-picked count, declining the
     * invoice. The server's copy must show the paid amount, the district picked in fill(), and an
     * id_update of name, ID and mobile joined by underscores.
     */
    @Test
    public void buyBookmarkVouchers() throws Exception {
        loginSeeded();
        ExchangeOrderActivity form = form("B02", "1");
        fill(form, "王五", "13811112222", "福州路100号");
        setText(form, R.id.exchange_order_recipient_id, "110101199001011234");
        // The quick button sets the count; 640 matches two vouchers at the 320.00 unit price
        // implied by orderFormChecks (3520.00 for 11).
        form.findViewById(R.id.exchange_order_quick_2).performClick();
        form.findViewById(R.id.exchange_order_commit).performClick();
        // no invoice: "不需要"
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_normal_cancel).performClick();
        assertTrue(waitUntil(() -> started(form, ExOrderDetailActivity.class)));
        // The detail screen receives the new order number, which is then looked up directly on the
        // server.
        String no = shadowOf(form).getNextStartedActivity().getStringExtra("dk_order_detail");
        JSONObject order = call("product/orderDetail", "order_no", no).getJSONObject("detail");
        assertEquals(640, order.getDouble("fact_pay_money"), 0);
        // The area is the text of the first district row, which fill() always picks.
        assertEquals("上海市黄浦区", order.getString("area"));
        assertEquals("王五_110101199001011234_13811112222", order.getString("id_update"));
    }

    /**
     * Walks the commit checks in the order the form runs them: each fix exposes the next toast. It
     * then exercises the count buttons and the subtotal, submits with an invoice and checks the
     * stored order. A type "3" booking form is checked last; it hides the subtotal and names a
     * contact instead of a recipient.
     */
    @Test
    public void orderFormChecks() throws Exception {
        loginSeeded();
        ExchangeOrderActivity form = form("B02", "1");
        // A one-digit mobile is set first, so the mobile check fails only after the name and ID
        // checks pass.
        setText(form, R.id.exchange_order_recipient_mobile, "1");
        assertEquals("请输入收件人姓名", commit(form));
        setText(form, R.id.exchange_order_recipient_name, "王五");
        assertEquals("请输入身份证号", commit(form));
        // A 14-digit ID fails the format check; the 18-digit one below passes.
        setText(form, R.id.exchange_order_recipient_id, "11010119900101");
        assertEquals("请输入正确的身份证号", commit(form));
        setText(form, R.id.exchange_order_recipient_id, "110101199001011234");
        assertEquals("请输入正确的手机号", commit(form));
        setText(form, R.id.exchange_order_recipient_mobile, "13811112222");
        assertEquals("请选择配送地址", commit(form));
        // fill() picks a district but leaves the detailed address empty, so only that message
        // remains.
        fill(form, "王五", "13811112222", "");
        assertEquals("请输入详细地址", commit(form));
        setText(form, R.id.exchange_order_recipient_detial_address, "福州路100号");
        // Turning the invoice switch on adds the invoice fields to the checks.
        form.findViewById(R.id.exchange_order_invoice_switch_rlt).performClick();
        assertEquals("请填写发票抬头", commit(form));
        form.findViewById(R.id.exchange_order_invoice_type_1_name_2).performClick();
        setText(form, R.id.exchange_order_invoice_content_1, "上海某某有限公司");
        // This invoice kind also requires a bank, an account, a registered address and a phone, as
        // the following toasts show.
        form.findViewById(R.id.exchange_order_invoice_type_2_name_2).performClick();
        assertEquals("请填写开户行", commit(form));
        setText(form, R.id.exchange_order_invoice_content_3, "工商银行上海分行");
        // A 15-digit account is rejected; the 19-digit one passes.
        setText(form, R.id.exchange_order_invoice_content_4, "622202020011223");
        assertEquals("银行账户填写不正确", commit(form));
        setText(form, R.id.exchange_order_invoice_content_4, "6222020200112233445");
        assertEquals("请填写注册地址", commit(form));
        setText(form, R.id.exchange_order_invoice_content_5, "上海市黄浦区福州路1号");
        // A phone with a hyphen fails; the 11-digit form passes.
        setText(form, R.id.exchange_order_invoice_content_6, "021-1234567");
        assertEquals("电话号码不正确", commit(form));
        setText(form, R.id.exchange_order_invoice_content_6, "02112345678");
        setText(form, R.id.exchange_order_count, "9995");
        form.findViewById(R.id.exchange_order_count_add).performClick();
        assertEquals("最多能购买9999张哟~", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.exchange_order_count_minus).performClick();
        setText(form, R.id.exchange_order_count, "5");
        form.findViewById(R.id.exchange_order_count_minus).performClick();
        assertEquals("不能少于1张哟~", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.exchange_order_count_add).performClick();
        // 3520.00 for the count of 11 stored below gives 320.00 per voucher.
        assertEquals("3520.00 元", ((TextView) form.findViewById(R.id.exchange_order_subtotal_price)).getText().toString());
        form.findViewById(R.id.exchange_order_commit).performClick();
        // The dialog's submit asks for the invoice, unlike the cancel in buyBookmarkVouchers, so
        // invoice_type and the card number are stored on the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_normal_submit).performClick();
        assertTrue(waitUntil(() -> started(form, ExOrderDetailActivity.class)));
        String no = shadowOf(form).getNextStartedActivity().getStringExtra("dk_order_detail");
        JSONObject order = call("product/orderDetail", "order_no", no).getJSONObject("detail");
        assertEquals(11, order.getInt("count"));
        assertEquals("1", order.getString("invoice_type"));
        assertEquals("6222020200112233445", order.getString("invoice_card_no"));

        ExchangeOrderActivity booking = form("B03", "3");
        // A type "3" form shows no subtotal row.
        assertEquals(View.GONE, booking.findViewById(R.id.exchange_order_subtotal_price_llt).getVisibility());
        setText(booking, R.id.exchange_order_recipient_mobile, "13811112222");
        assertEquals("请输入联系人姓名", commit(booking));
        setText(booking, R.id.exchange_order_recipient_name, "赵六");
        assertEquals("请选择联系地址", commit(booking));
    }

    /**
     * Runs the type 2 pre-order and the type 3 booking through preview(); each must end on a
     * success screen whose title is specific to its type.
     */
    @Test
    public void preOrderAndBookDemoClass() {
        loginSeeded();
        preview("B05", "2", R.id.ex_order_detail_pre_pay, "预购完成");
        preview("B03", "3", R.id.ex_order_detail_team_pre_pay, "预约完成");
    }

    /**
     * A shipped order with two B01 shows its status and tracking, copies the tracking number, asks
     * for the call permission, and finishes on back. A fresh unpaid order instead asks to cancel
     * on back; confirming finishes the screen and the server then records status "4".
     */
    @Test
    public void exchangeOrderDetail() throws Exception {
        loginSeeded();
        // ship() pays and notifies first, so the detail screen loads an already shipped order.
        String no = ship(order("B01", 2));
        ExOrderDetailActivity detail = detail(no, false);
        TextView status = (TextView) detail.findViewById(R.id.ex_order_detail_order_status);
        assertTrue(waitUntil(() -> "已发货".equals(status.getText().toString())));
        assertEquals("顺丰速运", ((TextView) detail.findViewById(R.id.ex_order_detail_logistics_info)).getText().toString());
        String tracking = ((TextView) detail.findViewById(R.id.ex_order_detail_logistics_no)).getText().toString();
        assertTrue(tracking.startsWith("SF"));
        detail.findViewById(R.id.ex_order_detail_logistics_no_copy).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the tracking text in the clip's first item.
        assertEquals(tracking, cm.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.base_city_layout).performClick();
        // Confirming the phone dialog without the permission granted makes the screen request
        // CALL_PHONE.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // Back on a shipped order finishes at once, with no dialog.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());

        String fresh = order("B01", 1);
        ExOrderDetailActivity created = detail(fresh, false);
        TextView freshStatus = (TextView) created.findViewById(R.id.ex_order_detail_order_status);
        assertTrue(waitUntil(() -> "未支付".equals(freshStatus.getText().toString())));
        created.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The message view's root is the dialog's content, so the submit button is found from it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message).getRootView();
        assertEquals("确定要取消当前订单吗?", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        dialog.findViewById(R.id.alert_dialog__submit).performClick();
        assertTrue(waitUntil(created::isFinishing));
        assertEquals("4", call("product/orderDetail", "order_no", fresh).getJSONObject("detail").getString("status"));
    }

    /**
     * Opened from home, a shipped order offers the delay button. Tapping it toasts, hides the
     * button and moves the confirm-accept time on the server. Confirming receipt then marks the
     * order done and raises BookMarkFragment's refresh flag.
     */
    @Test
    public void extendDeliveryAndConfirmReceipt() throws Exception {
        loginSeeded();
        String no = ship(order("B01", 1));
        ExOrderDetailActivity detail = detail(no, true);
        View delay = detail.findViewById(R.id.ex_order_detail_delay);
        assertTrue(waitUntil(() -> delay.getVisibility() == View.VISIBLE));
        // The due time is read before the tap so the change can be asserted afterwards.
        String due = call("product/orderDetail", "order_no", no).getJSONObject("detail").getString("confirm_accept_time");
        delay.performClick();
        assertTrue(waitUntil(() -> "延长收货成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> delay.getVisibility() == View.GONE));
        assertNotEquals(due, call("product/orderDetail", "order_no", no).getJSONObject("detail").getString("confirm_accept_time"));
        // Cleared first, so the assertion below can only pass if the receipt confirmation set it.
        BookMarkFragment.isIsRefreshMyExchanges = false;
        detail.findViewById(R.id.ex_order_detail_receipt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        TextView status = (TextView) detail.findViewById(R.id.ex_order_detail_order_status);
        assertTrue(waitUntil(() -> "已完成".equals(status.getText().toString())));
        assertTrue(BookMarkFragment.isIsRefreshMyExchanges);
        // The flag is static and would leak into later tests.
        BookMarkFragment.isIsRefreshMyExchanges = false;
    }

    /**
     * Pays a two-voucher B01 order with the first pay type under a success result. The success
     * screen's back key must go to the main screen and ask the bookmark tab to show my exchanges;
     * the server must record aliPay as the pay type.
     */
    @Test
    public void payExchangeOrder() throws Exception {
        loginSeeded();
        String no = order("B01", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExPayActivity.class).putExtra("dk_order_detail", no);
        ExPayActivity pay = Robolectric.buildActivity(ExPayActivity.class, intent).setup().get();
        RecyclerView types = (RecyclerView) pay.findViewById(R.id.ex_pay_pay_type_recyclerview);
        TextView total = (TextView) pay.findViewById(R.id.ex_pay_all_total_price);
        // Both the 70.00 total (2 × 35.00) and all three pay types must be in before a type is
        // chosen.
        assertTrue(waitUntil(() -> "70.00 元".equals(total.getText().toString()) && types.getAdapter().getItemCount() == 3));
        assertEquals("支付宝", text(types, 0, R.id.item_pay_type_2_name));
        item(types, 0, R.id.ex_pay_pay_type_2_rlt).performClick();
        // The pay call reports this result status back; 9000 leads to the success screen.
        PayTask.setResultStatus("9000");
        try {
            pay.findViewById(R.id.ex_pay_pay).performClick();
            assertTrue(waitUntil(() -> started(pay, ExPaySuccessActivity.class)));
        } finally {
            // Set back to 6001 in finally, so a failing assertion cannot leave later tests paying
            // successfully.
            PayTask.setResultStatus("6001");
        }
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("order_type"));
        // the device's back key on the success screen leaves as its title back does, not back to the paid order
        Activity done = Robolectric.buildActivity(ExPaySuccessActivity.class, next).setup().get();
        done.onBackPressed();
        assertTrue(started(done, MainActivity.class));
        assertTrue(BookMarkFragment.isGoToMyExchange);
        // isRefresh is cleared as well, since all of these flags are static.
        BookMarkFragment.isRefresh = false;
        BookMarkFragment.isGoToMyExchange = false;
        assertEquals("aliPay", call("product/orderDetail", "order_no", no).getJSONObject("detail").getString("pay_type"));
    }

    /**
     * One order is made so the my-exchange list has a first page. The check then runs with later
     * pages failing in two ways: a server error, whose message must be toasted, and the LOST
     * handler, which must give the network toast.
     */
    @Test
    public void failedLaterPageKeepsLoadedLists() throws Exception {
        loginSeeded();
        order("B01", 1);
        keepsFirstPages(c -> StubServer.fail("100", "系统繁忙"), "系统繁忙");
        keepsFirstPages(LOST, "网络出现故障了");
    }

    /** Pages on in both tabs while later pages get the handler's answer: the toast shows, page 1 stays. */
    private static void keepsFirstPages(Handler later, String toast) throws Exception {
        // The handlers returned here are put back in finally, so later tests get normal pages even
        // if an assertion fails.
        Handler products = swapLaterPages("product/productList", later);
        Handler orders = swapLaterPages("product/listOrder", later);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.main_bookmark_llt).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(waitUntil(() -> main.findViewById(R.id.fragment_exchange__listview) != null));
            // After the first list passes, the tab tap at the end of the loop brings the
            // my-exchange list into view for the second pass.
            for (int id : new int[]{R.id.fragment_exchange__listview, R.id.fragment_my_exchange__listview}) {
                RecyclerView list = (RecyclerView) main.findViewById(id);
                assertTrue(waitUntil(() -> size(list) > 0));
                assertEquals(toast, laterPageFails(list));
                main.findViewById(R.id.fragment_bookmark__tab_my_exchange_llt).performClick();
            }
        } finally {
            server.on("product/productList", products);
            server.on("product/listOrder", orders);
        }
    }

    /**
     * Every product/orderDetail request on the app's Volley queue is cancelled, so the pay screen
     * never learns the order. Pressing pay must then toast that no order info was found, and the
     * order must stay at status "0" on the server.
     */
    @Test
    public void payWaitsForTheOrderDetail() throws Exception {
        loginSeeded();
        String no = order("B01", 1);
        // the order's detail is slow: its request gets no answer
        Field queue = VolleyManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(VolleyManager.getInstance())).addRequestEventListener((request, event) -> {
            if (request.getUrl().endsWith("product/orderDetail")) request.cancel();
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExPayActivity.class).putExtra("dk_order_detail", no);
        ExPayActivity pay = Robolectric.buildActivity(ExPayActivity.class, intent).setup().get();
        RecyclerView types = (RecyclerView) pay.findViewById(R.id.ex_pay_pay_type_recyclerview);
        // Only the pay types are waited for, because the order detail will never arrive.
        assertTrue(waitUntil(() -> types.getAdapter().getItemCount() == 3));
        item(types, 0, R.id.ex_pay_pay_type_2_rlt).performClick();
        PayTask.setResultStatus("9000");
        try {
            pay.findViewById(R.id.ex_pay_pay).performClick();
            settle();
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("未获取到订单信息", ShadowToast.getTextOfLatestToast());
        assertEquals("0", call("product/orderDetail", "order_no", no).getJSONObject("detail").getString("status"));
    }

    /** Fills the form of a type 2 or 3 order, submits its preview and checks the success screen's title. */
    private static void preview(String productId, String type, int submit, String title) {
        ExchangeOrderActivity form = form(productId, type);
        fill(form, "赵六", "13811113333", "南京东路1号");
        form.findViewById(R.id.exchange_order_commit).performClick();
        // Declining the invoice makes the commit open the detail screen at once, so its intent is
        // taken without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_normal_cancel).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        ExOrderDetailActivity detail = Robolectric.buildActivity(ExOrderDetailActivity.class, next).setup().get();
        // Type 2 uses the pre-pay button and type 3 the team pre-pay button; the one passed in
        // must be visible.
        assertEquals(View.VISIBLE, detail.findViewById(submit).getVisibility());
        detail.findViewById(submit).performClick();
        assertTrue(waitUntil(() -> started(detail, ExPaySuccessActivity.class)));
        Activity done = Robolectric.buildActivity(ExPaySuccessActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(title, ((TextView) done.findViewById(R.id.title_title)).getText().toString());
    }

    /**
     * Returns the newest toast, which is the first failing check; if the click shows no toast, the
     * previous one is returned.
     */
    private static String commit(Activity form) {
        form.findViewById(R.id.exchange_order_commit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the order form straight from a seeded product bean, with the given order type and
     * "返回" as the back label.
     */
    private static ExchangeOrderActivity form(String productId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeOrderActivity.class)
                .putExtra("dk_exchange_order", product(productId)).putExtra("order_type", type).putExtra("prifex", "返回");
        return Robolectric.buildActivity(ExchangeOrderActivity.class, intent).setup().get();
    }

    /**
     * is_from_home is passed through to the detail screen; extendDeliveryAndConfirmReceipt passes
     * true and expects the delay button.
     */
    private static ExOrderDetailActivity detail(String no, boolean fromHome) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExOrderDetailActivity.class)
                .putExtra("dk_order_detail", no).putExtra("is_from_home", fromHome);
        return Robolectric.buildActivity(ExOrderDetailActivity.class, intent).setup().get();
    }

    /**
     * The district dialog is opened and its first row picked before the detailed address is typed;
     * that row yields the area checked in buyBookmarkVouchers.
     */
    private static void fill(Activity form, String name, String mobile, String address) {
        setText(form, R.id.exchange_order_recipient_name, name);
        setText(form, R.id.exchange_order_recipient_mobile, mobile);
        form.findViewById(R.id.exchange_order_recipient_address_rlt).performClick();
        RecyclerView districts = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recipient_list_view_city);
        item(districts, 0, R.id.item_dk_cinema_city_name_llt).performClick();
        setText(form, R.id.exchange_order_recipient_detial_address, address);
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A linear search of the seeded shop products by id; it returns null when no id matches.
     */
    private static ItemExchange product(String id) {
        for (int i = 0; i < server.shop.optJSONArray("products").length(); i++) {
            JSONObject p = server.shop.optJSONArray("products").optJSONObject(i);
            if (p.optString("id").equals(id)) return JsonUtil.jsonToBean(p, ItemExchange.class);
        }
        return null;
    }

    /** A new unpaid order of the seeded member, made at the stand-in. */
    private static String order(String productId, int count) throws Exception {
        // Recipient data is fixed and no invoice is asked for; only product and count vary, and
        // the reply's order_no is returned.
        return call("product/createProductOrder", "product_id", productId, "order_type", "1", "count", count,
                "customer_name", "钱七", "tel", "13811114444", "area", "上海市黄浦区", "address", "延安东路2号",
                "is_give_invoice", "0").getString("order_no");
    }

    /** Starts paying the order and lets the pay channel report it paid, so it is shipped. */
    private static String ship(String no) throws Exception {
        // mobilePay records aliPay as the pay type before payNotify marks the order paid.
        call("product/mobilePay", "order_no", no, "pay_type", "aliPay");
        call("product/payNotify", "order_no", no);
        return no;
    }

    /**
     * An exact 1080×4000 layout makes the list bind rows without a window. Null is returned when
     * the position has no bound holder, so text() gives null and waitUntil keeps polling.
     */
    private static View item(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        View v = item(list, position, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static boolean started(Activity from, Class<?> cls) {
        // Peeking leaves the intent queued, so callers can still consume it afterwards; with
        // nothing started the result is false.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && cls.getName().equals(next.getComponent().getClassName());
    }
}
