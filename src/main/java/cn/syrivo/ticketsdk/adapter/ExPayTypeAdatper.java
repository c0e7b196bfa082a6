/*
 * Binds payment-type rows with a name, an optional icon loaded as a bitmap and a selection marker.
 * The row reports clicks through the child-click listener.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemExPayType;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 兑换支付的支付方式列表
 */
public class ExPayTypeAdatper extends BaseAdapter<ItemExPayType> {

  public ExPayTypeAdatper(List<ItemExPayType> data) {
    super(R.layout.item_pay_type_2, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ItemExPayType item, int position) {
    helper.setText(R.id.item_pay_type_2_name, item.getPay_name());
    // An empty image URL skips loading, and nothing clears the icon here.
    if (!TextUtils.isEmpty(item.getImage_url())) {
      Glide.with(helper.getConvertView().getContext())
          .load(item.getImage_url())
          .asBitmap()
          .into((ImageView) helper.getView(R.id.item_pay_type_2_img));
    }
    helper.setOnClickListener(R.id.ex_pay_pay_type_2_rlt, new OnItemChildClickListener());
    // The marker's selected state mirrors isCheck on every bind.
    helper.getView(R.id.item_pay_type_2_select).setSelected(item.isCheck());
  }
}
