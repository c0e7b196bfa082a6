/*
 * Holds one RecyclerView row for BaseAdapter and looks each child view up by id only once, caching
 * it so later binds of a recycled row skip findViewById. Each setter returns the holder so binding
 * calls can chain, and the click setters bind the listener to this holder before attaching it.
 */
package cn.syrivo.ticketsdk.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.syrivo.ticketsdk.adapter.BaseAdapter;

/**
 * Row holder of BaseAdapter: caches the child views it looks up and offers chained setters.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. An id missing from the row is stored as null, so it is searched again on
     * every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    /**
     * The row's root view.
     */
    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        convertView = view;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The cast is unchecked: if T does not match the real view class, a ClassCastException is
     * thrown where the result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Sets a visibility constant (View.VISIBLE, INVISIBLE or GONE).
     */
    public BaseViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Adds paint flags (e.g. Paint.STRIKE_THRU_TEXT_FLAG) to a TextView.
     */
    public BaseViewHolder setFlags(int viewId, int flags) {
        TextView view = getView(viewId);
        // ORs the new flags into the existing ones, so flags already set stay set, repeating a
        // flag changes nothing, and nothing here can clear one.
        view.setPaintFlags(view.getPaintFlags() | flags);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, BaseAdapter.OnItemChildClickListener listener) {
        // Writes this holder into the listener before attaching it. A single listener object
        // shared by several rows ends up holding only the holder it was last set through.
        listener.mViewHolder = this;
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnLongClickListener(int viewId, BaseAdapter.OnItemChildLongClickListener listener) {
        listener.mViewHolder = this;
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
