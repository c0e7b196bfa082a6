/*
 * Binds coupon rows with password, end time and batch name, and makes the whole coupon area
 * clickable through the child-click listener. When built for payment, each row's background and
 * text colours also reflect two flags: an unusable coupon is greyed out, and a usable one shows
 * either the unselected or the selected payment background. The two-argument constructor turns on
 * that payment mode; the single-argument one leaves rows with the layout's own colours and
 * background.
 */
package cn.syrivo.ticketsdk.adapter;

import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemCoupon;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 我的兑换券
 */
public class CouponsAdapter extends BaseAdapter<ItemCoupon> {

    /**
     * Payment mode, fixed at construction; false unless the two-argument constructor passes true.
     */
    private boolean mIsFromPay =false;
    public CouponsAdapter(List<ItemCoupon> data) {
        super(R.layout.item_coupon_new, data);
    }
    public CouponsAdapter(List<ItemCoupon> data,boolean isFromPay) {
        super(R.layout.item_coupon_new, data);
        mIsFromPay=isFromPay;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemCoupon item, int position) {

        // These bindings run for every row, in either mode.
        helper.setText(R.id.item_my_coupons_pwd, item.getPwd())
                .setText(R.id.item_my_coupons_end_time, item.getTime())
                .setOnClickListener(R.id.item_my_coupons_llt, new OnItemChildClickListener());
        helper.setText(R.id.item_my_coupons_ticket,item.getBatchName());

        // Colours and background are reset on each bind in payment mode, so a recycled row never
        // keeps another coupon's look.
        if(mIsFromPay){//去支付调用此方法
            TextView pwd_no = helper.getView(R.id.item_my_coupons_pwd_no);
            TextView pwd = helper.getView(R.id.item_my_coupons_pwd);
            TextView end_time_valid = helper.getView(R.id.item_my_coupons_end_time_valid);
            TextView end_time = helper.getView(R.id.item_my_coupons_end_time);
            TextView ticket_count = helper.getView(R.id.item_my_coupons_ticket_count);
            TextView ticket = helper.getView(R.id.item_my_coupons_ticket);

            // An unusable coupon is greyed whatever its checked flag says, so unusable and checked
            // still shows the no-selected background.
            if(!item.isCouponsFlag()){ //false 不可用
                //加载不能使用的背景
                helper.setBackgroundRes(R.id.item_my_coupons_llt, R.mipmap.txpc_coupon_no_selected);
                pwd_no.setTextColor(helper.getConvertView().getResources().getColor(R.color.gray_c3c3c3));
                pwd.setTextColor(helper.getConvertView().getResources().getColor(R.color.gray_c3c3c3));
                end_time_valid.setTextColor(helper.getConvertView().getResources().getColor(R.color.gray_c3c3c3));
                end_time.setTextColor(helper.getConvertView().getResources().getColor(R.color.gray_c3c3c3));
                ticket_count.setTextColor(helper.getConvertView().getResources().getColor(R.color.gray_c3c3c3));
                ticket.setTextColor(helper.getConvertView().getResources().getColor(R.color.gray_c3c3c3));
            }else if(item.isCouponsFlag()&&!item.isChecked()){
                //可以使用的未选中的背景
                helper.setBackgroundRes(R.id.item_my_coupons_llt, R.mipmap.txpc_coupon_pay);
                // Usable and unchecked: password and time lines use one red, the two ticket lines
                // a darker red.
                pwd_no.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                pwd.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                end_time_valid.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                end_time.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                ticket_count.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_6e2428));
                ticket.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_6e2428));
            }else{
                //可以使用的选中的背景
                helper.setBackgroundRes(R.id.item_my_coupons_llt, R.mipmap.txpc_coupon_selected_pay);
                // Usable and checked: same colours as unchecked; only the background differs.
                pwd_no.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                pwd.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                end_time_valid.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                end_time.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_d25445));
                ticket_count.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_6e2428));
                ticket.setTextColor(helper.getConvertView().getResources().getColor(R.color.red_6e2428));
            }

        }

    }
}
