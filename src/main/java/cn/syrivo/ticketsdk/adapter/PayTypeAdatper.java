/*
 * Binds payment-method rows: an optional icon, the name, an optional discount label, a checkmark
 * for the selected method, and a divider that is hidden on the last row. Taps on a row are passed
 * on through OnItemChildClickListener.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemPayType;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class PayTypeAdatper extends BaseAdapter<ItemPayType> {
    public PayTypeAdatper(List<ItemPayType> data) {
        super(R.layout.item_pay_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemPayType item, int position) {
        // 修改图片
        if (!TextUtils.isEmpty(item.getPayImgURL())) {
            // The icon is shown again explicitly because a recycled row may have been hidden by
            // the else branch.
            helper.getView(R.id.item_pay_pay_type_img).setVisibility(View.VISIBLE);
            Glide.with(helper.getConvertView().getContext()).load(item.getPayImgURL()).into((ImageView) helper.getView(R.id.item_pay_pay_type_img));
        } else {
            // Without an image URL the image view is hidden.
            helper.getView(R.id.item_pay_pay_type_img).setVisibility(View.GONE);
        }
        // 修改名称
        helper.setText(R.id.item_pay_pay_type_name, item.getPayTypeStr());
        // 修改优惠
        if (item.getActivity() != null) {
            // The label is made visible first and then each price type decides its text.
            // NO_ACTIVITY hides it with empty text, and an unknown type leaves it visible but
            // empty.
            helper.getView(R.id.item_pay_pay_type_active).setVisibility(View.VISIBLE);
            String discountText = "";
            switch (item.getActivity().getPriceType()) {
                case ConstansUtil.PAY_TYPE_ACTIVITY.NO_ACTIVITY:
                    helper.getView(R.id.item_pay_pay_type_active).setVisibility(View.INVISIBLE);
                    break;
                case ConstansUtil.PAY_TYPE_ACTIVITY.Minus_ACTIVITY:
                    // Casting to int truncates the value: a price value of 9.9 shows as 9.
                    discountText = "立减" + (int) (item.getActivity().getPriceValue()) + "元";
                    break;
                case ConstansUtil.PAY_TYPE_ACTIVITY.MinusTo_ACTIVITY:
                    discountText = "减至" + (int) (item.getActivity().getPriceValue()) + "元";
                    break;
                case ConstansUtil.PAY_TYPE_ACTIVITY.Discount_ACTIVITY:
                    // The discount is also truncated to a whole number before the percent sign.
                    discountText = "折扣" + (int) (item.getActivity().getPriceValue()) + "%";
                    break;
            }
            helper.setText(R.id.item_pay_pay_type_active, discountText);
        } else {
            helper.getView(R.id.item_pay_pay_type_active).setVisibility(View.INVISIBLE);
        }

        ImageView imageView = helper.getView(R.id.item_pay_pay_type_button);
        // Only the checked row shows the confirm icon; the others stay INVISIBLE, so the rows keep
        // the same layout.
        if (item.isCheck()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.confirm);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        helper.setOnClickListener(R.id.item_pay_pay_type_llt, new OnItemChildClickListener());

        // Only the final position hides its divider; the others set it visible again, which undoes
        // what a recycled last row left behind.
        if(position == getData().size() - 1){
            helper.getView(R.id.item_pay_pay_type_line).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.item_pay_pay_type_line).setVisibility(View.VISIBLE);
        }
    }
}
