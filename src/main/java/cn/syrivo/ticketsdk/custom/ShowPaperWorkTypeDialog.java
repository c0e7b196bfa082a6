/*
 * Lets the user pick one paper work type from ConstansUtil.PaperWorkTypeList in a full-screen
 * popup shown at the bottom of the screen. The constructor builds the labels to show and a
 * parallel list of table row numbers. show builds the popup and its RecyclerView once, then dims
 * the activity window on every call. A row click maps the clicked position back to its table row,
 * passes that row's code and label to the OnSelectListener and closes the popup.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.ShowPaperWorkTypedapter;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowPaperWorkTypeDialog implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener {

    /**
     * Labels shown in the list, taken from column 1 of each kept PaperWorkTypeList row;
     * mTypeIndexList holds the matching row numbers at the same positions.
     */
    private List<String> mList = new ArrayList<String>();
    //mList中各条目在PaperWorkTypeList中的索引
    private List<Integer> mTypeIndexList = new ArrayList<Integer>();
    private PopupWindow mPopupWindow;
    private ShowPaperWorkTypedapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Starts at 0 and is changed only by a row click; it reaches the adapter through setPosition.
     */
    private int selectPosition;//选中的条目
    private OnSelectListener listener;

    /**
     * An empty or null cardlist keeps every row. Otherwise a row is kept when its column 0 code
     * occurs anywhere in cardlist as a substring, so for cardlist "AB" a row with code "A" is kept
     * as well. If nothing matches, the list is empty.
     */
    public ShowPaperWorkTypeDialog(String cardlist) {
        if (TextUtils.isEmpty(cardlist)) {
            for (int i = 0; i < ConstansUtil.PaperWorkTypeList.length; i++) {
                mList.add(ConstansUtil.PaperWorkTypeList[i][1]);
                mTypeIndexList.add(i);
            }
        } else {
            for (int i = 0; i < ConstansUtil.PaperWorkTypeList.length; i++) {
                if (cardlist.indexOf(ConstansUtil.PaperWorkTypeList[i][0]) >= 0) {
                    mList.add(ConstansUtil.PaperWorkTypeList[i][1]);
                    mTypeIndexList.add(i);
                }
            }
        }
        //默认选择第一项
        selectPosition = 0;
    }

    public void show(final Activity activity, View parent) {
        View view = View.inflate(parent.getContext(), R.layout.popupwindow_show_paper_work_type, null);
        // The popup, its RecyclerView and its adapter are built only on the first call; later
        // calls just dim the window and show the same popup again.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(view);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(view);
            mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // lp is captured so the dismiss listener below can set alpha back to 1 and undim the
            // activity once the popup closes.
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            });
            view.findViewById(R.id.popupwindow_show_paper_work_type__cancel).setOnClickListener(this);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.popupwindow_show_paper_work_type__recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new ShowPaperWorkTypedapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            // Row clicks come back to onItemChildClick.
            mAdapter.setOnRecyclerViewItemChildClickListener(ShowPaperWorkTypeDialog.this);
        }
        // Each show lowers the activity window's alpha to 0.6 to dim it behind the popup; the
        // dismiss listener undoes this.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view is handled; it closes the popup, which fires the dismiss listener.
        switch (v.getId()) {
            case R.id.popupwindow_show_paper_work_type__cancel:
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_show_paper_work_type__llt:
                // position indexes mList, so mTypeIndexList turns it back into the
                // PaperWorkTypeList row; if only rows 2 and 5 were kept, position 1 maps to row 5.
                // Without a listener the selection still moves but the popup stays open.
                selectPosition = position;
                if (listener != null) {
                    int typeIndex = mTypeIndexList.get(position);
                    listener.selectPaperWorkType(ConstansUtil.PaperWorkTypeList[typeIndex][0], ConstansUtil.PaperWorkTypeList[typeIndex][1]);
                    mPopupWindow.dismiss();
                }
                // The adapter is refreshed even after dismiss, so the new highlight is already in
                // place the next time the popup is shown.
                mAdapter.setPosition(selectPosition);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Receives column 0 of the chosen row as id and column 1 as the label.
     */
    public interface OnSelectListener {
        void selectPaperWorkType(String id, String paperWorkType);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
