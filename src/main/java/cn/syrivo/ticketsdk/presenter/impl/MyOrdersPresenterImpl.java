/*
 * Lists finished and unpaid orders as two independent paged streams, and starts payment or
 * cancellation of a single order, reporting each reply to an IMyOrdersView. finishPage and
 * unpaidPage hold the next page to request for each stream. A first-page call resets its counter
 * to 1, and a next-page call sends the counter unchanged. Only a successful reply with items and
 * further pages moves the counter on. The list requests send string maps, while topay and
 * cancelOrder post JSON objects and give the view status strings.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IMyOrdersView;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.request.ReqGetpay;
import cn.syrivo.ticketsdk.bean.response.RepOrderCancelBean;
import cn.syrivo.ticketsdk.bean.response.RepOrdersBean;
import cn.syrivo.ticketsdk.bean.response.RepPayInfoBean;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.SeatsCallback;
import cn.syrivo.ticketsdk.presenter.IMyOrdersPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyOrdersPresenterImpl implements IMyOrdersPresenter {
    private IMyOrdersView view;
    //已完成的当前页
    private int finishPage = 1;
    //未支付的当前页
    private int unpaidPage = 1;

    public MyOrdersPresenterImpl(IMyOrdersView view){
        this.view = view;
    }
    //获取第一页已完成订单
    @Override
    public void getFirstFinishOrders(String userId,String token) {
        finishPage = 1;
        getFinishOrders(finishPage,userId,token);
    }
    //获取下一页已完成订单
    @Override
    public void getNextFinishOrders(String userId,String token) {
        // This call does not advance finishPage; the previous successful reply already moved it.
        // After page 3 of total 3 arrives, hasMore is false, the counter stays 3, and this call
        // requests page 3 again.
        getFinishOrders(finishPage,userId,token);
    }
    //获取第一页未支付订单列表
    @Override
    public void getFirstUnpaidOrders(String userId,String token) {
        unpaidPage = 1;
        getUnpaidOrders(unpaidPage,userId,token);
    }
    //获取下一页未支付订单列表
    @Override
    public void getNextUnpaidOrders(String userId,String token) {
        // The same counter rule as the finished stream, applied to unpaidPage.
        getUnpaidOrders(unpaidPage,userId,token);
    }
    //获取已完成的订单
    public void getFinishOrders(final int finishPage, String userId, String token) {
        // The finishPage parameter shadows the field. Inside the callback the bare name is the
        // page that was sent, while MyOrdersPresenterImpl.this.finishPage is the counter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", userId);
        map.put("page", finishPage + "");
        map.put("token",token);
        VolleyManager.getInstance().request(Contact.TXPC_FINISH_ORDERS_URL, map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepOrdersBean bean = JsonUtil.jsonToBean(jsonObject, RepOrdersBean.class);
                if (bean.getErrorCode().equals("0")) {
                    if (bean.getList() != null && bean.getList().size() != 0) {
                        // First or next is chosen by the reply's page. hasMore is total greater
                        // than page: total 3 and page 1 give true, and the counter goes from 1 to
                        // 2.
                        if(bean.getPage() == 1){
                            boolean hasMore = bean.getTotal() > bean.getPage() ? true :false;
                            if (hasMore) {
                                MyOrdersPresenterImpl.this.finishPage++;
                            }
                            view.getFirstFinishOrders(bean.getList(),hasMore);
                        }else {
                            boolean hasMore = bean.getTotal() > bean.getPage() ? true :false;
                            if (hasMore) {
                                MyOrdersPresenterImpl.this.finishPage++;
                            }
                            view.getNextFinishOrders(bean.getList(),hasMore);
                        }
                    }else{
                        // The empty-list branch tests the counter, whereas the error and failure
                        // branches test the page that was sent. The two are equal unless another
                        // reply moved the counter while this request was pending.
                        if (MyOrdersPresenterImpl.this.finishPage == 1){
                            view.getFirstFinishOrders(new ArrayList<>(), false);
                        }else{
                            view.getNextFinishOrders(new ArrayList<>(), false);
                        }
                    }
                } else if (bean.getErrorCode().equals("10086")) {
                    // Code 10086 only calls loginout; no list callback runs in that case.
                    view.loginout();
                }else{
                    if (finishPage == 1){
                        view.getFirstFinishOrders(new ArrayList<>(), false);
                    }else{
                        view.getNextFinishOrders(new ArrayList<>(), false);
                    }
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure sends an empty list with hasMore false to the slot matching
                // the requested page, then the fixed network message.
                if (finishPage == 1){
                    view.getFirstFinishOrders(new ArrayList<>(), false);
                }else{
                    view.getNextFinishOrders(new ArrayList<>(), false);
                }
                view.onFail("网络出现故障了");
            }
        });
    }

    //获取未支付的订单
    public void getUnpaidOrders(final int unpaidPage, String userId,String token) {
        // Mirrors getFinishOrders against the unpaid-orders endpoint and updates unpaidPage
        // instead; the parameter again shadows the field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", userId);
        map.put("page", unpaidPage + "");
        map.put("token",token);
        VolleyManager.getInstance().request(Contact.TXPC_UNPAID_ORDERS_URL, map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepOrdersBean bean = JsonUtil.jsonToBean(jsonObject, RepOrdersBean.class);
                if (bean.getErrorCode().equals("0")) {
                    if (bean.getList() != null && bean.getList().size() != 0) {
                        if(bean.getPage() == 1){
                            boolean hasMore = bean.getTotal() > bean.getPage() ? true :false;
                            if (hasMore) {
                                MyOrdersPresenterImpl.this.unpaidPage++;
                            }
                            view.getFirstUnpaidOrders(bean.getList(),hasMore);
                        }else {
                            boolean hasMore = bean.getTotal() > bean.getPage() ? true :false;
                            if (hasMore) {
                                MyOrdersPresenterImpl.this.unpaidPage++;
                            }
                            view.getNextUnpaidOrders(bean.getList(),hasMore);
                        }
                    }else{
                        // As in the finished stream, the empty case checks the counter field, not
                        // the page that was sent.
                        if (MyOrdersPresenterImpl.this.unpaidPage == 1){
                            view.getFirstUnpaidOrders(new ArrayList<>(), false);
                        }else{
                            view.getNextUnpaidOrders(new ArrayList<>(), false);
                        }
                    }
                } else if (bean.getErrorCode().equals("10086")) {
                    view.loginout();
                }else{
                    if (unpaidPage == 1){
                        view.getFirstUnpaidOrders(new ArrayList<>(), false);
                    }else{
                        view.getNextUnpaidOrders(new ArrayList<>(), false);
                    }
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (unpaidPage == 1){
                    view.getFirstUnpaidOrders(new ArrayList<>(), false);
                }else{
                    view.getNextUnpaidOrders(new ArrayList<>(), false);
                }
                view.onFail("网络出现故障了");
            }
        });
    }

    //支付
    @Override
    public void topay(String orderId, String userId, String token, String bankType) {
        view.showProgressDialog("正在支付...");
        ReqGetpay req = new ReqGetpay();
        req.setToken(token);
        req.setOrderId(orderId);
        req.setUserId(userId);
        req.setBankType(bankType);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_GETPAY_URL, jsonObject, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                view.hideProgressDialog();
                RepPayInfoBean repPayInfoBean = JsonUtil.jsonToBean(jsonO, RepPayInfoBean.class);
                // afterGetPayInfo gets "0" with the reply's data on success, "100" with the server
                // message for any other code except 10086, and "200" with a fixed message on
                // transport failure. The view tells these apart by the first argument.
                if (repPayInfoBean.getErrorCode().equals("0")) {
                    view.afterGetPayInfo("0", null, repPayInfoBean.getData());
                } else if ("10086".equals(repPayInfoBean.getErrorCode())) {
                    // For code 10086 the dialog is closed, but afterGetPayInfo is not called.
                    view.loginout();
                } else {
                    view.afterGetPayInfo("100", repPayInfoBean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.afterGetPayInfo("200", "网络出现故障了", null);
            }
        });

    }

    //取消订单
    @Override
    public void cancelOrder(String orderId, String userId, String token) {
        view.showProgressDialog("正在取消订单...");
        // The JSON body is only a BaseReq with nothing set on it. The order id is appended
        // directly after the cancel URL constant, followed by &user= and &token= with their
        // values.
        BaseReq baseReq = new BaseReq();
        JSONObject jsonObject = JsonUtil.objectToJsonObject(baseReq);
        VolleyManager.getInstance().request(Contact.TXPC_CANCEL_ORDER_URL + orderId
                + "&user=" + userId + "&token=" + token, jsonObject, new SeatsCallback() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                view.hideProgressDialog();
                RepOrderCancelBean repOrderCancelBean = JsonUtil.jsonToBean(jsonO, RepOrderCancelBean.class);
                // Outcomes use the same status strings as payment: "0" carries the whole parsed
                // reply, "100" the server message, "200" the network message, and 10086 goes to
                // loginout.
                if (repOrderCancelBean.getErrorCode().equals("0")) {
                    view.afterOrderCancel("0", null, repOrderCancelBean);
                } else if ("10086".equals(repOrderCancelBean.getErrorCode())) {
                    view.loginout();
                } else {
                    view.afterOrderCancel("100", repOrderCancelBean.getErrorMsg(), null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                view.hideProgressDialog();
                view.afterOrderCancel("200", "网络出现故障了", null);
            }
        });
    }
}
