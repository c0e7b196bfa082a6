/*
 * Runs a registration screen that collects a phone number, an SMS code, an image verification
 * code, a password, a real name and an organisation, checks them locally, and passes them to the
 * presenter. The presenter reports back through the view callbacks. getSMSCode starts the SMS
 * button countdown, registerSuccess logs in straight away with the phone and password it just
 * registered, and afterLogin closes the screen with result 1 when the code is "0". The text fields
 * are read into member strings at submit time, and later callbacks reuse those strings.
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

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IDKRegisterView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.custom.SMSButton;
import cn.syrivo.ticketsdk.custom.VerifyCode;
import cn.syrivo.ticketsdk.presenter.IDKRegisterPresenter;
import cn.syrivo.ticketsdk.presenter.impl.DKRegisterPresenterImpl;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

public class DkRegisterActivity extends ParentActivity implements IDKRegisterView ,SMSButton.SMSOnClickListener,View.OnClickListener, TextView.OnEditorActionListener{
    private Intent intent;
    /**
     * Bound in initView; the SMS code field comes from the register_code_edit id.
     */
    private EditText dk_register_code_edit,dk_register_pwd_edit,dk_register_real_name_edit,dk_register_phone_edit,dk_register_orgniz_edit,verify_code_edit;
    /**
     * Filled by validatePhoneAndPwd (mPhone also by the SMS click handler) and read again by
     * registerSuccess when it logs in.
     */
    private String mPhone, smsCode, mPwd,verifyCode,realName,orgniz;//本地的手机号和验证码
    private IDKRegisterPresenter presenter;
    /**
     * Returned unchanged by validate().
     */
    private boolean isValidate = false;
    private TextView dk_register_register,verify_code_refresh;
    private TextView dk_register_pwd_edit_eye;
    private TextView register_code_text;
    private VerifyCode verify_code_img;
    private SMSButton smsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dk_register_new);
        intent = getIntent();
        immerseTheme(R.color.selected_color);
        // Views and listeners are set up before the presenter exists, but any click that reaches
        // the presenter can only come after onCreate returns.
        initView();

        // The presenter keeps this activity as its view and answers through getSMSCode,
        // registerSuccess, afterLogin and onFail.
        presenter = new DKRegisterPresenterImpl(this);
    }

    public void initView() {
        initTitle(intent,getString(R.string.txpc_dk_register), null);
        dk_register_phone_edit = (EditText)findViewById(R.id.dk_register_phone_edit);
        dk_register_code_edit = (EditText)findViewById(R.id.register_code_edit);
        dk_register_pwd_edit = (EditText)findViewById(R.id.dk_register_pwd_edit);
        verify_code_edit  = (EditText)findViewById(R.id.verify_code_edit);
        verify_code_img = (VerifyCode )findViewById(R.id.verify_code_img);
        dk_register_real_name_edit  = (EditText)findViewById(R.id.dk_register_real_name_edit);
        dk_register_orgniz_edit  = (EditText)findViewById(R.id.dk_register_orgniz_edit);

        dk_register_register = (TextView)findViewById(R.id.dk_register_register);
        verify_code_refresh = (TextView)  findViewById(R.id.verify_code_refresh);
        register_code_text = (TextView) findViewById(R.id.register_code_text);
        register_code_text.setText(getString(R.string.txpc_phone_code));
        dk_register_register.setOnClickListener(this);
        verify_code_refresh.setOnClickListener(this);
        dk_register_orgniz_edit.setOnEditorActionListener(this);
        smsButton = (SMSButton)findViewById(R.id.register_code_btn);
        // Passes an empty prefix and 秒 as the suffix for the button's countdown text.
        smsButton.setDelayText("", "秒");
        smsButton.setSMSOnClickListener(this);
        dk_register_pwd_edit_eye = (TextView) findViewById(R.id.dk_register_pwd_edit_eye);
        dk_register_pwd_edit_eye.setOnClickListener(this);
        // Unselected means the password is masked, which matches the field's initial state; the
        // click handler flips it.
        dk_register_pwd_edit_eye.setSelected(false);
    }

    @Override
    public void goToNextActivity() {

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



    @Override
    public void getSMSCode() {
        // Called once the presenter has sent the code, so the countdown starts only after a
        // successful request.
        smsButton.waitCountDown();
    }

    @Override
    public void registerSuccess() {
        MyToastUtils.showShortToast(this, getString(R.string.register_success));
        // Uses the phone and password captured by the last validatePhoneAndPwd, so the login uses
        // the credentials that were just registered.
        presenter.login(mPhone,mPwd);

    }

    @Override
    public void onFail(String errorMsg) {
        MyToastUtils.showShortToast(this,errorMsg);
    }

    @Override
    public void afterLogin(String resultCode,String msg,BaseBean response) {
        // "0" returns result 1 to the caller and closes the screen; "100" and "200" only show the
        // server message; any other code is ignored.
        switch (resultCode){
            case "0":
                MyToastUtils.showShortToast(this,"登录成功");
                setResult(1,null);
                finish();
                break;
            case "100":
            case "200":
                MyToastUtils.showShortToast(this,msg);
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
    public void loginSMSCodeFail(String errMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dk_register_register:
                // The submit button and the keyboard Done action go through the same validation
                // before registering.
                if (validatePhoneAndPwd())
                    presenter.requestRegister(mPhone, smsCode, mPwd,realName,orgniz);
                break;
            case R.id.dk_register_pwd_edit_eye:
                // Flips the selected state first, so the branch below reads the new state:
                // selected means the password is shown in plain text.
                dk_register_pwd_edit_eye.setSelected(!dk_register_pwd_edit_eye.isSelected());
                if (dk_register_pwd_edit_eye.isSelected()) {
                    dk_register_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //设置明文显示
                    dk_register_pwd_edit.setSelection(dk_register_pwd_edit.getText().length());//将光标移至文字末尾
                } else {
                    dk_register_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);    //设置暗文显示

                    dk_register_pwd_edit.setSelection(dk_register_pwd_edit.getText().length());
                }
                break;
            case R.id.verify_code_refresh:
                // Draws a new image code; validatePhoneAndPwd compares the typed code against
                // whichever code is current.
                verify_code_img.refresh();
                break;
        }
    }

    @Override
    public boolean validate() {
        return isValidate;
    }

    /**
     * SMSButton's own click callback. It checks only the phone number, not the image code, before
     * asking for an SMS.
     */
    @Override
    public void onClick() {

        mPhone = dk_register_phone_edit.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)){
            MyToastUtils.showShortToast(this,"请输入手机号");
            return;
        }

        // Requires exactly 11 digits starting with 1; "12345678901" passes, while a 10-digit
        // number or one starting with 2 fails.
        String reg = "^1\\d{10}$";
        if (!mPhone.matches(reg)){
            MyToastUtils.showShortToast(this,"手机号错误");
            return;
        }
        presenter.requestSMSCode(mPhone);
    }

    /**
     * Copies all six fields into the members before any check, so they change even when validation
     * fails. Checks run in order and only the first failure shows a toast; it returns true only
     * when every check passes.
     */
    private boolean validatePhoneAndPwd() {
        boolean valid = false;
        mPhone = dk_register_phone_edit.getText().toString().trim();
        mPwd = dk_register_pwd_edit.getText().toString().trim();
        smsCode = dk_register_code_edit.getText().toString().trim();
        verifyCode = verify_code_edit.getText().toString().trim();
        realName = dk_register_real_name_edit.getText().toString().trim();
        orgniz = dk_register_orgniz_edit.getText().toString().trim();
        String reg = "^1\\d{10}$";
        if (TextUtils.isEmpty(mPhone)){
            MyToastUtils.showShortToast(this,"请输入手机号");
        }else if (TextUtils.isEmpty(verifyCode)){
            MyToastUtils.showShortToast(this,"图形验证码不能为空");
        }else if (TextUtils.isEmpty(smsCode)){
            MyToastUtils.showShortToast(this,"验证码不能为空");
        }else if (TextUtils.isEmpty(mPwd)){
            MyToastUtils.showShortToast(this,"密码不能为空");
        }else if(!verify_code_img.isEqualsIgnoreCase(verifyCode)){
            MyToastUtils.showShortToast(this,"图形验证码不正确");
        }else if (!mPhone.matches(reg)){
            MyToastUtils.showShortToast(this,"手机号错误");
        }else if (TextUtils.isEmpty(realName)){
            MyToastUtils.showShortToast(this,"姓名不能为空");
        }else if (TextUtils.isEmpty(orgniz)){
            MyToastUtils.showShortToast(this,"所在党组织不能为空");
        }else {
            valid = true;
        }
        return valid;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action on the organisation field submits, and returning true consumes it.
        // Other actions return false so the default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validatePhoneAndPwd())
                presenter.requestRegister(mPhone, smsCode, mPwd,realName,orgniz);
            return true;
        }
        return false;
    }


}
