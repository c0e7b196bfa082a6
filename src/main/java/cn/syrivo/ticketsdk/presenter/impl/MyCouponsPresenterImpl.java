/*
 * Pages through the user's coupons and adds a coupon, passing each outcome to an IMyCouponsView,
 * with no progress dialog. The page field is the shared cursor: getFirstMyCoupons resets it to 1,
 * getNextMyCoupons advances it, and both pass the number to getMyCoupons. getMyCoupons posts a
 * ReqMyCoupons and routes the reply. Error codes arrive as strings and are matched with equals.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IMyCouponsView;
import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.request.ReqAddCoupon;
import cn.syrivo.ticketsdk.bean.request.ReqMyCoupons;
import cn.syrivo.ticketsdk.bean.response.RepMyCouponsBean;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.IMyCouponsPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyCouponsPresenterImpl implements IMyCouponsPresenter{
    private IMyCouponsView view;
    //当前页数
    private int page = 1;
    public MyCouponsPresenterImpl(IMyCouponsView view){
        this.view = view;
    }

    //获取最新的第一页优惠券
    @Override
    public void getFirstMyCoupons(String userId,String token) {
        page = 1;
        getMyCoupons(userId,token,page);
    }

    //获取下一页优惠券
    @Override
    public void getNextMyCoupons(String userId,String token) {
        // The cursor advances before the request and never steps back, whatever the outcome: if
        // page 3 fails, the following call asks for page 4.
        page ++;
        getMyCoupons(userId,token,page);
    }

    //添加优惠券
    @Override
    public void addMyCoupon(String userId,String pwd,String token) {
        ReqAddCoupon req = new ReqAddCoupon();
        req.setUserId(userId);
        req.setPwd(pwd);
        req.setToken(token);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_ADD_COUPON, object, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseBean bean = JsonUtil.jsonToBean(jsonObject,BaseBean.class);
                if (bean.getErrorCode().equals("0")){
                    view.addCouponSuccess();
                }else if (bean.getErrorCode().equals("1")){
                    view.goToLogin();
                }else if (bean.getErrorCode().equals("10086")){
                    // For 10086 this call uses loginout, while getMyCoupons answers the same code
                    // with a message followed by goToLogin.
                    view.loginout();
                }else{
                    view.addCouponFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                view.onFail("网络出现故障了");
            }
        });
    }

    //获取优惠券service
    public void getMyCoupons(String userId,String token, int page) {
        // This method is public and ignores the page field: a direct call sends its page argument
        // as is and leaves the cursor alone. Inside the callbacks below, page also means this
        // argument.
        ReqMyCoupons req = new ReqMyCoupons();
        req.setUserId(userId);
        req.setPage(page);
        req.setToken(token);
        JSONObject object = JsonUtil.objectToJsonObject(req);
        VolleyManager.getInstance().request(Contact.TXPC_MY_COUPONS, object, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                RepMyCouponsBean bean = JsonUtil.jsonToBean(jsonObject, RepMyCouponsBean.class);
                if (bean.getErrorCode().equals("1")){
                    view.goToLogin();
                }else if (bean.getErrorCode().equals("10086")){
                    view.onFail("账号已过期，请重新登录");
                    view.goToLogin();
                }else if(bean.getErrorCode().equals("0")){
                    // On success, first or next is chosen by the page in the reply, while the
                    // error and failure branches choose by the requested page. hasMore is total
                    // greater than page, so total 4 and page 4 give false.
                    if (bean.getPage()==1){
                        boolean hasMore = bean.getTotal() > bean.getPage() ? true :false;
                        view.getFirstMyCoupons(bean.getList(),hasMore);
                    }else {
                        boolean hasMore = bean.getTotal() > bean.getPage() ? true :false;
                        view.getNextMyCoupons(bean.getList(),hasMore);
                    }
                }else{
                    if (page == 1){
                        view.getFirstMyCoupons(new ArrayList<>(), false);
                    }else {
                        view.getNextMyCoupons(new ArrayList<>(), false);
                    }
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure also sends an empty list with hasMore false to the matching
                // first or next slot, before the fixed network message.
                if (page == 1){
                    view.getFirstMyCoupons(new ArrayList<>(), false);
                }else {
                    view.getNextMyCoupons(new ArrayList<>(), false);
                }
                view.onFail("网络出现故障了");
            }
        });
    }
}
