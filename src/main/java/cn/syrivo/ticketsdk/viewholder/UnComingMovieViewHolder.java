/*
 * Fills one row of the upcoming-movie list. It uses the same hot-movie item layout and view ids as
 * the hot list, so both lists' rows look the same: createView caches the poster and name views,
 * and showData loads the poster through Glide and sets the title.
 */
package cn.syrivo.ticketsdk.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemMovie;

import com.bumptech.glide.Glide;

import in.srain.cube.views.list.ViewHolderBase;

public class UnComingMovieViewHolder extends ViewHolderBase<ItemMovie> {

    private ImageView mPoster;
    private TextView mMovieName;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_main_hot_movie,null);
        mPoster = (ImageView) view.findViewById(R.id.item_main_hot_movie_poster);
        mMovieName = (TextView) view.findViewById(R.id.item_main_hot_movie_name);
        return view;
    }

    @Override
    public void showData(int position, ItemMovie movie) {
        Glide.with(mPoster.getContext()).load(movie.getMoviePoster()).into(mPoster);
        mMovieName.setText(movie.getName());
    }
}
