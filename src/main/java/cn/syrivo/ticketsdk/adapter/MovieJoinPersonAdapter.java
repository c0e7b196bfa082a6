/*
 * Fills each item_movie_person row by writing one name string straight into item_person_name.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class MovieJoinPersonAdapter extends BaseAdapter<String> {
    public MovieJoinPersonAdapter(List<String> data) {
        super(R.layout.item_movie_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.item_person_name, item);
    }
}
