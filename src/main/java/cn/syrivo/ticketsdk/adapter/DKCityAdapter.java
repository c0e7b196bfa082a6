/*
 * Binds city rows showing the city name, each name clickable through the child-click listener.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.DkJoinCity;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 与影院相关的城市适配器
 */
public class DKCityAdapter extends BaseAdapter<DkJoinCity> {
	
	public DKCityAdapter(List<DkJoinCity> data) {
		super(R.layout.simple_spinner_dropdown_item, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, DkJoinCity item, int position) {
		helper.setText(R.id.item_dk_cinema_city_name, item.getCity_name());
		// The listener goes on the name view, so clicks are reported for that child view.
		helper.setOnClickListener(R.id.item_dk_cinema_city_name, new OnItemChildClickListener());
	}
}
