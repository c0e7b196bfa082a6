/*
 * Binds cinema items into rows for the BaseRecyclerAdapter and SmartViewHolder pair, filling the
 * same row layout and fields as CinemaAdapter.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.scwang.BaseRecyclerAdapter;
import cn.syrivo.ticketsdk.adapter.scwang.SmartViewHolder;
import cn.syrivo.ticketsdk.bean.ItemCinema;

import java.util.List;

/**
 * 影院适配器
 */

public class CinemaAdapter2 extends BaseRecyclerAdapter<ItemCinema> {

    public CinemaAdapter2(List<ItemCinema> data) {
        super(data, R.layout.item_cinema);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, ItemCinema model, int position) {
        // Called on every bind, before any field is filled.
        holder.setNotUseParentClick(false);

        // Same price rule as CinemaAdapter: shown only when non-empty and free of the text "null",
        // otherwise hidden while keeping its space.
        if (!TextUtils.isEmpty(model.getPrice()) && model.getPrice().indexOf("null") < 0) {
            holder.getView(R.id.item_cinema_price).setVisibility(View.VISIBLE);
            holder.setText(R.id.item_cinema_price, model.getPrice());
        } else {
            holder.getView(R.id.item_cinema_price).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.item_cinema_name, model.getName())
                .setText(R.id.item_cinema_address, model.getAddress())
                .setText(R.id.item_cinema_distance, model.getDistance());
    }
}
