/*
 * Binds event items into rows, showing each title, attaching a child-click listener to the row
 * layout and loading the item's image with Glide.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemActivity;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 活动适配器
 */

public class ActivityAdapter extends BaseAdapter<ItemActivity> {

    public ActivityAdapter(List<ItemActivity> data) {
        super(R.layout.item_event, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemActivity item, int position) {
        helper.setText(R.id.item_event__name, item.getTitle())
                .setOnClickListener(R.id.item_event__rlt, new OnItemChildClickListener());
        // Glide is called only when the image address is non-empty; otherwise the image view is
        // not touched.
        if (!TextUtils.isEmpty(item.getImg())) {
            Glide.with(helper.getConvertView().getContext())
                    .load(item.getImg())
                    .asBitmap()
                    .into((ImageView) helper.getView(R.id.item_event__image));
        }

    }
}
