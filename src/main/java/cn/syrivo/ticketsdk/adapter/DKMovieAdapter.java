/*
 * Binds movie rows with name, director, actors, show date and poster. The whole row and the buy
 * button both report clicks through the child-click listener. The buy button's selected state
 * follows whether the movie has a plan.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 电控电影列表
 */
public class DKMovieAdapter extends BaseAdapter<ItemDKMovie> {

  /**
   * Without a poster the row shows no picture.
   */
  public DKMovieAdapter(List<ItemDKMovie> data) {
    super(R.layout.item_dk_movie_new, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ItemDKMovie item, int position) {
    helper.setText(R.id.item_movie_name_text, item.getMovie_name())
        .setText(R.id.item_event__movie_director, item.getDirector())
        .setText(R.id.item_event__movie_actor, item.getActors())
        .setText(R.id.item_event__movie_showtime, item.getShow_date())
        .setOnClickListener(R.id.item_event__rlt, new OnItemChildClickListener())
        .setOnClickListener(R.id.item_event__movie_buy, new OnItemChildClickListener());
    if (!TextUtils.isEmpty(item.getMovie_poster())) {
      Glide.with(helper.getConvertView().getContext())
          .load(item.getMovie_poster())
          .into((ImageView) helper.getView(R.id.item_event__image));
    } else {
      // Clearing stops a recycled row from showing the previous movie's poster or finishing an
      // earlier load into it.
      Glide.clear((ImageView) helper.getView(R.id.item_event__image));
    }
    // Only a hasPlan of exactly 1 selects the buy button; any other value deselects it.
    if (item.getHasPlan() == 1) {
      helper.getView(R.id.item_event__movie_buy).setSelected(true);
    } else {
      helper.getView(R.id.item_event__movie_buy).setSelected(false);
    }
  }
}
