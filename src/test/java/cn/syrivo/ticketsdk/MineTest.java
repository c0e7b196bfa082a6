/*
 * Robolectric tests of the mine tab and the voucher screens, driven against the test server held
 * by AppTestBase. openMine starts MainActivity, lets the home tab's launch work settle, then
 * switches to the mine tab. freshLogin saves a new member id with a token from server.login, so
 * each voucher test starts with an empty list. Tests add coupons to server.shop or swap the
 * "newCouponList" handler, restoring the handler in finally. Login states are saved through
 * ConstansUtil before the screen reads them, and login results are sent with receiveResult.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.CouponDetailActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.activity.impl.MyCouponsActivity;
import cn.syrivo.ticketsdk.activity.impl.UseExplainActivity;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import stubserver.Handler;
import stubserver.StubServer;

public class MineTest extends AppTestBase {

    /** Starts the main screen (whose home tab loads the notice) and opens the mine tab. */
    private MainActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling before the tab switch lets the home tab finish loading, notice included, so it
        // does not interfere with the mine tab.
        settle();
        main.findViewById(R.id.main_mine_llt).performClick();
        settle();
        return main;
    }

    @Test
    public void J42_mineHubAndCall() {
        // The logout and update-password entries are shown only when logged in, so the test logs
        // in first.
        loginSeeded();
        MainActivity main = openMine();
        assertEquals("版本号:1.6.4", text(main, R.id.mine_version));
        assertEquals("影迷会", text(main, R.id.mine_company));
        main.findViewById(R.id.mine_call).performClick();
        View call = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog__submit);
        assertEquals("4000000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message)).getText().toString());
        // Without CALL_PHONE granted, the first tap shows a toast and requests the permission;
        // after granting it, the same button starts ACTION_CALL.
        call.performClick();
        assertEquals("没有拨打电话权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        main.findViewById(R.id.mine_loginOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the logout finish before the hidden entries are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.mine_loginOut).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_updatePwd).getVisibility());
        // Once logged out, opening the vouchers sends the user to login instead.
        main.findViewById(R.id.mine_mycoupons).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is saved before the result is delivered, so the tab's result handling finds a
        // logged-in user and shows logout again.
        loginSeeded();
        shadowOf(main).receiveResult(login, 1, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_loginOut).getVisibility());
        main.findViewById(R.id.mine_mycoupons).performClick();
        assertEquals(MyCouponsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs a new member in (the stand-in takes any id that holds one of its tokens). */
    private static String freshLogin() {
        // Example: nanoTime 123456789012 gives 123456789012 % 100000000 = 56789012, so the id is
        // "13756789012"; a remainder with fewer digits gives a shorter id.
        String user = "137" + (System.nanoTime() % 100000000);
        // The token comes from server.login for this id, so the server takes later calls as this
        // member.
        ConstansUtil.saveUserLogin(user, server.login(user), RuntimeEnvironment.getApplication());
        return user;
    }

    @Test
    public void J43_myVouchers() throws Exception {
        // nanoTime makes the code unique per run, so it has not been used by an earlier test.
        String code = "T" + System.nanoTime();
        // The coupon is added to the server's shop data before login, so it can be redeemed by
        // code.
        server.shop.getJSONArray("coupons").put(new JSONObject().put("pwd", code).put("batchName", "测试券")
                .put("time", "2099-01-01").put("city", "上海").put("price", "35"));
        freshLogin();
        MainActivity main = openMine();
        main.findViewById(R.id.mine_mycoupons).performClick();
        MyCouponsActivity a = Robolectric.buildActivity(MyCouponsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A new member starts with no vouchers.
        assertTrue(waitUntil(() -> "暂无兑换券".equals(text(a, R.id.nothing__text))));
        a.findViewById(R.id.my_coupons_add_btn).performClick();
        // This check is asserted without waiting, so an empty code is rejected on the screen
        // before any request.
        assertEquals("兑换码不能为空!", text(a, R.id.my_coupons_error_text));
        EditText edit = (EditText) a.findViewById(R.id.my_coupons_add_edit);
        edit.setText("NOPE");
        a.findViewById(R.id.my_coupons_add_btn).performClick();
        // An unknown code is rejected by the server, so the error text is polled.
        assertTrue(waitUntil(() -> "兑换码不存在".equals(text(a, R.id.my_coupons_error_text))));
        edit.setText(code);
        a.findViewById(R.id.my_coupons_add_btn).performClick();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.my_coupons_listview);
        // A successful add puts the voucher in the list and shows a success toast.
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CouponDetailActivity d = Robolectric.buildActivity(CouponDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("No." + code, text(d, R.id.coupon_detail_pwd));
        assertEquals("上海", text(d, R.id.coupon_detail_city));
        // The coupon entry has no cinema field, so the detail shows its fixed fallback text.
        assertEquals("不限", text(d, R.id.coupon_detail_cinema));
        // Adding the same code a second time is refused because it was already redeemed.
        edit.setText(code);
        a.findViewById(R.id.my_coupons_add_btn).performClick();
        assertTrue(waitUntil(() -> "该兑换码已被使用".equals(text(a, R.id.my_coupons_error_text))));
    }

    @Test
    public void failedLaterVoucherPageKeepsLoadedVouchers() throws Exception {
        String code = "T" + System.nanoTime();
        server.shop.getJSONArray("coupons").put(new JSONObject().put("pwd", code).put("time", "2099-01-01"));
        freshLogin();
        // The coupon is redeemed by a direct call, so the screen's first page holds exactly one
        // voucher.
        call("newAddCoupon", "pwd", code);
        // Each pass makes later list pages fail in a different way: an error reply with code
        // "100", then LOST.
        for (Handler later : new Handler[]{c -> StubServer.fail("100", "系统繁忙"), LOST}) {
            // swapLaterPages returns the handler it replaced, and finally puts it back so the next
            // pass and later tests see normal pages.
            Handler own = swapLaterPages("newCouponList", later);
            try {
                MyCouponsActivity a = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
                RecyclerView list = (RecyclerView) a.findViewById(R.id.my_coupons_listview);
                assertTrue(waitUntil(() -> size(list) == 1));
                laterPageFails(list);
            } finally {
                server.on("newCouponList", own);
            }
        }
    }

    @Test
    public void expiredLoginSendsVouchersToLoginAndBack() {
        // A token of "stale" is not accepted, so opening the vouchers must show the expiry toast
        // and start login.
        ConstansUtil.saveUserLogin(PHONE, "stale", RuntimeEnvironment.getApplication());
        MyCouponsActivity a = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        assertTrue(waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("账号已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        freshLogin();
        // After a new login, result code 1 makes the screen reload, and it shows an empty list.
        shadowOf(a).receiveResult(login, 1, null);
        assertTrue(waitUntil(() -> "暂无兑换券".equals(text(a, R.id.nothing__text))));
    }

    @Test
    public void J44_howToUseVouchers() {
        // The explanation page opens without a login.
        MainActivity main = openMine();
        main.findViewById(R.id.mine_exchange_use_explain).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        UseExplainActivity u = Robolectric.buildActivity(UseExplainActivity.class, next).setup().get();
        assertEquals("会员凭兑换券每月可观影两场。", text(u, R.id.activity_use_explain__text));
    }

    @Test
    public void J45_about() {
        MainActivity main = openMine();
        main.findViewById(R.id.mine_about).performClick();
        // The about page starts only after a delay, so the test waits for the intent.
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "img/about.jpg", web.getStringExtra("web_url"));
        // The WebActivity is built from the intent to check it starts with that URL.
        Robolectric.buildActivity(WebActivity.class, web).setup();
    }
}
