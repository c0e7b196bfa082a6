/*
 * Binds order rows and drives the countdown for unpaid orders. setTimeOutView picks which controls
 * are visible from the state ("finish" or "unpaid") and from isUserfulOrder. For an unpaid order,
 * the time left comes from surplusTime and startTime, and a CountdownView is started with it. When
 * the countdown ends, the item is marked unusable, the views are switched to the timed-out layout
 * and the pay button stops taking taps. Taps are passed on through OnItemChildClickListener.
 */
package cn.syrivo.ticketsdk.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.custom.CountdownView;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class OrderAdapter extends BaseAdapter<ItemOrder> {

    public OrderAdapter(List<ItemOrder> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ItemOrder item, int position) {
        helper.setText(R.id.item_orders_content_1, "《" + item.getMovieName() + "》 ");
        helper.setText(R.id.item_orders_content_2, item.getPlace())
                .setText(R.id.item_orders_content_3, item.getHallName())
                .setText(R.id.item_orders_content_4, item.getTickets())
                .setText(R.id.item_orders_content_5, "" + item.getPlanStartTime());
        LinearLayout finish_llt = helper.getView(R.id.item_orders_finish_llt);
        // Visibility is set before the state branches, so it follows the item's current
        // isUserfulOrder flag, including after an earlier timeout.
        setTimeOutView(helper, item);
        // A recycled row's countdown stops, so its end never reaches this row.
        ((CountdownView) helper.getView(R.id.content_pay_select__time)).start(0);

        // getState() is dereferenced directly, so a null state throws. States other than "finish"
        // and "unpaid" leave the row's views as they were last bound.
        if (item.getState().equals("finish")) {
            finish_llt.setVisibility(View.VISIBLE);
            helper.setOnClickListener(R.id.item_orders_rlt, new OnItemChildClickListener());
        } else if (item.getState().equals("unpaid")) {
            finish_llt.setVisibility(View.GONE);
            final TextView pay = helper.getView(R.id.item_orders_pay_button);
            pay.setBackgroundResource(R.color.red_d25445);
            helper.setOnClickListener(R.id.item_orders_pay_button, new OnItemChildClickListener());
            helper.setOnClickListener(R.id.item_orders_unpaid_cancel_order, new OnItemChildClickListener());

            CountdownView countdownView = helper.getView(R.id.content_pay_select__time);
            // surplusTime is a string of seconds, turned here into milliseconds. Example: "900"
            // with startTime 300000 ms ago gives 900000 − 300000 = 600000 ms left.
            long timeout = Long.valueOf(item.getSurplusTime()) * 1000;
            long time = timeout - (System.currentTimeMillis() - item.getStartTime());
            if (time > 0) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.start(timeout - (System.currentTimeMillis() - item.getStartTime()));
                // The end callback changes the item itself, so a later rebind of this item also
                // shows the timed-out layout.
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        item.setUserfulOrder(false);
                        setTimeOutView(helper, item);
                        pay.setClickable(false);
                        // View.setBackground needs API 16; on older devices the pay button keeps
                        // its red background.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            pay.setBackground(pay.getContext().getResources().getDrawable(R.drawable.txpc_my_orders_shape_button_no_click));
                        }
                    }
                });

            } else {
                // Once the time has run out, the countdown is only hidden (INVISIBLE keeps its
                // space); the pay controls follow whatever isUserfulOrder says.
                countdownView.setVisibility(View.INVISIBLE);
            }

        }
        // 修改图片
        if (!TextUtils.isEmpty(item.getMoviePoster())) {
            // An empty poster URL clears the view instead, so a recycled row drops its old poster.
            Glide.with(helper.getConvertView().getContext()).load(item.getMoviePoster()).into((ImageView) helper.getView(R.id.item_orders_movie_poster));
        } else {
            Glide.clear((ImageView) helper.getView(R.id.item_orders_movie_poster));
        }
    }

    /**
     * 设置超时处理View
     *
     * @param helper
     * @param item
     */
    private void setTimeOutView(BaseViewHolder helper, ItemOrder item) {
        if (item.getState().equals("finish")) {
            helper.setVisible(R.id.item_orders_unpaid_rlt, false);
            helper.setVisible(R.id.item_orders_pay_button, true);
            helper.setVisible(R.id.content_pay_select__time, true);
            helper.setVisible(R.id.item_orders_unpaid_cancel_order, true);
            helper.setVisible(R.id.item_orders_time_out, false);
        } else if (item.getState().equals("unpaid")) {
            helper.setVisible(R.id.item_orders_unpaid_rlt, true);
            if (item.isUserfulOrder()) {
                helper.setVisible(R.id.item_orders_pay_button, true);
                helper.setVisible(R.id.content_pay_select__time, true);
                helper.setVisible(R.id.item_orders_unpaid_cancel_order, true);
                helper.setVisible(R.id.item_orders_time_out, false);
            } else {
                helper.getView(R.id.item_orders_pay_button).setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.content_pay_select__time, false);
                helper.getView(R.id.item_orders_unpaid_cancel_order).setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.item_orders_time_out, true);
            }
        }
    }
}
