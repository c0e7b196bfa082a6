/*
 * Binds exchange orders into swipeable rows and tracks which single row has its slide-out menu
 * open. Each bind stretches the content to screen width, gives the delete button the content's
 * measured height, and sets the order-type tag, the status text and colour, the price, the count
 * and the image. Each row's SlidingButtonView reports back through onMenuIsOpen and onDownOrMove,
 * which keep mMenu pointing at the open row. A tap on a row first closes any open menu and only
 * otherwise reaches the listener. Only rows with status "0" can slide, because the other rows get
 * a touch listener that consumes every event.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.AppManager;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.custom.SlidingButtonView;
import cn.syrivo.ticketsdk.utils.MathUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyExchangeAdapter2 extends BaseAdapter<ItemMyExchange> implements SlidingButtonView.SlidingButtonListener {
    /**
     * Receives row and delete taps with helper.getLayoutPosition() read at tap time, so the
     * position stays correct after earlier removals; it is dereferenced without a null check.
     */
    private SlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose menu is open, or null when none is; set by onMenuIsOpen and cleared only by
     * closeMenu.
     */
    private SlidingButtonView mMenu = null;

    public MyExchangeAdapter2(List<ItemMyExchange> data, SlidingViewClickListener mIDeleteBtnClickListener) {
        super(R.layout.item_my_exchange2, data);
        this.mIDeleteBtnClickListener = mIDeleteBtnClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ItemMyExchange item, int position) {
        // MyAPP 取宽高
        AppManager.getInstance().initWidthHeight(helper.getConvertView().getContext());
        // 设置删除按钮的高度与内容一致
        int width = AppManager.getInstance().getWidth();
        // The width comes from AppManager after initWidthHeight above has filled it, so the
        // content spans the full screen width.
        helper.getView(R.id.item_my_exchange_rlt).getLayoutParams().width = width;
        // A 0/UNSPECIFIED spec lets the content measure at its natural height, which the delete
        // button then copies so both are the same height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        helper.getView(R.id.item_my_exchange_llt).measure(w, h);
        int curHeight = helper.getView(R.id.item_my_exchange_llt).getMeasuredHeight();
        helper.getView(R.id.item_order__delete).getLayoutParams().height = curHeight;
        // 是否预约，重置View
        if (TextUtils.equals(item.getOrder_type(), "2")) {
            helper.setVisible(R.id.item_my_exchange_order_type, true);
            helper.setText(R.id.item_my_exchange_order_type, "预约");
        } else if (TextUtils.equals(item.getOrder_type(), "3")) {
            helper.setVisible(R.id.item_my_exchange_order_type, true);
            helper.setText(R.id.item_my_exchange_order_type, "团体预约");
        } else {
            helper.setVisible(R.id.item_my_exchange_order_type, false);
        }
        // item 点击事件
        helper.getView(R.id.item_my_exchange_llt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有菜单开着，关闭它
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    mIDeleteBtnClickListener.onItemClick(v,helper.getLayoutPosition());
                }
            }
        });
        // 删除点击事件
        helper.getView(R.id.item_order__delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDeleteBtnClickListener.onDeleteBtnCilck(v,helper.getLayoutPosition());
            }
        });
        ((SlidingButtonView) helper.convertView).setSlidingButtonListener(MyExchangeAdapter2.this);
        // 赋值
        TextView statusTV = helper.getView(R.id.item_my_exchange_status);
        setStatusView(statusTV, item);
        helper.setText(R.id.item_my_exchange_name, item.getOrder_no())
                .setText(R.id.item_my_exchange_count, item.getCount() + "张")
                .setText(R.id.item_my_exchange_price, MathUtils.doubleToString(item.getFact_pay_money()) + "元")
                .setText(R.id.item_my_exchange_time, item.getCrt_time());
        // Type "3" uses INVISIBLE rather than GONE, so the hidden price and its label keep their
        // space in the layout.
        if (TextUtils.equals(item.getOrder_type(),"3")) {
            helper.setVisible(R.id.item_my_exchange_price, View.INVISIBLE);
            helper.setVisible(R.id.item_my_exchange_price_, View.INVISIBLE);
        } else {
            helper.setVisible(R.id.item_my_exchange_price, true);
            helper.setVisible(R.id.item_my_exchange_price_, true);
        }
        // When the URL is empty, the picture is left blank.
        if (!TextUtils.isEmpty(item.getProduct_image_url())) {
            Glide.with(helper.getConvertView().getContext()).load(item.getProduct_image_url())
                    .asBitmap().into((ImageView) helper.getView(R.id.item_my_exchange_img));
        } else {
            // Clearing cancels any pending load, so a recycled row does not show the previous
            // item's image.
            Glide.clear((ImageView) helper.getView(R.id.item_my_exchange_img));
        }

        // 侧滑按钮，仅状态为0的订单可侧滑
        SlidingButtonView slidingButtonView = helper.getView(R.id.item_my_exchange_sbview);
        slidingButtonView.setSlidingButtonListener(this);
        // Returning false lets status "0" rows handle their own swipe, while returning true
        // consumes every touch, so other rows cannot slide.
        if (TextUtils.equals(item.getStatus(), "0")) {
            slidingButtonView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });
        } else {
            slidingButtonView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    // 设置状态View
    private void setStatusView(TextView statusTV, ItemMyExchange item) {
        if (TextUtils.equals(item.getOrder_type(), "3")) {
            statusTV.setText("预约提交成功");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else if (TextUtils.equals(item.getStatus(), "0")) {
            if (TextUtils.equals(item.getOrder_type(), "2")) {
                statusTV.setText("预购成功");
                statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
            } else if (TextUtils.equals(item.getOrder_type(), "3")) {
                statusTV.setText("预约完成");
                statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
            } else {
                statusTV.setText("点击支付");
                statusTV.setTextColor(statusTV.getResources().getColor(R.color.selected_color));
            }
        } else if (TextUtils.equals(item.getStatus(), "1")) {
            statusTV.setText("待发货");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else if (TextUtils.equals(item.getStatus(), "2")) {
            statusTV.setText("已发货");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else if (TextUtils.equals(item.getStatus(), "3")) {
            statusTV.setText("已完成");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else if (TextUtils.equals(item.getStatus(), "5")) {
            statusTV.setText("已退款");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        } else {
            statusTV.setText("已取消");
            statusTV.setTextColor(statusTV.getResources().getColor(R.color.black_222222));
        }
    }

    /**
     * 单击删除的接口
     */
    public interface SlidingViewClickListener {
        void onDeleteBtnCilck(View view, int position);
        void onItemClick(View view,int position);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // The callback's view is cast to SlidingButtonView; it becomes the one open menu.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open menu, while touching the row whose menu is open
        // leaves it open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
        }
        // Reset even when nothing was open, so menuIsOpen() reads false afterwards in both cases.
        mMenu = null;
    }

    /**
     * 判断菜单是否为开启状态
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    public void removeData(int position) {
        // Removes from the backing list before notifying; an out-of-range position throws from
        // List.remove before any notify happens.
        getData().remove(position);
        notifyItemRemoved(position);
    }


}
