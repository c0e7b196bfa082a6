/*
 * Shows a payment screen for one order, whose number arrives in the "dk_order_detail" extra.
 * initData reads the user and token from preferences and asks the presenter for the payment
 * methods and the order detail, and the two answers fill the method list and the price views.
 * Picking a method enables the pay button. A click then requests pay info, and getPayInfoSuccess
 * builds a per-method parameter map and hands it to PayManager. A reported success opens
 * ExPaySuccessActivity for a result, and onActivityResult closes this screen on RESULT_OK or
 * forwards any other result to PayManager.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrivo.pay.PayCallBack;
import cn.syrivo.pay.PayManager;
import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IExPayView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.ExPayTypeAdatper;
import cn.syrivo.ticketsdk.bean.ItemExPayType;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.bean.PayBean;
import cn.syrivo.ticketsdk.presenter.IExPayPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ExPayPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.MathUtils;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付订单
 */

public class ExPayActivity extends ParentActivity implements View.OnClickListener, IExPayView {

    /**
     * Read in initData and forwarded to the success screen under the same literal key.
     */
    public static final String IS_FROM_ALL_ORDERS = "is_from_all_orders";
    /**
     * Null until the first method is tapped; while it is null the pay button stays grey and has no
     * listener.
     */
    private ItemExPayType currentPayType;
    /**
     * The same list object is given to the adapter, so appending to it and notifying refreshes the
     * list.
     */
    private List<ItemExPayType> exPayTypeList;
    private ExPayTypeAdatper exPayTypeAdapter;
    private RelativeLayout ex_pay_pay;
    private RecyclerView payTypeRecyclerView;
    private String orderNo,mUser,mToken;
    /**
     * Null until the order detail arrives; it supplies order_type to the success screen.
     */
    private ItemMyExchange itemMyExchange;
    private IExPayPresenter presenter;
    private ImageView ex_pay_order_img;
    private TextView ex_pay_pay_price ,ex_pay_order_name,ex_pay_order_unit_price,ex_pay_count,ex_pay_total_price,ex_pay_express_fee,ex_pay_all_total_price;
    private Intent intent;
    private boolean isFromAllOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_pay);
        immerseTheme(R.color.selected_color);
        intent = getIntent();
        initTitle(intent,"支付订单",null,false);

        initView();

        initData();
    }

    @Override
    public void backPrefixActivity(){
        // The title's back action closes the screen directly.
        finish();
    }
    private void initView() {
        ex_pay_order_img = (ImageView)findViewById(R.id.ex_pay_order_img);
        ex_pay_pay = (RelativeLayout)findViewById(R.id.ex_pay_pay);
        // The pay button starts grey and unclickable with no listener; payTypelistener enables it
        // on the first selection.
        ex_pay_pay.setBackgroundColor(getResources().getColor(R.color.gray_dcdcdc));
        ex_pay_pay.setClickable(false);
        ex_pay_pay_price = (TextView) findViewById(R.id.ex_pay_pay_price);
        ex_pay_order_name = (TextView) findViewById(R.id.ex_pay_order_name);
        ex_pay_order_unit_price = (TextView) findViewById(R.id.ex_pay_order_unit_price);
        ex_pay_count = (TextView) findViewById(R.id.ex_pay_count);
        ex_pay_total_price = (TextView) findViewById(R.id.ex_pay_total_price);
        ex_pay_express_fee = (TextView) findViewById(R.id.ex_pay_express_fee);
        ex_pay_all_total_price = (TextView) findViewById(R.id.ex_pay_all_total_price);

        payTypeRecyclerView = (RecyclerView)findViewById(R.id.ex_pay_pay_type_recyclerview);
        exPayTypeList = new ArrayList<>();

        exPayTypeAdapter = new ExPayTypeAdatper(exPayTypeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        payTypeRecyclerView.setLayoutManager(linearLayoutManager);


        payTypeRecyclerView.setAdapter(exPayTypeAdapter);
        exPayTypeAdapter.setOnRecyclerViewItemChildClickListener(payTypelistener);
        payTypeRecyclerView.setNestedScrollingEnabled(false);
    }
    /**
     * Keeps single selection. Tapping position 2 of three items clears items 0 and 1 and checks
     * item 2, then records the chosen method and redraws the list.
     */
    BaseAdapter.OnRecyclerViewItemChildClickListener payTypelistener = new BaseAdapter.OnRecyclerViewItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseAdapter adapter, View view, int position) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ItemExPayType itemPayType = (ItemExPayType) adapter.getData().get(i);
                itemPayType.setCheck(false);
                if (position == i) {
                    itemPayType.setCheck(true);
                }
            }
            // Runs only on the first selection, because currentPayType is assigned after this
            // check; later taps only change the chosen method.
            if (currentPayType == null){
                ex_pay_pay.setBackgroundColor(getResources().getColor(R.color.selected_color));
                ex_pay_pay.setClickable(true);
                ex_pay_pay.setOnClickListener(ExPayActivity.this);
            }

            // Indexes exPayTypeList directly, since it is the adapter's data.
            currentPayType = exPayTypeList.get(position);
            exPayTypeAdapter.notifyDataSetChanged();
        }
    };
    private void initData() {
        orderNo = intent.getStringExtra("dk_order_detail");
        isFromAllOrder = intent.getBooleanExtra(IS_FROM_ALL_ORDERS,false);
        // Missing values default to empty strings; user and token go into every presenter request
        // made here.
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
        presenter = new ExPayPresenterImpl(this);
        // Both requests start back to back and may answer in either order; the pay click checks
        // for both a method and the order detail.
        presenter.getExPayType();//加载支付方式
        presenter.getOrderDetail(mUser,mToken,orderNo);
    }
    /**
     * The formatting helpers below append the currency unit to an already formatted string.
     */
    private void setExPressFeePrice(String price){
        ex_pay_express_fee.setText(price + " 元");
    }
    private void setTotalPrice(String price){
        ex_pay_total_price.setText(price+ " 元");
    }
    private void setUnitPrice(String price){
        ex_pay_order_unit_price.setText("单价：" + price + "元");
    }
    /**
     * Writes the payable amount to two views: the pay bar as "¥ x" and the summary as "x 元".
     */
    private void setAllPrice(String price){
        ex_pay_pay_price.setText("¥ " + price);
        ex_pay_all_total_price.setText(price + " 元");
    }
    @Override
    public void goToNextActivity() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Returns true for every key, so all key presses are consumed here; only Back does
        // anything.
        return true;
    }

    /**
     * Kept in a field so the dialog's button listeners can dismiss it.
     */
    AlertDialog builder;
    /**
     * Asks for confirmation before cancelling the order. The dialog cannot be dismissed by Back or
     * an outside tap, so only its two buttons close it.
     */
    public void showCancelOrder(final String orderId) {

        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();
        TextView message, cancel, confirm, tip;

        message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        cancel = (TextView) layout.findViewById(R.id.alert_dialog__cancel);
        confirm = (TextView) layout.findViewById(R.id.alert_dialog__submit);

        tip = (TextView) layout.findViewById(R.id.alert_dialog_tip);
        tip.setVisibility(View.VISIBLE);
        confirm.setText("确定");
        cancel.setText("取消");
        message.setText("确定要取消当前订单吗?");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without waiting for the reply; cancelOrderSuccess later closes the
                // screen.
                presenter.cancelOrder(mUser,mToken,orderId);
                builder.dismiss();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ex_pay_pay:
                if (currentPayType == null){
                    ToastUtils.showShortToast("请选择支付方式");
                    return;
                }
                // The success screen needs the order's type, so paying waits for its detail.
                if (itemMyExchange == null){
                    ToastUtils.showShortToast("未获取到订单信息");
                    return;
                }
                // The chosen method's pay_type is sent to the server and read again in
                // getPayInfoSuccess to pick the parameter set.
                presenter.getPayInfo(mUser,mToken,orderNo,currentPayType.getPay_type(),"");
                break;
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }
    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void getOrderDetailSuccess(ItemMyExchange exchange) {
        itemMyExchange = exchange;
        if (!TextUtils.isEmpty(exchange.getProduct_image_url())){
            Glide.with(this).load(exchange.getProduct_image_url()).asBitmap().into(ex_pay_order_img);
        }
        ex_pay_order_name.setText(exchange.getOrder_no());
        setUnitPrice(MathUtils.doubleToString(exchange.getProduct_price()));
        ex_pay_count.setText(exchange.getCount() + "张");
        setTotalPrice(MathUtils.doubleToString(exchange.getCount() * exchange.getProduct_price()));
        setExPressFeePrice(MathUtils.doubleToString(exchange.getExpress_fee()));
        setAllPrice(MathUtils.doubleToString(exchange.getFact_pay_money()));
    }

    @Override
    public void getExPayTypeSuccess(List<ItemExPayType> list) {
        // Appends to whatever is already in the list rather than replacing it.
        exPayTypeList.addAll(list);
        exPayTypeAdapter.notifyDataSetChanged();

    }

    @Override
    public void getPayInfoSuccess(PayBean bean) {
        // Each method fills different keys; the map and the method name go to PayManager together.
        Map<String,String> map = new HashMap<String, String>();
        String payType;
        switch (currentPayType.getPay_type()){
            case "aliPay":
                map.put("aliSign",bean.getAliSign());
                payType = "aliPay";
                break;
            case "wxPay":
                map.put("partnerId",bean.getPartnerid());
                map.put("prepayId",bean.getPrepayid());
                map.put("nonceStr",bean.getNoncestr());
                map.put("timeStamp",bean.getTimestamp());
                map.put("sign",bean.getSign());
                payType = "wxPay";
                break;
            case "unionPay":
                // An empty union-pay tn shows a failure toast, and PayManager is not called.
                if (TextUtils.isEmpty(bean.getTn())){
                    ToastUtils.showShortToast("支付失败");
                    return;
                }
                map.put("tn",bean.getTn());
                payType = "unionPay";
                break;
            // Any type other than the three known ones stops with a toast and starts no payment.
            default:
                MyToastUtils.showShortToast(this,"未知的支付方式");
                return;
        }
        PayManager.getInstance().pay(this, payType, map, payCallBack);
    }

    @Override
    public void logout() {
        // Opens login with a back label and leaves this screen open underneath.
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("prifex",getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity",false);
        startActivity(intent);
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void cancelOrderSuccess() {
        finish();
    }

    PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess(String payType) {
            Intent intent = new Intent(ExPayActivity.this,ExPaySuccessActivity.class);
            intent.putExtra("prifex",getString(R.string.txpc_back));
            // itemMyExchange is set only in getOrderDetailSuccess; onClick starts paying only
            // once it has loaded.
            intent.putExtra("order_type",itemMyExchange.getOrder_type());
            intent.putExtra("is_from_all_orders",isFromAllOrder);
            // The success screen's answer comes back through onActivityResult under
            // EX_PAY_ACTIVITY_CODE.
            startActivityForResult(intent,ConstansUtil.EX_PAY_ACTIVITY_CODE);
        }

        @Override
        public void payIng(String payType) {

        }

        @Override
        public void payFail(String payType) {

        }

        @Override
        public void payCancel(String payType) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the success screen closes this screen too. Every other result, including
        // those from other requests, is forwarded to PayManager.
        if (requestCode == ConstansUtil.EX_PAY_ACTIVITY_CODE && resultCode == RESULT_OK){
            finish();
        }else
            PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
