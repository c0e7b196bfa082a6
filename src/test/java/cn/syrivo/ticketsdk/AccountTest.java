/*
 * Robolectric tests of the account screens: SMS and password login, registration, forgotten and
 * changed passwords, the profile and logout, all answered by the server object inherited from
 * AppTestBase. Each test opens a screen, types into its fields and clicks, then asserts on a
 * toast, on the activity finishing, or on a result code of 1. Login state is read from
 * ConstansUtil's static user and token and from the txpcConfig preferences. Phones from freshPhone
 * and registered keep tests from sharing accounts, and a test that swaps a server handler puts the
 * old one back in finally.
 */
package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.activity.impl.DkRegisterActivity;
import cn.syrivo.ticketsdk.activity.impl.ForgetActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.activity.impl.PersonActivity;
import cn.syrivo.ticketsdk.activity.impl.UpdatePWDActivity;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import stubserver.Handler;

public class AccountTest extends AppTestBase {

    /**
     * Seed for freshPhone, taken from the clock so each run, and each call within a run, yields a
     * different number, which makes "already registered" clashes unlikely.
     */
    private static int sNext = (int) (System.nanoTime() % 10000000);

    @Test
    public void j3LogInWithSmsCode() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone_edit, PHONE);
        login.findViewById(R.id.register_code_btn).performClick();
        // Waiting for the code button to turn unclickable gives the send request time to complete,
        // so that lastSms can then read the code.
        assertTrue(waitUntil(() -> !login.findViewById(R.id.register_code_btn).isClickable()));
        type(login, R.id.register_code_edit, server.lastSms(PHONE));
        login.findViewById(R.id.login_login).performClick();
        assertTrue(waitUntil(login::isFinishing));
        // A successful login finishes the screen with result code 1.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(PHONE, ConstansUtil.mUser);
        // Besides the static fields, the login must also persist the phone to txpcConfig under
        // user.
        assertEquals(PHONE, SharePrefUtil.getString("txpcConfig", "user", "", login));
        assertTrue(ConstansUtil.mToken.length() > 0);
    }

    @Test
    public void smsCodeButtonUsableAgainAfterDetach() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone_edit, PHONE);
        View code = login.findViewById(R.id.register_code_btn);
        code.performClick();
        assertTrue(waitUntil(() -> !code.isClickable()));
        // Removing and re-adding the button detaches it and attaches it again. The final assertion
        // requires the countdown to be undone on detach so that the reattached button is clickable
        // again.
        ViewGroup parent = (ViewGroup) code.getParent();
        int at = parent.indexOfChild(code);
        parent.removeView(code);
        parent.addView(code, at);
        assertTrue(code.isClickable());
    }

    @Test
    public void j4LogInWithPassword() {
        LoginActivity login = open(LoginActivity.class);
        // This uses click rather than performClick so the switch to password mode is not swallowed
        // by the fast-click guard.
        click(login, R.id.activity_login__pwd_login);
        type(login, R.id.login_phone_edit, PHONE);
        // A wrong password is tried first, and the error toast must appear before the correct one
        // is typed.
        type(login, R.id.login_pwd_edit, "wrong");
        login.findViewById(R.id.login_login).performClick();
        assertTrue(waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(login, R.id.login_pwd_edit, PASSWORD);
        // the eye shows the password, still as text for the keyboard
        login.findViewById(R.id.login_pwd_edit_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.login_pwd_edit)).getInputType());
        ((EditText) login.findViewById(R.id.login_pwd_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitUntil(login::isFinishing));
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(PHONE, ConstansUtil.mUser);
        assertTrue(ConstansUtil.mToken.length() > 0);
    }

    @Test
    public void loginChecksItsFields() {
        LoginActivity login = open(LoginActivity.class);
        // Each step pins the first failing check: an empty phone is reported before anything else,
        // by both buttons.
        type(login, R.id.login_phone_edit, "");
        assertClickToasts(login, R.id.register_code_btn, "请输入手机号");
        assertClickToasts(login, R.id.login_login, "请输入手机号");
        // A 10-digit number is rejected as malformed.
        type(login, R.id.login_phone_edit, "2380000000");
        assertClickToasts(login, R.id.register_code_btn, "手机号错误");
        type(login, R.id.register_code_edit, "123456");
        assertClickToasts(login, R.id.login_login, "手机号错误");
        type(login, R.id.login_phone_edit, PHONE);
        type(login, R.id.register_code_edit, "");
        assertClickToasts(login, R.id.login_login, "请输入短信验证码");
        // Password mode changes the required field from the SMS code to the password.
        click(login, R.id.activity_login__pwd_login);
        assertClickToasts(login, R.id.login_login, "密码不能为空");
        type(login, R.id.login_pwd_edit, PASSWORD);
        // With the password filled, a 10-digit phone is still rejected in password mode.
        type(login, R.id.login_phone_edit, "1380000000");
        assertClickToasts(login, R.id.login_login, "手机号错误");
    }

    @Test
    public void loginAsksPictureCodeAfterThreeFailures() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone_edit, PHONE);
        type(login, R.id.register_code_edit, "000000");
        // The picture-code row must be hidden before each of the four wrong-code attempts and
        // visible only after the fourth.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, login.findViewById(R.id.activity_login__verify_code_llt).getVisibility());
            // Resetting the toast is needed because every attempt shows the same text, so without
            // it the wait could pass on the previous attempt's toast.
            ShadowToast.reset();
            login.findViewById(R.id.login_login).performClick();
            assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login__verify_code_llt).getVisibility());
        assertClickToasts(login, R.id.login_login, "图形验证码不能为空");
        // Picks a guess certain to differ from the shown code: zzzz, or yyyy when the code is zzzz
        // (case ignored).
        type(login, R.id.verify_code_edit, "zzzz".equalsIgnoreCase(code(login)) ? "yyyy" : "zzzz");
        assertClickToasts(login, R.id.login_login, "图形验证码不正确");
        // A freshly opened login screen still asks for the picture code, so the failure count
        // outlives the activity.
        LoginActivity again = open(LoginActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_login__verify_code_llt).getVisibility());
        type(again, R.id.login_phone_edit, PHONE);
        again.findViewById(R.id.register_code_btn).performClick();
        assertTrue(waitUntil(() -> !again.findViewById(R.id.register_code_btn).isClickable()));
        type(again, R.id.register_code_edit, server.lastSms(PHONE));
        type(again, R.id.verify_code_edit, code(again));
        again.findViewById(R.id.login_login).performClick();
        assertTrue(waitUntil(again::isFinishing));
        // A successful login resets loginCount to 0; the -1 default would appear if the key were
        // missing.
        assertEquals(0, SharePrefUtil.getInt("txpcConfig", "loginCount", -1, again));
    }

    @Test
    public void j5RegisterAsFilmFanMember() {
        LoginActivity login = open(LoginActivity.class);
        // On the login screen, base_city_layout leads to registration.
        login.findViewById(R.id.base_city_layout).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DkRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The register screen is built from the captured intent so it receives the same extras the
        // login screen sent.
        DkRegisterActivity reg = Robolectric.buildActivity(DkRegisterActivity.class, next).setup().get();
        String phone = freshPhone();
        type(reg, R.id.dk_register_phone_edit, phone);
        reg.findViewById(R.id.register_code_btn).performClick();
        // Here readiness is the SMS code showing up at the server, not the button state.
        assertTrue(waitUntil(() -> server.lastSms(phone) != null));
        fillRegister(reg, phone);
        reg.findViewById(R.id.dk_register_register).performClick();
        assertTrue(waitUntil(reg::isFinishing));
        assertEquals(1, shadowOf(reg).getResultCode());
        assertEquals(phone, ConstansUtil.mUser);
        // Passing result 1 back to the login screen must make it finish with 1 too, handing the
        // new login on to whatever opened it.
        shadowOf(login).receiveResult(next, 1, null);
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());
    }

    @Test
    public void lostConnectionClosesProgressDialogs() throws Exception {
        // Puts LOST in place of the register handler and keeps the displaced one for finally, so
        // later tests see a working server even if an assertion fails.
        Handler own = swap("dydkRegister", LOST);
        try {
            DkRegisterActivity reg = open(DkRegisterActivity.class);
            String phone = freshPhone();
            type(reg, R.id.dk_register_phone_edit, phone);
            reg.findViewById(R.id.register_code_btn).performClick();
            assertTrue(waitUntil(() -> !reg.findViewById(R.id.register_code_btn).isClickable()));
            fillRegister(reg, phone);
            reg.findViewById(R.id.dk_register_register).performClick();
            assertTrue(waitUntil(() -> "网络出现故障了".equals(ShadowToast.getTextOfLatestToast())));
            // The progress dialog shown while the request ran must be dismissed on the failure
            // path as well.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.on("dydkRegister", own);
        }
        String phone = registered("pw1234");
        // Logs in directly with a token from server.login, bypassing the login screen.
        ConstansUtil.saveUserLogin(phone, server.login(phone), RuntimeEnvironment.getApplication());
        own = swap("mobileChangePWD", LOST);
        try {
            UpdatePWDActivity update = open(UpdatePWDActivity.class);
            type(update, R.id.update_pwd_edit_old, "pw1234");
            type(update, R.id.update_pwd_edit_new, "new5678");
            type(update, R.id.update_pwd_edit_new_second, "new5678");
            // Clears the toast raised earlier in this test so the wait cannot be satisfied by an
            // older toast.
            ShadowToast.reset();
            update.findViewById(R.id.update_pwd_update_pwd).performClick();
            assertTrue(waitUntil(() -> "网络出现故障了".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.on("mobileChangePWD", own);
        }
    }

    @Test
    public void registerChecksItsFields() {
        DkRegisterActivity reg = open(DkRegisterActivity.class);
        // These steps pin the order of checks on submit: picture code present, SMS code, password,
        // picture code correct, phone format, name, then organisation.
        assertClickToasts(reg, R.id.register_code_btn, "请输入手机号");
        type(reg, R.id.dk_register_phone_edit, "1234");
        assertClickToasts(reg, R.id.register_code_btn, "手机号错误");
        assertClickToasts(reg, R.id.dk_register_register, "图形验证码不能为空");
        type(reg, R.id.verify_code_edit, "zzzz".equalsIgnoreCase(code(reg)) ? "yyyy" : "zzzz");
        assertClickToasts(reg, R.id.dk_register_register, "验证码不能为空");
        type(reg, R.id.register_code_edit, "123456");
        assertClickToasts(reg, R.id.dk_register_register, "密码不能为空");
        type(reg, R.id.dk_register_pwd_edit, "pw1234");
        assertClickToasts(reg, R.id.dk_register_register, "图形验证码不正确");
        type(reg, R.id.verify_code_edit, code(reg));
        assertClickToasts(reg, R.id.dk_register_register, "手机号错误");
        type(reg, R.id.dk_register_phone_edit, freshPhone());
        assertClickToasts(reg, R.id.dk_register_register, "姓名不能为空");
        type(reg, R.id.dk_register_real_name_edit, "张三");
        assertClickToasts(reg, R.id.dk_register_register, "所在党组织不能为空");
        // PHONE already has an account, so requesting a code for it must be refused.
        type(reg, R.id.dk_register_phone_edit, PHONE);
        reg.findViewById(R.id.register_code_btn).performClick();
        assertTrue(waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void j6ResetForgottenPassword() {
        String phone = registered("pw1234");
        // Saving the phone as the remembered user is what the forget screen prefills, as the
        // assertion below checks.
        SharePrefUtil.putString("txpcConfig", "user", phone, RuntimeEnvironment.getApplication());
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.activity_login__pwd_login);
        login.findViewById(R.id.forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, next).setup().get();
        assertEquals(phone, text(forget, R.id.forget_phone_edit));
        forget.findViewById(R.id.register_code_btn).performClick();
        assertTrue(waitUntil(() -> server.lastSms(phone) != null));
        type(forget, R.id.register_code_edit, server.lastSms(phone));
        type(forget, R.id.forget_pwd_edit, "new5678");
        type(forget, R.id.forget_second_pwd_edit, "new5678");
        forget.findViewById(R.id.forget_password).performClick();
        assertTrue(waitUntil(forget::isFinishing));
        assertEquals(1, shadowOf(forget).getResultCode());
        assertEquals(phone, ConstansUtil.mUser);
        // A reset password also logs the user in: 登录成功 is the latest toast, while 修改成功 appeared
        // before it.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("修改成功"));
    }

    @Test
    public void forgetChecksItsFields() {
        ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.forget_phone_edit, "");
        assertClickToasts(forget, R.id.register_code_btn, "请输入手机号");
        // An empty phone is reported first. After that, submit checks the code, the password, the
        // repeat, and their match, and only then the phone format, as the steps below show.
        assertClickToasts(forget, R.id.forget_password, "请输入手机号");
        type(forget, R.id.forget_phone_edit, "238");
        assertClickToasts(forget, R.id.register_code_btn, "手机号错误");
        assertClickToasts(forget, R.id.forget_password, "验证码不能为空");
        type(forget, R.id.register_code_edit, "123456");
        assertClickToasts(forget, R.id.forget_password, "密码不能为空");
        type(forget, R.id.forget_pwd_edit, "a1");
        assertClickToasts(forget, R.id.forget_password, "二次密码不能为空");
        type(forget, R.id.forget_second_pwd_edit, "a2");
        assertClickToasts(forget, R.id.forget_password, "两次输入密码不相同");
        type(forget, R.id.forget_second_pwd_edit, "a1");
        assertClickToasts(forget, R.id.forget_password, "手机号错误");
        // A fresh phone has no account, so the forget flow must refuse to send it a code.
        type(forget, R.id.forget_phone_edit, freshPhone());
        forget.findViewById(R.id.register_code_btn).performClick();
        assertTrue(waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void j7ChangePassword() {
        String phone = registered("pw1234");
        ConstansUtil.saveUserLogin(phone, server.login(phone), RuntimeEnvironment.getApplication());
        UpdatePWDActivity update = open(UpdatePWDActivity.class);
        // The wrong old password is tried first and must be rejected by the server.
        type(update, R.id.update_pwd_edit_old, "bad");
        type(update, R.id.update_pwd_edit_new, "new5678");
        type(update, R.id.update_pwd_edit_new_second, "new5678");
        update.findViewById(R.id.update_pwd_update_pwd).performClick();
        assertTrue(waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The token is captured after the failed attempt, so the final check shows that only the
        // successful change issued a new token.
        String oldToken = ConstansUtil.mToken;
        type(update, R.id.update_pwd_edit_old, "pw1234");
        update.findViewById(R.id.update_pwd_update_pwd).performClick();
        assertTrue(waitUntil(update::isFinishing));
        assertEquals(1, shadowOf(update).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ConstansUtil.mToken.length() > 0 && !ConstansUtil.mToken.equals(oldToken));
    }

    @Test
    public void updatePasswordChecksItsFields() {
        UpdatePWDActivity update = open(UpdatePWDActivity.class);
        // Toasts are asserted right after each click, so these checks (old, new, repeat, match)
        // run locally without a login.
        assertClickToasts(update, R.id.update_pwd_update_pwd, "旧密码不能为空");
        type(update, R.id.update_pwd_edit_old, "a");
        assertClickToasts(update, R.id.update_pwd_update_pwd, "新密码不能为空");
        type(update, R.id.update_pwd_edit_new, "b");
        assertClickToasts(update, R.id.update_pwd_update_pwd, "重复新密码不能为空");
        type(update, R.id.update_pwd_edit_new_second, "c");
        assertClickToasts(update, R.id.update_pwd_update_pwd, "两次新密码不相同");
    }

    @Test
    public void j8ViewAndEditProfile() {
        String phone = registered("pw1234");
        ConstansUtil.saveUserLogin(phone, server.login(phone), RuntimeEnvironment.getApplication());
        PersonActivity person = open(PersonActivity.class);
        // The profile loads asynchronously, so the test waits for the name saved at registration.
        assertTrue(waitUntil(() -> "张三".equals(text(person, R.id.activity_persion_info__name_edit))));
        assertEquals(phone, text(person, R.id.activity_persion_info__phone_edit));
        assertEquals("第一支部", text(person, R.id.activity_persion_info__orgniz_edit));
        type(person, R.id.activity_persion_info__name_edit, "李四");
        type(person, R.id.activity_persion_info__orgniz_edit, "第二支部");
        // On the profile screen, base_city_layout saves the edits and closes.
        click(person, R.id.base_city_layout);
        assertTrue(waitUntil(person::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reopening shows the edits were stored at the server, not merely left on screen.
        PersonActivity again = open(PersonActivity.class);
        assertTrue(waitUntil(() -> "李四".equals(text(again, R.id.activity_persion_info__name_edit))));
        assertEquals("第二支部", text(again, R.id.activity_persion_info__orgniz_edit));
    }

    @Test
    public void profileChecksItsFieldsAndToken() {
        loginSeeded();
        PersonActivity person = open(PersonActivity.class);
        // Settling first lets the profile load finish, so it cannot overwrite the fields cleared
        // below.
        settle();
        type(person, R.id.activity_persion_info__name_edit, "");
        click(person, R.id.base_city_layout);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(person, R.id.activity_persion_info__name_edit, "张三");
        type(person, R.id.activity_persion_info__orgniz_edit, "");
        click(person, R.id.base_city_layout);
        assertEquals("请输入所在党组织", ShadowToast.getTextOfLatestToast());
        // An invalid token must make the profile request log the user out and open LoginActivity
        // for a result.
        ConstansUtil.saveUserLogin(PHONE, "expired", RuntimeEnvironment.getApplication());
        PersonActivity expired = open(PersonActivity.class);
        assertTrue(waitUntil(() -> shadowOf(expired).peekNextStartedActivityForResult() != null));
        Intent toLogin = shadowOf(expired).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(SharePrefUtil.getBoolean("txpcConfig", "isLogin", true, expired));
        // After logging in again, result 1 must make the profile screen reload, now showing the
        // seeded account's organisation.
        loginSeeded();
        shadowOf(expired).receiveResult(toLogin, 1, null);
        assertTrue(waitUntil(() -> "北京影迷协会".equals(text(expired, R.id.activity_persion_info__orgniz_edit))));
    }

    @Test
    public void j9LogOutFromMineTab() {
        loginSeeded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_mine_llt).performClick();
        settle();
        View logout = main.findViewById(R.id.mine_loginOut);
        // The logout entry shows only while logged in.
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming logout hides all four entries that need a login.
        for (int id : new int[]{R.id.mine_loginOut, R.id.mine_updatePwd, R.id.mine_person_info, R.id.mine_comment}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        // Logout clears the token and isLogin but keeps the remembered user.
        assertEquals("", ConstansUtil.mToken);
        assertFalse(SharePrefUtil.getBoolean("txpcConfig", "isLogin", true, main));
        assertEquals(PHONE, SharePrefUtil.getString("txpcConfig", "user", "", main));
    }

    /**
     * Builds and fully starts the activity through setup, with the prifex extra set to 返回 for
     * every screen.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("prifex", "返回")).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks past the app's fast-click guard. */
    private static void click(Activity a, int id) {
        try {
            // Resetting the static mLastClickTime to 0 makes the guard treat the last click as
            // long past. If the field is renamed, this throws an AssertionError.
            Field f = AppUtils.class.getDeclaredField("mLastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
    }

    private static void assertClickToasts(Activity a, int id, String toast) {
        // Resetting first means a stale toast with the same text cannot pass. Because the
        // assertion follows the click directly, only checks that toast synchronously can be tested
        // this way.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String freshPhone() {
        // Builds an 11-digit number from 1370 and seven zero-padded digits: sNext 42 gives
        // 13700000042. The modulo keeps it at seven digits once sNext passes 9999999.
        return String.format("1370%07d", sNext++ % 10000000);
    }

    /** Fills the register form (pw1234, 张三, 第一支部) once the phone's SMS code has come. */
    private static void fillRegister(DkRegisterActivity reg, String phone) {
        // Takes the SMS code the server sent to this phone and the picture code from code(reg).
        type(reg, R.id.register_code_edit, server.lastSms(phone));
        type(reg, R.id.verify_code_edit, code(reg));
        type(reg, R.id.dk_register_pwd_edit, "pw1234");
        type(reg, R.id.dk_register_real_name_edit, "张三");
        type(reg, R.id.dk_register_orgniz_edit, "第一支部");
    }

    /** Registers a new member (张三, 第一支部) at the stand-in and gives its phone. */
    private static String registered(String password) {
        String phone = freshPhone();
        try {
            // Registers through post with a fresh SMS code and no screen involved. An errorCode of
            // "0" is required, otherwise the test fails at once.
            JSONObject reply = post("dydkRegister", new JSONObject(), "username", phone, "password", password,
                    "smsCode", server.sendSms(phone), "realName", "张三", "orgniz", "第一支部");
            assertEquals("0", reply.getString("errorCode"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return phone;
    }
}
