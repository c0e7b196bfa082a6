/*
 * Registration screen that collects a phone number, SMS code, password and a picture captcha. The
 * SMSButton calls the no-argument onClick, which checks the phone, requests an SMS code and
 * records the outcome in isValidate for validate(). The register button, or Done on the password
 * field, runs validatePhoneAndPwd and then requestRegister. On registerSuccess the same phone and
 * password are used to log in. afterLogin with errnum "0" sets result code 1 and finishes. The
 * captcha is only compared against the VerifyCode view and is never sent to the presenter.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IRegisterView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.custom.SMSButton;
import cn.syrivo.ticketsdk.custom.VerifyCode;
import cn.syrivo.ticketsdk.presenter.IRegisterPresenter;
import cn.syrivo.ticketsdk.presenter.impl.RegisterPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

/**
 * Description:注册
 */

public class RegisterActivity extends ParentActivity implements View.OnClickListener, SMSButton.SMSOnClickListener, IRegisterView, TextView.OnEditorActionListener {
    /**
     * Launch intent, stored before initView because initTitle reads its PRIFEX_KEY extra.
     */
    private Intent intent;
    /**
     * phone：手机号
     * mpwd：密码
     * 图形验证码
     */
    private EditText register_phone_edit, register_code_edit, register_pwd_edit, verify_code_edit;
    private TextView verify_code_refresh;
    private VerifyCode verify_code_img;
    private String mPhone, mPwd, verifyCode, smsCode;
    private IRegisterPresenter presenter;
    private TextView register_register, register_code_text;
    private SMSButton smsButton;
    /**
     * Outcome of the last SMS-button phone check, returned by validate(). validatePhoneAndPwd
     * declares a local of the same name, so registration checks never change this field.
     */
    private boolean isValidate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        intent = getIntent();
        immerseTheme();
        initView();
        // The presenter is created after initView. The listeners set there reach it only once
        // clicked.
        presenter = new RegisterPresenterImpl(this);
    }

    public void initView() {
        // A null nextText hides the right title area, so the title never triggers
        // goToNextActivity.
        initTitle(intent, getString(R.string.txpc_register), null);
        register_phone_edit = (EditText) findViewById(R.id.register_phone_edit);
        register_code_edit = (EditText) findViewById(R.id.register_code_edit);
        register_pwd_edit = (EditText) findViewById(R.id.register_pwd_edit);
        verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);
        verify_code_img = (VerifyCode) findViewById(R.id.verify_code_img);
        register_register = (TextView) findViewById(R.id.register_register);
        verify_code_refresh = (TextView) findViewById(R.id.verify_code_refresh);
        register_code_text = (TextView) findViewById(R.id.register_code_text);
        /*手机验证码*/
        register_code_text.setText(getString(R.string.txpc_phone_code));
        register_register.setOnClickListener(this);
        verify_code_refresh.setOnClickListener(this);
        register_pwd_edit.setOnEditorActionListener(this);

        smsButton = (SMSButton) findViewById(R.id.register_code_btn);
        smsButton.setDelayText("等", "秒");
        smsButton.setSMSOnClickListener(this);
    }


    @Override
    public void goToNextActivity() {

    }

    /**
     * 校验手机号和密码
     * 11为数字
     */
    private boolean validatePhoneAndPwd() {
        boolean isValidate = false;
        mPhone = register_phone_edit.getText().toString().trim();
        mPwd = register_pwd_edit.getText().toString().trim();
        smsCode = register_code_edit.getText().toString().trim();
        verifyCode = verify_code_edit.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1. For example, "12345678901" passes, while
        // "1234567890" (10 digits) and "22345678901" fail.
        String reg = "^1\\d{10}$";
        if (TextUtils.isEmpty(mPhone)) {
            MyToastUtils.showShortToast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(verifyCode)) {
            MyToastUtils.showShortToast(this, "图形验证码不能为空");
        } else if (TextUtils.isEmpty(smsCode)) {
            MyToastUtils.showShortToast(this, "验证码不能为空");
        } else if (TextUtils.isEmpty(mPwd)) {
            MyToastUtils.showShortToast(this, "密码不能为空");
        } else if (!verify_code_img.isEqualsIgnoreCase(verifyCode)) {
            MyToastUtils.showShortToast(this, "图形验证码不正确");
        } else if (!mPhone.matches(reg)) {
            MyToastUtils.showShortToast(this, "手机号错误");
        } else {
            isValidate = true;
        }
        return isValidate;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_register:
                // Same validate-then-register path as the Done action in onEditorAction.
                if (validatePhoneAndPwd()) {
                    presenter.requestRegister(mPhone, smsCode, mPwd);
                }
                break;
            case R.id.verify_code_refresh:
                verify_code_img.refresh();
                break;
            default:
                break;
        }

    }

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    /**
     * 登录
     *
     * @param msg
     */
    @Override
    public void afterLogin(String errnum, String msg, BaseBean response) {
        // "0" counts as success and sets result code 1 for the caller. "100" and "200" show the
        // server message. Any other code is silent and leaves the screen open.
        switch (errnum) {
            case "0":
                MyToastUtils.showShortToast(this, "登录成功");
                setResult(1, null);
                finish();
                break;
            case "200":
                MyToastUtils.showShortToast(this, msg);
                break;
            case "100":
                MyToastUtils.showShortToast(this, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendSMSLoginSuccess() {

    }

    @Override
    public void loginSMSCodeSuucess() {

    }

    @Override
    public void loginSMSCodeFail(String failInfo) {

    }

    @Override
    public void getSMSCode() {

    }

    @Override
    public void registerSuccess() {
        MyToastUtils.showShortToast(this, getString(R.string.register_success));
        // Logs in at once with the phone and password captured by the last validatePhoneAndPwd,
        // and the outcome arrives in afterLogin.
        presenter.login(mPhone, mPwd);
    }

    @Override
    public void onFail(String errorMsg) {
        MyToastUtils.showShortToast(this, errorMsg);
    }

    @Override
    public boolean validate() {
        return isValidate;
    }

    @Override
    public void onClick() {
        // Checks only the phone, not the captcha or other fields. On success isValidate becomes
        // true before requestSMSCode is called, and on failure it is reset to false.
        mPhone = register_phone_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            MyToastUtils.showShortToast(this, "请输入手机号");
            isValidate = false;
        } else {
            String reg = "^1\\d{10}$";
            if (!mPhone.matches(reg)) {
                MyToastUtils.showShortToast(this, "手机号错误");
                isValidate = false;
            } else {
                isValidate = true;
                presenter.requestSMSCode(mPhone);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isHandle = false;
        // Done submits like the register button. Returning true consumes Done even when validation
        // fails, while other actions return false and fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {// 当按了完成按钮时
            if (validatePhoneAndPwd()) {
                presenter.requestRegister(mPhone, smsCode, mPwd);
            }
            isHandle = true;
        }
        return isHandle;
    }
}
