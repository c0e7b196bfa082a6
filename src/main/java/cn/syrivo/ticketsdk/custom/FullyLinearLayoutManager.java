package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager that measures every row, so a wrap_content RecyclerView inside a
 * scrolling page takes the full height of its rows.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Auto-measure lets a wrap_content RecyclerView take its height from its laid-out rows.
        setAutoMeasureEnabled(true);
    }
}
