/*
 * Lists paper work type names as rows with a select icon, a click listener on the container and a
 * divider hidden on the last row. The row whose position equals selectPosition gets the selected
 * image and every other row gets the unselected one.
 */
package cn.syrivo.ticketsdk.adapter;

import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class ShowPaperWorkTypedapter extends BaseAdapter<String> {

    /**
     * Defaults to 0, so the first row shows as selected until setPosition is called. The icons
     * change only when rows are bound again after the call.
     */
    private int selectPosition;

    public ShowPaperWorkTypedapter(List<String> data) {
        super(R.layout.item_show_paper_work_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        ImageView imageView = helper.getView(R.id.item_show_paper_work_type__select);
        if (selectPosition == position) {
            imageView.setImageResource(R.mipmap.show_pay_type_selected);
        } else {
            imageView.setImageResource(R.mipmap.show_pay_type_un_select);
        }

        helper.setText(R.id.item_show_paper_work_type__name, item);
        helper.setOnClickListener(R.id.item_show_paper_work_type__llt, new OnItemChildClickListener());

        helper.setVisible(R.id.item_show_paper_work_type__line, getData().size() - 1 != position);
    }

    public void setPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
