/*
 * Binds one ItemModelClass per item_model_class row: cinema address, movie name, start time cut to
 * minutes, an optional remark, an optional video button, and the selected look of the buy and
 * team-pre buttons. Clickable children get an OnItemChildClickListener from BaseAdapter, so taps
 * are passed on through that base class. The remark row, video and buy are made clickable only
 * when their data is present, while team-pre is made clickable on every row.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemModelClass;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class ModelClassAdapter extends BaseAdapter<ItemModelClass> {

    public ModelClassAdapter(List<ItemModelClass> data) {
        super(R.layout.item_model_class, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemModelClass item, int position) {
        // substring(0, 16) needs a start time of at least 16 characters, or it throws
        // StringIndexOutOfBoundsException; a 19-character value shaped like YYYY-MM-DD hh:mm:ss
        // keeps YYYY-MM-DD hh:mm.
        helper.setText(R.id.item_model_class__cinema_name, item.getCinema_address())
                .setText(R.id.item_model_class__movie_name, item.getMovie_name())
                .setText(R.id.item_model_class__movie_time, item.getStart_time().substring(0, 16));
        if (TextUtils.isEmpty(item.getMark())) {
            helper.setVisible(R.id.item_model_class__remark, false);
        } else {
            helper.setVisible(R.id.item_model_class__remark, true)
                    .setText(R.id.item_model_class__remark, item.getMark());
            helper.setOnClickListener(R.id.item_model_class__remark_llt, new OnItemChildClickListener());
        }
        // Only the last row hides its divider; every other row shows it again, which also resets a
        // recycled row that used to be last.
        if (position == mData.size() - 1) {
            helper.setVisible(R.id.item_model_class__line, false);
        } else {
            helper.setVisible(R.id.item_model_class__line, true);
        }
        if (TextUtils.isEmpty(item.getVideo_url())) {
            helper.setVisible(R.id.item_model_class__video, false);
        } else {
            helper.setVisible(R.id.item_model_class__video, true);
            helper.setOnClickListener(R.id.item_model_class__video, new OnItemChildClickListener());
        }
        // Only hasPlan == 1 registers a click listener on buy; the selected flag switches its
        // drawn state either way.
        if (item.getHasPlan() == 1) {
            helper.setOnClickListener(R.id.item_model_class__buy, new OnItemChildClickListener());
            helper.getView(R.id.item_model_class__buy).setSelected(true);
        } else {
            helper.getView(R.id.item_model_class__buy).setSelected(false);
        }
        if (item.getCanAppointment() == ConstansUtil.ModelClass.CAN_PRE) {
            helper.getView(R.id.item_model_class__team_pre).setSelected(true);
        } else {
            helper.getView(R.id.item_model_class__team_pre).setSelected(false);
        }
        // Unlike buy, team-pre gets a listener whatever canAppointment holds; only its selected
        // state reflects whether CAN_PRE applies.
        helper.setOnClickListener(R.id.item_model_class__team_pre, new OnItemChildClickListener());
    }
}
