package cn.syrivo.ticketsdk.adapter.scwang;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter: a click on the row, or on a child registered with
 * setOnClickListener(id), goes to the adapter's AdapterView.OnItemClickListener with the clicked
 * view and the row position.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Fixed when the holder is made. A later listener change does not reach this row.
     */
    private final AdapterView.OnItemClickListener mListener;
    private final SparseArray<View> mViews = new SparseArray<>();
    private boolean mNotUseParentClick;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the row's own click is dropped. Registered child views still report theirs.
        if (v == itemView && mNotUseParentClick) {
            return;
        }
        // NO_POSITION while the row is removed or its change is pending. Such a click is dropped.
        int position = getAdapterPosition();
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            // The AdapterView argument is always null, so listeners must not use it.
            mListener.onItemClick(null, v, position, getItemId());
        }
    }

    /**
     * true: only the registered child views report clicks, not the row itself.
     */
    public SmartViewHolder setNotUseParentClick(boolean notUseParentClick) {
        mNotUseParentClick = notUseParentClick;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Each id is looked up once and cached. A null result is looked up again next time.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public SmartViewHolder setText(int id, CharSequence text) {
        // id must name a TextView in the row.
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public SmartViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Makes a child view report its clicks like the row does.
     */
    public SmartViewHolder setOnClickListener(int id) {
        getView(id).setOnClickListener(this);
        return this;
    }
}
