/*
 * Builds the personal-center screen. onCreateView inflates the layout and creates the intro
 * presenter, onViewCreated looks up the rows and registers this fragment as their single click
 * listener, and onStart rereads the stored login flag to show or hide the rows that need a login.
 * onClick sends each row id to a helper that does one of several things: starts another activity,
 * opens the login screen while mIsLogin is false, shows a call or logout dialog, or sends a
 * presenter request. The presenter answers through showIntro or onFail. Both open the web page and
 * re-arm the isContinue gate after two seconds.
 */
package cn.syrivo.ticketsdk.fragment.impl;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.base.BaseFragment;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IDkJoinIntroView;
import cn.syrivo.ticketsdk.activity.impl.AllOrdersActivity;
import cn.syrivo.ticketsdk.activity.impl.CommentActivity;
import cn.syrivo.ticketsdk.activity.impl.DkJoinIntroActivity;
import cn.syrivo.ticketsdk.activity.impl.LoginActivity;
import cn.syrivo.ticketsdk.activity.impl.MyCouponsActivity;
import cn.syrivo.ticketsdk.activity.impl.PersonActivity;
import cn.syrivo.ticketsdk.activity.impl.UpdatePWDActivity;
import cn.syrivo.ticketsdk.activity.impl.UseExplainActivity;
import cn.syrivo.ticketsdk.activity.impl.WebActivity;
import cn.syrivo.ticketsdk.presenter.IDkJoinIntroPresenter;
import cn.syrivo.ticketsdk.presenter.impl.DkJoinIntroPresenterImpl;
import cn.syrivo.ticketsdk.utils.APKVersionCodeUtils;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MineFragment extends BaseFragment implements View.OnClickListener,IDkJoinIntroView{

    View view;

    private TextView mTitle;  // 标题

    private LinearLayout mMineOrderLayout;     //    我的订单
    private LinearLayout mMineCouponsLayout;     //   我的优惠券
    private LinearLayout mMineUpdatePwdLayout;     //  修改密码
    private TextView mMineLoginOutLayout;     //  退出登录
    private LinearLayout mMineAboutLayout;     //  关于
    private TextView mMineCall;    //  联系客服

    /**
     * Cached login state, set in onStart from the txpcConfig preference and by
     * updateViewVisibility. onClick reads it to choose between opening orders or coupons and
     * starting the login screen.
     */
    private  boolean mIsLogin;

    private TextView mine_version;

    private TextView mine_company;

    //    我的优惠券布局=========================================
    private LinearLayout mMineExchangeUseExplainLayout;     //    兑换券使用说明

    private LinearLayout mMinePersonInfo;     //    个人信息

    private LinearLayout mMineComment;     //   留言反馈

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine,container,false);

        // The presenter must exist before any click on the about row, because onClick calls its
        // getAbout directly.
        presenter = new DkJoinIntroPresenterImpl(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored the inflated view in the field, and initView reads
        // that field for every lookup rather than this parameter.
        initView();
    }

    private void initView(){
        //        ======================标题=============================
        mTitle = (TextView) view.findViewById(R.id.title_title);
        //============================我的=============================
        mMineOrderLayout = (LinearLayout) view.findViewById(R.id.mine_myorder);
        mMineCouponsLayout = (LinearLayout) view.findViewById(R.id.mine_mycoupons);
        mMineUpdatePwdLayout = (LinearLayout) view.findViewById(R.id.mine_updatePwd);
        mMineLoginOutLayout = (TextView) view.findViewById(R.id.mine_loginOut);
        mMineAboutLayout =  (LinearLayout) view.findViewById(R.id.mine_about);
        mMineCall = (TextView) view.findViewById(R.id.mine_call);


        mMineOrderLayout.setOnClickListener(this);
        mMineCouponsLayout.setOnClickListener(this);
        mMineUpdatePwdLayout.setOnClickListener(this);
        mMineLoginOutLayout.setOnClickListener(this);
        mMineAboutLayout.setOnClickListener(this);
        mMineCall.setOnClickListener(this);

        mine_version = (TextView) view.findViewById(R.id.mine_version);
        // The version text is set once here, not on each start.
        mine_version.setText("版本号:" + APKVersionCodeUtils.getVerName(view.getContext()));

        //===================================共用标题=================================
        initTitle(mTitle);

        mine_company = (TextView) view.findViewById(R.id.mine_company);

//        我的优惠券布局===========================================================
        mMineExchangeUseExplainLayout =  (LinearLayout) view.findViewById(R.id.mine_exchange_use_explain);
        mMineExchangeUseExplainLayout.setOnClickListener(this);


        mMinePersonInfo =  (LinearLayout) view.findViewById(R.id.mine_person_info);
        mMinePersonInfo.setOnClickListener(this);

        mMineComment =  (LinearLayout) view.findViewById(R.id.mine_comment);
        mMineComment.setOnClickListener(this);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Rereading on each start picks up a login flag that changed while another screen was in
        // front.
        mIsLogin = SharePrefUtil.getBoolean("txpcConfig", "isLogin", false, view.getContext());
        updateViewVisibility(mIsLogin);

        // Shows the static companyT value held by DkFragment, refreshed on each start.
        mine_company.setText(DkFragment.companyT);
    }

    /**
     * 如果未登录则hide 登录后的按钮
     */
    private void updateViewVisibility(boolean isLogin) {
        // Keeps the cached flag in step with what is shown, so the logout dialog and
        // onActivityResult also change how onClick treats the order and coupon rows.
        mIsLogin = isLogin;
        if (isLogin) {
            mMineUpdatePwdLayout.setVisibility(View.VISIBLE);
            mMineLoginOutLayout.setVisibility(View.VISIBLE);

            mMinePersonInfo.setVisibility(View.VISIBLE);
            mMineComment.setVisibility(View.VISIBLE);


        }else {
            mMineUpdatePwdLayout.setVisibility(View.GONE);
            mMineLoginOutLayout.setVisibility(View.GONE);

            mMinePersonInfo.setVisibility(View.GONE);
            mMineComment.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText(getString(R.string.txpc_main_mine_center));
    }

    @Override
    public void onClick(View v) {
        // Only the order and coupon rows check mIsLogin. The password, person info and comment
        // rows are visible only while logged in, so they go straight to their screens. The person
        // info and comment rows ignore a tap that AppUtils.isFastDoubleClick reports as too soon
        // after the last one.
        switch (v.getId()){

//            我的优惠券跳转监听=======================================================
            case R.id.mine_person_info:
                if (!AppUtils.isFastDoubleClick())
                goToPersonActivity();
                break;


            case R.id.mine_myorder:
                if (mIsLogin) goToMyOrdersActivity();
                       else doLogin();

                break;

            case R.id.mine_mycoupons:
                if (mIsLogin) goToMyCouponsActivity();
                    else doLogin();
                break;

            case R.id.mine_updatePwd:
                goToUpdatePWDActivity();
                break;
            case R.id.mine_exchange_use_explain:
                goToExchangeUseExplainActivity();
                break;

            case R.id.mine_comment:
                if (!AppUtils.isFastDoubleClick())
                goToCommentActivity();
                break;

            case R.id.mine_about:
                // isContinue blocks further about requests until showIntro or onFail re-arms it
                // two seconds after opening the page, so repeated taps while a request is pending
                // send only one getAbout.
                if (isContinue){
                    isContinue = false;

                    presenter.getAbout();
                }

                break;

            case R.id.mine_loginOut:
                showLoginOutDialog();
                break;

            case R.id.mine_call:

                callPhone();

                break;


        }
    }

    /**
     * Each navigation helper passes the txpc_back string under the "prifex" extra to the screen it
     * starts.
     */
    private void goToPersonActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }

    private void goToCommentActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommentActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }

    private void goToExchangeUseExplainActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UseExplainActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }


    private void goToDkJoinIntroActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DkJoinIntroActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }


    /**
     * Kept in a field so the dialog button listeners and callPhone(String) can dismiss it. Each
     * call to callPhone() replaces it with a new dialog.
     */
    private AlertDialog callDialog;
    private void callPhone() {
        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.alert_dialog, null);
        callDialog = (new AlertDialog.Builder(view.getContext())).create();
        callDialog.setView(layout);
        // Not cancelable, so the dialog closes only through its cancel button or after a call
        // attempt.
        callDialog.setCancelable(false);
        callDialog.show();

        //拔打电话
        ((TextView) layout.findViewById(R.id.alert_dialog_message)).setText("4000000000");
        //取消
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
            }
        });
        //打电话
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //没有拨打电话权限时提示并申请，授权后再次确认即可拨打
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        MyToastUtils.showShortToast(view.getContext(), "没有拨打电话权限");
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        callPhone("4000000000");
                    }

                } else {
                    callPhone("4000000000");
                }


            }
        });
    }

    /**
     * Places the call with ACTION_CALL after checking that a SIM is present, and shows a toast
     * instead when the SIM state is absent. Either way it dismisses the dialog opened by
     * callPhone(), so this overload must only run after that dialog exists.
     */
    private void callPhone(String kefuPhone) {

        TelephonyManager manager = (TelephonyManager) view.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            MyToastUtils.showShortToast(view.getContext(), "请确认sim卡是否插入或者sim卡暂时不可用！");
        } else {
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + kefuPhone));
            startActivity(phoneIntent);
        }
        callDialog.dismiss();
    }

    /**
     * 退出登录
     */
    private void showLoginOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage("确定要退出登录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored login through ConstansUtil, then hides the login-only rows and
                // resets mIsLogin at once instead of waiting for the next onStart.
                ConstansUtil.userLogout(view.getContext());
                updateViewVisibility(false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 弹出登录界面 请求码为401
     */
    private void doLogin() {
        Intent intent = new Intent(view.getContext(), LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        // Started for a result so onActivityResult can refresh the rows when the login screen
        // returns.
        startActivityForResult(intent, ConstansUtil.MINE_REQUEST_CODE);
    }

    /**
     * 去修改密码界面
     */
    private void goToUpdatePWDActivity() {
        Intent intent = new Intent(view.getContext(), UpdatePWDActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        // Uses the same request code as login, so onActivityResult rereads the login flag after a
        // password change too.
        startActivityForResult(intent, ConstansUtil.MINE_REQUEST_CODE);
    }

    /**
     * 进入所有订单
     */
    private void goToMyOrdersActivity() {
        Intent intent = new Intent(view.getContext(), AllOrdersActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }

    /**
     * 去我的优惠券界面
     */
    private void goToMyCouponsActivity() {
        Intent intent = new Intent(view.getContext(), MyCouponsActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A refresh happens only for result code 1 with MINE_REQUEST_CODE. Any other result leaves
        // the rows as they are until the next onStart.
        if (resultCode==1){

            switch (requestCode){

                case ConstansUtil.MINE_REQUEST_CODE:
                    updateViewVisibility(SharePrefUtil.getBoolean("txpcConfig", "isLogin", false, view.getContext()));
                    break;
            }
        }
    }




    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

    /**
     * Created in onCreateView. Its getAbout answers through showIntro or onFail.
     */
    IDkJoinIntroPresenter presenter;

    @Override
    public void showIntro(String imageUrl) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), WebActivity.class);
        intent.putExtra("web_url", imageUrl);
        intent.putExtra("title","活动介绍");
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);

        // A one-shot Timer re-arms the about row 2000 ms after the page opens. The task runs on
        // the timer's own thread and only sets the flag.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                isContinue = true;
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, 2000);



    }
    /**
     * Gate for the about row: true lets a tap call getAbout, and it stays false while a request is
     * out and for two seconds after its page opens.
     */
    boolean isContinue = true;
    @Override
    public void onFail(String errMsg) {
        // On failure the same web screen opens with an empty URL, errMsg is not shown, and the
        // gate is re-armed as in showIntro.
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebActivity.class);
        intent.putExtra("web_url", "");
        intent.putExtra("title","活动介绍");
        intent.putExtra("prifex", getString(R.string.txpc_back));
        startActivity(intent);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                isContinue = true;
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, 2000);
    }
}
