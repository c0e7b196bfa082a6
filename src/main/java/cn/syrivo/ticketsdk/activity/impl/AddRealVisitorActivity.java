/*
 * Lets the user enter a name, a document number and a document type for a real-name visitor, then
 * sends them to the presenter as either an add or an update. onCreate binds the views first.
 * initData then reads the intent: a serialized ShowPaperWorkSubInfo under VISITOR_INFO switches to
 * edit mode and pre-fills the fields, and CARD_TYPE is passed to the type dialog. On confirm, the
 * text is validated and copied into mCardName and mCardNo before the presenter is called. Results
 * come back through the IAddRealVisitorView callbacks, which show a toast and, on success, set
 * RESULT_OK and close the screen.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IAddRealVisitorView;
import cn.syrivo.ticketsdk.bean.response.ShowPaperWorkSubInfo;
import cn.syrivo.ticketsdk.custom.AlertDialog_RealNameNotice;
import cn.syrivo.ticketsdk.custom.ShowPaperWorkTypeDialog;
import cn.syrivo.ticketsdk.presenter.IAddRealVisitorPresenter;
import cn.syrivo.ticketsdk.presenter.impl.AddRealVisitorPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;

/**
 * 添加常旅
 */
public class AddRealVisitorActivity extends ParentActivity implements View.OnClickListener, IAddRealVisitorView {
    /**
     * Created in initData and used for three requests: the notice text, the add call and the
     * update call.
     */
    private IAddRealVisitorPresenter presenter;

    private LinearLayout mPaperWorkTypeLlt;
    private TextView mPaperWorkTypeName;

    private EditText mRealName;
    private TextView mRealNameNotice;

    private EditText mPaperNumber;
    /**
     * Sent to the presenter as the document type: 1, the stored type in edit mode, or the one the
     * type dialog sets.
     */
    private int mPaperWorkType = 1;

    /**
     * Trimmed field text, filled only by checkRealVisitorInfoComplete, so these are null or stale
     * until the confirm check has run.
     */
    private String mCardNo;
    private String mCardName;

    private TextView mConfirm;

    private Intent intent;

    /**
     * User key read from the txpcConfig preferences under "user", or the empty string when absent;
     * it is passed unchanged to both add and update.
     */
    private String mUser;

    /**
     * Raw CARD_TYPE extra, null when the caller omits it; it is handed to the type dialog's
     * constructor.
     */
    private String cardType;

    /**
     * Non-null only in edit mode, where its id selects the record that updateRealVisitor changes.
     */
    private ShowPaperWorkSubInfo mPaperWorkInfo;
    private int mode = 0;//0代表添加，1代表修改

    private AlertDialog_RealNameNotice mDialog;
    private ShowPaperWorkTypeDialog mShowPaperWorkTypeDialog;

    /**
     * Called by the type dialog when a type is picked; type must be a numeric string, since
     * Integer.valueOf throws NumberFormatException otherwise.
     */
    private ShowPaperWorkTypeDialog.OnSelectListener mShowPaperWorkTypeListener = new ShowPaperWorkTypeDialog.OnSelectListener() {
        @Override
        public void selectPaperWorkType(String type, String typeName) {
            mPaperWorkTypeName.setText(typeName);
            mPaperWorkType = Integer.valueOf(type);
        }
    };

    /**
     * Intent extra keys that callers use to pass the card type and, for editing, the existing
     * visitor record.
     */
    public static final String CARD_TYPE = "card_type";
    public static final String VISITOR_INFO = "visitor_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_real_visitor);
        initState();
        intent = getIntent();
        initTitle(intent, intent.getStringExtra("middle"),null,true);
        // initView must run before initData, which writes into the fields in edit mode; the type
        // dialog is built afterwards because it needs the cardType that initData reads.
        initView();
        initData();
        mShowPaperWorkTypeDialog = new ShowPaperWorkTypeDialog(cardType);
        mShowPaperWorkTypeDialog.setListener(mShowPaperWorkTypeListener);

    }

    private void initView() {
        View mStatusbar = findViewById(R.id.status_bar_place);
        ViewGroup.LayoutParams params = mStatusbar.getLayoutParams();
        // The status-bar placeholder is sized to the real status bar height so the content starts
        // below it.
        params.height = getStatusBarHeight();
        mStatusbar.setLayoutParams(params);


        mRealNameNotice = (TextView) findViewById(R.id.activity_add_real_visitor__real_name_notice);
        mRealNameNotice.setOnClickListener(this);

        mConfirm = (TextView) findViewById(R.id.activity_add_real_visitor__confirm);
        mConfirm.setOnClickListener(this);

        mRealName = (EditText) findViewById(R.id.activity_add_real_visitor__real_name);
        mPaperNumber = (EditText) findViewById(R.id.activity_add_real_visitor__paper_number);

        mPaperWorkTypeLlt = (LinearLayout) findViewById(R.id.activity_add_real_visitor__paper_work_type__llt);
        mPaperWorkTypeLlt.setOnClickListener(this);
        mPaperWorkTypeName = (TextView) findViewById(R.id.activity_add_real_visitor__paper_work_type__name);
    }

    @Override
    public void goToNextActivity() {

    }

    private void initData() {
        cardType = intent.getStringExtra(CARD_TYPE);
        mPaperWorkInfo = (ShowPaperWorkSubInfo) intent.getSerializableExtra(VISITOR_INFO);
        mUser = SharePrefUtil.getString("txpcConfig", "user", "", this);
        // The notice dialog is created before getRealVisitorNotice is requested, so
        // showRealVisitorNoticeView has a dialog to fill when the text arrives.
        mDialog = new AlertDialog_RealNameNotice(this);
        presenter = new AddRealVisitorPresenterImpl(this);
        if (mPaperWorkInfo==null) {
            mode = 0;
        }else {
            mode = 1;
            mRealName.setText(mPaperWorkInfo.getCardName());
            mPaperNumber.setText(mPaperWorkInfo.getCardNo());
            // The label comes from the lookup table while the raw code is parsed to int, so an
            // unknown code shows an empty label but is still used as the type.
            mPaperWorkTypeName.setText(getPaperWorkType(mPaperWorkInfo.getPaperworkType()));
            mPaperWorkType = Integer.valueOf(mPaperWorkInfo.getPaperworkType());
        }
        // Requested in both modes; the text arrives later through showRealVisitorNoticeView.
        presenter.getRealVisitorNotice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_real_visitor__paper_work_type__llt:
                // Each click handler is guarded by isFastDoubleClick, so a rapid second tap does
                // not open a dialog twice or send a request twice.
                if (!AppUtils.isFastDoubleClick()) {
                    showPaperWorkTypeDialog();
                }
                break;
            case R.id.activity_add_real_visitor__real_name_notice:
                if (!AppUtils.isFastDoubleClick()) {
                    showRealNameNoticeDialog();
                }
                break;
            case R.id.activity_add_real_visitor__confirm:
                if (!AppUtils.isFastDoubleClick()) {
                    // The check also fills mCardName and mCardNo, so it must run before either
                    // presenter call.
                    if (checkRealVisitorInfoComplete()){
                        if (mode==0) {
                            presenter.addRealVisitor(mUser, mPaperWorkType, mCardNo, mCardName);
                        }else {
                            presenter.updateRealVisitor(mPaperWorkInfo.getId(),mUser, mPaperWorkType, mCardNo, mCardName);
                        }
                    }
                }
                break;
            default: {

            }
        }
    }

    private void showPaperWorkTypeDialog() {
        // A new, unattached copy of this layout is inflated on each open and passed to the dialog
        // as its parent view.
        View parent = View.inflate(this, R.layout.activity_add_real_visitor, null);
        mShowPaperWorkTypeDialog.show(this, parent);
    }

    private void showRealNameNoticeDialog() {
        mDialog.show();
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
    public void showRealVisitorNoticeView(String data) {
        // Only stores the text; the dialog is shown later, when the notice label is tapped.
        mDialog.setContent(data);
    }

    @Override
    public void showAddUserPaperWorkInfoSuccess() {
        ToastUtils.showShortToast("添加成功");
        // RESULT_OK is set before finish so the calling screen can tell that a visitor was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUpdateUserPaperWorkInfoSuccess() {
        ToastUtils.showShortToast("修改成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    private boolean checkRealVisitorInfoComplete(){
        // The name is checked before the number, so when both are blank only the name prompt
        // appears; whitespace-only input counts as blank after trim.
        mCardName=mRealName.getText().toString().trim();
        if (TextUtils.isEmpty(mCardName)){
            ToastUtils.showShortToast("请填写姓名");
            return false;
        }
        mCardNo=mPaperNumber.getText().toString().trim();
        if (TextUtils.isEmpty(mCardNo)){
            ToastUtils.showShortToast("请填写证件号码");
            return false;
        }
        return true;
    }

    /**
     * Scans the rows of ConstansUtil.PaperWorkTypeList, each with a code at [0] and a display name
     * at [1]; the first row whose code equals the argument returns its name, for example an
     * argument equal to row 2's code gives row 2's name. If no row matches, it returns the empty
     * string.
     */
    private String getPaperWorkType(String paperWorkType) {
        for (int i = 0; i < ConstansUtil.PaperWorkTypeList.length; i++) {
            if (TextUtils.equals(paperWorkType,ConstansUtil.PaperWorkTypeList[i][0])){
                return ConstansUtil.PaperWorkTypeList[i][1];
            }

        }
        return "";
    }
}
