/*
 * Binds cinema items into rows showing name, address, distance and, when usable, a price, with the
 * row container forwarding clicks as child clicks.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemCinema;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 影院适配器
 */

public class CinemaAdapter extends BaseAdapter<ItemCinema> {

    public CinemaAdapter(List<ItemCinema> data) {
        super(R.layout.item_cinema, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemCinema item, int position) {
        // The price shows only when it is non-empty and does not contain the text "null"; for
        // example "null元" is hidden. INVISIBLE keeps the price's space in the layout.
        if (!TextUtils.isEmpty(item.getPrice()) && item.getPrice().indexOf("null") < 0) {
            helper.getView(R.id.item_cinema_price).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_cinema_price, item.getPrice());
        } else {
            helper.getView(R.id.item_cinema_price).setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.item_cinema_name, item.getName())
                .setText(R.id.item_cinema_address, item.getAddress())
                .setText(R.id.item_cinema_distance, item.getDistance())
                .setOnClickListener(R.id.item_cinema_llt, new OnItemChildClickListener());
    }
}
