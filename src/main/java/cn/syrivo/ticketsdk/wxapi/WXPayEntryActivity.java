/*
 * Receives WeChat payment results. WeChat opens this activity, the activity hands its intent to
 * the WeChat API, and a pay response is then reported to the PayManager singleton's callback as
 * success, failure or cancel, tagged "wxPay", before the activity closes itself.
 */
package cn.syrivo.ticketsdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.syrivo.pay.PayManager;
import cn.syrivo.ticketsdk.activity.impl.ParentActivity;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ParentActivity implements IWXAPIEventHandler{

	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The API object must be created before any intent is handled, because onNewIntent also
    	// relies on it.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when this instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// Non-pay responses, and pay responses with any other error code, are ignored and leave
		// the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				// The callback is checked for null because none may be registered; finish still
				// runs either way.
				if(PayManager.getInstance().getPayCallBack() != null)
					PayManager.getInstance().getPayCallBack().paySuccess("wxPay");
				finish();
			}else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
				MyToastUtils.showShortToast(this, "失败");
				if(PayManager.getInstance().getPayCallBack() != null)
					PayManager.getInstance().getPayCallBack().payFail("wxPay");
				finish();
			}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				MyToastUtils.showShortToast(this, "取消");
				if(PayManager.getInstance().getPayCallBack() != null)
					PayManager.getInstance().getPayCallBack().payCancel("wxPay");
				finish();
			}
		}
	}

	@Override
	public void goToNextActivity() {
		
	}
}
