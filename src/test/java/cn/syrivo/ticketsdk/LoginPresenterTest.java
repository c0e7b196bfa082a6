package cn.syrivo.ticketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.syrivo.ticketsdk.activity.ILoginView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.presenter.impl.LoginPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

public class LoginPresenterTest extends AppTestBase {

    /** Records what the presenter tells its view. */
    static class View implements ILoginView {
        String code;
        String message;
        boolean smsSent;
        boolean smsLoggedIn;
        String failure;

        public void afterLogin(String msg, String errcode, BaseBean bean) {
            code = msg;
            message = errcode;
        }
        public void loginSMSCodeSuucess() { smsLoggedIn = true; }
        public void loginSMSCodeFail(String msg) { failure = msg; }
        public void onFail(String failMsg) { failure = failMsg; }
        public void sendSMSLoginSuccess() { smsSent = true; }
        public void showProgressDialog(String msg) { }
        public void hideProgressDialog() { }
    }

    @Test
    public void passwordLoginSavesUserAndToken() {
        final View view = new View();
        new LoginPresenterImpl(view).login(PHONE, PASSWORD);
        assertTrue(waitUntil(() -> view.code != null));
        assertEquals("0", view.code);
        assertEquals(PHONE, ConstansUtil.mUser);
        assertNotNull(ConstansUtil.mToken);
        assertTrue(ConstansUtil.mToken.length() > 0);
    }

    @Test
    public void wrongPasswordGivesServerMessage() {
        final View view = new View();
        new LoginPresenterImpl(view).login(PHONE, "wrong");
        assertTrue(waitUntil(() -> view.code != null));
        assertEquals("100", view.code);
        assertEquals("用户名或密码错误", view.message);
    }

    @Test
    public void smsCodeLoginSavesUserAndToken() {
        final View view = new View();
        LoginPresenterImpl presenter = new LoginPresenterImpl(view);
        presenter.sendSMSLoginCode(PHONE);
        assertTrue(waitUntil(() -> view.smsSent));
        presenter.loginSMS(PHONE, server.lastSms(PHONE));
        assertTrue(waitUntil(() -> view.smsLoggedIn));
        assertEquals(PHONE, ConstansUtil.mUser);
        assertTrue(ConstansUtil.mToken.length() > 0);
    }
}
