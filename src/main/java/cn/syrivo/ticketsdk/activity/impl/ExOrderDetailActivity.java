/*
 * Shows one exchange order's details and lets the user pay, pre-order, extend or confirm receipt,
 * copy the tracking number, cancel, or phone support. In initData the activity reads intent extras
 * and the saved user and token. It then either renders an order passed in the intent or asks the
 * presenter to fetch one by number. Both paths end in getOrderDetailSuccess, which fills the views
 * and then calls setOrderStatus and setPayStatus to pick status texts and button visibility.
 * Button clicks go to presenter calls whose callbacks refetch, finish or open another screen.
 * Login callbacks start LoginActivity for a result, and onActivityResult reloads the credentials
 * and refetches when that result is 1.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IExOrderDetailView;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.fragment.impl.BookMarkFragment;
import cn.syrivo.ticketsdk.presenter.IExOrderDetailPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ExOrderDetailPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DateUtils;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.MathUtils;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

public class ExOrderDetailActivity extends ParentActivity implements View.OnClickListener, IExOrderDetailView {


    // 是否是从首页进入
    public static final String IS_FROM_HOME_KEY = "is_from_home";
    private boolean isFromHome = false;
    /**
     * Set only in initData, when a whole order object arrives in the intent. It changes the status
     * wording, hides the pay and pre-care buttons, shows a pre-pay button, and stops the cancel
     * prompt on back. It must be set before the first render because every render step reads it.
     */
    private boolean isCreateToDetail = false;
    /**
     * Read from the "two_close" extra; when login returns any result other than 1, the page
     * finishes instead of staying open without data.
     */
    boolean isTwoClose = false;
    /**
     * Kept from onCreate so that initTitle and initData read the same extras.
     */
    private Intent intent ;

    /**
     * Both credentials come from the "txpcConfig" preferences, default to an empty string, and are
     * passed to every presenter call; onActivityResult reloads them after a login.
     */
    private String mToken;
    private String mUser;

    private TextView ex_order_detail_order_no;
    private TextView ex_order_detail_shopping_name;
    private TextView ex_order_detail_buy_count;
    private TextView ex_order_detail_buy_price;
    private TextView ex_order_detail_buy_time;
    private TextView ex_order_detail_recipient_name;
    private TextView ex_order_detail_recipient_mobile;
    private TextView ex_order_detail_recipient_address;
    private TextView ex_order_detail_order_status;
    private TextView ex_order_detail_logistics_info;
    private LinearLayout ex_order_detail_recipient_time_llt;
    private TextView ex_order_detail_recipient_time;
    private TextView ex_order_detail_pay;
    private TextView ex_order_detail_pre_care;
    private TextView ex_order_detail_pre_pay;
    private TextView ex_order_detail_delay;
    private TextView ex_order_detail_receipt;
    private TextView ex_order_detail_logistics_no;
    private TextView ex_order_detail_logistics_no_copy;
    private LinearLayout ex_order_detail_invoice_llt;
    private TextView ex_order_detail_invoice_content;
    private TextView ex_order_detail_invoice_type_1;
    private TextView ex_order_detail_invoice_type_2;
    private TextView ex_order_detail_invoice_content_1;
    private TextView ex_order_detail_invoice_content_2;
    private TextView ex_order_detail_invoice_content_3;
    private TextView ex_order_detail_invoice_content_4;
    private TextView ex_order_detail_invoice_content_5;
    private TextView ex_order_detail_invoice_content_6;
    private TextView ex_order_detail_invoice_content_7;
    private RelativeLayout ex_order_detail_order_no_rlt;
    private RelativeLayout ex_order_detail_logistics_info_rlt;
    private RelativeLayout ex_order_detail_order_status_rlt;

    /**
     * 存单
     */
    private ItemMyExchange itemMyExchange;
    /**
     * Order number from the "dk_order_detail" extra; used for fetching, cancelling, extending
     * delivery, confirming receipt and the pay screen.
     */
    private String orderNo;
    /**
     * Read from the intent and sent only by the two pre-pay buttons when an order is created.
     */
    private String product_id;
    private LinearLayout ex_order_detail_logistics_no_llt;
    private LinearLayout ex_order_detail_status_3_llt;

    // 发票类型2   公司
    private RelativeLayout ex_order_detail_invoice_type_2_rlt;
    // 发票内容2    公司
    private RelativeLayout ex_order_detail_invoice_content_2_rlt;
    // 发票内容3
    private RelativeLayout ex_order_detail_invoice_content_3_rlt;
    // 发票内容4
    private RelativeLayout ex_order_detail_invoice_content_4_rlt;
    // 发票内容5
    private RelativeLayout ex_order_detail_invoice_content_5_rlt;
    // 发票内容6
    private RelativeLayout ex_order_detail_invoice_content_6_rlt;
    // 发票内容7   备注
    private RelativeLayout ex_order_detail_invoice_content_7_rlt;

    //团单预购
    private TextView mExOrderEetailTeamPrePay;
    // 购买商品标题
    private TextView mExOrderDetailShoppingNameText;
    // 购买数量标题
    private TextView mExOrderDetailBuyCountText;
    // 购买价格标题
    private LinearLayout mExOrderDetailBuyPriceLlt;
    // 购买时间标题
    private TextView mExOrderDetailBuyTimeText;
    // 购买人标题
    private TextView mExOrderDetailRecipientNameText;
    // 购买地址标题
    private TextView mExOrderDetailRecipientAddressText;
    // 购买状态标题
    private TextView mExOrderDetailOrderStatusText;
    /**
     * Built in initData with this activity as its view; all results come back through the
     * IExOrderDetailView callbacks below.
     */
    private IExOrderDetailPresenter presenter;

    /**
     * Title-bar right icon; initView gives it a fixed size.
     */
    private ImageView base_right_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_order_detail);

        immerseTheme(R.color.selected_color);
        // The intent is stored before initTitle so that initData can read the same extras later.
        intent =getIntent();
        initTitle(intent,"订单详情","",R.mipmap.call,false);

        // initView must run before initData, because initData may call getOrderDetailSuccess at
        // once, and that writes into the views found here.
        initView();
        initData();
    }

    @Override
    public void backPrefixActivity() {
        // Leaving asks to cancel the order only when the page was opened on an existing unpaid
        // order; orders just built on the create screen, other orders, or pages opened from the
        // home page, close at once. onKeyDown follows the same rule and must be kept in step
        // with it.
        if(!isFromHome && !isCreateToDetail && itemMyExchange != null && TextUtils.equals(itemMyExchange.getStatus(), "0")){
            showCancelOrder(orderNo);
        }else{
            finish();
        }
    }


    /**
     * Returns true for every key code, so no key reaches the default handling. Only the back key
     * does anything, using the same cancel-or-finish rule as backPrefixActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isFromHome && !isCreateToDetail && itemMyExchange != null && TextUtils.equals(itemMyExchange.getStatus(), "0")) {
                    showCancelOrder(orderNo);

                } else {
                    finish();
                }
                break;
            default:

                break;
        }
        return true;
    }

    private void initView() {
        ex_order_detail_order_no_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_order_no_rlt);
        base_right_img = (ImageView) findViewById(R.id.base_right_img);
        // 20.16 by 23.04 dp are converted to pixels for this screen's density and applied as
        // LinearLayout parameters, replacing whatever size the layout gave the icon.
        LinearLayout.LayoutParams imgsize = new LinearLayout.LayoutParams(DensityUtils.dp2px(this,20.16f),DensityUtils.dp2px(this,23.04f));
        base_right_img.setLayoutParams(imgsize);
        // Pre-pay, team pre-pay, pay, extend, confirm receipt and copy all share onClick, which
        // tells them apart by view id.
        ex_order_detail_pre_pay = (TextView) findViewById(R.id.ex_order_detail_pre_pay);
        ex_order_detail_pre_pay.setOnClickListener(this);
        ex_order_detail_pay = (TextView) findViewById(R.id.ex_order_detail_pay);
        ex_order_detail_pay.setOnClickListener(this);
        mExOrderEetailTeamPrePay = (TextView) findViewById(R.id.ex_order_detail_team_pre_pay);
        mExOrderEetailTeamPrePay.setOnClickListener(this);
        ex_order_detail_delay = (TextView) findViewById(R.id.ex_order_detail_delay);
        ex_order_detail_delay.setOnClickListener(this);
        ex_order_detail_receipt = (TextView) findViewById(R.id.ex_order_detail_receipt);
        ex_order_detail_receipt.setOnClickListener(this);
        // No click listener is set here; only setPayStatus shows or hides this view.
        ex_order_detail_pre_care = (TextView) findViewById(R.id.ex_order_detail_pre_care);
        ex_order_detail_logistics_no_copy = (TextView) findViewById(R.id.ex_order_detail_logistics_no_copy);
        ex_order_detail_logistics_no_copy.setOnClickListener(this);
        ex_order_detail_logistics_no = (TextView) findViewById(R.id.ex_order_detail_logistics_no);
        ex_order_detail_order_no = (TextView) findViewById(R.id.ex_order_detail_order_no);


        ex_order_detail_shopping_name = (TextView) findViewById(R.id.ex_order_detail_shopping_name);
        ex_order_detail_buy_count = (TextView) findViewById(R.id.ex_order_detail_buy_count);
        ex_order_detail_buy_price = (TextView) findViewById(R.id.ex_order_detail_buy_price);
        ex_order_detail_buy_time = (TextView) findViewById(R.id.ex_order_detail_buy_time);
        ex_order_detail_recipient_name = (TextView) findViewById(R.id.ex_order_detail_recipient_name);
        ex_order_detail_recipient_mobile = (TextView) findViewById(R.id.ex_order_detail_recipient_mobile);
        ex_order_detail_recipient_address = (TextView) findViewById(R.id.ex_order_detail_recipient_address);
        ex_order_detail_order_status = (TextView) findViewById(R.id.ex_order_detail_order_status);
        ex_order_detail_logistics_info = (TextView) findViewById(R.id.ex_order_detail_logistics_info);

        // The logistics-number row and the status "3" block are shown by setOrderStatus for
        // statuses "2", "3" and "5". Nothing in this class hides the logistics row again.
        ex_order_detail_order_status_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_order_status_rlt);
        ex_order_detail_logistics_no_llt = (LinearLayout) findViewById(R.id.ex_order_detail_logistics_no_llt);
        ex_order_detail_status_3_llt = (LinearLayout) findViewById(R.id.ex_order_detail_status_3_llt);
        // 收货时间
        ex_order_detail_recipient_time_llt = (LinearLayout) findViewById(R.id.ex_order_detail_recipient_time_llt);
        ex_order_detail_recipient_time = (TextView) findViewById(R.id.ex_order_detail_recipient_time);
        // 发票区域
        ex_order_detail_invoice_llt = (LinearLayout) findViewById(R.id.ex_order_detail_invoice_llt);

        // The company and special-invoice rows are made visible in getOrderDetailSuccess, and no
        // path here hides them again, so a refetch keeps rows that an earlier render showed.
        ex_order_detail_invoice_type_2_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_type_2_rlt);

        ex_order_detail_invoice_content_2_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_content_2_rlt);
        ex_order_detail_invoice_content_3_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_content_3_rlt);
        ex_order_detail_invoice_content_4_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_content_4_rlt);
        ex_order_detail_invoice_content_5_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_content_5_rlt);
        ex_order_detail_invoice_content_6_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_content_6_rlt);
        ex_order_detail_invoice_content_7_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_invoice_content_7_rlt);

        ex_order_detail_invoice_type_1 = (TextView) findViewById(R.id.ex_order_detail_invoice_type_1);
        ex_order_detail_invoice_type_2 = (TextView) findViewById(R.id.ex_order_detail_invoice_type_2);


        ex_order_detail_invoice_content = (TextView) findViewById(R.id.ex_order_detail_invoice_content);
        ex_order_detail_invoice_content_1 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_1);
        ex_order_detail_invoice_content_2 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_2);
        ex_order_detail_invoice_content_3 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_3);
        ex_order_detail_invoice_content_4 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_4);
        ex_order_detail_invoice_content_5 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_5);
        ex_order_detail_invoice_content_6 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_6);
        ex_order_detail_invoice_content_7 = (TextView) findViewById(R.id.ex_order_detail_invoice_content_7);

        ex_order_detail_logistics_info_rlt = (RelativeLayout) findViewById(R.id.ex_order_detail_logistics_info_rlt);

        // 团单预购View初始化
        mExOrderDetailShoppingNameText = (TextView) findViewById(R.id.activity_ex_order_detail__shopping_name_);
        // These title labels switch between two string sets in setTeamPreView, depending on
        // whether the order type is "3".
        mExOrderDetailBuyCountText = (TextView) findViewById(R.id.ex_order_detail_buy_count_);
        mExOrderDetailBuyPriceLlt = (LinearLayout) findViewById(R.id.ex_order_detail_buy_price_llt);
        mExOrderDetailBuyTimeText = (TextView) findViewById(R.id.ex_order_detail_buy_time_);
        mExOrderDetailRecipientNameText = (TextView) findViewById(R.id.ex_order_detail_recipient_name_);
        mExOrderDetailRecipientAddressText = (TextView) findViewById(R.id.ex_order_detail_recipient_address_tv);
        mExOrderDetailOrderStatusText = (TextView) findViewById(R.id.ex_order_detail_order_status_);

    }

    /**
     * Reads all extras first, so the flags are in place before any render.
     */
    private void initData() {
        isFromHome = intent.getBooleanExtra(IS_FROM_HOME_KEY,false);
        isTwoClose = intent.getBooleanExtra("two_close",false);
        orderNo = intent.getStringExtra("dk_order_detail");
        itemMyExchange = (ItemMyExchange) intent.getSerializableExtra("dk_order_detail_bean");
        product_id = intent.getStringExtra("product_id");
        // An empty user or token is not checked here; it is passed on to the presenter as is.
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        mToken = SharePrefUtil.getString("txpcConfig", "token", "", this);
        presenter = new ExOrderDetailPresenterImpl(this);
        if (itemMyExchange == null) {
            // 网络接口，获取订单详情信息
            presenter.getOrderDetail(mUser, mToken, orderNo);
        } else {
            // 首页创建订单后跳转进来的
            isCreateToDetail = true;
            // Renders at once without a network call. isCreateToDetail is set on the line before
            // because setOrderStatus and setPayStatus read it.
            getOrderDetailSuccess(itemMyExchange);
        }

    }

    /**
     *  填充订单状态
     * @param order_state
     */
    private void setOrderStatus(String order_state){

        // Order type "3" ignores order_state: the text depends only on isCreateToDetail, and the
        // logistics text is left as it was. For example, type "3" reached from the create screen
        // shows "待预约", and reached any other way shows "预约提交成功".
        if(TextUtils.equals(itemMyExchange.getOrder_type(),"3")){
            if (isCreateToDetail) {
                ex_order_detail_order_status.setText("待预约");
            } else {
                ex_order_detail_order_status.setText("预约提交成功");
            }
        }else{
            // Status "4" or any value not listed leaves the status and logistics texts as they
            // already were. Type "1" with status "0" gives "未支付", while type "2" with status "0"
            // gives "预购成功" unless the order was just created.
            switch (order_state){
                case "0":
                    if(TextUtils.equals(itemMyExchange.getOrder_type(),"1")){
                        ex_order_detail_order_status.setText("未支付");
                    }else {
                        if (isCreateToDetail) {
                            ex_order_detail_order_status.setText("暂无");
                        } else {
                            ex_order_detail_order_status.setText("预购成功");
                        }
                    }
                    ex_order_detail_logistics_info.setText("暂无");
                    break;
                case "1":
                    ex_order_detail_order_status.setText("待发货");
                    ex_order_detail_logistics_info.setText("暂无");
                    break;
                case "2":
                    ex_order_detail_order_status.setText("已发货");
                    ex_order_detail_logistics_info.setText(itemMyExchange.getExpress());
                    // The shipped status is the only one that shows the status "3" block, which
                    // holds the extend and confirm-receipt buttons.
                    ex_order_detail_logistics_no_llt.setVisibility(View.VISIBLE);
                    ex_order_detail_status_3_llt.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    ex_order_detail_order_status.setText("已完成");
                    ex_order_detail_logistics_info.setText(itemMyExchange.getExpress());
                    ex_order_detail_logistics_no_llt.setVisibility(View.VISIBLE);
                    ex_order_detail_status_3_llt.setVisibility(View.GONE);
                    break;
                case "5":
                    ex_order_detail_order_status.setText("已退款");
                    // A refund with an empty or null tracking number writes "无" into both
                    // logistics fields. It also hides the copy button with INVISIBLE, so it keeps
                    // its space, and gives it a 5 dp right margin.
                    if(TextUtils.isEmpty(itemMyExchange.getExpress_no())){
                        ex_order_detail_logistics_info.setText("无");
                        ex_order_detail_logistics_no.setText("无");
                        ex_order_detail_logistics_no_copy.setText("");
                        ex_order_detail_logistics_no_copy.setVisibility(View.INVISIBLE);
                        // The cast requires the copy button's parent to be a RelativeLayout; any
                        // other parent throws ClassCastException here.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ex_order_detail_logistics_no_copy.getLayoutParams();
                        params.setMargins(0,0, DensityUtils.dp2px(this,5),0);
                        ex_order_detail_logistics_no_copy.setLayoutParams(params);
                    }else{
                        ex_order_detail_logistics_info.setText(itemMyExchange.getExpress());
                    }
                    ex_order_detail_logistics_no_llt.setVisibility(View.VISIBLE);
                    ex_order_detail_status_3_llt.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * The first branch looks only at pay_status. For "0", type "2" hides pay and shows pre-care
     * unless just created, and any other type shows pay; in both cases the logistics row is
     * hidden. For any other pay_status, pay is hidden and the logistics row is shown. Type "3"
     * then overrides the pay and pre-care buttons.
     */
    private void setPayStatus(String pay_status, String type) {
        if (TextUtils.equals(pay_status, "0")) {
            if (TextUtils.equals(type, "2")) {
                ex_order_detail_pay.setVisibility(View.GONE);

                if(!isCreateToDetail) {
                    ex_order_detail_pre_care.setVisibility(View.VISIBLE);
                }
            } else {
                ex_order_detail_pay.setVisibility(View.VISIBLE);
            }
            // 物流方式显示
            ex_order_detail_logistics_info_rlt.setVisibility(View.GONE);
        } else {
            ex_order_detail_pay.setVisibility(View.GONE);
            ex_order_detail_logistics_info_rlt.setVisibility(View.VISIBLE);
        }
        // This runs after the branch above, so for type "3" the pay button is always hidden. For
        // example, type "3" with pay_status "1", not just created, ends with the logistics row
        // visible, pay hidden and pre-care visible.
        if (TextUtils.equals(type, "3")) {
            if (!isCreateToDetail) {
                ex_order_detail_pay.setVisibility(View.GONE);
                ex_order_detail_pre_care.setVisibility(View.VISIBLE);
            } else {
                ex_order_detail_pay.setVisibility(View.GONE);
                ex_order_detail_pre_care.setVisibility(View.GONE);
            }
        }


    }

    /**
     * For example, a count of 2 shows "2 张".
     */
    private void setExchangeCount(String count) {
        ex_order_detail_buy_count.setText(count + " 张");
    }

    /**
     * The price text arrives already formatted; only the currency sign and a space are prefixed.
     */
    private void setPrice(String price) {
        ex_order_detail_buy_price.setText("¥ " + price);
    }

    /**
     * Implements the parent's hook by opening the dial confirmation dialog.
     */
    @Override
    public void goToNextActivity() {
        callPhone();
    }

    /** 拨号dialog **/
    AlertDialog builder ;
    /**
     * Each call inflates a fresh dialog and stores it in the shared builder field, which the
     * listeners dismiss later. It is not cancelable, so only its two buttons close it.
     */
    private void callPhone(){

        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView txt=  (TextView) layout.findViewById(R.id.alert_dialog_message);
        txt.setText("+4001234567");
        layout.findViewById(R.id.alert_dialog__cancel).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        layout.findViewById(R.id.alert_dialog__submit).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // On API 23 and above, the call is placed only if CALL_PHONE is already granted.
                // Otherwise a toast shows and it is requested; once granted, confirming again calls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(ExOrderDetailActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ){
                        MyToastUtils.showShortToast(ExOrderDetailActivity.this, "没有拨打电话权限");
                        // Request code 1 is passed, but this class has no permission-result
                        // handler. The dialog stays open, because this branch does not dismiss it.
                        ActivityCompat.requestPermissions(ExOrderDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }else{
                        callPhone("4001234567");
                    }
                }else{
                    callPhone("4001234567");
                }

            }
        });

    }
    /**
     * Checks only for an absent SIM; every other SIM state goes straight to the call intent.
     */
    private void callPhone(String kefuPhone){
        // 拨打电话，判断Sim卡状态是否可用
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
            MyToastUtils.showShortToast(ExOrderDetailActivity.this, "请确认sim卡是否插入或者sim卡暂时不可用！");
        }else {
            // The literal action string is the platform's ACTION_CALL, which dials at once instead
            // of opening the dialer.
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
                    + kefuPhone));
            startActivity(phoneIntent);
        }
        // Dismisses the dialog whether or not the call was started.
        builder.dismiss();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both pre-pay buttons send the same arguments, read from the stored order plus
            // product_id; the count becomes a string by concatenation. On success the presenter
            // calls createExchangeOrderSuccess.
            case R.id.ex_order_detail_pre_pay:
                presenter.createExchangeOrder(mUser,mToken,product_id,itemMyExchange.getTel(),itemMyExchange.getCustomer_name()
                        ,itemMyExchange.getArea(),itemMyExchange.getAddress(),itemMyExchange.getCount()+"",itemMyExchange.getIs_give_invoice()
                        ,itemMyExchange.getInvoice_ascription(),itemMyExchange.getInvoice_type(),itemMyExchange.getInvoice_title()
                        ,itemMyExchange.getInvoice_tax_number(),itemMyExchange.getInvoice_bank(),itemMyExchange.getInvoice_card_no()
                        ,itemMyExchange.getInvoice_company_register_address(),itemMyExchange.getInvoice_tel(),itemMyExchange.getTax_mark()
                        ,itemMyExchange.getTax_content(),itemMyExchange.getOrder_type());
                break;
            case R.id.ex_order_detail_team_pre_pay:
                presenter.createExchangeOrder(mUser,mToken,product_id,itemMyExchange.getTel(),itemMyExchange.getCustomer_name()
                        ,itemMyExchange.getArea(),itemMyExchange.getAddress(),itemMyExchange.getCount()+"",itemMyExchange.getIs_give_invoice()
                        ,itemMyExchange.getInvoice_ascription(),itemMyExchange.getInvoice_type(),itemMyExchange.getInvoice_title()
                        ,itemMyExchange.getInvoice_tax_number(),itemMyExchange.getInvoice_bank(),itemMyExchange.getInvoice_card_no()
                        ,itemMyExchange.getInvoice_company_register_address(),itemMyExchange.getInvoice_tel(),itemMyExchange.getTax_mark()
                        ,itemMyExchange.getTax_content(),itemMyExchange.getOrder_type());
                break;
            // Passes the order number under "dk_order_detail", the same key this activity reads in
            // initData.
            case R.id.ex_order_detail_pay:
                Intent intent = new Intent(this,ExPayActivity.class);
                intent.putExtra("prifex",getString(R.string.txpc_back));
                intent.putExtra("dk_order_detail",orderNo);
                startActivity(intent);
                break;
            // After a successful extension, delayGoodsSuccess refetches the order. The new
            // extend_collection_status then decides whether the extend button stays visible.
            case R.id.ex_order_detail_delay:
                // 延长收货
                presenter.delayGoods(mUser,mToken,orderNo);
                break;
            // Only opens a confirmation; the presenter is called when the user confirms in
            // showReceiptDialog.
            case R.id.ex_order_detail_receipt:
                // 确认收货
                showReceiptDialog();
                break;
            // Copies whatever text the tracking-number view holds at click time, which is "无"
            // after a refund with no tracking number. The clip label is null.
            case R.id.ex_order_detail_logistics_no_copy:
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clipData = ClipData.newPlainText(null, ex_order_detail_logistics_no.getText());
                cm.setPrimaryClip(clipData);
                ToastUtils.showShortToast("复制成功");
                break;
        }
    }

    /**
     * customDialog is an inherited progress dialog; the presenter shows and hides it around its
     * requests.
     */
    @Override
    public void showProgressDialog(String msg) {
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    /**
     * The single render path for both the intent order and fetched orders. Steps in order: plain
     * fields, type-dependent labels, status-dependent receive-time rows, setOrderStatus,
     * setPayStatus, the just-created override, then invoice rows. The field is replaced even by
     * null, so a null result also changes what the back key decides.
     */
    @Override
    public void getOrderDetailSuccess(ItemMyExchange itemMyExchange) {
        this.itemMyExchange = itemMyExchange;
        if (itemMyExchange == null) {
            ToastUtils.showShortToast("未获取到订单信息");
        } else {
            // An empty or null order number hides its row; a later render with a number does not
            // show it again.
            if (TextUtils.isEmpty(itemMyExchange.getOrder_no())) {
                ex_order_detail_order_no_rlt.setVisibility(View.GONE);
            } else {
                ex_order_detail_order_no.setText(itemMyExchange.getOrder_no());
            }

            ex_order_detail_shopping_name.setText(itemMyExchange.getProduct_name());
            setExchangeCount(itemMyExchange.getCount() + "");
            // The total is count times unit price; for example, 3 at 12.5 gives 37.5, which
            // MathUtils formats before setPrice adds the sign.
            setPrice(MathUtils.doubleToString(itemMyExchange.getCount() * itemMyExchange.getProduct_price()));

            // The creation time is parsed with one DateUtils pattern and rewritten with a shorter
            // one.
            ex_order_detail_buy_time.setText(DateUtils.timeToDate(itemMyExchange.getCrt_time(), DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMAT_YYYY_MM_DD2));
            ex_order_detail_recipient_name.setText(itemMyExchange.getCustomer_name());
            ex_order_detail_recipient_mobile.setText(itemMyExchange.getTel());
            // Area and address are joined with no separator.
            ex_order_detail_recipient_address.setText(itemMyExchange.getArea() + itemMyExchange.getAddress());
            ex_order_detail_logistics_no.setText(itemMyExchange.getExpress_no());
            // 显示是否为团单预购
            setTeamPreView(itemMyExchange);

            // The last else covers "5" and any other status, including null; all of them hide the
            // receive-time row.
            if (TextUtils.equals(itemMyExchange.getStatus(), "0")) {
                // 未支付
                ex_order_detail_recipient_time_llt.setVisibility(View.GONE);

            } else if (TextUtils.equals(itemMyExchange.getStatus(), "1")) {
                // 已支付
                ex_order_detail_recipient_time_llt.setVisibility(View.GONE);

            } else if (TextUtils.equals(itemMyExchange.getStatus(), "2")) {
                // 已发货,  未确认签收
                // 确认收货
                ex_order_detail_recipient_time_llt.setVisibility(View.VISIBLE);
                ex_order_detail_recipient_time.setText(DateUtils.timeToDate(itemMyExchange.getConfirm_accept_time(), DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMAT_YYYY_MM_DD2));
                // The extend button shows only while extend_collection_status is exactly "0"; any
                // other value, including null, hides it.
                if (TextUtils.equals(itemMyExchange.getExtend_collection_status(), "0")) {
                    // 未延期收货
                    ex_order_detail_delay.setVisibility(View.VISIBLE);
                } else {
                    // 已延期收货
                    ex_order_detail_delay.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(itemMyExchange.getStatus(), "3")) {
                // 已完成
                ex_order_detail_recipient_time_llt.setVisibility(View.VISIBLE);
                ex_order_detail_recipient_time.setText(DateUtils.timeToDate(itemMyExchange.getConfirm_accept_time(), DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMAT_YYYY_MM_DD2));
                ex_order_detail_delay.setVisibility(View.GONE);
            } else {
                // 退款
                ex_order_detail_recipient_time_llt.setVisibility(View.GONE);
            }
            // Runs after setTeamPreView, so for type "3" it only sets the status text. The
            // logistics row that setTeamPreView hid can still be shown again by setPayStatus on
            // the next line.
            setOrderStatus(itemMyExchange.getStatus());
            setPayStatus(itemMyExchange.getPay_status(), itemMyExchange.getOrder_type());
            // Placed after setPayStatus so that it wins: a just-created order never shows the pay
            // button, and shows the team pre-pay button for type "3" and the plain pre-pay button
            // otherwise.
            if (isCreateToDetail) {
                if (TextUtils.equals(itemMyExchange.getOrder_type(), "3")) {
                    mExOrderEetailTeamPrePay.setVisibility(View.VISIBLE);
                    ex_order_detail_pre_pay.setVisibility(View.GONE);
                } else {
                    ex_order_detail_pre_pay.setVisibility(View.VISIBLE);
                    mExOrderEetailTeamPrePay.setVisibility(View.GONE);
                }
                ex_order_detail_pay.setVisibility(View.GONE);
            }

            // 发票信息
            if (!TextUtils.equals(itemMyExchange.getIs_give_invoice(), "0")) {
                ex_order_detail_invoice_llt.setVisibility(View.VISIBLE);
                ex_order_detail_invoice_content.setText(itemMyExchange.getTax_content());
                // 判断个人/公司
                if (TextUtils.equals(itemMyExchange.getInvoice_ascription(), "0")) {
                    // 类型:个人
                    ex_order_detail_invoice_type_1.setText(getResources().getString(R.string.txpc_dk_invoice_type_1_name_1));
                    ex_order_detail_invoice_content_1.setText(itemMyExchange.getInvoice_title());
                    ex_order_detail_invoice_content_7.setText(itemMyExchange.getTax_mark());

                } else {
                    // 类型: 公司
                    ex_order_detail_invoice_type_1.setText(getResources().getString(R.string.txpc_dk_invoice_type_1_name_2));
                    // 第二行显示
                    ex_order_detail_invoice_type_2_rlt.setVisibility(View.VISIBLE);
                    ex_order_detail_invoice_content_2_rlt.setVisibility(View.VISIBLE);
                    ex_order_detail_invoice_content_1.setText(itemMyExchange.getInvoice_title());
                    // An empty or null tax number is shown as "无".
                    if(TextUtils.isEmpty(itemMyExchange.getInvoice_tax_number())){
                        ex_order_detail_invoice_content_2.setText("无");
                    }else{
                        ex_order_detail_invoice_content_2.setText(itemMyExchange.getInvoice_tax_number());
                    }

                    ex_order_detail_invoice_content_7.setText(itemMyExchange.getTax_mark());

                    // 判断类型 :普票 专票
                    if (TextUtils.equals(itemMyExchange.getInvoice_type(), "0")) {
                        // 普票类型
                        ex_order_detail_invoice_type_2.setText(getResources().getString(R.string.txpc_dk_invoice_type_2_name_1));
                    } else {
                        // 专票类型
                        ex_order_detail_invoice_type_2.setText(getResources().getString(R.string.txpc_dk_invoice_type_2_name_2));
                        // 第三行显示
                        ex_order_detail_invoice_content_3_rlt.setVisibility(View.VISIBLE);
                        ex_order_detail_invoice_content_3.setText(itemMyExchange.getInvoice_bank());
                        // 第四行显示
                        ex_order_detail_invoice_content_4_rlt.setVisibility(View.VISIBLE);
                        ex_order_detail_invoice_content_4.setText(itemMyExchange.getInvoice_card_no());
                        // 第五行显示
                        ex_order_detail_invoice_content_5_rlt.setVisibility(View.VISIBLE);
                        ex_order_detail_invoice_content_5.setText(itemMyExchange.getInvoice_company_register_address());
                        // 第六行显示
                        ex_order_detail_invoice_content_6_rlt.setVisibility(View.VISIBLE);
                        ex_order_detail_invoice_content_6.setText(itemMyExchange.getInvoice_tel());

                    }

                }
            }
        }
    }

    /**
     * 是否显示团单预购部分字段
     *
     * @param itemMyExchange Object对象
     */
    private void setTeamPreView(ItemMyExchange itemMyExchange) {
        // Type "3" swaps every title label to its "_2" string, hides the price row and hides the
        // logistics row. The else branch restores the labels and price row but leaves the
        // logistics row to setPayStatus.
        if(TextUtils.equals(itemMyExchange.getOrder_type(),"3")){
            mExOrderDetailShoppingNameText.setText(getString(R.string.txpc_kd_shopping_name_2));
            mExOrderDetailBuyCountText.setText(getString(R.string.txpc_kd_buy_count_2));
            mExOrderDetailBuyPriceLlt.setVisibility(View.GONE);
            mExOrderDetailBuyTimeText.setText(getString(R.string.txpc_kd_buy_time_2));
            mExOrderDetailRecipientNameText.setText(getString(R.string.txpc_kd_recipient_name_2));
            mExOrderDetailRecipientAddressText.setText(getString(R.string.txpc_kd_recipient_address_2));
            mExOrderDetailOrderStatusText.setText(getString(R.string.txpc_kd_order_status_2));
            ex_order_detail_logistics_info_rlt.setVisibility(View.GONE);
        } else {
            mExOrderDetailShoppingNameText.setText(getString(R.string.txpc_kd_shopping_name));
            mExOrderDetailBuyCountText.setText(getString(R.string.txpc_kd_buy_count));
            mExOrderDetailBuyPriceLlt.setVisibility(View.VISIBLE);
            mExOrderDetailBuyTimeText.setText(getString(R.string.txpc_kd_buy_time));
            mExOrderDetailRecipientNameText.setText(getString(R.string.txpc_kd_recipient_name));
            mExOrderDetailRecipientAddressText.setText(getString(R.string.txpc_kd_recipient_address));
            mExOrderDetailOrderStatusText.setText(getString(R.string.txpc_kd_order_status));
        }
    }


    /**
     * The order is fetched again so that the render reflects the new extension state.
     */
    @Override
    public void delayGoodsSuccess() {
        // 成功
        ToastUtils.showShortToast("延长收货成功");
        // 重新访问接口，获取订单详情信息
        presenter.getOrderDetail(mUser,mToken,orderNo);
    }

    /**
     * The static flag is set right after the refetch request is issued, whatever that refetch
     * returns.
     */
    @Override
    public void receiptGoodsSuccess() {
        // 成功
        ToastUtils.showShortToast("确认收货");
        // 重新访问接口，获取订单详情信息
        presenter.getOrderDetail(mUser,mToken,orderNo);

        // 刷新兑换订单
        BookMarkFragment.isIsRefreshMyExchanges = true;
    }

    /**
     * Leaves every view as it was; nothing is retried.
     */
    @Override
    public void onFail(String errMsg) {
        // 只显示提示信息
        ToastUtils.showShortToast(errMsg);
    }

    /**
     * Opens login without clearing local user data, unlike goToLogin. Both use the same request
     * code, so onActivityResult handles either return.
     */
    @Override
    public void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", false);
        startActivityForResult(intent, ConstansUtil.EX_ORDER_DETAIL_REQUEST_CODE);
    }

    /**
     * Clears local user data before opening login, and passes a title text and true for
     * "is_prifex_activity" instead of the back string and false.
     */
    @Override
    public void goToLogin() {
        // 清空本地用户数据
        ConstansUtil.userLogout(this);
        // 跳转到登录界面
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", "订单详情");
        intent.putExtra("is_prifex_activity", true);
        startActivityForResult(intent, ConstansUtil.EX_ORDER_DETAIL_REQUEST_CODE);
    }

    /**
     * Reached only after the user confirms in showCancelOrder and the presenter reports success.
     */
    @Override
    public void cancelOrderSuccess() {
        finish();
    }

    /**
     * Opens the success screen with the stored order's type and leaves this page on the back
     * stack.
     */
    @Override
    public void createExchangeOrderSuccess(String orderNo) {
        Intent intent = new Intent(this,ExPaySuccessActivity.class);
        intent.putExtra("prifex",getString(R.string.txpc_back));
        intent.putExtra("order_type", itemMyExchange.getOrder_type());
        startActivity(intent);
    }

    /**
     * 取消订单
     */
    public void showCancelOrder(final String orderId) {

        // Replaces the shared builder field with this dialog, so the dial dialog's callPhone
        // dismisses whichever dialog the field holds at that time.
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView message =  (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView cancel =  (TextView) layout.findViewById(R.id.alert_dialog__cancel);
        TextView confirm =  (TextView) layout.findViewById(R.id.alert_dialog__submit);
        TextView tip = (TextView) layout.findViewById(R.id.alert_dialog_tip);
        tip.setVisibility(View.VISIBLE);
        confirm.setText("确定");
        cancel.setText("取消");
        message.setText("确定要取消当前订单吗?");
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The dialog closes right after the request is sent, without waiting. Success
                // finishes the page through cancelOrderSuccess; failure only shows a toast.
                presenter.cancelOrder(mUser, mToken ,orderId );
                builder.dismiss();
            }
        });
    }

    /**
     * 确认收货
     */
    public void showReceiptDialog() {

        // Uses the same layout and builder field as the cancel dialog, but only changes the
        // message. Confirming calls receiptGoods with orderNo.
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        builder.show();

        TextView message =  (TextView) layout.findViewById(R.id.alert_dialog_message);
        TextView cancel =  (TextView) layout.findViewById(R.id.alert_dialog__cancel);
        TextView confirm =  (TextView) layout.findViewById(R.id.alert_dialog__submit);

        TextView tip = (TextView) layout.findViewById(R.id.alert_dialog_tip);
        tip.setVisibility(View.VISIBLE);

        confirm.setText("确定");
        cancel.setText("取消");
        message.setText("是否确认收货?");
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                presenter.receiptGoods(mUser,mToken, orderNo);
                builder.dismiss();
            }
        });
    }


    /**
     * Only this screen's request code is handled. A result of 1 rereads the credentials saved by
     * login and refetches. Any other result finishes the page only when "two_close" was set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstansUtil.EX_ORDER_DETAIL_REQUEST_CODE) {
            if (resultCode == 1) {
                mUser = SharePrefUtil.getString("txpcConfig", "user","",this);
                mToken = SharePrefUtil.getString("txpcConfig", "token","" ,this);
                presenter.getOrderDetail(mUser, mToken,orderNo);
            }else {
                if (isTwoClose) finish();
            }
        }
    }
}
