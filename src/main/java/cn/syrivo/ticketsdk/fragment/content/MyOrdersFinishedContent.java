/*
 * Lists finished orders in a RecyclerView with pull-to-refresh and load-more, and delegates
 * loading, paying and cancelling to an OnOrdersListener set by the host. Refresh, load-more and
 * taps on the empty placeholder ask the listener for data, which comes back through
 * loadFirstOrders and loadNextOrders. Taps on a row's child views are limited to one per second
 * and routed by view id. The pay and cancel buttons go to the listener, while the row itself opens
 * a dialog with the ticket details. When the order has no alternate ticket info, that dialog also
 * shows a QR code of the ticket code. The QR image is encoded with ZXing, cropped to its dark area
 * and copied pixel by pixel into a Bitmap.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.OrderAdapter;
import cn.syrivo.ticketsdk.bean.ItemOrder;
import cn.syrivo.ticketsdk.custom.SuperSwipeRefreshLayout;
import cn.syrivo.ticketsdk.utils.DensityUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class MyOrdersFinishedContent extends LinearLayout implements SuperSwipeRefreshLayout.OnPullRefreshListener, BaseAdapter.RequestLoadMoreListener, BaseAdapter.OnRecyclerViewItemChildClickListener, View.OnClickListener {
    private RecyclerView listView;
    private SuperSwipeRefreshLayout refresh;
    private ImageView headerImage;
    private ProgressBar headerProgressBar;
    private TextView headerSta;
    /**
     * Time of the last accepted child tap in milliseconds; it starts at 0, so the first tap gets
     * through.
     */
    private long lastClickTime;
    private List<ItemOrder> ordersLists = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private OnOrdersListener listener;
    private LinearLayout nothing__nothing;
    private TextView nothing__text;
    /**
     * Holds the most recent QR dialog. Each tap on a row builds a new dialog and overwrites this
     * reference.
     */
    private AlertDialog dialog;

    /**
     * Unlike the single-argument constructor, this one inflates no layout and sets none of the
     * view fields.
     */
    public MyOrdersFinishedContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private View view;

    public MyOrdersFinishedContent(Context context) {
        super(context, null);
        view = inflate(context, R.layout.fragment_my_orders_finished, this);
        initView();
    }

    private void initView() {
        // ListView
        listView = (RecyclerView) view.findViewById(R.id.fragment_my_orders__listview);
        refresh = (SuperSwipeRefreshLayout) view.findViewById(R.id.fragment_my_orders__refresh);
        // The header is created before the pull listener is set, so the header views used by
        // onPullEnable and onRefresh exist before any pull event.
        refresh.setHeaderView(createHeaderView());
        refresh.setTargetScrollWithLayout(true);
        refresh.setOnPullRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(linearLayoutManager);

        // The adapter shares ordersLists. Its load-more and child-click listeners are attached
        // only in loadFirstOrders.
        orderAdapter = new OrderAdapter(ordersLists);
        orderAdapter.openLoadAnimation();
        listView.setAdapter(orderAdapter);

        // ordersLists is still empty here, so load-more opens with a size of 0.
        orderAdapter.openLoadMore(ordersLists.size(), false);

        nothing__nothing = (LinearLayout) view.findViewById(R.id.nothing__nothing);
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) view.findViewById(R.id.nothing__text);

    }

    private View createHeaderView() {
        // Builds the idle header: the pull arrow is visible and the progress bar hidden, matching
        // what onPullEnable shows before the pull passes the threshold.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_loading, null);
        headerProgressBar = (ProgressBar) header.findViewById(R.id.header_loading_progress);
        headerSta = (TextView) header.findViewById(R.id.header_loading_text);
        headerSta.setText("下拉刷新");
        headerImage = (ImageView) header.findViewById(R.id.header_loading_image);
        headerImage.setVisibility(View.VISIBLE);
        headerProgressBar.setVisibility(View.GONE);
        return header;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing__nothing:
                // Tapping the empty placeholder retries the first-page load.
                if (listener != null) {
                    listener.loadFirstOrders();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Shows the progress bar in place of the arrow and waits one second on the main thread. It
        // then asks for the first page and dismisses the indicator without waiting for the data.
        headerSta.setText("正在刷新数据中");
        headerImage.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.loadFirstOrders();
                }
                refresh.setRefreshing(false);
                headerProgressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // Once releasing will refresh, the arrow turns 180 degrees and the text changes. Both turn
        // back if the pull drops below that point.
        headerSta.setText(enable ? "松开立即刷新" : "下拉刷新");
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(enable ? 180 : 0);
    }

    public void loadFirstOrders(List<ItemOrder> list, boolean hasNext) {
        // A null or empty first page shows the placeholder with the no-orders text; otherwise the
        // placeholder is hidden.
        if (list == null || list.size() == 0) {
            nothing__nothing.setVisibility(View.VISIBLE);
            nothing__text.setText("暂无订单");
        } else {
            nothing__nothing.setVisibility(View.GONE);
        }

        // The shared list is refilled in place. The adapter then gets it as new data, together
        // with whether another page exists.
        ordersLists.clear();
        if (list != null) {
            ordersLists.addAll(list);
        }

        // Listeners are attached here, not in initView, so child clicks and load-more requests
        // reach this view only after the first page has been delivered.
        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.setOnRecyclerViewItemChildClickListener(this);

        orderAdapter.setNewData(ordersLists);

        orderAdapter.notifyDataChangedAfterLoadMore(hasNext);

    }

    public void loadNextOrders(List<ItemOrder> list, boolean hasNext) {
        // The next page goes straight to the adapter, and the placeholder is left as it is.
        orderAdapter.notifyDataChangedAfterLoadMore(list, hasNext);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {

        long curTime = Calendar.getInstance().getTimeInMillis();

        // Taps within one second of the last accepted one are ignored: after a tap at 10000, one
        // at 10900 is dropped and one at 11001 goes ahead. A tap on an id that matches no case
        // still updates lastClickTime.
        if (curTime - lastClickTime > 1000) {

            lastClickTime = curTime;

            // The order comes from the adapter's data at the tapped position.
            List<Object> data = adapter.getData();
            ItemOrder itemOrder = (ItemOrder) data.get(position);


            // 去支付
            switch (view.getId()) {
                case R.id.item_orders_pay_button:
                    if (listener != null) {
                        // The order id is passed as the order number, along with the isDK and
                        // bankType values. Nothing is called when no listener is set.
                        listener.toPay(itemOrder.getId(), itemOrder.getIsDK(), itemOrder.getBankType());
                    }
                    break;
                case R.id.item_orders_unpaid_cancel_order:
                    if (listener != null) {
                        listener.cancelOrder(itemOrder.getId());
                    }
                    break;
                // Tapping the row itself shows the ticket dialog instead of calling the listener.
                case R.id.item_orders_rlt:

                    showQRCodeDialog(itemOrder);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onLoadMoreRequested() {

        // The request is posted to the list's queue, then delayed one second before the listener
        // is asked for the next page.
        listView.post(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (listener != null) {
                            listener.loadNextOrders();
                        }
                    }
                }, 1000);

            }
        });
    }


    public void setListener(OnOrdersListener listener) {
        this.listener = listener;
    }

    public interface OnOrdersListener {
        void loadFirstOrders();

        void loadNextOrders();

        void toPay(String order_no, String isDK, String bankType);

        void cancelOrder(String order_no);
    }

    /**
     * 二维码dialog;
     *
     * @param itemOrder
     */
    private void showQRCodeDialog(ItemOrder itemOrder) {

        // The dialog content comes from its own layout and is filled from the order: order id,
        // movie name, start time, seat text and the ticket code from getPwd.
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View layout = inflater.inflate(R.layout.dialog_qr_code, null);
        dialog = new AlertDialog.Builder(view.getContext()).create();
        dialog.setView(layout);
        dialog.setCancelable(true);

        TextView orderNo = (TextView) layout.findViewById(R.id.dialog_qr_code_order_no);
        orderNo.setText(view.getContext().getString(R.string.txpc_qr_code_order_no) + itemOrder.getId());
        TextView movieName = (TextView) layout.findViewById(R.id.dialog_qr_code_movie_name);
        movieName.setText(itemOrder.getMovieName());
        TextView movieTime = (TextView) layout.findViewById(R.id.dialog_qr_code_movie_time);
        movieTime.setText(itemOrder.getPlanStartTime() + "");
        TextView ticketsNumberTV = (TextView) layout.findViewById(R.id.dialog_qr_code_tickets_number);
        // A non-empty getValidInfoBak shows the ticket-number line; an empty or null one hides it.
        if (TextUtils.isEmpty(itemOrder.getValidInfoBak())) {
            ticketsNumberTV.setVisibility(View.GONE);
        } else {
            ticketsNumberTV.setVisibility(View.VISIBLE);
            ticketsNumberTV.setText(view.getContext().getString(R.string.txpc_qr_code_tickets_number) + itemOrder.getValidInfoBak());
        }
        TextView ticketsCodeTV = (TextView) layout.findViewById(R.id.dialog_qr_code_tickets_code);
        ticketsCodeTV.setText(view.getContext().getString(R.string.txpc_qr_code_tickets_code) + itemOrder.getPwd());
        TextView seatTV = (TextView) layout.findViewById(R.id.dialog_qr_code_seat_info);
        seatTV.setText(itemOrder.getTickets());
        ImageView qrCodeIV = (ImageView) layout.findViewById(R.id.dialog_qr_code_img);
        StringBuffer qrSB = new StringBuffer();

        // The same check picks the code display. When getValidInfoBak is present, the QR image and
        // the first info line are hidden and the second line gets another text. Without it, a QR
        // code of getPwd is drawn.
        if (!TextUtils.isEmpty(itemOrder.getValidInfoBak())) {
            TextView qrInfo = (TextView) layout.findViewById(R.id.dialog_qr_code_qr_info_1);
            qrInfo.setVisibility(View.GONE);
            qrCodeIV.setVisibility(View.GONE);
            TextView qrInfo2 = (TextView) layout.findViewById(R.id.dialog_qr_code_qr_info_2);
            qrInfo2.setText(R.string.txpc_qr_code_string_3);

        } else {
            qrCodeIV.setVisibility(View.VISIBLE);
            qrSB.append(itemOrder.getPwd());
            // Width and height are both 250dp converted to pixels through DensityUtils. A null
            // bitmap from a failed encode is passed to the ImageView as it is.
            Bitmap qrBitmap = createQRImage(qrSB.toString(), DensityUtils.dp2px(view.getContext(), 250), DensityUtils.dp2px(view.getContext(), 250));
            qrCodeIV.setImageBitmap(qrBitmap);
        }
        dialog.show();
    }

    /**
     * 生成二维码
     *
     * @param url    内容
     * @param width  宽
     * @param height 高
     * @return
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        // Starts as null, so the method returns null when encoding or bitmap creation throws.
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix bitMatrix = (new QRCodeWriter()).encode(url, BarcodeFormat.QR_CODE, width, height);
            // Cropping to the enclosing rectangle removes the quiet margin that encoding leaves.
            // The bitmap is therefore sized to the dark area plus one pixel, not to the requested
            // width and height.
            bitMatrix = deleteWhite(bitMatrix);

            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            // One int per matrix pixel, laid out row by row. In a 200-wide matrix, the bit at x=3,
            // y=2 goes to index 2*200+3 = 403.
            int[] pixels = new int[matrixWidth * matrixHeight];


            for (int y = 0; y < matrixHeight; y++) {

                for (int x = 0; x < matrixWidth; x++) {

                    //判断是否需要填充
                    if (bitMatrix.get(x, y)) {
                        // Set bits become opaque black and clear bits opaque white, as ARGB
                        // values.
                        pixels[y * matrixWidth + x] = 0xff000000;
                    } else pixels[y * matrixWidth + x] = 0xffffffff;

                }

            }

            //生成二维图片,格式为;ARGB_8888
            bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals matrixWidth because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0,
                    matrixWidth, matrixHeight);

        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * 去除二维矩阵的白边
     *
     * @param matrix
     * @return
     */
    private BitMatrix deleteWhite(BitMatrix matrix) {

        //获取二维矩阵外接矩形[left,top,width,height]

        int[] rec = matrix.getEnclosingRectangle();

        // getEnclosingRectangle gives the left, top, width and height of the set bits. The new
        // matrix is one column wider and one row taller than that rectangle.
        int resWidth = rec[2] + 1;

        int resHeight = rec[3] + 1;

        //声明二维矩阵
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        //清空二维矩阵
        resMatrix.clear();

        // Copies each bit from the source, shifted by the rectangle's left and top. With left 30
        // and top 30, result (0,0) reads source (30,30) and result (5,2) reads source (35,32).
        for (int i = 0; i < resWidth; i++) {

            for (int j = 0; j < resHeight; j++) {

                if (matrix.get(i + rec[0], j + rec[1])) {

                    //有黑色区域的位置 置1

                    resMatrix.set(i, j);

                }
            }
        }

        // The returned matrix is a new object; the input matrix is not modified.
        return resMatrix;
    }

    private Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap) {
        // A missing source gives null, and a missing logo leaves the source unchanged.
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }
        int srcWidth = srcBitmap.getWidth();

        int srcHeight = srcBitmap.getHeight();

        int logoWidth = logoBitmap.getWidth();

        int logoHeight = logoBitmap.getHeight();

        // Zero-sized images are handled the same way: an empty source gives null and an empty logo
        // returns the source.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }

        // logo缩放到原图宽度的1/5
        float scaleFactor = srcWidth * 1.0f / 5f / logoWidth;

        // The scale factor makes the logo one fifth of the source width. A 500-pixel source and a
        // 50-pixel logo give 500/5/50 = 2.0.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
                Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // Scaling is centred on the image, and the logo is drawn at coordinates that centre it
            // in unscaled space, so it stays in the middle after scaling.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            // A drawing failure returns null rather than a partly drawn image.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
