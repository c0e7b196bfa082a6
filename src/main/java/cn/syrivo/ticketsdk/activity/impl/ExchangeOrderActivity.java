/*
 * Drives an order form for one exchange item: it reads the item and an order type from the
 * launching intent, shows price, quick counts and postage text, and collects recipient details
 * plus optional invoice details. Each watched edit reruns checkToNext, which validates the form in
 * a fixed order, copies field text into the string fields, records the first failure in check_msg
 * and feeds isCanNext and the commit button's selected state. On commit, confirmation dialogs may
 * step in for the invoice choice or the default remark. Order type "1" is then sent to the
 * presenter, whose callbacks open the detail screen. Other types build a local ItemMyExchange and
 * pass it straight to that screen.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IExchangeOrderView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.RecipientCityAdapter;
import cn.syrivo.ticketsdk.bean.District;
import cn.syrivo.ticketsdk.bean.ItemExchange;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;
import cn.syrivo.ticketsdk.custom.AlertNormalDialog;
import cn.syrivo.ticketsdk.custom.EmojiFilter;
import cn.syrivo.ticketsdk.presenter.IExchangeOrderPresenter;
import cn.syrivo.ticketsdk.presenter.impl.ExchangeOrderPresenterImpl;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.MathUtils;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeOrderActivity extends ParentActivity implements View.OnClickListener, IExchangeOrderView {

    // AlertDialog
    AlertDialog dialog;
    // 城市区县列表
    private List<District> list_city;
    RecipientCityAdapter dkCityAdapter;
    // 城市 列表View
    RecyclerView list_view_city;

    /**
     * Created in initData; every createExchangeOrder and updateId call goes through this instance.
     */
    private IExchangeOrderPresenter presenter;
    /**
     * Item read from the "dk_exchange_order" extra. Its name, price, quick counts and default
     * remark are read without a null check in initData, checkToNext and the commit paths.
     */
    ItemExchange exchange;
    /**
     * Kept from onCreate so initData can read the extras after initView has run.
     */
    private Intent intent;
    // 提交按钮
    private TextView exchange_order_commit;

    /**
     * Scrolled by runnable. scrollView_llt is its content, whose measured height sets the bottom
     * offset.
     */
    private ScrollView scrollView;
    private LinearLayout scrollView_llt;
    // 兑换图片
    private ImageView exchange_order_img;
    private TextView exchange_order_name;

    private TextView exchange_order_unit_price;
    /**
     * Count input. It has its own focus listener and does not share textWatcher, so its text is
     * checked on focus loss, on a touch outside it, or after a quick or ±10 button.
     */
    private EditText exchange_order_count;
    private TextView exchange_order_price;
    private TextView exchange_order_express_fee;

    /**
     * Quick-count buttons. Their labels come from the item's three convenient counts, and at most
     * one is selected at a time.
     */
    private TextView exchange_order_quick_1;
    private TextView exchange_order_quick_2;
    private TextView exchange_order_quick_3;
    private ImageView exchange_order_count_minus;
    private ImageView exchange_order_count_add;
    private TextView exchange_order_subtotal_price;
    private RelativeLayout exchange_order_recipient_address_rlt;
    private EditText exchange_order_recipient_address;
    private EditText exchange_order_recipient_detial_address;
    private EditText exchange_order_recipient_name;
    /**
     * Row, its divider and the id field are shown only when the item name contains "套票".
     * checkToNext uses the same test to require an 18-character id.
     */
    private RelativeLayout rl_recipient_id;
    private EditText exchange_order_recipient_id;
    private View line_id;
    private EditText exchange_order_recipient_mobile;
    /**
     * Its selected state is the invoice on/off switch and is kept in step with is_give_invoice by
     * setInvoiceSwitchOpenOrClose.
     */
    private ImageView exchange_order_invoice_switch;
    private RelativeLayout exchange_order_invoice_switch_rlt;
    private LinearLayout exchange_order_invoice_llt;
    private LinearLayout exchange_order_invoice_type_1_name_1;
    private LinearLayout exchange_order_invoice_type_1_name_2;
    private ImageView exchange_order_invoice_type_1_img_1;
    private ImageView exchange_order_invoice_type_1_img_2;
    private RelativeLayout exchange_order_invoice_type_2_rlt;
    private LinearLayout exchange_order_invoice_type_2_name_1;
    private LinearLayout exchange_order_invoice_type_2_name_2;
    private ImageView exchange_order_invoice_type_2_img_1;
    private ImageView exchange_order_invoice_type_2_img_2;
    private TextView exchange_order_invoice_content_tv;
    private EditText exchange_order_invoice_content_1;
    private EditText exchange_order_invoice_content_2;
    private EditText exchange_order_invoice_content_3;
    private EditText exchange_order_invoice_content_4;
    private EditText exchange_order_invoice_content_5;
    private EditText exchange_order_invoice_content_6;
    private EditText exchange_order_invoice_content_7;
    private RelativeLayout exchange_order_invoice_content_1_rlt;
    private RelativeLayout exchange_order_invoice_content_2_rlt;
    private RelativeLayout exchange_order_invoice_content_3_rlt;
    private RelativeLayout exchange_order_invoice_content_4_rlt;
    private RelativeLayout exchange_order_invoice_content_5_rlt;
    private RelativeLayout exchange_order_invoice_content_6_rlt;
    private RelativeLayout exchange_order_invoice_content_7_rlt;
    // 判断是否能提交
    private boolean isCanNext = false;
    // 条件不符合提示信息
    private String check_msg = "请输入收件人名字";

    // 兑换数量
    private String count;
    /**
     * mobile, name, id and the two address parts are written only when checkToNext gets past the
     * earlier rules, so each holds the value from the last run that reached it.
     */
    private String mobile;
    private String name;
    private String id;
    private String address_1;
    private String address_2;
    // 是否开发票 1是 0否
    private String is_give_invoice = "0";
    // 票据所属
    private String invoice_ascription;
    // 发票类型
    private String invoice_type;
    // 发票抬头
    private String invoice_content_1;
    // 纳税人识别号
    private String invoice_content_2;
    // 开户行
    private String invoice_content_3;
    // 银行账户
    private String invoice_content_4;
    // 公司注册地址
    private String invoice_content_5;
    // 电话号码
    private String invoice_content_6;
    // 发票备注
    private String invoice_content_7;
    /**
     * Captured once in initData from the invoice content label's text and sent with every order.
     */
    private String invoice_content;
    // 单价
    private double unitPrice = 12;

    private LinearLayout mExchangeOrderSubtotalPriceLlt;
    private LinearLayout mExchangeOrderFactMenoyLlt;
    private LinearLayout mExchangeOrderFactMenoyBG;
    private LinearLayout mExchangeOrderExpressFeeLlt;
    private TextView mExchangeOrderInvoiceInfoText;
    private TextView mExchangeOrderRecipientNameText;
    private TextView mExchangeOrderRecipientIdText;
    private TextView mExchangeOrderRecipientMobileText;
    private TextView mExchangeOrderRecipientAddressText;
    /**
     * "1" submits through the presenter; any other value opens the detail screen with a locally
     * built bean. "3" also hides pricing and swaps labels.
     */
    private String order_type;
    /**
     * mUser and mToken are read from shared preferences in initData and read again in
     * onActivityResult after a login that returns result code 1.
     */
    private String mUser;
    private String mToken;
    /**
     * From the "two_close" extra; when true, a login screen that returns any result other than 1
     * finishes this activity.
     */
    boolean isTwoClose = false;

    /**
     * Both confirmation dialogs are built lazily on first use and reused after that.
     */
    AlertNormalDialog invoiceDialog;
    AlertNormalDialog invoiceRemarkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order);
        immerseTheme(R.color.selected_color);
        // Stored before initData, which reads all extras through this field.
        intent = getIntent();
        // initView must run first: initData writes into the views it finds and wires.
        initView();
        initData();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.exchange_order_scroll_view);
        scrollView_llt = (LinearLayout) findViewById(R.id.exchange_order_scroll_view_llt);
        exchange_order_commit = (TextView) findViewById(R.id.exchange_order_commit);
        exchange_order_commit.setOnClickListener(this);
        exchange_order_img = (ImageView) findViewById(R.id.exchange_order_img);
        exchange_order_name = (TextView) findViewById(R.id.exchange_order_name);
        exchange_order_unit_price = (TextView) findViewById(R.id.exchange_order_unit_price);
        exchange_order_price = (TextView) findViewById(R.id.exchange_order_price);
        exchange_order_express_fee = (TextView) findViewById(R.id.exchange_order_express_fee);
        exchange_order_quick_1 = (TextView) findViewById(R.id.exchange_order_quick_1);
        exchange_order_quick_2 = (TextView) findViewById(R.id.exchange_order_quick_2);
        exchange_order_quick_3 = (TextView) findViewById(R.id.exchange_order_quick_3);
        exchange_order_quick_1.setOnClickListener(this);
        exchange_order_quick_2.setOnClickListener(this);
        exchange_order_quick_3.setOnClickListener(this);
        // Runs before the count field is looked up, but it only touches the three quick buttons,
        // which are already assigned.
        resetQuickSelectButton();
        exchange_order_count = (EditText) findViewById(R.id.exchange_order_count);
        exchange_order_count_minus = (ImageView) findViewById(R.id.exchange_order_count_minus);
        exchange_order_count_add = (ImageView) findViewById(R.id.exchange_order_count_add);
        exchange_order_count_minus.setOnClickListener(this);
        exchange_order_count_add.setOnClickListener(this);
        // Losing focus rewrites an empty or zero count to "1", then revalidates the whole form,
        // updates the commit button and reprices. Gaining focus only shows the cursor.
        exchange_order_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					exchange_order_count.setCursorVisible(true);
				} else {
					exchange_order_count.setCursorVisible(false);
					checkOrderCount();
					isCanNext = checkToNext();
					setSubmitButtonStatus();
					set_Price();
				}
			}
		});
        // textWatcher2 has empty callbacks, so typing in the count field does not revalidate per
        // keystroke.
        exchange_order_count.addTextChangedListener(textWatcher2);
        exchange_order_subtotal_price = (TextView) findViewById(R.id.exchange_order_subtotal_price);
        exchange_order_recipient_address_rlt = (RelativeLayout) findViewById(R.id.exchange_order_recipient_address_rlt);
        exchange_order_recipient_address_rlt.setOnClickListener(this);
        exchange_order_recipient_address = (EditText) findViewById(R.id.exchange_order_recipient_address);
        exchange_order_recipient_address.setOnClickListener(this);
        exchange_order_recipient_detial_address = (EditText) findViewById(R.id.exchange_order_recipient_detial_address);
        exchange_order_recipient_name = (EditText) findViewById(R.id.exchange_order_recipient_name);
        exchange_order_recipient_mobile = (EditText) findViewById(R.id.exchange_order_recipient_mobile);
        rl_recipient_id = (RelativeLayout) findViewById(R.id.rl_recipient_id);
        mExchangeOrderRecipientIdText = (TextView) findViewById(R.id.exchange_order_recipient_id_);
        exchange_order_recipient_id = (EditText) findViewById(R.id.exchange_order_recipient_id);
        line_id = findViewById(R.id.line_id);
        // All recipient fields share textWatcher, so each edit reruns checkToNext, the commit
        // button state and set_Price.
        exchange_order_recipient_name.addTextChangedListener(textWatcher);
        exchange_order_recipient_id.addTextChangedListener(textWatcher);
        exchange_order_recipient_mobile.addTextChangedListener(textWatcher);
        exchange_order_recipient_address.addTextChangedListener(textWatcher);
        exchange_order_recipient_detial_address.addTextChangedListener(textWatcher);
        // Only the detailed address gets EmojiFilter; the other text fields are unfiltered.
        exchange_order_recipient_detial_address.setFilters(new InputFilter[]{new EmojiFilter()});
        exchange_order_invoice_switch = (ImageView) findViewById(R.id.exchange_order_invoice_switch);
        // Switch starts off and the invoice section hidden, matching the default is_give_invoice
        // of "0".
        exchange_order_invoice_switch.setSelected(false);
        exchange_order_invoice_switch_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_switch_rlt);
        exchange_order_invoice_switch_rlt.setOnClickListener(this);
        exchange_order_invoice_llt = (LinearLayout) findViewById(R.id.exchange_order_invoice_llt);
        exchange_order_invoice_llt.setVisibility(View.GONE);
        exchange_order_invoice_type_1_name_1 = (LinearLayout) findViewById(R.id.exchange_order_invoice_type_1_name_1);
        exchange_order_invoice_type_1_name_2 = (LinearLayout) findViewById(R.id.exchange_order_invoice_type_1_name_2);
        exchange_order_invoice_type_1_name_1.setOnClickListener(this);
        exchange_order_invoice_type_1_name_2.setOnClickListener(this);
        exchange_order_invoice_type_1_img_1 = (ImageView) findViewById(R.id.exchange_order_invoice_type_1_img_1);
        exchange_order_invoice_type_1_img_2 = (ImageView) findViewById(R.id.exchange_order_invoice_type_1_img_2);
        exchange_order_invoice_type_2_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_type_2_rlt);
        exchange_order_invoice_type_2_name_1 = (LinearLayout) findViewById(R.id.exchange_order_invoice_type_2_name_1);
        exchange_order_invoice_type_2_name_2 = (LinearLayout) findViewById(R.id.exchange_order_invoice_type_2_name_2);
        exchange_order_invoice_type_2_name_1.setOnClickListener(this);
        exchange_order_invoice_type_2_name_2.setOnClickListener(this);
        exchange_order_invoice_type_2_img_1 = (ImageView) findViewById(R.id.exchange_order_invoice_type_2_img_1);
        exchange_order_invoice_type_2_img_2 = (ImageView) findViewById(R.id.exchange_order_invoice_type_2_img_2);
        exchange_order_invoice_content_tv = (TextView) findViewById(R.id.exchange_order_invoice_content_tv);
        exchange_order_invoice_content_1 = (EditText) findViewById(R.id.exchange_order_invoice_content_1);
        exchange_order_invoice_content_2 = (EditText) findViewById(R.id.exchange_order_invoice_content_2);
        exchange_order_invoice_content_3 = (EditText) findViewById(R.id.exchange_order_invoice_content_3);
        exchange_order_invoice_content_4 = (EditText) findViewById(R.id.exchange_order_invoice_content_4);
        exchange_order_invoice_content_5 = (EditText) findViewById(R.id.exchange_order_invoice_content_5);
        exchange_order_invoice_content_6 = (EditText) findViewById(R.id.exchange_order_invoice_content_6);
        exchange_order_invoice_content_7 = (EditText) findViewById(R.id.exchange_order_invoice_content_7);
        exchange_order_invoice_content_1_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_1_rlt);
        exchange_order_invoice_content_2_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_2_rlt);
        exchange_order_invoice_content_3_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_3_rlt);
        exchange_order_invoice_content_4_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_4_rlt);
        exchange_order_invoice_content_5_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_5_rlt);
        exchange_order_invoice_content_6_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_6_rlt);
        exchange_order_invoice_content_7_rlt = (RelativeLayout) findViewById(R.id.exchange_order_invoice_content_7_rlt);
        // Invoice fields 1 to 6 trigger revalidation. Field 7, the remark, has no watcher and is
        // read only when commit is pressed.
        exchange_order_invoice_content_1.addTextChangedListener(textWatcher);
        exchange_order_invoice_content_2.addTextChangedListener(textWatcher);
        exchange_order_invoice_content_3.addTextChangedListener(textWatcher);
        exchange_order_invoice_content_4.addTextChangedListener(textWatcher);
        exchange_order_invoice_content_5.addTextChangedListener(textWatcher);
        exchange_order_invoice_content_6.addTextChangedListener(textWatcher);
        mExchangeOrderSubtotalPriceLlt = (LinearLayout) findViewById(R.id.exchange_order_subtotal_price_llt);
        mExchangeOrderFactMenoyLlt = (LinearLayout) findViewById(R.id.activity_exchange_order__fact_menoy_llt);
        mExchangeOrderFactMenoyBG = (LinearLayout) findViewById(R.id.activity_exchange_order__fact_menoy_bg);
        mExchangeOrderExpressFeeLlt = (LinearLayout) findViewById(R.id.exchange_order_express_fee_llt);
        mExchangeOrderInvoiceInfoText = (TextView) findViewById(R.id.exchange_order_invoice_info_);
        mExchangeOrderRecipientNameText = (TextView) findViewById(R.id.exchange_order_recipient_name_);
        mExchangeOrderRecipientMobileText = (TextView) findViewById(R.id.exchange_order_recipient_mobile_);
        mExchangeOrderRecipientAddressText = (TextView) findViewById(R.id.exchange_order_recipient_address_);
        // Selects the first ascription option; showInvoiceType_1_1 then sets invoice_ascription to
        // "0" and shows only the title row.
        exchange_order_invoice_type_1_img_1.setSelected(true);
        showInvoiceType_1_1();
    }

    private void initData() {
        // Login values come from the "txpcConfig" preferences, with "" when a key is missing.
        mUser = SharePrefUtil.getString("txpcConfig","user","",this);
        mToken = SharePrefUtil.getString("txpcConfig","token","",this);
        isTwoClose = intent.getBooleanExtra("two_close", false);
        exchange = (ItemExchange) intent.getSerializableExtra("dk_exchange_order");
        order_type = intent.getStringExtra("order_type");
        // Title text depends on order_type: "1", "2", or any other value, which includes "3" and
        // null.
        if (TextUtils.equals(order_type, "1")) {
            initTitle(intent, "书签", null);
        } else if (TextUtils.equals(order_type, "2")) {
            initTitle(intent, "预购-书签", null);
        } else {
            initTitle(intent, "预约示范课", null);
        }
        // The image loads only for a non-empty URL; otherwise the view keeps its layout drawable.
        if (!TextUtils.isEmpty(exchange.getImage_url())) {
            Glide.with(this).load(exchange.getImage_url()).asBitmap().into(exchange_order_img);
        }
        exchange_order_name.setText(exchange.getName());
        // Unit price is set before the count so set_Price multiplies by the item's price. For
        // example, a first quick count of 10 at price 12 shows 120.
        unitPrice = exchange.getPrice();
        setUnitPrice(MathUtils.doubleToString(unitPrice));
        // The count starts at the first quick value, matching quick_1 being selected a few lines
        // below.
        exchange_order_count.setText(String.valueOf(exchange.getConvenient_first()));
        set_Price();
        // The postage threshold fills both places in the text; the same number is the free-postage
        // limit and the cut-off below it.
        exchange_order_express_fee.setText(exchange.getPostage_included_num() + "张(包含)以上包邮," + exchange.getPostage_included_num() + "以下到付");
        // Pre-fills the remark with the item's default. The commit handler compares the field with
        // this value to decide whether to show the remark dialog.
        exchange_order_invoice_content_7.setText(exchange.getTax_default_mark());
        exchange_order_quick_1.setText("" + exchange.getConvenient_first());
        exchange_order_quick_2.setText("" + exchange.getConvenient_second());
        exchange_order_quick_3.setText("" + exchange.getConvenient_three());
        exchange_order_quick_1.setSelected(true);
        // The presenter is created only after all views are filled from the item.
        presenter = new ExchangeOrderPresenterImpl(this);
        invoice_content = exchange_order_invoice_content_tv.getText().toString().trim();
        // Type "3" hides unit price, subtotal, postage and paid-amount rows, shows the alternate
        // background, and switches labels and hints to the _2 string variants. Every other type
        // restores the pricing layout.
        if (TextUtils.equals(order_type, "3")) {
            exchange_order_unit_price.setVisibility(View.INVISIBLE);
            mExchangeOrderSubtotalPriceLlt.setVisibility(View.GONE);
            mExchangeOrderExpressFeeLlt.setVisibility(View.GONE);
            mExchangeOrderFactMenoyLlt.setVisibility(View.GONE);
            mExchangeOrderFactMenoyBG.setVisibility(View.VISIBLE);
            mExchangeOrderInvoiceInfoText.setText(getString(R.string.txpc_dk_invoice_2));
            mExchangeOrderRecipientNameText.setText(getString(R.string.txpc_dk_recipient_name_2));
            exchange_order_recipient_name.setHint(getString(R.string.txpc_dk_please_input_recipient_name_2));
            mExchangeOrderRecipientIdText.setText(getString(R.string.txpc_dk_recipient_id_2));
            exchange_order_recipient_id.setHint(getString(R.string.txpc_dk_please_input_recipient_id_2));
            mExchangeOrderRecipientMobileText.setText(getString(R.string.txpc_dk_recipient_mobile_2));
            exchange_order_recipient_mobile.setHint(getString(R.string.txpc_dk_please_input_recipient_mobile_2));
            mExchangeOrderRecipientAddressText.setText(getString(R.string.txpc_dk_shipping_address_2));
        } else {
            exchange_order_unit_price.setVisibility(View.VISIBLE);
            mExchangeOrderSubtotalPriceLlt.setVisibility(View.VISIBLE);
            mExchangeOrderExpressFeeLlt.setVisibility(View.VISIBLE);
            mExchangeOrderFactMenoyLlt.setVisibility(View.VISIBLE);
            mExchangeOrderFactMenoyBG.setVisibility(View.GONE);
            mExchangeOrderInvoiceInfoText.setText(getString(R.string.txpc_dk_invoice));
            mExchangeOrderRecipientNameText.setText(getString(R.string.txpc_dk_recipient_name));
            exchange_order_recipient_name.setHint(getString(R.string.txpc_dk_please_input_recipient_name));
            mExchangeOrderRecipientIdText.setText(getString(R.string.txpc_dk_recipient_id));
            exchange_order_recipient_id.setHint(getString(R.string.txpc_dk_please_input_recipient_id));
            mExchangeOrderRecipientMobileText.setText(getString(R.string.txpc_dk_recipient_mobile));
            exchange_order_recipient_mobile.setHint(getString(R.string.txpc_dk_please_input_recipient_mobile));
            mExchangeOrderRecipientAddressText.setText(getString(R.string.txpc_dk_shipping_address));
        }
        // Same name test as checkToNext and createExchangeOrderSuccess, so the id row is visible
        // exactly when an id is required and later sent with updateId.
        if (exchange.getName().contains("套票")) {
            rl_recipient_id.setVisibility(View.VISIBLE);
            line_id.setVisibility(View.VISIBLE);
        } else {
            rl_recipient_id.setVisibility(View.GONE);
            line_id.setVisibility(View.GONE);
        }
    }

    @Override
    public void goToNextActivity() {

    }

    /**
     * Confirms an order without an invoice; the commit handler shows it only when is_give_invoice
     * is "0".
     */
    private void initInvoiceDialog() {
        invoiceDialog = new AlertNormalDialog(this);
        invoiceDialog.setTitle("提示");
        invoiceDialog.setMessage("未选择开具发票，确定不需要？");
        invoiceDialog.setCancelButton("不需要", new AlertNormalDialog.OnCancelListener() {
            @Override
            public void cancel(AlertDialog dialog) {
               // Built here because the branch below may need to show it.
               if (invoiceRemarkDialog == null) {
                    initInvoiceRemarkDialog();
               }
               // Outside that case, it goes straight to the order path chosen by order_type, using
               // the values checkToNext stored.
               if (TextUtils.equals(is_give_invoice, "1") && TextUtils.equals(invoice_content_7, exchange.getTax_default_mark())) {
                   invoiceRemarkDialog.show();
               } else {
                   if (TextUtils.equals(order_type, "1")) {
                       presenter.createExchangeOrder(mUser, mToken, exchange.getId(), mobile, name, address_1, address_2, count, is_give_invoice, invoice_ascription, invoice_type, invoice_content_1, invoice_content_2, invoice_content_3, invoice_content_4, invoice_content_5, invoice_content_6, invoice_content_7, invoice_content, order_type);
                   } else {
                       goToPreSaleActivity();
                   }
               }
                dialog.dismiss();
            }
        });
        // "Need" turns the switch on and revalidates. With ascription "0" this makes the invoice
        // title required, so an empty title turns the commit button off until it is filled.
        invoiceDialog.setSubmitButton("需要", new AlertNormalDialog.OnSubmitListener() {
            @Override
            public void submit(AlertDialog dialog) {
                setInvoiceSwitchOpenOrClose();
                isCanNext = checkToNext();
                setSubmitButtonStatus();
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers a chance to edit the remark when it still equals the item's default. The message
     * embeds that default text.
     */
    private void initInvoiceRemarkDialog() {
        invoiceRemarkDialog = new AlertNormalDialog(this);
        invoiceRemarkDialog.setTitle("提示");
        invoiceRemarkDialog.setMessage("发票备注默认为:\"" + exchange.getTax_default_mark() + "\",您需要修改？");
        // "Go modify" only dismisses, leaving the form open so the user can edit the remark field
        // and press commit again.
        invoiceRemarkDialog.setCancelButton("去修改", new AlertNormalDialog.OnCancelListener() {
            @Override
            public void cancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        // "Not needed" submits with the default remark, using the same order_type split as the
        // commit handler.
        invoiceRemarkDialog.setSubmitButton("不需要", new AlertNormalDialog.OnSubmitListener() {
            @Override
            public void submit(AlertDialog dialog) {
                if (TextUtils.equals(order_type, "1")) {
                    presenter.createExchangeOrder(mUser, mToken, exchange.getId(), mobile, name, address_1, address_2, count, is_give_invoice, invoice_ascription, invoice_type, invoice_content_1, invoice_content_2, invoice_content_3, invoice_content_4, invoice_content_5, invoice_content_6, invoice_content_7, invoice_content, order_type);
                } else {
                    goToPreSaleActivity();
                }
                dialog.dismiss();
            }
        });
    }



    /**
     * Dispatches on the clicked view's id. Every branch that changes input or invoice state
     * refreshes isCanNext and the button afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Quick buttons are exclusive: clear all, select the tapped one, then copy its label
            // into the count field and reprice.
            case R.id.exchange_order_quick_1:
                resetQuickSelectButton();
                exchange_order_quick_1.setSelected(true);
                setQuickCount(exchange_order_quick_1);
                break;

            case R.id.exchange_order_quick_2:
                resetQuickSelectButton();
                exchange_order_quick_2.setSelected(true);
                setQuickCount(exchange_order_quick_2);
                break;

            case R.id.exchange_order_quick_3:
                resetQuickSelectButton();
                exchange_order_quick_3.setSelected(true);
                setQuickCount(exchange_order_quick_3);
                break;

            // The ± buttons move the count by 10, clamped to between 1 and 9999 in minusCount and
            // addCount.
            case R.id.exchange_order_count_minus:
                minusCount(10);
                break;

            case R.id.exchange_order_count_add:
                addCount(10);
                break;

            // Toggle the switch, then revalidate, since turning invoices on adds the invoice
            // rules.
            case R.id.exchange_order_invoice_switch_rlt:
                setInvoiceSwitchOpenOrClose();
                isCanNext = checkToNext();
                setSubmitButtonStatus();
                break;

            // Ascription options: isBottom 1 makes the delayed runnable scroll to 350dp after the
            // visibility changes above.
            case R.id.exchange_order_invoice_type_1_name_1:
                resetInvoiceType_1_Btn();
                exchange_order_invoice_type_1_img_1.setSelected(true);
                showInvoiceType_1_1();
                isBottom = 1;
                handler.postDelayed(runnable, 200);
                isCanNext = checkToNext();
                setSubmitButtonStatus();
                break;

            case R.id.exchange_order_invoice_type_1_name_2:
                resetInvoiceType_1_Btn();
                exchange_order_invoice_type_1_img_2.setSelected(true);
                showInvoiceType_1_2();
                isBottom = 1;
                handler.postDelayed(runnable, 200);
                isCanNext = checkToNext();
                setSubmitButtonStatus();
                break;

            // Invoice type options scroll a bit further, to 400dp, where the longer company field
            // list sits.
            case R.id.exchange_order_invoice_type_2_name_1:
                resetInvoiceType_2_Btn();
                exchange_order_invoice_type_2_img_1.setSelected(true);
                showInvoiceType_2_1();
                isBottom = 2;
                handler.postDelayed(runnable, 200);
                isCanNext = checkToNext();
                setSubmitButtonStatus();
                break;

            case R.id.exchange_order_invoice_type_2_name_2:
                resetInvoiceType_2_Btn();
                exchange_order_invoice_type_2_img_2.setSelected(true);
                showInvoiceType_2_2();
                isBottom = 2;
                handler.postDelayed(runnable, 200);
                isCanNext = checkToNext();
                setSubmitButtonStatus();
                break;

            // The address row and the read-only-style address field both open the city picker.
            case R.id.exchange_order_recipient_address_rlt:
            case R.id.exchange_order_recipient_address:
                showSelectCityDialog();
                break;

            case R.id.exchange_order_commit:
                // A blocked commit shows the message of the first rule that failed in the last
                // validation run.
                if (!isCanNext) {
                    ToastUtils.showShortToast(check_msg);
                } else {
                    // The remark is read here because it has no watcher, so checkToNext never
                    // stores it.
                    invoice_content_7 = exchange_order_invoice_content_7.getText().toString().trim();
                    // Invoice off: confirm that no invoice is needed. Invoice on with the
                    // untouched default remark: offer to edit it. Otherwise submit at once.
                    if (TextUtils.equals(is_give_invoice, "0")) {
                        if (invoiceDialog == null) {
                            initInvoiceDialog();
                        }
                        invoiceDialog.show();
                    } else {
                        if (TextUtils.equals(invoice_content_7, exchange.getTax_default_mark())) {
                            if (invoiceRemarkDialog == null) {
                                initInvoiceRemarkDialog();
                            }
                            invoiceRemarkDialog.show();
                        } else {
                            // Only type "1" creates an order on the server; other types open the
                            // detail screen with a bean built on the device.
                            if (TextUtils.equals(order_type, "1")) {
                                presenter.createExchangeOrder(mUser, mToken, exchange.getId(), mobile, name, address_1, address_2, count, is_give_invoice, invoice_ascription, invoice_type, invoice_content_1, invoice_content_2, invoice_content_3, invoice_content_4, invoice_content_5, invoice_content_6, invoice_content_7, invoice_content, order_type);
                            } else {
                                goToPreSaleActivity();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds an unpaid order bean from the values checkToNext stored and hands it to the detail
     * screen along with the product id. No server order number exists on this path.
     */
    private void goToPreSaleActivity() {
        ItemMyExchange myexchange = new ItemMyExchange();
        myexchange.setProduct_name(exchange.getName());
        myexchange.setTel(mobile);
        myexchange.setCustomer_name(name);
        myexchange.setArea(address_1);
        myexchange.setAddress(address_2);
        myexchange.setStatus("0");
        myexchange.setExtend_collection_status("0");
        // count holds only digits here, since commit is reachable only after checkToNext has
        // matched it against [0-9]+.
        myexchange.setCount(Integer.valueOf(count));
        // Total equals count × unitPrice; for example, 20 at 12 gives 240.0, and the paid amount
        // is set to the same value.
        myexchange.setPrice(Integer.valueOf(count) * unitPrice);
        myexchange.setFact_pay_money(myexchange.getPrice());
        // Creation time is the device's current local time, in the pattern shown.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        myexchange.setCrt_time(date);
        myexchange.setPay_status("0");
        myexchange.setIs_give_invoice(is_give_invoice);
        myexchange.setInvoice_ascription(invoice_ascription);
        myexchange.setInvoice_type(invoice_type);
        myexchange.setInvoice_title(invoice_content_1);
        myexchange.setInvoice_tax_number(invoice_content_2);
        myexchange.setInvoice_bank(invoice_content_3);
        myexchange.setInvoice_card_no(invoice_content_4);
        myexchange.setInvoice_company_register_address(invoice_content_5);
        myexchange.setInvoice_tel(invoice_content_6);
        myexchange.setTax_mark(invoice_content_7);
        myexchange.setTax_content(invoice_content);
        myexchange.setOrder_type(order_type);
        myexchange.setProduct_price(unitPrice);
        // The detail screen gets the whole bean under "dk_order_detail_bean", while
        // intentToExOrderDetail sends only an order number under "dk_order_detail".
        Intent intent = new Intent(this, ExOrderDetailActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("dk_order_detail_bean", myexchange);
        intent.putExtra("product_id", exchange.getId());
        startActivity(intent);
    }

    /**
     * Company invoice type "1" shows all six content rows, and checkToNext then requires bank,
     * account, address and phone.
     */
    private void showInvoiceType_2_2() {
        invoice_type = "1";
        showInvoiceType_Company();
    }

    private void showInvoiceType_Company() {
        exchange_order_invoice_content_1_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_2_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_3_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_4_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_5_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_6_rlt.setVisibility(View.VISIBLE);
    }

    /**
     * Invoice type "0" shows only the title and tax number rows; checkToNext requires the title
     * and reads the tax number without requiring it.
     */
    private void showInvoiceType_2_1() {
        invoice_type = "0";
        showInvoiceType_Normal();
    }

    private void showInvoiceType_Normal() {
        exchange_order_invoice_content_1_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_2_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_3_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_4_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_5_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_6_rlt.setVisibility(View.GONE);
    }

    /**
     * Ascription "0" hides the type row and shows only the title row; invoice_type keeps its last
     * value but checkToNext ignores it for this ascription.
     */
    private void showInvoiceType_1_1() {
        invoice_ascription = "0";
        exchange_order_invoice_type_2_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_1_rlt.setVisibility(View.VISIBLE);
        exchange_order_invoice_content_2_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_3_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_4_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_5_rlt.setVisibility(View.GONE);
        exchange_order_invoice_content_6_rlt.setVisibility(View.GONE);
    }

    /**
     * Ascription "1" shows the type row and restores the rows of the remembered type. If no type
     * was chosen yet, it selects the first option and sets type "0".
     */
    private void showInvoiceType_1_2() {
        invoice_ascription = "1";
        exchange_order_invoice_type_2_rlt.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(invoice_type)) {
            exchange_order_invoice_content_1_rlt.setVisibility(View.GONE);
            exchange_order_invoice_content_2_rlt.setVisibility(View.GONE);
            exchange_order_invoice_content_3_rlt.setVisibility(View.GONE);
            exchange_order_invoice_content_4_rlt.setVisibility(View.GONE);
            exchange_order_invoice_content_5_rlt.setVisibility(View.GONE);
            exchange_order_invoice_content_6_rlt.setVisibility(View.GONE);
            exchange_order_invoice_type_2_img_1.setSelected(true);
            showInvoiceType_2_1();
        } else {
            if (TextUtils.equals(invoice_type, "0")) {
                showInvoiceType_Normal();
            } else {
                showInvoiceType_Company();
            }
        }
    }

    private void resetInvoiceType_1_Btn() {
        exchange_order_invoice_type_1_img_1.setSelected(false);
        exchange_order_invoice_type_1_img_2.setSelected(false);
    }

    private void resetInvoiceType_2_Btn() {
        exchange_order_invoice_type_2_img_1.setSelected(false);
        exchange_order_invoice_type_2_img_2.setSelected(false);
    }

    /**
     * Flips the switch's selected state and reads it back. On shows the section and remark and
     * scrolls to 350dp. Off hides them; the field contents are kept.
     */
    private void setInvoiceSwitchOpenOrClose() {
        exchange_order_invoice_switch.setSelected(!exchange_order_invoice_switch.isSelected());
        if (exchange_order_invoice_switch.isSelected()) {
            exchange_order_invoice_llt.setVisibility(View.VISIBLE);
            is_give_invoice = "1";
            exchange_order_invoice_content_7.setVisibility(View.VISIBLE);
            isBottom = 1;
            handler.postDelayed(runnable, 200);
        } else {
            exchange_order_invoice_llt.setVisibility(View.GONE);
            is_give_invoice = "0";
            exchange_order_invoice_content_7.setVisibility(View.GONE);
        }
    }

    private void setUnitPrice(String price) {
        exchange_order_unit_price.setText("单价：" + price + "元");
    }

    /**
     * Shows count × unitPrice in both the price and subtotal views, and keeps the field's count as
     * the order's, since the quick and ±10 buttons change it without a validation pass. An empty
     * field is rewritten to "1" with a toast before parsing, so valueOf never receives an empty
     * string. Other non-numeric text is not guarded and would throw here. Example: count 3 at
     * unitPrice 12 gives 36 before MathUtils formats it.
     */
    private void set_Price() {
        count = exchange_order_count.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            ToastUtils.showShortToast("兑换券数量不能为空");
            exchange_order_count.setText("1");
            count = "1";
        }
        String price = MathUtils.doubleToString(Integer.valueOf(count) * unitPrice);
        setPrice(price);
        setSubTotalPrice(price);
    }

    private void setPrice(String price) {
        exchange_order_price.setText(price + " 元");
    }

    private void setSubTotalPrice(String price) {
        exchange_order_subtotal_price.setText(price + " 元");
    }

    /**
     * Clears all three quick buttons so the caller can select exactly one.
     */
    private void resetQuickSelectButton() {
        exchange_order_quick_1.setSelected(false);
        exchange_order_quick_2.setSelected(false);
        exchange_order_quick_3.setSelected(false);
    }

    /**
     * clearFocus fires the count field's focus-loss listener when the field was focused, so the
     * count is also checked there before set_Price runs.
     */
    private void setQuickCount(TextView tv) {
        String count = tv.getText().toString();
        exchange_order_count.setText(count);
        exchange_order_count.clearFocus();
        set_Price();
        hideInput();
    }

    /**
     * An empty field counts as 0, and any result below 1 becomes 1 with a toast. For example, 15
     * minus 10 gives 5, while 8 minus 10 is clamped to 1.
     */
    private void minusCount(int count) {
        String countText = exchange_order_count.getText().toString();
        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }
        int currentCount = Integer.valueOf(countText);
        if (currentCount - count < 1) {
            exchange_order_count.setText("1");
            ToastUtils.showShortToast("不能少于1张哟~");
        } else {
            exchange_order_count.setText(String.valueOf(currentCount - count));
        }
        exchange_order_count.clearFocus();
        set_Price();
        hideInput();
    }

    /**
     * An empty field counts as 0, and any result above 9999 becomes 9999. For example, 9995 plus
     * 10 is clamped to 9999, while 0 plus 10 gives 10.
     */
    private void addCount(int count) {
        String countText = exchange_order_count.getText().toString();
        if (TextUtils.isEmpty(countText)) {
            countText = "0";
        }
        int currentCount = Integer.valueOf(countText);
        if (currentCount + count > 9999) {
            exchange_order_count.setText("9999");
            ToastUtils.showShortToast("最多能购买9999张哟~");
        } else {
            exchange_order_count.setText(String.valueOf(currentCount + count));
        }
        exchange_order_count.clearFocus();
        set_Price();
        hideInput();
    }

    /**
     * Only the button's look changes; the commit handler still checks isCanNext itself and shows
     * check_msg when it is false.
     */
    private void setSubmitButtonStatus() {
        exchange_order_commit.setSelected(isCanNext);
    }

    /**
     * Forces the count to at least 1. The text is read again after the first fix, because setText
     * may have replaced it. A value such as "00" parses to 0 and is reset too.
     */
    private void checkOrderCount() {
        count = exchange_order_count.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            exchange_order_count.setText("1");
            ToastUtils.showShortToast("不能少于1张哟~");
        }
        count = exchange_order_count.getText().toString().trim();
        int countNumber = Integer.valueOf(count);
        if (countNumber == 0) {
            exchange_order_count.setText("1");
            ToastUtils.showShortToast("不能少于1张哟~");
        }
    }

    /**
     * Checks rules in a fixed order and stops at the first failure, setting check_msg and
     * returning false. Each passed step copies its field into the matching string field, which the
     * order paths later read.
     */
    private boolean checkToNext() {
        boolean canNext = false;
        count = exchange_order_count.getText().toString().trim();
        // String.matches must match the whole text, so "12a" fails here and only all-digit counts
        // go on to be parsed.
        String count_regex = "[0-9]+";
        if (TextUtils.isEmpty(count)) {
            check_msg = "数量不能为空";
            // The field is rewritten to "1" here and on a zero count, but this run still returns
            // false; the watcher on that field does nothing, so no re-entry happens.
            exchange_order_count.setText("1");
        } else if (!count.matches(count_regex)) {
            check_msg = "兑换券数量只能是纯数字";
        } else {
            int countNumber = Integer.valueOf(count);
            if (countNumber == 0) {
                check_msg = "兑换券数量不能为0";
                exchange_order_count.setText("1");
            } else {
                name = exchange_order_recipient_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    if (TextUtils.equals(order_type, "3")) {
                        check_msg = "请输入联系人姓名";
                    } else {
                        check_msg = "请输入收件人姓名";
                    }
                } else {
                    // The id rule applies only to "套票" items, and the early returns skip every
                    // later rule.
                    if (exchange.getName().contains("套票")) {
                        id = exchange_order_recipient_id.getText().toString().trim();
                        if (TextUtils.isEmpty(id)) {
                            check_msg = "请输入身份证号";
                            return canNext;
                        }
                        if (id.length() != 18) {
                            check_msg = "请输入正确的身份证号";
                            return canNext;
                        }
                    }
                    mobile = exchange_order_recipient_mobile.getText().toString().trim();
                    // Mobile must be exactly 11 digits with a leading 1.
                    String mobile_regex = "^1\\d{10}$";
                    if (TextUtils.isEmpty(mobile)) {
                        check_msg = "请输入手机号";
                    } else if (!mobile.matches(mobile_regex)) {
                        check_msg = "请输入正确的手机号";
                    } else {
                        address_1 = exchange_order_recipient_address.getText().toString().trim();
                        // The message differs for type "3", matching its swapped labels.
                        if (TextUtils.isEmpty(address_1)) {
                            if (TextUtils.equals(order_type, "3")) {
                                check_msg = "请选择联系地址";
                            } else {
                                check_msg = "请选择配送地址";
                            }
                        } else {
                            address_2 = exchange_order_recipient_detial_address.getText().toString().trim();
                            if (TextUtils.isEmpty(address_2)) {
                                check_msg = "请输入详细地址";
                            } else {
                                // With invoices off, the form is complete once the detailed
                                // address is filled.
                                if (TextUtils.equals(is_give_invoice, "0")) {
                                    canNext = true;
                                } else {
                                    if (TextUtils.isEmpty(invoice_ascription)) {
                                        check_msg = "请选择发票所属";
                                    } else {
                                        // Ascription "0" needs only a title.
                                        if (TextUtils.equals(invoice_ascription, "0")) {
                                            invoice_content_1 = exchange_order_invoice_content_1.getText().toString().trim();
                                            if (TextUtils.isEmpty(invoice_content_1)) {
                                                check_msg = "请填写发票抬头";
                                            } else {
                                                canNext = true;
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(invoice_type)) {
                                                check_msg = "请选择发票类型";
                                            } else {
                                                // Type "0" needs a title; the tax number is stored
                                                // whether or not it is empty.
                                                if (TextUtils.equals(invoice_type, "0")) {
                                                    invoice_content_1 = exchange_order_invoice_content_1.getText().toString().trim();
                                                    if (TextUtils.isEmpty(invoice_content_1)) {
                                                        check_msg = "请填写发票抬头";
                                                    } else {
                                                        invoice_content_2 = exchange_order_invoice_content_2.getText().toString().trim();
                                                        canNext = true;
                                                    }
                                                } else {
                                                    // Type "1" needs a title, bank, a 16 to 21 digit
                                                    // account, a registered address and an 8 to 11 digit
                                                    // phone, in that order.
                                                    invoice_content_1 = exchange_order_invoice_content_1.getText().toString().trim();
                                                    if (TextUtils.isEmpty(invoice_content_1)) {
                                                        check_msg = "请填写发票抬头";
                                                    } else {
                                                        invoice_content_2 = exchange_order_invoice_content_2.getText().toString().trim();
                                                        invoice_content_3 = exchange_order_invoice_content_3.getText().toString().trim();
                                                        if (TextUtils.isEmpty(invoice_content_3)) {
                                                            check_msg = "请填写开户行";
                                                        } else {
                                                            invoice_content_4 = exchange_order_invoice_content_4.getText().toString().trim();
                                                            String invoice_content_4_regex = "^\\d{16,21}$";
                                                            if (TextUtils.isEmpty(invoice_content_4)) {
                                                                check_msg = "请填写银行账户";
                                                            } else {
                                                                if (!invoice_content_4.matches(invoice_content_4_regex)) {
                                                                    check_msg = "银行账户填写不正确";
                                                                } else {
                                                                    invoice_content_5 = exchange_order_invoice_content_5.getText().toString().trim();
                                                                    if (TextUtils.isEmpty(invoice_content_5)) {
                                                                        check_msg = "请填写注册地址";
                                                                    } else {
                                                                        invoice_content_6 = exchange_order_invoice_content_6.getText().toString().trim();
                                                                        String invoice_content_6_regex = "^\\d{8,11}$";
                                                                        if (TextUtils.isEmpty(invoice_content_6)) {
                                                                            check_msg = "请填写电话号码";
                                                                        } else {
                                                                            if (!invoice_content_6.matches(invoice_content_6_regex)) {
                                                                                check_msg = "电话号码不正确";
                                                                            } else {
                                                                                canNext = true;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return canNext;
    }

    /**
     * Shared by recipient fields and invoice fields 1 to 6. After each edit it revalidates,
     * updates the button and reprices, so set_Price may also reset an empty count here.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isCanNext = checkToNext();
            setSubmitButtonStatus();
            set_Price();
        }
    };

    /**
     * Attached only to the count field; with empty callbacks, count edits are picked up on focus
     * loss, a touch outside, or a button press instead.
     */
    TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * First call builds the dialog, adapter and item click handler; later calls only show the
     * existing dialog, so the district list is fetched once.
     */
    private void showSelectCityDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new AlertDialog.Builder(this).create();
            View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_recipient_city,null);
            dialog.setView(layout, 0, 0, 0, 0);
            dialog.setCancelable(true);
            // 获取城市区县列表
            list_city = ConstansUtil.getDistricts();
            list_view_city = (RecyclerView) layout.findViewById(R.id.recipient_list_view_city);
            // 设置内容
            dkCityAdapter = new RecipientCityAdapter(list_city);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            list_view_city.setLayoutManager(linearLayoutManager);
            list_view_city.setAdapter(dkCityAdapter);
            dkCityAdapter.setOnRecyclerViewItemChildClickListener(new BaseAdapter.OnRecyclerViewItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                    // Clears every selected flag first, so at most one district is marked
                    // selected.
                    for (int i = 0; i < list_city.size(); i++) {
                        list_city.get(i).setSelected(false);
                    }
                    // Setting the address text fires textWatcher, so the form is revalidated right
                    // after a pick.
                    exchange_order_recipient_address.setText("上海市" + list_city.get(position).getName());
                    list_city.get(position).setSelected(true);
                    // The detailed address field is revealed only the first time it is hidden;
                    // isBottom 0 then scrolls to the bottom so it comes into view.
                    if (exchange_order_recipient_detial_address.getVisibility() == View.GONE) {
                        exchange_order_recipient_detial_address.setVisibility(View.VISIBLE);
                        isBottom = 0;
                        handler.postDelayed(runnable, 200);
                    }
                    dkCityAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Size is set to 250×400dp with a transparent background after the first show; later
            // shows reuse this window.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DensityUtils.dp2px(this, 250);
            params.height = DensityUtils.dp2px(this, 400);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setAttributes(params);
        }
    }


    /**
     * customDialog comes from ParentActivity.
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
     * For "套票" items, the id is sent with updateId before navigating. Both outcomes of that call
     * open the detail screen with the same order number.
     */
    @Override
    public void createExchangeOrderSuccess(String orderNo) {
        if (exchange.getName().contains("套票")) {
            presenter.updateId(name, id, mobile, orderNo);
        } else {
            intentToExOrderDetail(orderNo);
        }
    }

    private void intentToExOrderDetail(String orderNo) {
        Intent intent = new Intent(this, ExOrderDetailActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("dk_order_detail", orderNo);
        startActivity(intent);
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    /**
     * Opens login with is_prifex_activity false and not for a result, so onActivityResult never
     * sees it.
     */
    @Override
    public void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", false);
        startActivity(intent);
    }

    @Override
    public void checkUserIsLoginedSuccess() {

    }

    @Override
    public void checkUserIsLoginedFail() {
        goToLogin();
    }

    @Override
    public void onUpdateIdSuccess(String orderNo) {
        intentToExOrderDetail(orderNo);
    }

    @Override
    public void onUpdateIdFail(String orderNo) {
        intentToExOrderDetail(orderNo);
    }

    // 跳转到登录Activity
    private void goToLogin() {
        ConstansUtil.userLogout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex", getString(R.string.txpc_back));
        intent.putExtra("is_prifex_activity", true);
        startActivityForResult(intent, ConstansUtil.EXCHANGE_ORDER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 reloads user and token, so later presenter calls use the new login. Any
        // other result closes this screen only when two_close was set.
        if (requestCode == ConstansUtil.EXCHANGE_ORDER_REQUEST_CODE) {
            if (resultCode == 1) {
                mUser = SharePrefUtil.getString("txpcConfig","user","",this);
                mToken = SharePrefUtil.getString("txpcConfig","token","",this);
            } else {
                if (isTwoClose) {
                    finish();
                }
            }
        }
    }

    /**
     * On each touch-down outside the focused EditText, the keyboard is hidden; if that field is
     * the count, it is also checked and repriced. The event is always passed to super, so the
     * touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                if (v.getId() == R.id.exchange_order_count) {
                    ToastUtils.showShortToast("是数量兑换券哦");
                    checkOrderCount();
                    isCanNext = checkToNext();
                    setSubmitButtonStatus();
                    set_Price();
                }
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its window bounds.
     * The comparisons are strict, so a touch exactly on an edge counts as outside. For example, a
     * field at left 40, top 300, 200 wide and 50 high keeps the keyboard for 40<x<240 and
     * 300<y<350.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view without a window token gives null here, and the call is then skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * Created with the activity, so runnables posted to it run on the thread that built the
     * activity.
     */
    Handler handler = new Handler();

    /**
     * Scroll target read by runnable: 0 means bottom, 1 means 350dp, 2 means 400dp. It is set just
     * before each post, so the last value written before the runnable runs wins.
     */
    int isBottom = 0;

    private Runnable runnable = new Runnable() {
        @Override public void run() {
            if (isBottom == 0) {
                // Bottom offset equals content height minus viewport height; for example, 2000px
                // of content in a 1200px view scrolls to 800.
                scrollView.scrollTo(0, scrollView_llt.getMeasuredHeight() - scrollView.getHeight());
            } else if (isBottom == 1) {
                scrollView.scrollTo(0, DensityUtils.dp2px(ExchangeOrderActivity.this, 350));
            } else if (isBottom == 2) {
                scrollView.scrollTo(0, DensityUtils.dp2px(ExchangeOrderActivity.this, 400));
            }
        }
    };
}
