/*
 * Binds rows of T to one inflated layout, and each subclass fills a SmartViewHolder from the model
 * at its position. The adapter owns its row list and never shares it with callers. refresh swaps
 * the whole list and redraws everything, while loadMore appends and reports only the new range so
 * existing rows stay put.
 */
package cn.syrivo.ticketsdk.adapter.scwang;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the SmartRefreshLayout screens: keeps its own copy of the rows, which
 * refresh() replaces and loadMore() extends.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    protected final List<T> mList;
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(List<T> list, int layoutId) {
        // Copies the caller's list, so later changes to that list never reach the adapter; null
        // gives an empty list.
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        mLayoutId = layoutId;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it to the parent.
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Same value as getItemCount.
     */
    public int getCount() {
        return mList.size();
    }

    /**
     * Set before the rows are created: holders take the listener when they are made.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void refresh(List<T> list) {
        // The copy comes before clear, which keeps refresh(getData-like mList) correct: clearing
        // first would empty the source too and leave no rows. A null list throws here.
        List<T> copy = new ArrayList<>(list);
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    public void loadMore(List<T> list) {
        // start is read before addAll. With 10 rows and 5 new ones, positions 10 to 14 are
        // reported as inserted, and rows 0 to 9 keep their views.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
