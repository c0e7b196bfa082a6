/*
 * Binds District rows into the item_recipient_city layout. Each row shows the district name and
 * shows the select marker only when the district's selected flag is set. Each bind attaches a new
 * OnItemChildClickListener to the row container.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class RecipientCityAdapter extends BaseAdapter<District> {

    public RecipientCityAdapter(List<District> data) {
        super(R.layout.item_recipient_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, District item, int position) {
        helper.setText(R.id.item_dk_cinema_city_name, item.getName());

        // Both branches set the marker's visibility, so whatever the view showed before this bind
        // never carries over.
        if (item.isSelected()){
            helper.setVisible(R.id.item_dk_cinema_city_select,true);

        }else {
            helper.setVisible(R.id.item_dk_cinema_city_select,false);
        }
        helper.setOnClickListener(R.id.item_dk_cinema_city_name_llt,new OnItemChildClickListener());
    }
}
