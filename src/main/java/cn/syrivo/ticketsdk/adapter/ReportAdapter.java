/*
 * Binds report reason strings into item_report rows, each with a click listener on its container
 * and a divider line that is hidden on the final row only.
 */
package cn.syrivo.ticketsdk.adapter;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.List;

public class ReportAdapter extends BaseAdapter<String> {

    public ReportAdapter(List<String> data) {
        super(R.layout.item_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.item_report__content,item);

        helper.setOnClickListener(R.id.item_report__llt,new OnItemChildClickListener());
        // With 4 reasons, position 3 hides the divider and positions 0 to 2 show it.
        if (position==getData().size()-1){
            helper.setVisible(R.id.item_report__line,false);
        }else {
            helper.setVisible(R.id.item_report__line,true);
        }
    }
}
