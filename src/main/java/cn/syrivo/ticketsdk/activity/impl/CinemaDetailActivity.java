/*
 * Shows the details of one cinema passed in as a serialized RepCinemaInfoBean under the
 * "cinemaInfo" extra, and lets the user call its phone number. onCreate reads the bean, then
 * initView binds the text views and initData fills them from it. Tapping the number opens a
 * confirmation dialog. Confirming goes through a runtime permission check and then callPhone,
 * which checks the SIM state before dialing.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.Utils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

/**
 * 影院详情界面
 */
public class CinemaDetailActivity extends ParentActivity implements View.OnClickListener {
    private RepCinemaInfoBean cinemaInfoBean;
    private TextView mCinemaName;
    private TextView mCinemaPhone;
    private TextView mCinemaAddress;
    private TextView mCinemaIntro;
    private TextView mCinemaServe;
    private TextView mCinemaTip;
    private TextView mCinemaAround;
    private TextView mCinemaRunTime;
    private AlertDialog builder;
    private LinearLayout mPhoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail);
        immerseTheme(R.color.selected_color);
        Intent intent = getIntent();
        initTitle(intent, "影院详情", null);
        // initData reads this bean directly, so the activity must be started with the cinemaInfo
        // extra set.
        cinemaInfoBean = (RepCinemaInfoBean) intent.getSerializableExtra("cinemaInfo");
        initView();
        // initData runs after initView, because it writes into the views that initView looks up.
        initData();
    }

    @Override
    public void goToNextActivity() {

    }


    private void initData() {
        mCinemaName.setText(cinemaInfoBean.getName());
        mCinemaPhone.setText(cinemaInfoBean.getPhone());
        mCinemaAddress.setText(cinemaInfoBean.getAddress());
        mCinemaIntro.setText(cinemaInfoBean.getIntroduction());
        mCinemaServe.setText(cinemaInfoBean.getPreferential());
        mCinemaTip.setText(cinemaInfoBean.getCapion());
        mCinemaAround.setText(cinemaInfoBean.getAround());
        mCinemaRunTime.setText(cinemaInfoBean.getOpenTime());
    }

    private void initView() {
        mCinemaName = (TextView) findViewById(R.id.cinema_detail_cinema_name);
        mCinemaPhone = (TextView) findViewById(R.id.cinema_detail_phone);
        mCinemaAddress = (TextView) findViewById(R.id.cinema_detail_cinema_address);
        mCinemaIntro = (TextView) findViewById(R.id.cinema_detail_intr);
        mCinemaServe = (TextView) findViewById(R.id.cinema_serve);
        mCinemaTip = (TextView) findViewById(R.id.cinema_tip);
        mCinemaAround = (TextView) findViewById(R.id.cinema_around);
        mCinemaRunTime = (TextView) findViewById(R.id.cinema_run_time);
        // Only the phone number is clickable; onClick routes it to validPhone.
        mCinemaPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cinema_detail_phone:
                validPhone();
                break;
        }
    }

    /**
     * A new dialog is inflated on every tap and replaces builder, which callPhone later dismisses.
     */
    private void validPhone() {
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        // The dialog is not cancelable, so the back key and outside taps leave it open. Cancel
        // closes it directly; confirm closes it only through callPhone.
        builder.setCancelable(false);
        builder.show();
        TextView message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        // The dialog shows the same number that callPhone dials.
        message.setText(cinemaInfoBean.getPhone());
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 onward, CALL_PHONE is a runtime permission. When it is missing a toast
                // shows and it is requested; once granted, confirming again places the call. Older
                // versions rely on the install-time grant.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        MyToastUtils.showShortToast(CinemaDetailActivity.this, "没有拨打电话权限");
                        ActivityCompat.requestPermissions(CinemaDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        callPhone();
                    }
                } else {
                    callPhone();
                }

            }
        });
    }

    private void callPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM shows a toast instead of dialing; any other SIM state goes on to an
        // ACTION_CALL intent with a tel: URI built from the stored number.
        int state = telephonyManager.getSimState();
        if (state == TelephonyManager.SIM_STATE_ABSENT) {
            //Sim卡不存在
            MyToastUtils.showShortToast(this, "请确认sim卡是否插入或者sim卡暂时不可用！");
        } else {
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + cinemaInfoBean.getPhone()));
            //启动
            startActivity(phoneIntent);
        }
        // Runs in both branches, so the confirmation closes whether or not the call was started.
        builder.dismiss();
    }
}
