/*
 * Loads two paged exchange lists for a bookmark fragment through an IBookMarkView, and also
 * cancels exchange orders and checks login state. Each call builds a request bean, serializes it
 * with JsonUtil, posts it via the VolleyManager singleton and routes the parsed response to view
 * methods. The getFirst methods reset exchangePage and myExchangePage to 1, and the getNext
 * methods increment them before sending. The public exchange list needs no user or token and can
 * be narrowed by a plan id.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.Base_S_Bean;
import cn.syrivo.ticketsdk.bean.request.PageReq;
import cn.syrivo.ticketsdk.bean.request.PageReq2;
import cn.syrivo.ticketsdk.bean.request.ReqCheckUserIsLogined;
import cn.syrivo.ticketsdk.bean.request.ReqOrderNo;
import cn.syrivo.ticketsdk.bean.response.RepExchangesBean;
import cn.syrivo.ticketsdk.bean.response.RepMyExchangesBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.fragment.IBookMarkView;
import cn.syrivo.ticketsdk.presenter.IBookMarkPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookMarkPresenterImpl implements IBookMarkPresenter {
	/**
	 * Page most recently requested for the public exchange list.
	 */
	private int exchangePage=1;
	private int myExchangePage=1;
	private IBookMarkView view;

	public BookMarkPresenterImpl(IBookMarkView view){
		this.view=view;
	}
	@Override
	public void getFirstExchanges(String planId) {
		exchangePage=1;
		getExchanges(planId,exchangePage);
	}

	@Override
	public void getNextExchanges(String planId) {
		// Incremented before the request, so the value names the page being fetched even if the
		// request fails.
		exchangePage++;
		getExchanges(planId,exchangePage);
	}
	@Override
	public void getFirstMyExchanges(String user, String token) {
		myExchangePage=1;
		getMyExchanges(user,token,myExchangePage);
	}

	@Override
	public void getNextMyExchanges(String user, String token) {
		myExchangePage++;
		getMyExchanges(user,token,myExchangePage);
	}

	/**
	 * planId is optional and is set on the request only when non-empty. When set and the first
	 * page has items, the view is also asked to show that plan at the top.
	 */
	private void getExchanges(String planId, int page) {

		PageReq req=new PageReq();
		req.setPage(page);
		if(!TextUtils.isEmpty(planId)){
			req.setPlanId(planId);
		}
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);

		VolleyManager.getInstance().request(Contact.TXPC_DK_GET_EXCHANGES_URL,jsonObject,new CallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				RepExchangesBean bean= JsonUtil.jsonToBean(jsonObject, RepExchangesBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					if(bean.getList()!=null&&bean.getList().size()!=0){
						if(bean.getPage()==1){
							boolean hasMore=false;
							// hasMore is true when total exceeds page, e.g. total 2 with page 1
							// gives true.
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
							}
							view.showFirstExchanges(bean.getList(),hasMore);
							// Shown only on a non-empty first page; later pages never call
							// showExchangesTop.
							if(!TextUtils.isEmpty(planId)){
								view.showExchangesTop(planId);
							}
						}else{
							boolean hasMore=false;
							if(bean.getTotal()>bean.getPage()){
								hasMore=true;
							}
							view.showNextExchanges(bean.getList(),hasMore);
						}
					}else {//数据为空显示未获取到数据图片
						// An empty success reply picks first or next by the field exchangePage,
						// while error and network paths use the page argument.
						if(exchangePage==1){
							view.showFirstExchanges(new ArrayList<>(),false);
							// The no-products image appears only on a first page, and only when
							// the server sent a non-empty image value.
							if(!TextUtils.isEmpty(bean.getNo_product_img())){
								view.showNoExchangesTips(bean.getNo_product_img());
							}
						}else{
							view.showNextExchanges(new ArrayList<>(),false);
						}
					}
				}else{
					if(page==1){
						view.showFirstExchanges(new ArrayList<>(),false);
						if(!TextUtils.isEmpty(bean.getNo_product_img())){
							view.showNoExchangesTips(bean.getNo_product_img());
						}
					}else{
						view.showNextExchanges(new ArrayList<>(),false);
					}
					view.onFail(bean.getErrorMsg());
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				// Network failure shows an empty page but never the no-products image, since there
				// is no response bean to read.
				if(page==1){
					view.showFirstExchanges(new ArrayList<>(),false);
				}else{
					view.showNextExchanges(new ArrayList<>(),false);
				}
				view.onFail("网络出现故障了");
			}
		});
	}

	/**
	 * Public, unlike the exchange loader, and shows no progress dialog. Code "1" goes to login,
	 * "10086" shows the message then goes to login, and other failures give an empty page plus a
	 * message.
	 */
	public void getMyExchanges(String user, String token, int page) {

		PageReq2 req=new PageReq2();
		req.setUser(user);
		req.setToken(token);
		req.setPage(page);
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);
		VolleyManager.getInstance().request(Contact.TXPC_DK_GET_MY_EXCHANGES_URL,jsonObject,new CallBack() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				RepMyExchangesBean bean= JsonUtil.jsonToBean(jsonObject, RepMyExchangesBean.class);
				if(bean.getErrorCode().equals("0")){//发送成功
					if(bean.getList()!=null&&bean.getList().size()!=0){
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
	public void cancelOrder(String user, String token, String order_no) {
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

	@Override
	public void checkUserIsLogin(String user, String token) {
		ReqCheckUserIsLogined req=new ReqCheckUserIsLogined();
		req.setUser(user);
		req.setToken(token);
		JSONObject jsonObject= JsonUtil.objectToJsonObject(req);
		VolleyManager.getInstance().request(Contact.TXPC_CHECK_USER_IS_LOGINED_URL,jsonObject,new BaseCallBack(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				BaseBean baseBean= JsonUtil.jsonToBean(jsonObject, BaseBean.class);
				if(TextUtils.equals(baseBean.getErrorCode(),"0")){//成功
					view.checkUserIsLoginedSuccess();
				}else{//失败
					view.checkUserIsLoginedFail();
				}
			}

			@Override
			public void onFail(int state, String errorMsg) {
				view.onFail("网络出现故障了");
			}
		});
	}
}
