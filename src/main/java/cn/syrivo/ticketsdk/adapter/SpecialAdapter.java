/*
 * Lists Special entries by name with a click listener on each row. The select marker is shown only
 * on the entry whose id equals the type id of the CityEntity given at construction. Every other
 * bound entry also has its selected flag cleared.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.Special;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class SpecialAdapter extends BaseAdapter<Special> {


    private CityEntity mCity;

    public SpecialAdapter(List<Special> data,CityEntity city) {
        super(R.layout.item_special, data);
        this.mCity = city;
    }

    @Override
    protected void convert(BaseViewHolder helper, Special item, int position) {

        helper.setText(R.id.item_special_name, item.getName())
                .setOnClickListener(R.id.item_sepcial_llt, new OnItemChildClickListener());
        // The comparison calls equals on the item's id, so each Special needs a non-null id.
        if (item.getId().equals(mCity.getTypeId())){
            helper.setVisible(R.id.item_special_select,true);
        }else {
            helper.setVisible(R.id.item_special_select,false);
            item.setSelected(false);
        }
    }


}
