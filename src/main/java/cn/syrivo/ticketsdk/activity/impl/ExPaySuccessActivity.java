/*
 * Shows the completion screen after a payment, appointment or pre-order, choosing the layout,
 * title and optional image from the "order_type" extra and URLs held in static fields of
 * DkFragment. The layout branches in initData use the views that initView looks up, so onCreate
 * runs initView first. Back presses, the title back action and both confirm buttons all share one
 * exit rule. If the screen was opened with "is_from_all_orders" set, it returns RESULT_OK to the
 * caller and finishes. Otherwise it starts MainActivity and sets two static flags on
 * BookMarkFragment.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.MainActivity;
import cn.syrivo.ticketsdk.fragment.impl.BookMarkFragment;
import cn.syrivo.ticketsdk.fragment.impl.DkFragment;

import com.bumptech.glide.Glide;

/**
 * 支付/预约/预购完成
 */

public class ExPaySuccessActivity extends ParentActivity implements View.OnClickListener {
    private TextView ex_pay_success_confirm;//点击完成一
    private TextView ex_pay_success_confirm_2;//点击完成二

    private RelativeLayout ex_pay_success__pre_sale_llt;// 预售及预约显示模块
    /**
     * Normal completion module, shown only when order_type is "1" and no payment-success image URL
     * is set.
     */
    private RelativeLayout ex_pay_success__normal_rlt;

    /**
     * Launching intent, kept so initData can read its extras and initTitle can be given it.
     */
    private Intent intent;
    /**
     * True when the caller expects a result back instead of a jump to MainActivity.
     */
    private boolean isFromAllOrder;
    private String order_type;// 1：正常 3：预约 其他：预购
    private ImageView ex_pay_success__pre_sale_img;
    private TextView ex_pay_success__pre_sale_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_pay_success);
        immerseTheme(R.color.selected_color);
        intent = getIntent();
        initView();
        initData();

    }

    private void initView() {
        ex_pay_success_confirm = (TextView) findViewById(R.id.ex_pay_success_confirm);
        ex_pay_success_confirm.setOnClickListener(this);

        ex_pay_success_confirm_2 = (TextView) findViewById(R.id.ex_pay_success_confirm_2);
        ex_pay_success_confirm_2.setOnClickListener(this);

        ex_pay_success__normal_rlt = (RelativeLayout) findViewById(R.id.ex_pay_success__normal_rlt);
        ex_pay_success__pre_sale_llt = (RelativeLayout) findViewById(R.id.ex_pay_success__pre_sale_llt);

        ex_pay_success__pre_sale_img = (ImageView) findViewById(R.id.ex_pay_success__pre_sale_img);
        ex_pay_success__pre_sale_tv = (TextView) findViewById(R.id.ex_pay_success__pre_sale_tv);
    }

    private void initData() {
        isFromAllOrder = intent.getBooleanExtra("is_from_all_orders", false);
        order_type = intent.getStringExtra("order_type");

        // TextUtils.equals accepts null, so a missing "order_type" extra does not throw and falls
        // through to the pre-order branch.
        if (TextUtils.equals(order_type, "1")) {
            // With a payment-success image URL, the pre-sale module is reused to show only that
            // image, and its text is hidden.
            if (!TextUtils.isEmpty(DkFragment.pay_success_url)) {
                ex_pay_success__normal_rlt.setVisibility(View.GONE);
                ex_pay_success__pre_sale_llt.setVisibility(View.VISIBLE);
                ex_pay_success__pre_sale_tv.setVisibility(View.GONE);
                ex_pay_success__pre_sale_img.setVisibility(View.VISIBLE);

                // Glide decodes the URL as a bitmap and fills the image view when the load
                // finishes, not during this call.
                Glide.with(this).load(DkFragment.pay_success_url).asBitmap().into(ex_pay_success__pre_sale_img);
            } else {
                // With no image URL, only the normal module shows, and the pre-sale module's inner
                // views are left as they are.
                ex_pay_success__normal_rlt.setVisibility(View.VISIBLE);
                ex_pay_success__pre_sale_llt.setVisibility(View.GONE);
            }
            initTitle(intent, "支付完成", null, false);

        } else if (TextUtils.equals(order_type, "3")) {// 预约
            ex_pay_success__normal_rlt.setVisibility(View.GONE);
            ex_pay_success__pre_sale_llt.setVisibility(View.VISIBLE);

            initTitle(intent, "预约完成", null, false);
            if (!TextUtils.isEmpty(DkFragment.appointment_url)) {// 如果为空，则显示空白页面，并显示该样式
                ex_pay_success__pre_sale_tv.setVisibility(View.GONE);
                ex_pay_success__pre_sale_img.setVisibility(View.VISIBLE);

                Glide.with(this).load(DkFragment.appointment_url).asBitmap().into(ex_pay_success__pre_sale_img);
            } else {
                // With no appointment image URL, the pre-sale module shows its text instead of an
                // empty image.
                ex_pay_success__pre_sale_tv.setVisibility(View.VISIBLE);
                ex_pay_success__pre_sale_img.setVisibility(View.GONE);
            }

        } else {//预购
            ex_pay_success__normal_rlt.setVisibility(View.GONE);
            ex_pay_success__pre_sale_llt.setVisibility(View.VISIBLE);

            initTitle(intent, "预购完成", null, false);
            if (!TextUtils.isEmpty(DkFragment.book_success_url)) {// 如果为空，则显示空白页面，并显示该样式
                ex_pay_success__pre_sale_tv.setVisibility(View.GONE);
                ex_pay_success__pre_sale_img.setVisibility(View.VISIBLE);

                Glide.with(this).load(DkFragment.book_success_url).asBitmap().into(ex_pay_success__pre_sale_img);
            } else {
                // Same fallback as the appointment branch: text shown, image hidden.
                ex_pay_success__pre_sale_tv.setVisibility(View.VISIBLE);
                ex_pay_success__pre_sale_img.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void backPrefixActivity() {
        // From the all-orders list, the caller gets RESULT_OK, which it can use to react when this
        // screen closes.
        if (isFromAllOrder) {
            setResult(RESULT_OK);
            finish();
        } else {
            goToBookMarkFragment_MyExchange();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same exit rule as the title back action.
        backPrefixActivity();
    }

    @Override
    public void goToNextActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ex_pay_success_confirm://完成一
            // The pre-sale module's id is handled here like the two confirm buttons, so all three
            // cases share one exit.
            case R.id.ex_pay_success__pre_sale_llt:
            case R.id.ex_pay_success_confirm_2://完成二
                if (isFromAllOrder) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    goToBookMarkFragment_MyExchange();
                }
                break;
        }
    }

    private void goToBookMarkFragment_MyExchange() {
        // This local intent hides the field of the same name, so the launching intent is not
        // reused.
        Intent intent = new Intent(ExPaySuccessActivity.this, MainActivity.class);
        // This path neither finishes this activity nor sets a result, unlike the all-orders path.
        startActivity(intent);
        BookMarkFragment.isRefresh = true;
        BookMarkFragment.isGoToMyExchange = true;
    }
}
