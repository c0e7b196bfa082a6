/*
 * Renders ShowPaperWorkSubInfo holders as rows with a name, paper work type text, a masked card
 * number and a select icon. Each bind first decides whether the holder can be chosen: only when
 * its paperwork type occurs inside the cardType string given to setCardType. That result is
 * written back into the item, and the text colors and icon are then picked from it. Rows that
 * cannot be chosen get lighter gray text and a fixed not-select icon.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class ShowRealNameAdapter extends BaseAdapter<ShowPaperWorkSubInfo> {

    /**
     * Must be set through setCardType before the first row is bound, because calculationCanSelect
     * calls indexOf on it.
     */
    private String cardType;

    public ShowRealNameAdapter(List<ShowPaperWorkSubInfo> data) {
        super(R.layout.item_show_real_name, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ShowPaperWorkSubInfo item, int position) {

        // Runs first because the text colors and the icon set below all read isCanSelect.
        calculationCanSelect(item);

        setCardName(helper.getView(R.id.item_show_real_name__name), item);
        setCardType(helper.getView(R.id.item_show_real_name__paper_work_type), item);
        setCardNo(helper.getView(R.id.item_show_real_name__card_no), item);
        setCardSelectImg(helper.getView(R.id.item_show_real_name__select_img), item);

        helper.setOnClickListener(R.id.item_show_real_name__llt,new OnItemChildClickListener());
        helper.setVisible(R.id.item_show_real_name__line,getData().size()-1!=position);

    }

    private void setCardName(TextView view, ShowPaperWorkSubInfo item) {
        view.setText(item.getCardName());

        view.setTextColor(item.isCanSelect() ? view.getResources().getColor(R.color.gray_1c1c1c)
                : view.getResources().getColor(R.color.gray_cdcdcd));


    }

    private void setCardType(TextView view, ShowPaperWorkSubInfo item) {
        view.setText(getPaperworkTypeString(item.getPaperworkType()));

        view.setTextColor(item.isCanSelect() ? view.getResources().getColor(R.color.gray_929292)
                : view.getResources().getColor(R.color.gray_e2e2e2));

    }

    private void setCardNo(TextView view, ShowPaperWorkSubInfo item) {
        view.setText(modifyCardNo(item.getCardNo()));

        view.setTextColor(item.isCanSelect() ? view.getResources().getColor(R.color.gray_929292)
                : view.getResources().getColor(R.color.gray_e2e2e2));
    }

    private void setCardSelectImg(ImageView view,ShowPaperWorkSubInfo item){
        if (!item.isCanSelect()){
            view.setImageResource(R.mipmap.show_real_name_not_select);
        }else {
            view.setImageResource(item.isSelect()?
                    R.mipmap.show_real_name_selected:
                    R.mipmap.show_real_name_un_select);
        }
    }

    /**
     * Substring test: with cardType "1,2,5", an item of type "2" becomes selectable and one of
     * type "3" does not.
     */
    private void calculationCanSelect(ShowPaperWorkSubInfo item){

        int inx = cardType.indexOf(item.getPaperworkType());
        if (inx >= 0){
            item.setCanSelect(true);

        }else {
            item.setCanSelect(false);

        }

    }

    /**
     * Matches the code against the first column of ConstansUtil.PaperWorkTypeList_1 and returns
     * the second column of the first matching row. When nothing matches it returns an empty
     * string, so the row shows blank type text.
     */
    private String getPaperworkTypeString(String paperworkType) {
        String paperworkTypeString = "";

        for (int i = 0; i < ConstansUtil.PaperWorkTypeList_1.length; i++) {

            if (TextUtils.equals(paperworkType, ConstansUtil.PaperWorkTypeList_1[i][0])) {
                paperworkTypeString = ConstansUtil.PaperWorkTypeList_1[i][1];
                break;
            }

        }

        return paperworkTypeString;
    }

    /**
     * Lengths 7 to 9 keep the first three characters and everything from index 6, so "A12345678"
     * becomes "A12***678". Lengths 15 to 18 keep the first three and the tail from index 15, so 18
     * characters show as 3, then 12 stars, then the last 3. Other lengths pass through unchanged.
     */
    private String modifyCardNo(String cardNo) {

        if (cardNo.length() >= 7 && cardNo.length() <= 9) {

            cardNo = cardNo.substring(0, 3) + "***" + cardNo.substring(6);

        } else if (cardNo.length() >= 15 && cardNo.length() <= 18) {

            cardNo = cardNo.substring(0, 3) + "************" + cardNo.substring(15);
        }

        return cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
