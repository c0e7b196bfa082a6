/*
 * Binds exchange rows that take one of two forms, chosen by whether the item has a plan id.
 * Without one, the row shows the voucher container with price, texts and two buy buttons. With
 * one, it shows the class container with texts and a booking button selected when booking is
 * allowed. Both containers' visibility is set on every bind, so a recycled row shows exactly one.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MathUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 书签、特种兵电控的兑换页列表
 */
public class ExchangeAdapter extends BaseAdapter<ItemExchange> {

  public ExchangeAdapter(List<ItemExchange> data) {
    super(R.layout.item_exchange, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ItemExchange item, int position) {
    // With an empty URL no load starts and the image view is left untouched.
    if (!TextUtils.isEmpty(item.getImage_url())) {
      Glide.with(helper.getConvertView().getContext())
          .load(item.getImage_url())
          .asBitmap()
          .into((ImageView) helper.getView(R.id.item_exchange_img));
    }
    // An empty or null planId selects the voucher form; any non-empty value selects the class
    // form.
    if (TextUtils.isEmpty(item.getPlanId())) {//兑换券
      helper.setVisible(R.id.item_exchange_rlt, true);
      helper.setVisible(R.id.item_exchange_class_pre_llt, false);
      setBookMarkView(helper, item);
    } else {
      helper.setVisible(R.id.item_exchange_rlt, false);
      helper.setVisible(R.id.item_exchange_class_pre_llt, true);
      setTeamModelClassView(helper, item);
    }
  }

  /**
   * 特种兵电控
   */
  private void setTeamModelClassView(BaseViewHolder helper, ItemExchange item) {
    helper.setText(R.id.item_exchange_class_pre_des_1, item.getName())
        .setText(R.id.item_exchange_class_pre_des_2, item.getDescribe());

    TextView preBuyBtn = helper.getView(R.id.item_exchange_class_pre_buy);
    // The button is selected only when getCanAppointment equals CAN_PRE; it stays clickable either
    // way.
    if (item.getCanAppointment() == ConstansUtil.ModelClass.CAN_PRE) {
      preBuyBtn.setSelected(true);
    } else {
      preBuyBtn.setSelected(false);
    }

    helper.setOnClickListener(R.id.item_exchange_class_pre_buy, new OnItemChildClickListener());
  }

  /**
   * 书签
   */
  private void setBookMarkView(BaseViewHolder helper, ItemExchange item) {
    // The price is formatted by MathUtils.doubleToString and prefixed with a yuan sign and a
    // space.
    helper.setText(R.id.item_exchange_price, "¥ " + MathUtils.doubleToString(item.getPrice()))
        .setText(R.id.item_exchange_des_1, item.getName())
        .setText(R.id.item_exchange_des_2, item.getDescribe());

    // Both buy buttons report clicks separately, so the listener can tell them apart by view id.
    helper.setOnClickListener(R.id.item_exchange_buy, new OnItemChildClickListener());

    helper.setOnClickListener(R.id.item_exchange_pre_buy, new OnItemChildClickListener());
  }
}
