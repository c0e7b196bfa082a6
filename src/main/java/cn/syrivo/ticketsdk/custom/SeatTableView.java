/*
 * Lays out a seat map as a vertical stack of horizontal rows, rebuilt from scratch on each
 * setSeats call. Seats from the bean are first dropped into a grid by their 1-based row and
 * column. Each row then gets a row-name cell followed by one fixed-size cell per column, and each
 * seat cell is stored under its seat id. setPicked looks cells up by those ids, so it only reaches
 * seats from the latest setSeats call. Clicks on seats whose status is not 1 reach the listener
 * with the Seat held in the cell's tag.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.response.RepSeatBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 座位图：每行左侧是行名，后面按列排出座位格子，没有座位的格子留作过道。
 * 格子的背景随状态变化：已售为不可用(disabled)，已选为 selected，其余为可选。
 * 点击可选座位只通知监听者，由监听者决定是否调用 setPicked。
 */
public class SeatTableView extends LinearLayout implements View.OnClickListener {

    public interface OnSeatClickListener {
        void onSeatClick(RepSeatBean.Seat seat);
    }

    private OnSeatClickListener mListener;
    /**
     * Seat id to its cell, refilled by setSeats; a later seat with the same id replaces the
     * earlier entry, so setPicked reaches only that later cell.
     */
    private final Map<String, View> mSeatViews = new HashMap<>();
    private final int mCellSize;
    private final int mCellMargin;

    public SeatTableView(Context context) {
        this(context, null);
    }

    public SeatTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pixel sizes are read once here, so a change to these dimens only shows in a new view.
        mCellSize = getResources().getDimensionPixelSize(R.dimen.seat_cell_size);
        mCellMargin = getResources().getDimensionPixelSize(R.dimen.seat_cell_margin);
    }

    public void setOnSeatClickListener(OnSeatClickListener listener) {
        mListener = listener;
    }

    /**
     * 按座位图重建全部行，所有座位回到未选状态；行列超出 maxRow/maxCol 的座位不显示
     */
    public void setSeats(RepSeatBean bean) {
        // Clearing both the child rows and the id map means no cell or id survives from the
        // previous map, and no earlier selection is carried over.
        removeAllViews();
        mSeatViews.clear();
        int maxRow = bean.getMaxRow();
        int maxCol = bean.getMaxCol();
        // Indexed [row-1][col-1]; seats outside 1..maxRow or 1..maxCol are dropped, two seats on
        // the same spot leave only the later one, and a zero maxRow gives no rows at all.
        RepSeatBean.Seat[][] grid = new RepSeatBean.Seat[maxRow][maxCol];
        if (bean.getList() != null) {
            for (RepSeatBean.Seat seat : bean.getList()) {
                if (seat.getRow() >= 1 && seat.getRow() <= maxRow && seat.getCol() >= 1 && seat.getCol() <= maxCol) {
                    grid[seat.getRow() - 1][seat.getCol() - 1] = seat;
                }
            }
        }
        for (int r = 0; r < maxRow; r++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            // 行名取该行任一座位的 rowName，整行是过道时留空
            TextView rowName = new TextView(getContext());
            rowName.setGravity(Gravity.CENTER);
            rowName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            rowName.setTextColor(getResources().getColor(R.color.gray_929292));
            // The row-name cell is the same square as a seat but has no margins, so it is 2 ×
            // mCellMargin narrower than a seat slot.
            line.addView(rowName, new LayoutParams(mCellSize, mCellSize));
            for (int c = 0; c < maxCol; c++) {
                RepSeatBean.Seat seat = grid[r][c];
                View cell = new View(getContext());
                LayoutParams lp = new LayoutParams(mCellSize, mCellSize);
                lp.setMargins(mCellMargin, mCellMargin, mCellMargin, mCellMargin);
                if (seat != null) {
                    // Runs for each seat of the row in column order, so the name shown is that of
                    // the rightmost seat.
                    rowName.setText(seat.getRowName());
                    cell.setBackgroundResource(R.drawable.seat_cell);
                    cell.setTag(seat);
                    cell.setContentDescription(seat.getRowName() + "排" + seat.getColName() + "座");
                    // Status 1 disables the cell, which switches the drawable to its disabled
                    // state and adds no click listener; any other status is clickable.
                    if (seat.getStatus() == 1) {
                        cell.setEnabled(false);
                    } else {
                        cell.setOnClickListener(this);
                    }
                    mSeatViews.put(seat.getId(), cell);
                }
                // Aisle slots still get a bare cell of the same size and margins, so columns stay
                // aligned from row to row.
                line.addView(cell, lp);
            }
            addView(line);
        }
    }

    /**
     * 标记或取消已选座位
     */
    public void setPicked(String seatId, boolean picked) {
        View cell = mSeatViews.get(seatId);
        if (cell != null) {
            // Only the selected drawable state changes; an id not in the map is ignored.
            cell.setSelected(picked);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Only seat cells get this view as their click listener, and each of them carries its
            // Seat as the tag.
            mListener.onSeatClick((RepSeatBean.Seat) v.getTag());
        }
    }
}
