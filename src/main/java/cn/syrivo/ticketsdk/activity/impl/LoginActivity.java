/*
 * Runs a phone-based login screen with two modes, SMS code and password, chosen by isSMSLogin,
 * which starts in SMS mode. Input is validated locally, then handed to the login presenter, which
 * reports back through afterLogin, sendSMSLoginSuccess, loginSMSCodeSuucess, loginSMSCodeFail and
 * onFail. SMS login failures are counted in shared preferences under "txpcConfig"/"loginCount".
 * That count is re-read on every onStart, and once it exceeds ConstansUtil.MAX_LOGIN_FAIL_COUNT an
 * image captcha row appears and becomes mandatory. A successful login, or a child screen returning
 * result 1, sets result 1 for the caller.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ILoginView;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.custom.SMSButton;
import cn.syrivo.ticketsdk.custom.VerifyCode;
import cn.syrivo.ticketsdk.presenter.ILoginPresenter;
import cn.syrivo.ticketsdk.presenter.impl.LoginPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

/**
 * Description: 登录界面
 */

public class LoginActivity extends ParentActivity implements View.OnClickListener, ILoginView, TextView.OnEditorActionListener, SMSButton.SMSOnClickListener {
    private EditText mLoginPhone, mLoginPwd;
    private TextView mLoginLogin, mForget;
    /**
     * Created in onCreate after the views, so every presenter callback can safely touch the views.
     */
    private ILoginPresenter mLoginPresenter;


    private TextView activity_login__sms_login;
    private TextView activity_login__pwd_login;
    private LinearLayout activity_login__login_sms_llt;
    private LinearLayout activity_login__verify_code_llt;

    private LinearLayout activity_login__login_pwd_llt;
    private SMSButton smsButton;
    private EditText register_code_edit;

    private VerifyCode verify_code_img;
    private EditText verify_code_edit;
    private String verifyCode;


    /**
     * Filled only by the validate methods and the SMS button handler, just before they are passed
     * to the presenter.
     */
    private String mPhone, mPwd;

    /**
     * Selects which validation and presenter call the login button uses; flipped only by the two
     * mode-switch links.
     */
    private boolean isSMSLogin = true;
    private boolean isValidate = false;
    private boolean isHasPrifex;

    private String mSmsCode;
    /**
     * Mirrors the persisted SMS failure count; compared against MAX_LOGIN_FAIL_COUNT to decide
     * whether the captcha is required.
     */
    private int loginCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        Intent intent = getIntent();
        immerseTheme(R.color.selected_color);
        initView();
        initTitle(intent, getString(R.string.login), getString(R.string.txpc_register));
        // Defaults to true when the extra is absent, so leaving the screen just finishes it.
        isHasPrifex = intent.getBooleanExtra("is_prifex_activity", true);
        mLoginPresenter = new LoginPresenterImpl(this);

    }

    private void initView() {




        mLoginPhone = (EditText) findViewById(R.id.login_phone_edit);
        mLoginPwd = (EditText) findViewById(R.id.login_pwd_edit);
        mLoginLogin = (TextView) findViewById(R.id.login_login);
        mForget = (TextView) findViewById(R.id.forget_password);
        mLoginPhone.setOnClickListener(this);
        mLoginPwd.setOnClickListener(this);
        mLoginLogin.setOnClickListener(this);
        mForget.setOnClickListener(this);
        mLoginPwd.setOnEditorActionListener(this);
        login_pwd_edit_eye = (TextView) findViewById(R.id.login_pwd_edit_eye);
        login_pwd_edit_eye.setOnClickListener(this);
        // Starts unselected to match the password field's initial hidden state; onClick toggles
        // both together.
        login_pwd_edit_eye.setSelected(false);

        // 快速登录
        activity_login__sms_login = (TextView) findViewById(R.id.activity_login__sms_login);
        activity_login__sms_login.setOnClickListener(this);

        activity_login__pwd_login = (TextView) findViewById(R.id.activity_login__pwd_login);
        activity_login__pwd_login.setOnClickListener(this);

        // 布局
        activity_login__login_sms_llt = (LinearLayout) findViewById(R.id.activity_login__login_sms_llt);
        activity_login__verify_code_llt = (LinearLayout) findViewById(R.id.activity_login__verify_code_llt);

        activity_login__login_pwd_llt = (LinearLayout) findViewById(R.id.activity_login__login_pwd_llt);

        smsButton = (SMSButton) findViewById(R.id.register_code_btn);
        smsButton.setDelayText("", "秒");
        smsButton.setSMSOnClickListener(this);

        register_code_edit = (EditText) findViewById(R.id.register_code_edit);

        verify_code_img = (VerifyCode) findViewById(R.id.verify_code_img);
        verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);

    }

    private void initData() {
        // Pre-fills the phone field with the stored user value, or an empty string if none is
        // stored.
        mPhone = SharePrefUtil.getString("txpcConfig", "user", "", this);
        mLoginPhone.setText(mPhone);

        loginCount = SharePrefUtil.getInt("txpcConfig", "loginCount", 0, this);


        // 登录失败超过三次显示图形验证码
        if (loginCount > ConstansUtil.MAX_LOGIN_FAIL_COUNT) {
            activity_login__verify_code_llt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just on creation, so the phone and failure count are refreshed
        // after returning from another screen.
        initData();
    }

    private TextView login_pwd_edit_eye;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_layout:
                goToBackOrMainActivity();
                break;

            case R.id.forget_password:
                goToForgetActivity();
                break;
            case R.id.login_login:
                hideInput();
                // Each branch validates first; the validate methods also copy the trimmed field
                // values into mPhone and mSmsCode or mPwd that the presenter call then reads.
                if (isSMSLogin) {// 快捷登录  点击登录
                    if (validatePhoneAndSms()) {
                        mLoginPresenter.loginSMS(mPhone, mSmsCode);
                    }
                } else {// 密码登录 点击登录
                    if (validatePhoneAndPwd()) {
                        mLoginPresenter.login(mPhone, mPwd);
                    }
                }
                break;
            case R.id.login_pwd_edit_eye:
                login_pwd_edit_eye.setSelected(login_pwd_edit_eye.isSelected() ? false : true);
                if (login_pwd_edit_eye.isSelected()) {
                    // Changing the input type moves the caret, so the selection is put back at the
                    // end of the text in both branches.
                    mLoginPwd.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mLoginPwd.setSelection(mLoginPwd.getText().length());
                } else {
                    mLoginPwd.setInputType(
                            InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mLoginPwd.setSelection(mLoginPwd.getText().length());
                }
                break;

            case R.id.activity_login__pwd_login:
                // Ignores a second tap arriving too quickly, so the layout and isSMSLogin cannot
                // be toggled twice in a burst.
                if (!AppUtils.isFastDoubleClick()) {
                    showPwdLoginUI();
                    isSMSLogin = false;
                }
                break;
            case R.id.activity_login__sms_login:
                if (!AppUtils.isFastDoubleClick()) {
                    showSmsLoginUI();
                    isSMSLogin = true;
                }
                break;


        }
    }

    /**
     * The captcha row is shown again only while the failure count is over the limit, matching the
     * rule validatePhoneAndSms enforces.
     */
    private void showSmsLoginUI() {
        activity_login__sms_login.setVisibility(View.GONE);
        activity_login__pwd_login.setVisibility(View.VISIBLE);
        mForget.setVisibility(View.INVISIBLE);

        activity_login__login_sms_llt.setVisibility(View.VISIBLE);
        if (loginCount > ConstansUtil.MAX_LOGIN_FAIL_COUNT) {
            activity_login__verify_code_llt.setVisibility(View.VISIBLE);
        }
        activity_login__login_pwd_llt.setVisibility(View.GONE);
    }

    // 密码登录界面
    private void showPwdLoginUI() {

        activity_login__sms_login.setVisibility(View.VISIBLE);
        activity_login__pwd_login.setVisibility(View.GONE);
        mForget.setVisibility(View.VISIBLE);

        activity_login__login_sms_llt.setVisibility(View.GONE);
        // Password mode hides the captcha, and validatePhoneAndPwd never checks it.
        activity_login__verify_code_llt.setVisibility(View.GONE);

        activity_login__login_pwd_llt.setVisibility(View.VISIBLE);

    }

    private void goToForgetActivity() {
        Intent intent = new Intent(this, ForgetActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        // Uses LOGIN_REQUEST_CODE, so a result of 1 from this screen makes onActivityResult close
        // the login screen too.
        startActivityForResult(intent, ConstansUtil.LOGIN_REQUEST_CODE);
    }

    /**
     * Checks in order: empty phone, phone pattern, empty SMS code, then the captcha only when the
     * failure count is over the limit. It stops at the first failure with a toast. The captcha is
     * compared locally by verify_code_img and is never sent to the presenter.
     */
    private boolean validatePhoneAndSms() {
        boolean valid = false;
        mPhone = mLoginPhone.getText().toString().trim();
        mSmsCode = register_code_edit.getText().toString().trim();
        verifyCode = verify_code_edit.getText().toString().trim();

        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" (10
        // digits) and "22345678901" fail.
        String reg = "^1\\d{10}$";
        if (TextUtils.isEmpty(mPhone)) {
            MyToastUtils.showShortToast(LoginActivity.this, "请输入手机号");
        } else if (!mPhone.matches(reg)) {
            MyToastUtils.showShortToast(LoginActivity.this, "手机号错误");
        } else if (TextUtils.isEmpty(mSmsCode)) {
            MyToastUtils.showShortToast(LoginActivity.this, "请输入短信验证码");
        } else {
            if (loginCount > ConstansUtil.MAX_LOGIN_FAIL_COUNT) {
                if (TextUtils.isEmpty(verifyCode)) {
                    MyToastUtils.showShortToast(LoginActivity.this, "图形验证码不能为空");
                    return valid;
                } else if (!verify_code_img.isEqualsIgnoreCase(verifyCode)) {
                    MyToastUtils.showShortToast(LoginActivity.this, "图形验证码不正确");
                    return valid;
                }
            }
            valid = true;
        }
        return valid;
    }

    /**
     * Unlike the SMS check, an empty password is reported before a badly formatted phone. The
     * password is trimmed, so leading and trailing spaces are never sent.
     */
    private boolean validatePhoneAndPwd() {
        boolean valid = false;
        mPhone = mLoginPhone.getText().toString().trim();
        mPwd = mLoginPwd.getText().toString().trim();
        String reg = "^1\\d{10}$";
        if (TextUtils.isEmpty(mPhone)) {
            MyToastUtils.showShortToast(LoginActivity.this, "请输入手机号");
        } else if (TextUtils.isEmpty(mPwd)) {
            MyToastUtils.showShortToast(LoginActivity.this, "密码不能为空");
        } else if (!mPhone.matches(reg)) {
            MyToastUtils.showShortToast(LoginActivity.this, "手机号错误");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideInput();
    }


    @Override
    public void afterLogin(String resultCode, String msg, BaseBean response) {
        // "0" is success. "100" and "200" show the server message, and any other code is ignored
        // without feedback. The SMS failure counter is not touched here.
        switch (resultCode) {
            case "0":
                MyToastUtils.showShortToast(LoginActivity.this, "登录成功");
                setResult(1, null);
                goToBackOrMainActivity();
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(LoginActivity.this, msg);
                break;
        }
    }

    @Override
    public void sendSMSLoginSuccess() {
        // The countdown starts only once the presenter reports the code was sent, not when the
        // button is tapped.
        smsButton.waitCountDown();
    }

    @Override
    public void loginSMSCodeSuucess() {
        MyToastUtils.showShortToast(LoginActivity.this, "登录成功");
        // Resets and persists the counter, so the captcha is hidden on the next onStart.
        loginCount = 0;
        SharePrefUtil.putInt("txpcConfig", "loginCount", loginCount, this);
        setResult(1, null);
        goToBackOrMainActivity();
    }


    @Override
    public void loginSMSCodeFail(String errMsg) {
        // Persists each failure immediately. When the count crosses the limit, the captcha row
        // appears without waiting for a restart.
        loginCount++;
        SharePrefUtil.putInt("txpcConfig", "loginCount", loginCount, this);
        if (loginCount > ConstansUtil.MAX_LOGIN_FAIL_COUNT) {
            activity_login__verify_code_llt.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShortToast(errMsg);
    }

    /**
     * 失败信息
     */

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    /**
     * 显示加载对话框
     */

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    /**
     * 隐藏加载对话框
     */

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the forgot-password and register screens are started with LOGIN_REQUEST_CODE; their
        // result 1 is forwarded to this screen's caller before finishing.
        if (resultCode == 1) {
            switch (requestCode) {
                case ConstansUtil.LOGIN_REQUEST_CODE:
                    setResult(1);
                    finish();
                    break;
            }
        }
    }

    /**
     * 跳转到注册界面
     */

    @Override
    public void goToNextActivity() {
        Intent intent = new Intent(this, DkRegisterActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivityForResult(intent, ConstansUtil.LOGIN_REQUEST_CODE);
    }

    /**
     * With the prefix flag set, this screen closes back to its caller. Otherwise MainActivity is
     * started on top and this screen is not finished.
     */
    void goToBackOrMainActivity() {
        if (isHasPrifex) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Registered only on the password field. Pressing Done runs the password login path and
        // consumes the action even when validation fails.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validatePhoneAndPwd()) {
                mLoginPresenter.login(mPhone, mPwd);
            }
            handled = true;
        }
        return handled;
    }


    /**
     * 是否可以进行获取验证码
     */

    @Override
    public boolean validate() {
        return isValidate;
    }

    /**
     * 点击获取验证码，去获取验证码
     */

    @Override
    public void onClick() {
        // Applies the same empty and pattern checks as the login paths before asking the presenter
        // to send a code; the countdown waits for sendSMSLoginSuccess.
        mPhone = mLoginPhone.getText().toString().trim();

        if (TextUtils.isEmpty(mPhone)) {
            MyToastUtils.showShortToast(LoginActivity.this, "请输入手机号");
        } else {
            String reg = "^1\\d{10}$";

            if (!mPhone.matches(reg)) {
                MyToastUtils.showShortToast(LoginActivity.this, "手机号错误");
            } else {
                mLoginPresenter.sendSMSLoginCode(mPhone);
            }
        }
    }

}
