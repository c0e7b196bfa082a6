/*
 * Drives an exchange-order screen: each method shows a progress dialog, copies its arguments into
 * a request bean, serialises it with JsonUtil and posts it to one endpoint through the shared
 * VolleyManager singleton. Each reply first hides the dialog, then is parsed into a response bean
 * whose errorCode picks the view call: "0" reports success, "10086" calls logout, and other codes
 * end in onFail with the server's message. In the four order-number methods, "1" sends the view to
 * login. Network failures show one fixed message, and the presenter holds no state besides the
 * view, so calls may overlap and each answers the view on its own.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IExOrderDetailView;
import cn.syrivo.ticketsdk.bean.Base_S_Bean;
import cn.syrivo.ticketsdk.bean.request.ReqCreateExchangeOrder;
import cn.syrivo.ticketsdk.bean.request.ReqOrderNo;
import cn.syrivo.ticketsdk.bean.response.RepCreateExchangeOrder;
import cn.syrivo.ticketsdk.bean.response.RepOrderDetail;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.callback.ExchangeOrderCallback;
import cn.syrivo.ticketsdk.presenter.IExOrderDetailPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import org.json.JSONObject;

public class ExOrderDetailPresenterImpl implements IExOrderDetailPresenter {
    /**
     * Receives every result; the request callbacks call it after the request returns, so it must
     * stay usable until they have run.
     */
    private IExOrderDetailView view;

    public ExOrderDetailPresenterImpl(IExOrderDetailView view) {
        this.view = view;
    }

    @Override
    public void getOrderDetail(String user, String token, String order_no) {
        view.showProgressDialog("正在获取");
        ReqOrderNo req = new ReqOrderNo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_ORDER_DETAIL_URL, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepOrderDetail bean = JsonUtil.jsonToBean(jsonObject, RepOrderDetail.class);
                // Codes are compared with TextUtils.equals, which accepts null, so a reply without
                // an errorCode falls through every branch to onFail with its errorMsg.
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.getOrderDetailSuccess(bean.getDetail());
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else if (TextUtils.equals(bean.getErrorCode(), "1")) {
                    view.goToLogin();
                } else {
                    view.onFail(bean.getErrorMsg());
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
    public void delayGoods(String user, String token, String order_no) {
        view.showProgressDialog("");
        ReqOrderNo req = new ReqOrderNo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_DELAY_ORDER, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                Base_S_Bean bean = JsonUtil.jsonToBean(jsonObject, Base_S_Bean.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.delayGoodsSuccess();
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else if (TextUtils.equals(bean.getErrorCode(), "1")) {
                    view.goToLogin();
                } else {
                    view.onFail(bean.getErrorMsg());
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
    public void receiptGoods(String user, String token, String order_no) {
        view.showProgressDialog("");
        ReqOrderNo req = new ReqOrderNo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_RECEIPT_GOODS, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                Base_S_Bean bean = JsonUtil.jsonToBean(jsonObject, Base_S_Bean.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.receiptGoodsSuccess();
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else if (TextUtils.equals(bean.getErrorCode(), "1")) {
                    view.goToLogin();
                } else {
                    view.onFail(bean.getErrorMsg());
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
    public void cancelOrder(String user, String token, String order_no) {
        view.showProgressDialog("");
        ReqOrderNo req = new ReqOrderNo();
        req.setUser(user);
        req.setToken(token);
        req.setOrder_no(order_no);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_EX_CANCEL_ORDER, jsonObject, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                Base_S_Bean bean = JsonUtil.jsonToBean(jsonObject, Base_S_Bean.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.cancelOrderSuccess();
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else if (TextUtils.equals(bean.getErrorCode(), "1")) {
                    view.goToLogin();
                } else {
                    view.onFail(bean.getErrorMsg());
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
    public void createExchangeOrder(String user, String token, String product_id, String tel, String customer_name,
                                    String area, String address, String count,
                                    String is_give_invoice, String invoice_ascription,
                                    String invoice_type, String invoice_title, String invoice_tax_number,
                                    String invoice_bank, String invoice_card_no, String invoice_company_register_address,
                                    String invoice_tel, String tax_mark, String tax_content, String order_type) {
        view.showProgressDialog("");
        ReqCreateExchangeOrder req = new ReqCreateExchangeOrder();
        req.setUser(user);
        req.setToken(token);
        req.setProduct_id(product_id);
        req.setTel(tel);
        req.setCustomer_name(customer_name);
        req.setArea(area);
        req.setAddress(address);
        // count must be a decimal integer string: "3" gives 3, while "", "abc" or null makes
        // Integer.valueOf throw NumberFormatException before any request is sent.
        req.setCount(Integer.valueOf(count));
        req.setIs_give_invoice(is_give_invoice);
        req.setInvoice_ascription(invoice_ascription);
        req.setInvoice_type(invoice_type);
        req.setInvoice_bank(invoice_bank);
        req.setInvoice_card_no(invoice_card_no);
        req.setInvoice_company_register_address(invoice_company_register_address);
        req.setInvoice_tax_number(invoice_tax_number);
        req.setInvoice_title(invoice_title);
        req.setInvoice_tel(invoice_tel);
        req.setTax_mark(tax_mark);
        req.setTax_content(tax_content);
        req.setOrder_type(order_type);
        JSONObject jsonObject = JsonUtil.objectToJsonObject(req);
        // Uses ExchangeOrderCallback rather than CallBack; on errorCode "0" only the new order
        // number from the reply is passed on.
        VolleyManager.getInstance().request(Contact.TXPC_CREATE_PRODUCT_ORDER_URL, jsonObject, new ExchangeOrderCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepCreateExchangeOrder bean = JsonUtil.jsonToBean(jsonObject, RepCreateExchangeOrder.class);
                if (TextUtils.equals(bean.getErrorCode(), "0")) {
                    view.createExchangeOrderSuccess(bean.getOrder_no());
                } else if (TextUtils.equals(bean.getErrorCode(), "10086")) {
                    view.logout();
                } else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }
}
