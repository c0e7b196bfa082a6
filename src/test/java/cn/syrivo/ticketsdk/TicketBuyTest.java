/*
 * Robolectric tests that walk the ticket purchase flow: picking and locking seats, the pay screen
 * with its pay types, card discounts, vouchers and visitors, the countdown, and cancelling unpaid
 * orders from several screens. Most tests first set up server state through call(...), open a
 * screen with the intent extras it expects, click its views, then poll with waitUntil for
 * asynchronous toasts, dialogs and list changes. Some tests change shared static state (the shop
 * JSON on server, PayTask and UPPayAssistEx results) and put the earlier values back in a finally
 * block so later tests see the same setup. The private helpers at the end find seats, list rows,
 * dialogs and started intents for the tests.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.impl.AllOrdersActivity;
import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.PayActivity;
import cn.syrivo.ticketsdk.activity.impl.VisitorActivity;
import cn.syrivo.ticketsdk.adapter.PayTypeAdatper;
import cn.syrivo.ticketsdk.bean.ItemPayType;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;
import cn.syrivo.ticketsdk.fragment.content.MyOrdersFinishedContent;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;
import cn.syrivo.ticketsdk.wxapi.WXPayEntryActivity;

public class TicketBuyTest extends AppTestBase {
    /**
     * Counter behind newCoupon. It is static and only ever incremented, so voucher codes stay
     * distinct across the tests run by this class; the first code is TB00000001.
     */
    private static int sCoupons;

    @Test
    public void pickSeatsAndLockThem() throws Exception {
        newUser();
        // The free seats are read from the server before the screen opens. They come last first,
        // so free.get(0) is the plan's final free seat.
        List<String> free = free("P0002");
        FilmSelectSeatActivity a = seats("P0002");
        seat(a, free.get(0)).performClick();
        seat(a, free.get(1)).performClick();
        String picked = free.get(0) + " " + free.get(1);
        // The picked-seat label joins the seat names with one space, in the order they were
        // clicked.
        assertEquals(picked, text(a, R.id.seat_picked_text));
        a.findViewById(R.id.seat_confirm).performClick();
        Intent next = started(a, PayActivity.class);
        RepLockSeatBean order = (RepLockSeatBean) next.getSerializableExtra("orderBean");
        assertEquals(picked, order.getTicket());
        // Two seats at a ticket price of 55 plus a fee of 3 each: 2 × 58 = 116.
        assertEquals(2 * (55 + 3), order.getNeedToPay(), 0.001);
        // A second user opening the same plan must see the first user's lock: seat 1 is disabled
        // while seat 2, which was never picked, stays enabled.
        newUser();
        FilmSelectSeatActivity other = seats("P0002");
        assertFalse(seat(other, free.get(1)).isEnabled());
        assertTrue(seat(other, free.get(2)).isEnabled());
    }

    @Test
    public void unpaidOrderOnThePlanIsPaidOrCancelled() throws Exception {
        newUser();
        String seat = free("P0006").get(0);
        String id = order("P0006");
        // seats0 is used because the screen raises a dialog for the unpaid order on this plan, and
        // the test needs that dialog rather than a filled seat table.
        FilmSelectSeatActivity a = seats0("P0006");
        dialogButton(R.id.alert_dialog_normal_submit);
        Intent next = started(a, PayActivity.class);
        // The order handed to the pay screen must be the one created on the server just above.
        assertEquals(id, ((PayBean) next.getSerializableExtra("orderBean")).getId());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        assertEquals("长安茶事", text(pay, R.id.pay_movie_name));
        assertEquals(seat, text(pay, R.id.pay_seat));

        // A second visit to the same plan brings the dialog up again; cancelling the order frees
        // its seat, which the poll then sees enabled.
        FilmSelectSeatActivity again = seats0("P0006");
        dialogButton(R.id.alert_dialog_normal_cancel);
        assertTrue(waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> seat(again, seat) != null && seat(again, seat).isEnabled()));
    }

    @Test
    public void seatRules() throws Exception {
        newUser();
        List<String> free = free("P0008");
        FilmSelectSeatActivity a = seats("P0008");
        // Confirming with nothing picked is refused with a toast.
        a.findViewById(R.id.seat_confirm).performClick();
        assertEquals("请先选择座位", ShadowToast.getTextOfLatestToast());
        // Four seats are clicked and then the fourth is clicked again; the label shows only the
        // first three, so no more than three seats can be picked.
        for (int i = 0; i < 4; i++) seat(a, free.get(i)).performClick();
        seat(a, free.get(3)).performClick();
        assertEquals(free.get(0) + " " + free.get(1) + " " + free.get(2), text(a, R.id.seat_picked_text));
        // Another user orders seat 1 on the server, so the seats still picked on the open screen
        // now clash with a lock taken elsewhere.
        newUser();
        order("P0008", free.get(1));
        a.findViewById(R.id.seat_confirm).performClick();
        assertTrue(waitUntil(() -> ("座位" + free.get(1) + "已被他人选择，请重新选座").equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> !seat(a, free.get(1)).isEnabled()));
        // After the clash the screen clears every pick, not just the lost seat.
        assertEquals(a.getString(R.string.seat_none_picked), text(a, R.id.seat_picked_text));
    }

    @Test
    public void confirmAndPay() throws Exception {
        newUser();
        PayActivity pay = payScreen(order("P0002"), "0");
        assertEquals("星光影城(国贸店)", text(pay, R.id.pay_cinema_name));
        // One seat: 55 + 3 = 58.
        assertEquals("58元", text(pay, R.id.pay_money_detail));
        assertTrue(waitUntil(() -> rows(pay, R.id.pay_pay_type_recyclerview) == 4));
        // The countdown's content description starts with "14:", so it is already running below
        // fifteen minutes when the screen opens.
        assertTrue(((View) pay.findViewById(R.id.content_pay_select__time)).getContentDescription().toString().startsWith("14:"));
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        clickRow(pay, R.id.pay_pay_type_recyclerview, "支付宝", R.id.item_pay_pay_type_llt);
        // Waits more than one second before this confirm click, keeping it apart in time from the
        // previous click on the same button.
        Thread.sleep(1100);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        // PayTask is at its default result here, the value the finally block sets again, so no
        // screen is started after the Alipay attempt.
        settle();
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // Once a payment has been tried, the pay type is fixed; picking another one only shows a
        // toast.
        clickRow(pay, R.id.pay_pay_type_recyclerview, "微信支付", R.id.item_pay_pay_type_llt);
        assertEquals("支付方式选定后不可修改", ShadowToast.getTextOfLatestToast());
        // With PayTask set to "9000" the next attempt goes through to the order list and the pay
        // screen finishes. The finally block puts "6001" back for the tests that follow.
        PayTask.setResultStatus("9000");
        try {
            Thread.sleep(1100);
            pay.findViewById(R.id.pay_select_confirm_pay).performClick();
            started(pay, AllOrdersActivity.class);
            assertTrue(pay.isFinishing());
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void discountCardCheck() throws Exception {
        newUser();
        PayActivity pay = payScreen(order("P0002"), "0");
        assertTrue(waitUntil(() -> rows(pay, R.id.pay_pay_type_recyclerview) == 4));
        clickRow(pay, R.id.pay_pay_type_recyclerview, "光大信用卡", R.id.item_pay_pay_type_llt);
        // The card offer takes 5 off: 58 − 5 = 53.
        assertEquals("53元", text(pay, R.id.pay_money_detail));
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        EditText card = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_input_card_no_edit);
        // A ten-digit number is refused on the spot with a toast, before the server is asked.
        card.setText("6226550000");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_input_card_no_submit).performClick();
        assertEquals("卡号不正确!", ShadowToast.getTextOfLatestToast());
        // A sixteen-digit number of another bank passes that check, but the server answer opens a
        // dialog saying the card is not part of the offer.
        card.setText("6222000000000000");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_input_card_no_submit).performClick();
        assertTrue(waitUntil(() -> dialogText(R.id.alert_dialog_message).startsWith("该卡不参加“光大信用卡每张立减5元”活动")));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__cancel).performClick();
        Thread.sleep(1100);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_input_card_no_edit)).setText("6226550000000000");
        UPPayAssistEx.setPayResult("success");
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_input_card_no_submit).performClick();
            started(pay, AllOrdersActivity.class);
        } finally {
            UPPayAssistEx.setPayResult("cancel");
        }
    }

    @Test
    public void percentDiscountShowsItsPrice() throws Exception {
        newUser();
        // Changes the offer on the fourth pay type to priceType 3 with value 20. The finally block
        // restores type 1 with value 5, the 5-off offer discountCardCheck expects.
        JSONObject act = server.shop.getJSONArray("payTypes").getJSONObject(3).getJSONObject("activity");
        act.put("priceType", 3).put("priceValue", 20);
        try {
            PayActivity pay = payScreen(order("P0002"), "0");
            assertTrue(waitUntil(() -> rows(pay, R.id.pay_pay_type_recyclerview) == 4));
            clickRow(pay, R.id.pay_pay_type_recyclerview, "光大信用卡", R.id.item_pay_pay_type_llt);
            // 20% off the ticket of 55, and its fee of 3
            assertEquals("47元", text(pay, R.id.pay_money_detail));
        } finally {
            act.put("priceType", 1).put("priceValue", 5);
        }
    }

    @Test
    public void weChatResultGoesToThePayCallback() throws Exception {
        newUser();
        PayActivity pay = payScreen(order("P0006"), "0");
        assertTrue(waitUntil(() -> rows(pay, R.id.pay_pay_type_recyclerview) == 4));
        clickRow(pay, R.id.pay_pay_type_recyclerview, "微信支付", R.id.item_pay_pay_type_llt);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        // Choosing WeChat Pay without a client only shows a toast and starts nothing.
        assertTrue(waitUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // Starting the WeChat result screen with an ERR_OK response must reach the pay screen that
        // is already open, which then moves on to the order list.
        Robolectric.buildActivity(WXPayEntryActivity.class, wxResult(BaseResp.ErrCode.ERR_OK)).setup();
        started(pay, AllOrdersActivity.class);
    }

    @Test
    public void payWithVouchersAndVisitors() throws Exception {
        newUser();
        visitor("张三", "110105199003071239");
        visitor("李四", "31010119851212456X");
        String c1 = newCoupon(), c2 = newCoupon();
        String id = order("P0007");
        PayActivity pay = payScreen(id, "1");
        // The two visitors added above fill the real-name list.
        assertTrue(waitUntil(() -> rows(pay, R.id.activity_show_order_confirm__real_name_recycler_view) == 2));
        // Editing visitors opens VisitorActivity. A third visitor is added while it is open, and
        // the OK result makes the pay screen load the list again with three rows.
        pay.findViewById(R.id.activity_show_order_confirm__update_real_visitor).performClick();
        Intent edit = started(pay, VisitorActivity.class);
        visitor("王五", "110108200001017890");
        shadowOf(pay).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> rows(pay, R.id.activity_show_order_confirm__real_name_recycler_view) == 3));
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        // Confirming with no visitor chosen is refused: the order has one ticket, so one visitor
        // is needed.
        assertEquals("共需选择1位观影人", ShadowToast.getTextOfLatestToast());
        // The first click picks 张三. The second click is refused with a toast because the one
        // visitor needed has already been chosen.
        clickRow(pay, R.id.activity_show_order_confirm__real_name_recycler_view, "张三", R.id.item_show_real_name__llt);
        clickRow(pay, R.id.activity_show_order_confirm__real_name_recycler_view, "李四", R.id.item_show_real_name__llt);
        assertEquals("所需观影人已选齐", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        // With isDK "1" the session only takes vouchers, so confirming without one is refused.
        assertEquals("此场次为党课仅支持兑换券兑换!", ShadowToast.getTextOfLatestToast());
        View coupons = addCoupon(pay, c1);
        coupons.findViewById(R.id.content_coupons_confirm).performClick();
        assertEquals("已选择1张", text(pay, R.id.pay_coupons_select_tv));
        Thread.sleep(1100);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        // One voucher is not enough for this order, and the toast asks for one more.
        assertEquals("您还需选择1张兑换券才能兑换哦", ShadowToast.getTextOfLatestToast());
        addCoupon(pay, c2).findViewById(R.id.content_coupons_confirm).performClick();
        assertEquals("已选择2张", text(pay, R.id.pay_coupons_select_tv));
        // over 35 the two vouchers cover the one ticket and its fee
        assertEquals("0元", text(pay, R.id.pay_money_detail));
        assertEquals("(含服务费0元)", text(pay, R.id.pay_fee_detail));
        // the stand-in never queues: the "101" answer is handed to the screen as the presenter would
        pay.dealPayInfo("101", "人数太多", null);
        // Moves the main looper ten seconds ahead so delayed work posted after the "101" answer
        // runs before the dialog button is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        dialogButton(R.id.alert_dialog_normal_submit);
        started(pay, AllOrdersActivity.class);
        assertTrue(pay.isFinishing());
        // After payment the order has left the server's unpaid list and appears once in the
        // finished list.
        assertEquals(0, call("newUnpaidOrder", "page", 1).getJSONArray("list").length());
        assertEquals(1, call("newFinishOrder", "page", 1).getJSONArray("list").length());
    }

    @Test
    public void useAndAddVouchers() throws Exception {
        newUser();
        visitor("张三", "110105199003071239");
        String c1 = newCoupon(), c2 = newCoupon();
        PayActivity pay = payScreen(order("P0003"), "1");
        View v = addCoupon(pay, c1);
        ((EditText) v.findViewById(R.id.edit_coupons_num)).setText(c1);
        v.findViewById(R.id.coupons_num_add).performClick();
        assertEquals("不能重复添加同一张兑换券", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.edit_coupons_num)).setText("NOSUCH");
        v.findViewById(R.id.coupons_num_add).performClick();
        assertTrue(waitUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast())));
        // Cancelling the popup keeps no voucher choice, and the label and price go back to their
        // empty state and the full 32.
        v.findViewById(R.id.content_film_sale__cancel_).performClick();
        assertEquals("", text(pay, R.id.pay_coupons_select_tv));
        assertEquals("32元", text(pay, R.id.pay_money_detail));
        v = addCoupon(pay, c2);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.content_coupons_listview);
        // After c2 is added the popup already holds one chosen voucher, so clicking c1 goes over
        // this session's limit of one. Clicking c2 and then c1 swaps the choice to c1.
        clickRow(list, c1, R.id.item_my_coupons_llt);
        assertEquals("兑换券数最多只可选1张", ShadowToast.getTextOfLatestToast());
        clickRow(list, c2, R.id.item_my_coupons_llt);
        clickRow(list, c1, R.id.item_my_coupons_llt);
        v.findViewById(R.id.content_coupons_confirm).performClick();
        assertEquals("已选择1张", text(pay, R.id.pay_coupons_select_tv));
        assertEquals("0元", text(pay, R.id.pay_money_detail));
        clickRow(pay, R.id.activity_show_order_confirm__real_name_recycler_view, "张三", R.id.item_show_real_name__llt);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        started(pay, AllOrdersActivity.class);
        assertEquals(1, call("newFinishOrder", "page", 1).getJSONArray("list").length());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        newUser();
        String id = order("P0006");
        PayActivity pay = payScreen(id, "0");
        assertTrue(waitUntil(() -> rows(pay, R.id.pay_pay_type_recyclerview) == 4));
        clickRow(pay, R.id.pay_pay_type_recyclerview, "支付宝", R.id.item_pay_pay_type_llt);
        // The order is cancelled on the server after the screen opened, so the next confirm is
        // refused by the server and no screen is started.
        call("newCancelOrder", "id", id);
        pay.findViewById(R.id.pay_select_confirm_pay).performClick();
        assertTrue(waitUntil(() -> "订单已失效，请重新选座".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void countdownTimesOut() throws Exception {
        newUser();
        PayActivity pay = payScreen(order("P0008"), "0");
        // Fifteen minutes of main-looper time run the countdown out and raise the timeout dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("兑换超时，请返回选座页重新选择", dialogText(R.id.alert_dialog_message));
        Dialog timeout = ShadowDialog.getLatestDialog();
        // After the timeout, back finishes the screen without a new dialog: the latest dialog is
        // still the timeout one, with no cancel prompt.
        pay.findViewById(R.id.base_back_layout).performClick();
        assertTrue(pay.isFinishing());
        assertTrue(timeout == ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelUnpaidOrderFromPayScreen() throws Exception {
        newUser();
        String seat = free("P0005").get(0);
        FilmSelectSeatActivity a = seats("P0005");
        seat(a, seat).performClick();
        a.findViewById(R.id.seat_confirm).performClick();
        Intent next = started(a, PayActivity.class);
        // Builds the pay screen from the intent the seat screen started, so the back and cancel
        // path is the same one a user would follow.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        pay.findViewById(R.id.base_back_layout).performClick();
        assertEquals("确定要取消当前订单吗?", dialogText(R.id.alert_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        assertTrue(waitUntil(pay::isFinishing));
        // Sends the cancelled result back to the seat screen. The poll then waits for the
        // cancelled order's seat to show as free there.
        shadowOf(a).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(waitUntil(() -> seat(a, seat) != null && seat(a, seat).isEnabled()));
    }

    @Test
    public void queuedAnswerThenCancelledOrderShowsNoRetry() throws Exception {
        newUser();
        PayBean bean = JsonUtil.jsonToBean(call("unPayOrder", "orderId", order("P0006")).getJSONObject("data"), PayBean.class);
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, new Intent()
                .putExtra("orderBean", bean).putExtra("isDK", "0").putExtra("prifex", "返回")).setup();
        PayActivity pay = c.get();
        // the stand-in never queues: the "101" answer is handed to the screen as the presenter would
        pay.dealPayInfo("101", "人数太多", null);
        pay.findViewById(R.id.base_back_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit).performClick();
        assertTrue(waitUntil(pay::isFinishing));
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // No dialog raised by the delayed work may show after the screen is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelUnpaidOrderFromTheList() throws Exception {
        newUser();
        String seat = free("P0008").get(0);
        order("P0008", seat);
        AllOrdersActivity a = Robolectric.buildActivity(AllOrdersActivity.class,
                new Intent().putExtra("prifex", "返回")).setup().get();
        // Switches to the unfinished-orders tab.
        a.findViewById(R.id.content_ticket_order__unfinished).performClick();
        ArrayList<View> panels = new ArrayList<>();
        collect(a.getWindow().getDecorView(), MyOrdersFinishedContent.class, panels);
        // The second MyOrdersFinishedContent panel found in the view tree holds the unpaid list.
        RecyclerView unpaid = find((ViewGroup) panels.get(1));
        assertTrue(waitUntil(() -> size(unpaid) == 1));
        unpaid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_orders_unpaid_cancel_order).performClick();
        assertTrue(waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitUntil(() -> size(unpaid) == 0));
        // The seat of the cancelled order is free again on a new seat screen.
        FilmSelectSeatActivity s = seats("P0008");
        assertTrue(seat(s, seat).isEnabled());
    }

    // ---- helpers ----

    private static FilmSelectSeatActivity seats0(String plan) {
        // Opens the seat screen for a plan without waiting for anything, so callers can catch a
        // dialog that comes before the seat table is filled.
        return Robolectric.buildActivity(FilmSelectSeatActivity.class,
                new Intent().putExtra("planId", plan).putExtra("prifex", "返回")).setup().get();
    }

    private static FilmSelectSeatActivity seats(String plan) {
        FilmSelectSeatActivity a = seats0(plan);
        // Waits until the seat table has children, so seat() can find seats by name.
        assertTrue(waitUntil(() -> ((ViewGroup) a.findViewById(R.id.seat_table)).getChildCount() > 0));
        return a;
    }

    private static View seat(Activity a, String name) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches substrings, so "8排1座" would also find "8排10座". The exact
        // contentEquals check keeps only the seat with that name. Returns null when the seat is
        // missing, which is why the polls check for null first.
        a.findViewById(R.id.seat_table).findViewsWithText(out, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : out) if (name.contentEquals(v.getContentDescription())) return v;
        return null;
    }

    /** The screen opened for the locked order, as the unpaid list hands it over. */
    private PayActivity payScreen(String id, String isDK) throws Exception {
        // The pay screen gets the same PayBean the unpaid-order call returns. isDK is passed on as
        // given: "1" for voucher-only sessions and "0" otherwise.
        PayBean bean = JsonUtil.jsonToBean(call("unPayOrder", "orderId", id).getJSONObject("data"), PayBean.class);
        return Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("orderBean", bean)
                .putExtra("isDK", isDK).putExtra("prifex", "返回")).setup().get();
    }

    /** Opens the voucher popup, adds the code and waits until the list shows it. */
    private static View addCoupon(PayActivity pay, String code) {
        pay.findViewById(R.id.pay_coupons_rlt).performClick();
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicking add with the field empty must first give the prompt toast; this also checks
        // that the popup is ready.
        v.findViewById(R.id.coupons_num_add).performClick();
        assertEquals("请输入券号", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.edit_coupons_num)).setText(code);
        v.findViewById(R.id.coupons_num_add).performClick();
        assertTrue(waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView list = (RecyclerView) v.findViewById(R.id.content_coupons_listview);
        assertTrue(waitUntil(() -> row(list, code) != null));
        return v;
    }

    /** The plan's free seats as the screens name them ("8排10座"), last first. */
    private List<String> free(String plan) throws Exception {
        JSONArray seats = call("newSeats", "id", plan).getJSONArray("list");
        List<String> free = new ArrayList<>();
        // Goes from the last index down to 0, keeping only seats with status 0. A seat with
        // rowName "3" and colName "5" becomes "3排5座".
        for (int i = seats.length() - 1; i >= 0; i--) {
            JSONObject s = seats.getJSONObject(i);
            if (s.getInt("status") == 0) free.add(s.getString("rowName") + "排" + s.getString("colName") + "座");
        }
        return free;
    }

    @Test
    public void payTypeRowBoundAgainShowsIconAndDiscount() throws Exception {
        PayTypeAdatper adapter = new PayTypeAdatper(new ArrayList<>(Arrays.asList(
                JsonUtil.jsonToBean(new JSONObject("{activity:{priceType:0}}"), ItemPayType.class),
                JsonUtil.jsonToBean(new JSONObject("{payImgURL:'" + server.url() + "img/w.png',activity:{priceType:1,priceValue:5}}"), ItemPayType.class))));
        BaseViewHolder row = holder(adapter);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(R.id.item_pay_pay_type_img).getVisibility());
        assertEquals(View.VISIBLE, row.getView(R.id.item_pay_pay_type_active).getVisibility());
        assertEquals("立减5元", text(row.itemView, R.id.item_pay_pay_type_active));
    }

    private String order(String plan) throws Exception {
        // Orders the first entry of free(), which is the plan's last free seat.
        return order(plan, free(plan).get(0));
    }

    private String order(String plan, String seat) throws Exception {
        // Turns the seat name into the server's seat id: "8排10座" becomes "8_10".
        String id = seat.replace("排", "_").replace("座", "");
        return call("newCreateOrder", "plan", plan, "seatIdList", new JSONArray().put(id)).getString("id");
    }

    private void visitor(String name, String no) throws Exception {
        // Adds a visitor for the current user mUser with paperworkType 1.
        call("userSubInfo", "method", "addPaperWorkSubInfo", "parentid", mUser, "paperworkType", 1,
                "cardName", name, "cardNo", no);
    }

    /** A fresh voucher code in the stand-in's shop, valid anywhere. */
    private static String newCoupon() throws Exception {
        // The counter is incremented before formatting, padded to eight digits. The voucher is
        // added to the shop's coupon list with a far-off date in "time".
        String code = String.format("TB%08d", ++sCoupons);
        server.shop.getJSONArray("coupons").put(new JSONObject().put("pwd", code).put("batchName", "测试券")
                .put("time", "2099-12-31"));
        return code;
    }

    /** The intent WeChat starts its result screen with after a payment. */
    private static Intent wxResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // The PayResp, with its errCode, is written into the bundle that becomes the intent's
        // extras.
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        // The checksum extra comes from the same content, version and package values that are put
        // beside it.
        return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, pkg));
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Peeks until some start is recorded, then takes it with getNextStartedActivity, which
        // removes it. A later call then sees the next start, not the same one.
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void dialogButton(int id) {
        // Waits until the latest dialog is showing and holds the button, since dialogs can appear
        // after asynchronous answers.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static int rows(Activity a, int id) {
        return size((RecyclerView) a.findViewById(id));
    }

    private static View row(RecyclerView rv, String text) {
        size(rv);
        // Looks only at child views the RecyclerView currently has. The first child holding a view
        // whose text contains the given text wins, and null is returned when none does.
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> out = new ArrayList<>();
            rv.getChildAt(i).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
            if (!out.isEmpty()) return rv.getChildAt(i);
        }
        return null;
    }

    private static void clickRow(RecyclerView rv, String text, int clickId) {
        // If no row matches, row returns null and this call throws, which fails the test.
        row(rv, text).findViewById(clickId).performClick();
    }

    private static void clickRow(Activity a, int listId, String text, int clickId) {
        clickRow((RecyclerView) a.findViewById(listId), text, clickId);
    }

    private static String dialogText(int id) {
        // Returns "" when there is no dialog or no such view, so callers' equals and startsWith
        // checks fail instead of throwing.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
