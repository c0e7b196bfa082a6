/*
 * Draws a strip of movie posters in which a MovieListBean may be marked selected. A selected row
 * shows its background and pointer view and plays scale_big on the poster and the background.
 * Other rows hide both and drop any running animation. Posters load through Glide, and an empty
 * poster URL clears the view instead.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.MovieListBean;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class MovieAdapter extends BaseAdapter<MovieListBean> {

    public MovieAdapter(List<MovieListBean> data) {
        super(R.layout.item_movie, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MovieListBean item, int position) {
        // The whole frame is the clickable child, reported through BaseAdapter's listener.
        helper.setOnClickListener(R.id.item_movie_flt, new OnItemChildClickListener());
        View view = helper.getView(R.id.item_movie_triangle);
        ImageView movie_img = helper.getView(R.id.item_movie_pic);
        View movie_bg = helper.getView(R.id.item_movie_bg);
        if (item.isSelected()) {
            Animation animation = AnimationUtils.loadAnimation(movie_img.getContext(), R.anim.scale_big);
            movie_bg.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // fillAfter keeps the views at the animation's end scale after it finishes, so the
            // selected poster stays enlarged.
            animation.setFillAfter(true);
            movie_img.startAnimation(animation);
            movie_bg.startAnimation(animation);
            if (!TextUtils.isEmpty(item.getImagePoster())) {
                // The same animation is passed to Glide, so the loaded image appears with it.
                Glide.with(helper.getConvertView().getContext()).load(item.getImagePoster()).animate(animation).into(movie_img);
            } else {
                // Clearing cancels any load still pending on this recycled ImageView, so an
                // earlier row's poster cannot arrive late.
                Glide.clear(movie_img);
            }
        } else {
            // Unselected rows hide the background and the marker; the marker is INVISIBLE, so it
            // keeps its space in the layout. A recycled selected row's poster drops its scale.
            helper.setVisible(R.id.item_movie_bg, false);
            view.setVisibility(View.INVISIBLE);
            movie_bg.setVisibility(View.GONE);
            movie_img.clearAnimation();
            if (!TextUtils.isEmpty(item.getImagePoster())) {
                Glide.with(helper.getConvertView().getContext()).load(item.getImagePoster()).into(movie_img);
            } else {
                Glide.clear(movie_img);
            }
        }
    }
}
