/*
 * Binds district rows with a name and a clickable container, marking the district whose id equals
 * the current city's district.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 区县列表
 */
public class DistrictAdapter extends BaseAdapter<District> {

	/**当前选中的城市*/
	private CityEntity mCity;

	/**
	 * The city must be non-null, since every bind reads its district.
	 */
	public DistrictAdapter(List<District> data, CityEntity city) {
		super(R.layout.item_district, data);
		this.mCity = city;
	}

	@Override
	protected void convert(BaseViewHolder helper, District item, int position) {
		helper.setText(R.id.item_district_name, item.getName())
				.setOnClickListener(R.id.item_district_llt, new OnItemChildClickListener());

		// Item ids must be non-null; a non-matching item also has its selected flag cleared, while
		// a matching one's flag is left as is.
		if (item.getId().equals(mCity.getDistrict())) {
			helper.setVisible(R.id.item_district_select, true);
		} else {
			helper.setVisible(R.id.item_district_select, false);
			item.setSelected(false);
		}
	}
}
