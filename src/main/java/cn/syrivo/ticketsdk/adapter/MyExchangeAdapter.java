/*
 * Lists the user's exchange orders: a status label and its colour, product name, count, paid
 * amount, creation day and product picture. The whole row frame is the clickable child, reported
 * through BaseAdapter.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.utils.DateUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyExchangeAdapter extends BaseAdapter<ItemMyExchange> {
    public MyExchangeAdapter(List<ItemMyExchange> data) {
        super(R.layout.item_my_exchange, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemMyExchange item, int position) {
        TextView statusTV = helper.getView(R.id.item_my_exchange_status);
        // Only status "0" is shown in selected_color; "1", "2" and "3" get their own labels in
        // black_222222, and any other value, null included, falls to the last label.
        if (TextUtils.equals(item.getStatus(), "0")) {
            statusTV.setText("点击支付");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.selected_color));
        } else if (TextUtils.equals(item.getStatus(), "1")) {
            statusTV.setText("待发货");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else if (TextUtils.equals(item.getStatus(), "2")) {
            statusTV.setText("已发货");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else if (TextUtils.equals(item.getStatus(), "3")) {
            statusTV.setText("已完成");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else {
            statusTV.setText("已取消");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        }
        // The count and the paid amount get literal unit suffixes; getFact_pay_money is appended
        // exactly as it is returned.
        helper.setText(R.id.item_my_exchange_name, item.getProduct_name())
                .setText(R.id.item_my_exchange_count, item.getCount() + "张")
                .setText(R.id.item_my_exchange_price, item.getFact_pay_money() + "元")
                .setText(R.id.item_my_exchange_time, DateUtils.timeToDate(item.getCrt_time(), DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMAT_YYYY_MM_DD));
        // With no image URL the picture is left blank.
        if (!TextUtils.isEmpty(item.getProduct_image_url())) {
            // asBitmap loads the picture as a still bitmap, so an animated image shows a single
            // frame.
            Glide.with(helper.getConvertView().getContext()).load(item.getProduct_image_url()).asBitmap().into((ImageView) helper.getView(R.id.item_my_exchange_img));
        } else {
            // Clearing cancels a load still pending on the recycled view, so an earlier row's
            // picture neither stays nor arrives late.
            Glide.clear((ImageView) helper.getView(R.id.item_my_exchange_img));
        }
        helper.setOnClickListener(R.id.item_my_exchange_llt, new OnItemChildClickListener());
    }
}
