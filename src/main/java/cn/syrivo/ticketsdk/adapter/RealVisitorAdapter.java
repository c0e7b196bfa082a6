/*
 * Binds visitor identity entries. Each row shows a masked name, the document type label looked up
 * from its code, and a partly masked card number. An edit tap on the icon and a long press on the
 * row are passed on through the base adapter's child listeners.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class RealVisitorAdapter extends BaseAdapter<ShowPaperWorkSubInfo> {
    public RealVisitorAdapter(List<ShowPaperWorkSubInfo> data) {
        super(R.layout.item_real_visitor, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowPaperWorkSubInfo item, int position) {
        helper.setText(R.id.item_real_visitor__name,modifyCardName(item.getCardName()));
        helper.setText(R.id.item_real_visitor__paper_work_type,getPaperworkTypeString(item.getPaperworkType()));
        helper.setText(R.id.item_real_visitor__card_no,modifyCardNo(item.getCardNo()));
        // 修改事件
        helper.setOnClickListener(R.id.item_real_visitor__update_img,new OnItemChildClickListener());
        // llt长按
        helper.setOnLongClickListener(R.id.item_real_visitor__llt,new OnItemChildLongClickListener());

    }

    private String getPaperworkTypeString(String paperworkType){
        // A linear search through [code, label] pairs; an unmatched or null code gives an empty
        // string.
        for(int i =0;i < ConstansUtil.PaperWorkTypeList_1.length;i++){
            if(TextUtils.equals(paperworkType, ConstansUtil.PaperWorkTypeList_1[i][0])){
                return ConstansUtil.PaperWorkTypeList_1[i][1];
            }
        }
        return "";
    }

    private String modifyCardName(String cardName){
        // The first character is replaced with '*' ("ABC" becomes "*BC") and a single character is
        // returned unchanged. The name must be non-null and non-empty, since substring(1) throws
        // on an empty string.
        if(cardName.length() == 1){
            return cardName;
        }else{
            return "*" + cardName.substring(1);
        }
    }

    private String modifyCardNo(String cardNo){
        // 证件号中间部分用*遮挡
        if(cardNo.length() >= 7 && cardNo.length() <= 9){
            cardNo = cardNo.substring(0,3) + "***" + cardNo.substring(6);

        }else if(cardNo.length() >=15 && cardNo.length() <=18){
            cardNo = cardNo.substring(0,3) + "************" + cardNo.substring(15);
        }
        return cardNo;
    }
}
