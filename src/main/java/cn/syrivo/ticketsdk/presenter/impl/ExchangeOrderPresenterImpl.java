/*
 * Turns a product-exchange form into a ReqCreateExchangeOrder, posts it as JSON through the shared
 * VolleyManager, and reports the outcome to the IExchangeOrderView it was built with. It also
 * checks whether a user/token pair is still logged in, and sends an identity update for an order
 * as query text. Each method makes one request with an anonymous callback, and every result goes
 * back only through the view. The callbacks read the view field when the response arrives, so that
 * view must still accept calls at that point.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.net.Uri;
import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IExchangeOrderView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqCheckUserIsLogined;
import cn.syrivo.ticketsdk.bean.request.ReqCreateExchangeOrder;
import cn.syrivo.ticketsdk.bean.response.RepCreateExchangeOrder;
import cn.syrivo.ticketsdk.callback.BaseCallBack;
import cn.syrivo.ticketsdk.callback.ExchangeOrderCallback;
import cn.syrivo.ticketsdk.presenter.IExchangeOrderPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

/**
 * Funtion:产品兑换订单
 *
 */
public class ExchangeOrderPresenterImpl implements IExchangeOrderPresenter {


    /**
     * Set once in the constructor; each callback below reports through it.
     */
    private IExchangeOrderView view;

    public ExchangeOrderPresenterImpl(IExchangeOrderView view) {
        this.view = view;
    }

    @Override
    public void createExchangeOrder(String user, String token, String product_id, String tel, String customer_name,
                                    String area, String address, String count, String is_give_invoice, String invoice_ascription,
                                    String invoice_type, String invoice_title, String invoice_tax_number, String invoice_bank,
                                    String invoice_card_no, String invoice_company_register_address, String invoice_tel,
                                    String tax_mark, String tax_content, String order_type) {
        // The dialog opened here is closed in both callback branches of this request.
        view.showProgressDialog("请稍后");
        ReqCreateExchangeOrder baseRequest = new ReqCreateExchangeOrder();
        baseRequest.setUser(user);
        baseRequest.setToken(token);
        baseRequest.setProduct_id(product_id);
        baseRequest.setTel(tel);
        baseRequest.setCustomer_name(customer_name);
        baseRequest.setArea(area);
        baseRequest.setAddress(address);
        // count must parse as a decimal int: "2" becomes 2, while "" or "two" makes
        // Integer.valueOf throw NumberFormatException here, before any request is sent.
        baseRequest.setCount(Integer.valueOf(count));
        baseRequest.setIs_give_invoice(is_give_invoice);
        baseRequest.setInvoice_ascription(invoice_ascription);
        baseRequest.setInvoice_type(invoice_type);
        baseRequest.setInvoice_bank(invoice_bank);
        baseRequest.setInvoice_card_no(invoice_card_no);
        baseRequest.setInvoice_company_register_address(invoice_company_register_address);
        baseRequest.setInvoice_tax_number(invoice_tax_number);
        baseRequest.setInvoice_title(invoice_title);
        baseRequest.setInvoice_tel(invoice_tel);
        baseRequest.setTax_mark(tax_mark);
        baseRequest.setTax_content(tax_content);
        baseRequest.setOrder_type(order_type);
        // JsonUtil converts the request bean to JSON, and that object is the body passed to
        // VolleyManager.
        JSONObject params = JsonUtil.objectToJsonObject(baseRequest);
        VolleyManager.getInstance().request(Contact.TXPC_CREATE_PRODUCT_ORDER_URL, params, new ExchangeOrderCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepCreateExchangeOrder repCreateExchangeOrder = JsonUtil.jsonToBean(jsonObject, RepCreateExchangeOrder.class);
                // Result codes: "0" hands the new order number to the view, "10086" ends the
                // session via logout, and any other code shows the server's errorMsg.
                // TextUtils.equals also accepts a null code, which falls through to onFail.
                if (TextUtils.equals(repCreateExchangeOrder.getErrorCode(), "0")) {
                    view.createExchangeOrderSuccess(repCreateExchangeOrder.getOrder_no());
                } else if (TextUtils.equals(repCreateExchangeOrder.getErrorCode(), "10086")) {
                    view.logout();
                } else {
                    view.onFail(repCreateExchangeOrder.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String msg) {
                view.hideProgressDialog();
                // Transport failures ignore state and msg and always show the same fixed message.
                view.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void checkUserIsLogin(String user, String token) {
        // Runs without a progress dialog. Only code "0" counts as logged in, and every other code,
        // "10086" included, goes to checkUserIsLoginedFail.
        ReqCheckUserIsLogined reqCheckUserIsLogined = new ReqCheckUserIsLogined();
        reqCheckUserIsLogined.setUser(user);
        reqCheckUserIsLogined.setToken(token);
        JSONObject params = JsonUtil.objectToJsonObject(reqCheckUserIsLogined);
        VolleyManager.getInstance().request(Contact.TXPC_CHECK_USER_IS_LOGINED_URL, params, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseBean baseBean = JsonUtil.jsonToBean(jsonObject, BaseBean.class);
                if (TextUtils.equals(baseBean.getErrorCode(), "0")) {
                    view.checkUserIsLoginedSuccess();
                } else {
                    view.checkUserIsLoginedFail();
                }
            }

            @Override
            public void onFail(int state, String msg) {
                view.onFail("网络出现故障了");
            }
        });
    }

    @Override
    public void updateId(String name, String id, String mobile, final String orderNo) {
        // the name is Chinese: a request line carries only ASCII, so the value is percent-encoded
        String requestId = orderNo + "&" + Uri.encode(name + "_" + id + "_" + mobile);
        // No body is sent; the null is cast so that the JSONObject overload of request is chosen.
        VolleyManager.getInstance().request(Contact.TXPC_UPDATE_ID + "?" + requestId, (JSONObject) null, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The response content is not read: any successful reply counts as success, and
                // orderNo (final so the callback can capture it) tells the view which order it
                // was.
                view.onUpdateIdSuccess(orderNo);
            }

            @Override
            public void onFail(int state, String msg) {
                view.onUpdateIdFail(orderNo);
            }
        });
    }
}
