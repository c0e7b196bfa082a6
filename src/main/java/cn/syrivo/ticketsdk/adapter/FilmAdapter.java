/*
 * Binds home-page movie rows with a name, a clickable container, a poster and a release-date line.
 * The date line is shown only for movies without a plan. Visibility and poster are set on every
 * bind, so recycled rows don't keep a previous movie's state.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemMovie;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 首页的电影列表
 */
public class FilmAdapter extends BaseAdapter<ItemMovie> {

  public FilmAdapter(List<ItemMovie> data) {
    super(R.layout.item_main_hot_movie, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ItemMovie item, int position) {
    helper.setText(R.id.item_main_hot_movie_name, item.getName());

    // The release date is shown only when hasPlan is 0. Otherwise the container becomes INVISIBLE,
    // keeping its space.
    if (item.getHasPlan() == 0) {
      helper.getView(R.id.item_main_hot_movie_time_llt).setVisibility(View.VISIBLE);
      // The text is the raw show time with a fixed suffix appended.
      helper.setText(R.id.item_main_hot_movie_time, item.getShowTime() + "上映");
    } else {
      helper.getView(R.id.item_main_hot_movie_time_llt).setVisibility(View.INVISIBLE);
    }

    // The whole container reports clicks through the child-click listener.
    helper.setOnClickListener(R.id.item_main_movie_llt, new OnItemChildClickListener());

    // An empty poster leaves the picture blank.
    if (!TextUtils.isEmpty(item.getMoviePoster())) {
      Glide.with(helper.getConvertView().getContext())
          .load(item.getMoviePoster())
          .into((ImageView) helper.getView(R.id.item_main_hot_movie_poster));
    } else {
      // Clearing also cancels any earlier load aimed at this recycled view.
      Glide.clear((ImageView) helper.getView(R.id.item_main_hot_movie_poster));
    }
  }
}
