/*
 * Lists PlanListBean dates as tabs; every tab is clickable through BaseAdapter's child listener,
 * and only rows whose isSelected() is true show the underline.
 */
package cn.syrivo.ticketsdk.adapter;

import android.view.View;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.PlanListBean;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class MovieTimeAdapter extends BaseAdapter<PlanListBean> {
    public MovieTimeAdapter(List<PlanListBean> data) {
        super(R.layout.item_movie_time, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanListBean item, int position) {
        helper.setText(R.id.item_movie_time, item.getDate())
                .setOnClickListener(R.id.item_movie_time, new OnItemChildClickListener());
        if (item.isSelected()) {
            helper.getView(R.id.item_movie_time_line).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the underline's space, so a tab's height does not change when the
            // selection moves.
            helper.getView(R.id.item_movie_time_line).setVisibility(View.INVISIBLE);
        }
    }
}
