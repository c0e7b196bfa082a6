/*
 * Drives an orders screen through an IAllOrdersView. Each public method builds a request from the
 * user and token and sends it through the VolleyManager singleton. Its callback parses the JSON
 * into a response bean and passes the result to a view method. Three page counters track paging:
 * the exchange list advances its counter before each request, while the finished and unpaid lists
 * advance theirs only after a response reports more pages. Error code "0" means success and
 * "10086" leads to login or logout; other codes and network failures give the view an empty page
 * plus a message, while pay and cancel report results through status strings.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IAllOrdersView;
import cn.syrivo.ticketsdk.bean.Base_S_Bean;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.PageReq2;
import cn.syrivo.ticketsdk.bean.request.ReqGetpay;
import cn.syrivo.ticketsdk.bean.request.ReqOrderNo;
import cn.syrivo.ticketsdk.bean.response.RepMyExchangesBean;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.RepOrdersBean;
import cn.syrivo.ticketsdk.bean.response.RepPayInfoBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.SeatsCallback;
import cn.syrivo.ticketsdk.presenter.IAllOrderPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AllOrderPresenterImpl implements IAllOrderPresenter {
	/**
	 * Receives every result; callbacks run after the request returns, so the view must still
	 * accept calls then.
	 */
	private IAllOrdersView view;
	/**
	 * Page most recently requested for the exchange list; reset to 1 by getFirstMyExchanges.
	 */
	private int myExchangePage = 1;
	/**
	 * Next page to request for finished orders; only a successful response that reports more pages
	 * moves it forward.
	 */
	private int finishPage = 1;
	/**
	 * Next page to request for unpaid orders, advanced the same way as finishPage.
	 */
	private int unpaidPage = 1;

	public AllOrderPresenterImpl(IAllOrdersView view){
		this.view=view;
	}
	@Override
	public void getFirstMyExchanges(String user, String token) {
		myExchangePage=1;
		getMyExchanges(user,token,myExchangePage);
	}

	@Override
	public void getNextMyExchanges(String user, String token) {
		// The counter moves forward before the request is sent, so it names the page just
		// requested even if that request fails.
		myExchangePage++;
		getMyExchanges(user,token,myExchangePage);
	}

	@Override
	public void cancelExOrder(String user, String token, String order_no) {
		// The dialog is hidden in both callbacks, so every path closes it.
		view.showProgressDialog("");
		ReqOrderNo req=new ReqOrderNo();
		req.setUser(user);
		req.setToken(token);
		req.setOrder_no(order_no);
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);
		VolleyManager.getInstance().request(Contact.TXPC_EX_CANCEL_ORDER,jsonObject,new CallBack(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				view.hideProgressDialog();
				Base_S_Bean baseSBean= JsonUtil.jsonToBean(jsonObject, Base_S_Bean.class);
				// TextUtils.equals accepts a null error code, which falls through to the final
				// onFail branch.
				if(TextUtils.equals(baseSBean.getErrorCode(),"0")){//成功
					view.cancelOrderSuccess();
				}else if(TextUtils.equals(baseSBean.getErrorCode(),"10086")){//重新登录
					view.goToLogin();
				}else{//失败
					view.onFail(baseSBean.getErrorMsg());
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				view.hideProgressDialog();
				view.onFail("网络出现故障了");
			}
		});
	}

	/**
	 * Shows a progress dialog, posts a PageReq2 and routes the reply. A non-empty list picks first
	 * or next by the page the server echoes back; empty and failed replies pick by the requested
	 * page.
	 */
	private void getMyExchanges(String user, String token, int page) {
		view.showProgressDialog("");

		PageReq2 req=new PageReq2();
		req.setUser(user);
		req.setToken(token);
		req.setPage(page);
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);
		VolleyManager.getInstance().request(Contact.TXPC_DK_GET_MY_EXCHANGES_URL,jsonObject,new CallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				view.hideProgressDialog();
				RepMyExchangesBean bean= JsonUtil.jsonToBean(jsonObject, RepMyExchangesBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					if(bean.getList()!=null&&bean.getList().size()!=0){
						// hasMore is true when total exceeds page, e.g. total 3 with page 1 gives
						// true and total 3 with page 3 gives false.
						if(bean.getPage()==1){
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
							}
							view.showFirstMyExchanges(bean.getList(),hasMore);
						}else{
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
							}
							view.showNextMyExchanges(bean.getList(),hasMore);
						}

					}else{
						// An empty list still reaches the view with hasMore false, so the list
						// leaves its loading state.
						if(page==1){
							view.showFirstMyExchanges(new ArrayList<>(),false);
						}else{
							view.showNextMyExchanges(new ArrayList<>(),false);
						}
					}
				}else if(bean.getErrorCode().equals("1")){
					view.goToLogin();
				}else if(bean.getErrorCode().equals("10086")){
					view.onFail(bean.getErrorMsg());
					view.goToLogin();
				}else{
					// Other error codes still deliver an empty page before the message is shown.
					if(page==1){
						view.showFirstMyExchanges(new ArrayList<>(),false);
					}else{
						view.showNextMyExchanges(new ArrayList<>(),false);
					}
					view.onFail(bean.getErrorMsg());
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				view.hideProgressDialog();
				if(page==1){
					view.showFirstMyExchanges(new ArrayList<>(),false);
				}else{
					view.showNextMyExchanges(new ArrayList<>(),false);
				}
				view.onFail("网络出现故障了");
			}
		});
	}


	@Override
	public void getFirstFinishOrders(String user, String token) {
		finishPage=1;
		getFinishOrders(finishPage,user,token);
	}

	/**
	 * Does not advance finishPage, because the success handler already moved it past the last
	 * loaded page. For example, a first load of page 1 with total 3 leaves finishPage at 2, so
	 * this call requests page 2.
	 */
	@Override
	public void getNextFinishOrders(String user, String token) {
		getFinishOrders(finishPage,user,token);
	}
	@Override
	public void getFirstUnpaidOrders(String user, String token) {
		unpaidPage=1;
		getUnpaidOrders(unpaidPage,user,token);
	}

	@Override
	public void getNextUnpaidOrders(String user, String token) {
		getUnpaidOrders(unpaidPage,user,token);
	}

	/**
	 * Sends a map with page as a string rather than a JSON bean, and shows no progress dialog.
	 */
	public void getFinishOrders(int page,String user,String token) {
		Map<String,String> map=new HashMap<>();
		map.put("user",user);
		map.put("page",page+"");
		map.put("token",token);
		VolleyManager.getInstance().request(Contact.TXPC_FINISH_ORDERS_URL,map,new CallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				RepOrdersBean bean= JsonUtil.jsonToBean(jsonObject, RepOrdersBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					if(bean.getList()!=null && bean.getList().size()!=0){
						if(bean.getPage()==1){
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
								// Only when more pages remain; on the last page the counter stays,
								// so another getNext call asks for that page again.
								finishPage+=1;
							}
							view.getFirstFinishOrders(bean.getList(),hasMore);
						}else{
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
								finishPage+=1;
							}
							view.getNextFinishOrders(bean.getList(),hasMore);
						}

					}else{
						// Empty and failed replies pick first or next by the field finishPage, not
						// the page argument. After a first page with more remaining, the field is
						// already 2, so later empty results go to getNextFinishOrders.
						if(finishPage==1){
							view.getFirstFinishOrders(new ArrayList<>(),false);
						}else{
							view.getNextFinishOrders(new ArrayList<>(),false);
						}
					}
				}else if(bean.getErrorCode().equals("10086")){
					// "10086" calls loginout only, with no list callback and no message.
					view.loginout();
				}else{
					if(finishPage==1){
						view.getFirstFinishOrders(new ArrayList<>(),false);
					}else{
						view.getNextFinishOrders(new ArrayList<>(),false);
					}
					view.onFail(bean.getErrorMsg());
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				if(finishPage==1){
					view.getFirstFinishOrders(new ArrayList<>(),false);
				}else{
					view.getNextFinishOrders(new ArrayList<>(),false);
				}
				view.onFail("网络出现故障了");
			}
		});
	}

	/**
	 * Same flow as getFinishOrders, but against the unpaid-orders URL and with unpaidPage as the
	 * counter.
	 */
	public void getUnpaidOrders(int page,String user,String token) {
		Map<String,String> map=new HashMap<>();
		map.put("user",user);
		map.put("page",page+"");
		map.put("token",token);

		VolleyManager.getInstance().request(Contact.TXPC_UNPAID_ORDERS_URL,map,new CallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				RepOrdersBean bean= JsonUtil.jsonToBean(jsonObject, RepOrdersBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					if(bean.getList()!=null && bean.getList().size()!=0){
						if(bean.getPage()==1){
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
								// Moves unpaidPage to the next page only while total exceeds the
								// page returned.
								unpaidPage+=1;
							}
							view.getFirstUnpaidOrders(bean.getList(),hasMore);
						}else{
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
								unpaidPage+=1;
							}
							view.getNextUnpaidOrders(bean.getList(),hasMore);
						}

					}else{
						// Like the finished list, the choice here uses the field unpaidPage rather
						// than the requested page.
						if(unpaidPage==1){
							view.getFirstUnpaidOrders(new ArrayList<>(),false);
						}else{
							view.getNextUnpaidOrders(new ArrayList<>(),false);
						}
					}
				}else if(bean.getErrorCode().equals("10086")){
					view.loginout();
				}else{
					if(unpaidPage==1){
						view.getFirstUnpaidOrders(new ArrayList<>(),false);
					}else{
						view.getNextUnpaidOrders(new ArrayList<>(),false);
					}
					view.onFail(bean.getErrorMsg());
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				if(unpaidPage==1){
					view.getFirstUnpaidOrders(new ArrayList<>(),false);
				}else{
					view.getNextUnpaidOrders(new ArrayList<>(),false);
				}
				view.onFail("网络出现故障了");
			}
		});
	}
	@Override
	public void topay(String orderId, String user, String token, String bankType){
		view.showProgressDialog("正在支付...");

		ReqGetpay req=new ReqGetpay();
		req.setToken(token);
		req.setOrderId(orderId);
		req.setUserId(user);
		req.setBankType(bankType);
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);

		// Uses BaseCallBack rather than CallBack; the body is the ReqGetpay bean serialized by
		// JsonUtil.
		VolleyManager.getInstance().request(Contact.TXPC_GETPAY_URL,jsonObject,new BaseCallBack(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				view.hideProgressDialog();
				RepPayInfoBean bean= JsonUtil.jsonToBean(jsonObject, RepPayInfoBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					view.afterGetPayInfo("0",null,bean.getData());
				}else{
					if ("10086".equals(bean.getErrorCode())){
						view.loginout();
					}else {
						view.afterGetPayInfo("100",bean.getErrorMsg(),null);
					}
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				view.hideProgressDialog();
				view.afterGetPayInfo("200","网络出现故障了",null);
			}
		});
	}

	@Override
	public void cancelOrder(String orderId, String user, String token){
		view.showProgressDialog("正在取消订单...");
		BaseReq req=new BaseReq();
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);

		// orderId is appended directly after the base URL, followed by the user and token query
		// parameters.
		VolleyManager.getInstance().request(Contact.TXPC_CANCEL_ORDER_URL+orderId+"&user="+user+"&token="+token,jsonObject,new SeatsCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				view.hideProgressDialog();
				RepOrderCancelBean bean= JsonUtil.jsonToBean(jsonObject, RepOrderCancelBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					// On success the whole cancel bean goes to the view with status "0" and a null
					// message; failures pass "100" or "200" with a null bean.
					view.afterOrderCancel("0",null,bean);
				}else{
					if ("10086".equals(bean.getErrorCode())){
						view.loginout();
					}else {
						view.afterOrderCancel("100",bean.getErrorMsg(),null);
					}
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				view.hideProgressDialog();
				view.afterOrderCancel("200","网络出现故障了",null);
			}
		});
	}

}
