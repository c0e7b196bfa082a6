/*
 * Shows the details of one coupon, passed in the launching intent as a serializable ItemCoupon
 * under couponInfo. Its end time, code, city, cinema, hall, movie and price fill seven text views.
 * Tapping the cinema line expands it to show all of its text.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemCoupon;

/**
 * 优惠券详情
 */
public class CouponDetailActivity extends ParentActivity implements View.OnClickListener {

    private Intent intent;
    private TextView coupon_detail_end_time;
    private TextView coupon_detail_pwd;
    private TextView coupon_detail_city;
    private TextView coupon_detail_cinema;
    private TextView coupon_detail_hall;
    private TextView coupon_detail_movie;
    private TextView coupon_detail_price;
    private ItemCoupon itemCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // Kept as a field because initView passes it to initTitle and initData reads the coupon
        // from it, so it must be set before both calls.
        intent = getIntent();
        immerseTheme(R.color.selected_color);
        initView();
        initData();
    }

    private void initView() {
        initTitle(intent, getString(R.string.txpc_coupon_detail), null);

        coupon_detail_end_time = (TextView) findViewById(R.id.coupon_detail_end_time);
        coupon_detail_pwd = (TextView) findViewById(R.id.coupon_detail_pwd);
        coupon_detail_city = (TextView) findViewById(R.id.coupon_detail_city);
        coupon_detail_cinema = (TextView) findViewById(R.id.coupon_detail_cinema);
        coupon_detail_hall = (TextView) findViewById(R.id.coupon_detail_hall);
        coupon_detail_movie = (TextView) findViewById(R.id.coupon_detail_movie);
        coupon_detail_price = (TextView) findViewById(R.id.coupon_detail_price);

        coupon_detail_cinema.setOnClickListener(this);
    }

    private void initData() {
        if (intent != null) {
            itemCoupon = (ItemCoupon) intent.getSerializableExtra("couponInfo");
            coupon_detail_end_time.setText(itemCoupon.getTime());
            // The code is shown with a No. prefix; for example, a pwd of 123 reads No.123.
            coupon_detail_pwd.setText("No." + itemCoupon.getPwd());
            coupon_detail_city.setText(itemCoupon.getCity());
            coupon_detail_cinema.setText(itemCoupon.getCinema());
            coupon_detail_hall.setText(itemCoupon.getHall());
            coupon_detail_movie.setText(itemCoupon.getMovie());
            coupon_detail_price.setText(itemCoupon.getPrice());

        }
    }

    @Override
    public void goToNextActivity() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_detail_cinema:
                // Removing the line limit and the ellipsis lets a long cinema name show in full.
                // No tap collapses it again afterwards.
                coupon_detail_cinema.setMaxLines(Integer.MAX_VALUE);
                coupon_detail_cinema.setEllipsize(null);
                break;
            default:
                break;
        }

    }
}
