/*
 * Runs the password-reset screen: it pre-fills the phone number saved under "txpcConfig"/"user",
 * requests an SMS code, and resets the password through ForgetPresenterImpl. The SMS button calls
 * onClick(), which checks the phone number, records the outcome in isValidate, and only then asks
 * the presenter for a code. The reset button and the keyboard Done action on the second password
 * field both run validatePhoneAndPwd. That check copies the trimmed inputs into the mPhone, mPwd
 * and smsCode fields before requestRetrievePWD sends them. When the reset succeeds, forgetPassWord
 * saves the phone number and logs in with the same credentials, and afterLogin decides how the
 * screen closes.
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
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IForgetView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.custom.SMSButton;
import cn.syrivo.ticketsdk.presenter.IForgetPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ForgetPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

/**
 * 描述：忘记密码界面
 */
public class ForgetActivity extends ParentActivity implements View.OnClickListener, SMSButton.SMSOnClickListener, IForgetView, TextView.OnEditorActionListener {

    private EditText forget_phone_edit;
    private EditText forget_pwd_edit;
    private EditText forget_second_pwd_edit;
    private TextView forget_password;
    private EditText register_code_edit;
    private TextView forget_second_pwd_edit_eye;
    private TextView forget_pwd_edit_eye;
    private SMSButton smsButton;
    private Intent intent;
    private IForgetPresenter presenter;
    /**
     * Set from preferences at creation and overwritten from the phone field on every check, so
     * forgetPassWord stores and logs in with the number last checked.
     */
    String mPhone;
    String mPwd;
    String mPwd2;
    String smsCode;
    /**
     * Outcome of the last SMS-button phone check, returned by validate(); false until that button
     * is pressed with a well-formed number.
     */
    private boolean isValidate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_new);
        intent = getIntent();
        immerseTheme(R.color.selected_color);
        initView();
        // Read before initData, which copies it into the phone field; if nothing is saved, the
        // empty default leaves the field blank.
        mPhone = SharePrefUtil.getString("txpcConfig", "user", "", this);
        presenter = new ForgetPresenterImpl(this);
        initData();

    }

    public void initView() {
        initTitle(intent, getString(R.string.forget_password), null);
        forget_phone_edit = (EditText) findViewById(R.id.forget_phone_edit);
        forget_pwd_edit = (EditText) findViewById(R.id.forget_pwd_edit);
        forget_second_pwd_edit = (EditText) findViewById(R.id.forget_second_pwd_edit);
        forget_password = (TextView) findViewById(R.id.forget_password);
        register_code_edit = (EditText) findViewById(R.id.register_code_edit);
        forget_password.setOnClickListener(this);
        forget_second_pwd_edit.setOnEditorActionListener(this);
        smsButton = (SMSButton) findViewById(R.id.register_code_btn);
        smsButton.setDelayText("", "秒");

        smsButton.setSMSOnClickListener(this);

        forget_second_pwd_edit_eye = (TextView) findViewById(R.id.forget_second_pwd_edit_eye);
        forget_second_pwd_edit_eye.setOnClickListener(this);

        forget_pwd_edit_eye = (TextView) findViewById(R.id.forget_pwd_edit_eye);
        forget_pwd_edit_eye.setOnClickListener(this);

        // Both toggles start unselected, which matches the hidden-password input type set in
        // onClick's else branches.
        forget_second_pwd_edit_eye.setSelected(false);
        forget_pwd_edit_eye.setSelected(false);
    }

    private void initData() {
        forget_phone_edit.setText(mPhone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password://找回密码
                if (validatePhoneAndPwd()) {// 验证
                    presenter.requestRetrievePWD(mPhone, smsCode, mPwd);
                }
                break;

            case R.id.forget_pwd_edit_eye://第一次输入密码后的眼
                // Flips the selected state, and that state then picks visible or masked input.
                forget_pwd_edit_eye.setSelected(forget_pwd_edit_eye.isSelected() ? false : true);
                if (forget_pwd_edit_eye.isSelected()) {
                    // Changing the input type can move the cursor, so it is set back to the end of
                    // the text.
                    forget_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    forget_pwd_edit.setSelection(forget_pwd_edit.getText().length());
                } else {
                    forget_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    forget_pwd_edit.setSelection(forget_pwd_edit.getText().length());
                }
                break;

            case R.id.forget_second_pwd_edit_eye://第二次输入密码后的眼
                forget_second_pwd_edit_eye.setSelected(forget_second_pwd_edit_eye.isSelected() ? false : true);
                if (forget_second_pwd_edit_eye.isSelected()) {
                    forget_second_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    forget_second_pwd_edit.setSelection(forget_second_pwd_edit.getText().length());
                } else {
                    forget_second_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    forget_second_pwd_edit.setSelection(forget_second_pwd_edit.getText().length());
                }
        }
    }

    @Override
    public void goToNextActivity() {

    }

    @Override
    public boolean validate() {
        return isValidate;
    }

    /**
     * Checks run in a fixed order, and only the first failure is toasted. Inputs are trimmed
     * first, so a field with only spaces counts as empty. The phone format is checked last. For
     * example, "2381234567" with passwords "abc" and "abd" gets the mismatch message, not the
     * phone error. As a side effect, the trimmed values are stored in the fields that the caller
     * passes to the presenter.
     */
    private boolean validatePhoneAndPwd() {//验证
        boolean valid = false;
        mPhone = forget_phone_edit.getText().toString().trim();
        mPwd = forget_pwd_edit.getText().toString().trim();
        mPwd2 = forget_second_pwd_edit.getText().toString().trim();
        smsCode = register_code_edit.getText().toString().trim();
        // A valid number is exactly 11 digits starting with 1: "13812345678" passes, and
        // "1381234567" (10 digits) fails.
        String reg = "^1\\d{10}$";
        if (TextUtils.isEmpty(mPhone)) {
            MyToastUtils.showShortToast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(smsCode)) {
            MyToastUtils.showShortToast(this, "验证码不能为空");
        } else if (TextUtils.isEmpty(mPwd)) {
            MyToastUtils.showShortToast(this, "密码不能为空");
        } else if (TextUtils.isEmpty(mPwd2)) {
            MyToastUtils.showShortToast(this, "二次密码不能为空");
        } else if (!mPwd.equals(mPwd2)) {
            MyToastUtils.showShortToast(this, "两次输入密码不相同");
        } else if (!mPhone.matches(reg)) {
            MyToastUtils.showShortToast(this, "手机号错误");
        } else {
            valid = true;
        }
        return valid;
    }


    /**
     * SMS button callback; it checks only the phone number, because a code can be requested before
     * the passwords are entered.
     */
    @Override
    public void onClick() {
        mPhone = forget_phone_edit.getText().toString().trim();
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
                // The code request goes out only after isValidate has been set true, so validate()
                // already reports success at this point.
                presenter.requestSMSCode(mPhone);
            }
        }
    }


    @Override
    public void showProgressDialog(String msg) {
        // customDialog is inherited from ParentActivity and is reused for each progress message.
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void getSMSCode() {

    }

    @Override
    public void getSMSCodeFail(String errorMsg) {
        MyToastUtils.showShortToast(this, errorMsg);
    }

    /**
     * Called once the reset succeeds. It saves mPhone so the next visit pre-fills it, then logs in
     * with the mPhone and mPwd values from the last successful check.
     */
    @Override
    public void forgetPassWord() {
        MyToastUtils.showShortToast(this, "修改成功");
        SharePrefUtil.putString("txpcConfig", "user", mPhone, this);
        presenter.login(mPhone, mPwd);
    }

    @Override
    public void forgetPassWordFail(String errorMsg) {
        MyToastUtils.showShortToast(this, errorMsg);
    }


    /**
     * "0" closes with result code 1 and no data. "100" and "200" show the server message and close
     * without setting a result. Any other code leaves the screen open with no feedback.
     */
    @Override
    public void afterLogin(String resultCode, String msg, BaseBean response) {
        switch (resultCode) {
            case "0":
                MyToastUtils.showShortToast(this, "登录成功");
                setResult(1, null);
                finish();
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(this, msg);
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the second password field submits the form just like the reset button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validatePhoneAndPwd()) {
                presenter.requestRetrievePWD(mPhone, smsCode, mPwd);
            }
            // Done is consumed whether or not the check passes, and a failed check leaves the form
            // open for correction.
            return true;
        } else {
            return false;
        }
    }

}
