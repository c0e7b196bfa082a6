/*
 * Binds one SessionListBean per schedule row: start and end time, type, hall, app price and a
 * struck-through original price, plus a buy button reported through BaseAdapter's child click
 * listener. A flag shows a class-model marker, and the last row hides its separator.
 */
package cn.syrivo.ticketsdk.adapter;

import android.graphics.Paint;
import android.view.View;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.SessionListBean;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 电影场次的适配器
 */

public class MovieScheduleAdapter extends BaseAdapter<SessionListBean> {
    public MovieScheduleAdapter(List<SessionListBean> data) {
        super(R.layout.item_movie_schedule_session, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SessionListBean item, int position) {
        // The end time and the original price get literal suffixes; STRIKE_THRU_TEXT_FLAG draws
        // the original price crossed out beside the app price.
        helper.setText(R.id.item_schedule__start_time, item.getStartTime())
                .setText(R.id.item_schedule__end_time, item.getEndTime() + "结束")
                .setText(R.id.item_schedule__language, item.getType())
                .setText(R.id.item_schedule__hall_type, item.getHallName())
                .setText(R.id.item_schedule_app_price, item.getPrice())
                .setText(R.id.item_schedule_origin_price, item.getOrgPrice() + "元")
                .setFlags(R.id.item_schedule_origin_price, Paint.STRIKE_THRU_TEXT_FLAG)
                .setOnClickListener(R.id.item_schedule_buy, new OnItemChildClickListener());
        // Only isCarousePlan == 1 shows the class-model marker; 0 or any other value hides it.
        if (item.getIsCarousePlan() == 1) {
            helper.setVisible(R.id.item_movie_schedule__class_model, true);
        } else {
            helper.setVisible(R.id.item_movie_schedule__class_model, false);
        }
        if (position == getData().size() - 1) {
            // INVISIBLE rather than GONE keeps the line's height, so the last row is as tall as
            // the others.
            helper.getView(R.id.item_movie_schedule_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.item_movie_schedule_line).setVisibility(View.VISIBLE);
        }
    }
}
