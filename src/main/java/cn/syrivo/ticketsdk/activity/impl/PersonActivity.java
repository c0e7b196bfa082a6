/*
 * Profile screen that loads and saves the signed-in user's name and organisation through an
 * IPersonInfoPresenter. onCreate builds the layout and a title whose right action saves. It then
 * reads user and token from the "txpcConfig" preferences and asks the presenter for the profile.
 * The presenter answers through showPersonInfo, editPersonInfoSuccess, onFail and goToLogin. When
 * login has expired or is missing, LoginActivity is started for a result, and that result either
 * reloads the profile or closes this screen.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IPersonInfoView;
import cn.syrivo.ticketsdk.bean.PersonInfo;
import cn.syrivo.ticketsdk.presenter.IPersonInfoPresenter;
import cn.syrivo.ticketsdk.presenter.impl.PersonInfoPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

/**
 * Description:个人信息
 */

public class PersonActivity extends ParentActivity implements IPersonInfoView, View.OnClickListener {
    /**
     * 手机号,姓名，组织
     */
    private EditText activity_persion_info__phone_edit, activity_persion_info__name_edit, activity_persion_info__orgniz_edit;
    /**
     * 点击后让对应编辑框获取焦点
     */
    private TextView activity_persion_info__name_img, activity_persion_info__orgniz_img;
    /**
     * 标志用户
     **/
    private String mUser;
    /**
     * 用于保存用户登录状态
     **/
    private String mToken;

    private IPersonInfoPresenter presenter;

    /**
     * Trimmed values written by validateNameAndOrgniz and sent by goToNextActivity. They hold
     * nothing until the first validation.
     */
    private String name, orgniz;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseTheme(R.color.selected_color);
        setContentView(R.layout.activity_person_info);
        // Must follow setContentView, because initTitle looks up the title views in this layout.
        initTitle(getIntent(), "个人信息", "保存");
        initView();
        initData();


    }

    private void initView() {
        activity_persion_info__phone_edit = (EditText) findViewById(R.id.activity_persion_info__phone_edit);
        activity_persion_info__name_edit = (EditText) findViewById(R.id.activity_persion_info__name_edit);
        activity_persion_info__orgniz_edit = (EditText) findViewById(R.id.activity_persion_info__orgniz_edit);
        activity_persion_info__name_img = (TextView) findViewById(R.id.activity_persion_info__name_img);
        activity_persion_info__orgniz_img = (TextView) findViewById(R.id.activity_persion_info__orgniz_img);
        /*点击控件重新获取焦点*/
        activity_persion_info__name_img.setOnClickListener(this);
        activity_persion_info__orgniz_img.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Missing keys give empty strings, and these are still passed to the presenter.
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
        presenter = new PersonInfoPresenterImpl(this);
        presenter.getPersonInfo(mUser, mToken);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void goToNextActivity() {
        // A tap that AppUtils.isFastDoubleClick reports as a fast repeat is dropped, so no second
        // save request is sent for it.
        if (AppUtils.isFastDoubleClick()) return;
        if (validateNameAndOrgniz()) {
            /*保存个人信息*/
            presenter.editPersonInfo(mUser, mToken, name, orgniz);
        }

    }

    /**
     * 校验姓名和组织不为空
     *
     * @return
     */
    private boolean validateNameAndOrgniz() {
        boolean isValidate = false;
        // Both fields are trimmed and stored even when validation fails. The name is checked
        // first, so with both fields empty only the name toast appears.
        name = activity_persion_info__name_edit.getText().toString().trim();
        orgniz = activity_persion_info__orgniz_edit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("请输入姓名");
        } else if (TextUtils.isEmpty(orgniz)) {
            ToastUtils.showShortToast("请输入所在党组织");
        } else {
            isValidate = true;
        }
        return isValidate;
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
    public void showPersonInfo(PersonInfo bean) {
        //手机号码
        activity_persion_info__phone_edit.setText(mUser);
        // The phone field shows the stored user string, not a value from the bean. If bean is null
        // or a getter throws, the exception is swallowed and the name and organisation fields keep
        // their current text.
        try {
            //姓名，组织
            activity_persion_info__name_edit.setText(bean.getReal_name());
            activity_persion_info__orgniz_edit.setText(bean.getOrgniz());
        } catch (Exception e) {

        }

    }

    /**
     * 更新个人信息
     *
     */
    @Override
    public void editPersonInfoSuccess() {
        ToastUtils.showShortToast("保存成功");
        finish();

    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    /**
     * 过期参数或者未登录
     */
    @Override
    public void goToLogin() {
        // Clears the stored login flag. It then opens LoginActivity with a back label and
        // IS_PRIFEX_KEY, so that screen shows a left back area.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(PRIFEX_KEY, getString(R.string.txpc_back));
        intent.putExtra(IS_PRIFEX_KEY, true);
        startActivityForResult(intent, ConstansUtil.MINE_PERSON_INFO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstansUtil.MINE_PERSON_INFO_REQUEST_CODE) {
            // Result code 1 rereads user and token from preferences and fetches the profile again.
            // Any other result, including backing out of login, finishes this screen.
            if (resultCode == 1) {
                mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
                mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
                presenter.getPersonInfo(mUser, mToken);
            } else {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_persion_info__name_img:
                activity_persion_info__name_edit.requestFocus();
                // The cursor moves to the end of the existing text. The keyboard is opened only
                // when isSHowKeyboard reports it as not showing.
                activity_persion_info__name_edit.setSelection(activity_persion_info__name_edit.getText().length());
                if (!isSHowKeyboard(this, activity_persion_info__name_edit)) {
                    showInput();
                }
                break;
            case R.id.activity_persion_info__orgniz_img:
                activity_persion_info__orgniz_edit.requestFocus();
                activity_persion_info__orgniz_edit.setSelection(activity_persion_info__orgniz_edit.getText().length());
                if (!isSHowKeyboard(this, activity_persion_info__orgniz_edit)) {
                    showInput();
                }
                break;
            default:
                break;
        }
    }
}
