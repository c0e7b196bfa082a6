/*
 * Changes the user's password: the old, new and repeated new password are checked locally, then
 * sent with the saved phone number to the presenter. Submitting works from the button or from the
 * keyboard's done action on the last field, and both paths go through validatePwd. On success the
 * user is logged out and logged straight back in with the new password; a "0" login result returns
 * result 1 to the caller. The eye icons toggle each field between visible and hidden password
 * input.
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
import cn.syrivo.ticketsdk.activity.IUpdatePWDView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.presenter.IUpdatePWDPresenter;
import cn.syrivo.ticketsdk.presenter.impl.UpdatePWDPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

/**
 * UpdatePWDActivity
 * 更新密码
 **/
public class UpdatePWDActivity extends ParentActivity implements View.OnClickListener, IUpdatePWDView, TextView.OnEditorActionListener {
    private Intent intent;
    private EditText update_pwd_edit_old, update_pwd_edit_new, update_pwd_edit_new_second;
    private TextView update_pwd_update_pwd, update_pwd_edit_old_eye, update_pwd_edit_new_eye, update_pwd_edit_new_second_eye;
    /**
     * Filled by validatePwd; newPassword is read again in updatePWDSuccess for the automatic
     * login.
     */
    private String oldPassword, newPassword, newPasswordSecond;
    private IUpdatePWDPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_new);
        intent = getIntent();
        immerseTheme(R.color.selected_color);
        initView();
        presenter = new UpdatePWDPresenterImpl(this);
    }

    /**
     * 各个控件的findViewById及Listener
     */
    private void initView() {
        initTitle(intent, getString(R.string.reset_password), null);
        update_pwd_edit_old = (EditText) findViewById(R.id.update_pwd_edit_old);
        update_pwd_edit_new = (EditText) findViewById(R.id.update_pwd_edit_new);
        update_pwd_edit_new_second = (EditText) findViewById(R.id.update_pwd_edit_new_second);
        update_pwd_update_pwd = (TextView) findViewById(R.id.update_pwd_update_pwd);
        update_pwd_update_pwd.setOnClickListener(this);
        update_pwd_edit_new_second.setOnEditorActionListener(this);

        update_pwd_edit_old_eye = (TextView) findViewById(R.id.update_pwd_edit_old_eye);
        update_pwd_edit_new_eye = (TextView) findViewById(R.id.update_pwd_edit_new_eye);
        update_pwd_edit_new_second_eye = (TextView) findViewById(R.id.update_pwd_edit_new_second_eye);
        update_pwd_edit_old_eye.setOnClickListener(this);
        update_pwd_edit_new_eye.setOnClickListener(this);
        update_pwd_edit_new_second_eye.setOnClickListener(this);
        // All three eye toggles start unselected, matching hidden-password input, so the first tap
        // switches a field to visible.
        update_pwd_edit_old_eye.setSelected(false);
        update_pwd_edit_new_eye.setSelected(false);
        update_pwd_edit_new_second_eye.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_pwd_update_pwd:
                if (validatePwd()) {
                    // The phone number comes from the stored user preference, with an empty string
                    // when none is saved.
                    String phone = SharePrefUtil.getString("txpcConfig", "user", "", this);
                    presenter.updatePWD(phone, oldPassword, newPassword);
                }
                break;
            case R.id.update_pwd_edit_old_eye:
                // Flips the selected state, then picks the input type from the new state.
                update_pwd_edit_old_eye.setSelected(update_pwd_edit_old_eye.isSelected() ? false : true);
                if (update_pwd_edit_old_eye.isSelected()) {
                    // 显示密码
                    update_pwd_edit_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    update_pwd_edit_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.update_pwd_edit_new_eye:
                update_pwd_edit_new_eye.setSelected(update_pwd_edit_new_eye.isSelected() ? false : true);
                if (update_pwd_edit_new_eye.isSelected()) {
                    // 显示密码
                    update_pwd_edit_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    update_pwd_edit_new.setSelection(update_pwd_edit_new.getText().length());
                } else {
                    // 隐藏密码
                    update_pwd_edit_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    update_pwd_edit_new.setSelection(update_pwd_edit_new.getText().length());
                }
                break;
            case R.id.update_pwd_edit_new_second_eye:
                update_pwd_edit_new_second_eye.setSelected(update_pwd_edit_new_second_eye.isSelected() ? false : true);
                if (update_pwd_edit_new_second_eye.isSelected()) {
                    // 显示密码
                    update_pwd_edit_new_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    update_pwd_edit_new_second.setSelection(update_pwd_edit_new_second.getText().length());
                } else {
                    // 隐藏密码
                    update_pwd_edit_new_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    update_pwd_edit_new_second.setSelection(update_pwd_edit_new_second.getText().length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证密码是否合法
     *
     * @return boolean
     */
    private boolean validatePwd() {
        // Checks run in order and only the first failure is shown, e.g. old "abc", new "123",
        // repeat "124" gives 两次新密码不相同. Values are trimmed first, so " 123 " and "123" count as
        // equal.
        boolean isValidate = false;
        // 获取页面的值
        oldPassword = update_pwd_edit_old.getText().toString().trim();
        newPassword = update_pwd_edit_new.getText().toString().trim();
        newPasswordSecond = update_pwd_edit_new_second.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            MyToastUtils.showShortToast(UpdatePWDActivity.this, "旧密码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
            MyToastUtils.showShortToast(UpdatePWDActivity.this, "新密码不能为空");
        } else if (TextUtils.isEmpty(newPasswordSecond)) {
            MyToastUtils.showShortToast(UpdatePWDActivity.this, "重复新密码不能为空");
        } else if (!newPassword.equals(newPasswordSecond)) {
            MyToastUtils.showShortToast(UpdatePWDActivity.this, "两次新密码不相同");
        } else {
            isValidate = true;
        }
        return isValidate;
    }


    @Override
    public void goToNextActivity() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen started with UPDATE_PWD_REQUEST_CODE that returns 1 makes this screen
        // return 1 as well and close.
        if (resultCode == 1) {
            switch (requestCode) {
                case ConstansUtil.UPDATE_PWD_REQUEST_CODE:
                    setResult(1);
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // customDialog is inherited from ParentActivity.
        customDialog.setText(msg);
        customDialog.show();
    }


    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }


    @Override
    public void updatePWDSuccess() {
        MyToastUtils.showShortToast(this, getString(R.string.update_pwd_success));
        // The old session is cleared before logging in again with the same phone and the new
        // password.
        ConstansUtil.userLogout(this);
        // 自动登录一次
        String phone = SharePrefUtil.getString("txpcConfig", "user", "", this);
        presenter.login(phone, newPassword);
    }

    @Override
    public void afterLogin(String resultCode, String msg, BaseBean response) {
        // "0" reports success to the caller with result 1; "100" and "200" show the server message
        // and close with no result set; other codes leave the screen open.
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

    private void doLogin() {
        // Opens the login screen for a result; its reply comes back through onActivityResult under
        // UPDATE_PWD_REQUEST_CODE.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivityForResult(intent, ConstansUtil.UPDATE_PWD_REQUEST_CODE);
    }

    @Override
    public void onFail(String errorMsg) {
        MyToastUtils.showShortToast(this, errorMsg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isOperate = false;
        // Only the done action is consumed, so it runs the same submit path as the button; any
        // other action returns false and keeps the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            isOperate = true;
            if (validatePwd()) {
                String phone = SharePrefUtil.getString("txpcConfig", "user", "", this);
                presenter.updatePWD(phone, oldPassword, newPassword);
            }
        }
        return isOperate;
    }
}
