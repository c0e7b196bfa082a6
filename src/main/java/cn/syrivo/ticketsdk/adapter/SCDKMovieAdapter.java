/*
 * Binds ItemDKMovie entries into item_dk_movie_new rows through the SmartViewHolder-based adapter.
 * The name, director, actors and show date are set as text, and the row and its buy button get
 * click listeners. The poster is loaded with Glide, and the buy button's selected state reflects
 * the item's plan flag.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.scwang.BaseRecyclerAdapter;
import cn.syrivo.ticketsdk.adapter.scwang.SmartViewHolder;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;

import com.bumptech.glide.Glide;

import java.util.List;

public class SCDKMovieAdapter extends BaseRecyclerAdapter<ItemDKMovie> {


    public SCDKMovieAdapter(List<ItemDKMovie> data) {
        super(data, R.layout.item_dk_movie_new);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder helper, ItemDKMovie item, int position) {


        // Without a poster URL the row shows no picture.
        ImageView movieImg = helper.getView(R.id.item_event__image);
        helper.setText(R.id.item_movie_name_text, item.getMovie_name())
                .setText(R.id.item_event__movie_director, item.getDirector())
                .setText(R.id.item_event__movie_actor, item.getActors())
                .setText(R.id.item_event__movie_showtime,item.getShow_date())
                .setOnClickListener(R.id.item_event__rlt)
                .setOnClickListener(R.id.item_event__movie_buy);
        // Clearing Glide on the view when the URL is empty cancels any load still bound to it, so
        // the view cannot be left showing a picture requested earlier.
        if (!TextUtils.isEmpty(item.getMovie_poster())) {
            Glide.with(movieImg.getContext()).load(item.getMovie_poster()).into(movieImg);
        } else {
            Glide.clear(movieImg);
        }

        // Only a value of exactly 1 marks the buy button selected; 0 or any other number clears
        // it.
        if (item.getHasPlan() == 1) {

            helper.getView(R.id.item_event__movie_buy).setSelected(true);
        } else {
            helper.getView(R.id.item_event__movie_buy).setSelected(false);
        }

    }
}
