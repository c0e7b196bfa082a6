/*
 * Binds the same item_model_class rows as ModelClassAdapter, but on the scwang BaseRecyclerAdapter
 * with SmartViewHolder. The three clickable children are registered at the start of every bind,
 * whatever the row's data holds. Text, remark, divider, video visibility and selected states then
 * follow the same rules as the other adapter. The base constructor takes the data list before the
 * layout id, the reverse of BaseAdapter's order.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.scwang.BaseRecyclerAdapter;
import cn.syrivo.ticketsdk.adapter.scwang.SmartViewHolder;
import cn.syrivo.ticketsdk.bean.ItemModelClass;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.List;

public class ModelClassAdapter2 extends BaseRecyclerAdapter<ItemModelClass> {
    public ModelClassAdapter2(List<ItemModelClass> data) {
        super(data, R.layout.item_model_class);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final ItemModelClass model, int position) {
        // Listeners are set on every bind before any content, so team-pre, video and buy are
        // clickable even when buy is unselected or video is hidden.
        holder.setNotUseParentClick(false);
        holder.setOnClickListener(R.id.item_model_class__team_pre);
        holder.setOnClickListener(R.id.item_model_class__video);
        holder.setOnClickListener(R.id.item_model_class__buy);

        holder.setText(R.id.item_model_class__cinema_name, model.getCinema_address())
                .setText(R.id.item_model_class__movie_name, model.getMovie_name())
                .setText(R.id.item_model_class__movie_time, model.getStart_time().substring(0, 16));
        if (TextUtils.isEmpty(model.getMark())) {
            holder.setVisible(R.id.item_model_class__remark, false);
        } else {
            holder.setVisible(R.id.item_model_class__remark, true);
            holder.setText(R.id.item_model_class__remark, model.getMark());
        }
        // getCount() gives the base adapter's row count, and the row at count minus one hides its
        // divider.
        if (position == getCount() - 1) {
            holder.setVisible(R.id.item_model_class__line, false);
        } else {
            holder.setVisible(R.id.item_model_class__line, true);
        }
        if (TextUtils.isEmpty(model.getVideo_url())) {
            holder.setVisible(R.id.item_model_class__video, false);
        } else {
            holder.setVisible(R.id.item_model_class__video, true);
        }
        if (model.getHasPlan() == 1) {
            holder.getView(R.id.item_model_class__buy).setSelected(true);
        } else {
            holder.getView(R.id.item_model_class__buy).setSelected(false);
        }
        if (model.getCanAppointment() == ConstansUtil.ModelClass.CAN_PRE) {
            holder.getView(R.id.item_model_class__team_pre).setSelected(true);
        } else {
            holder.getView(R.id.item_model_class__team_pre).setSelected(false);
        }
    }
}
