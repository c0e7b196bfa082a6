/*
 * Binds each cinema row with its name and address; rows carry no click listeners of their own.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.DkJoinCinema;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 参加电控的影院列表
 */
public class DKCinemaAdapter extends BaseAdapter<DkJoinCinema> {

	public DKCinemaAdapter(List<DkJoinCinema> data) {
		super(R.layout.item_dk_cinema, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, DkJoinCinema item, int position) {
		helper.setText(R.id.item_dk_cinema_name, item.getCinema_name())
				.setText(R.id.item_dk_cinema_address, item.getAddress());
	}
}
