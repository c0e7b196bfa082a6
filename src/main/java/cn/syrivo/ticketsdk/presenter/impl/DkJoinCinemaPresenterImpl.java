/*
 * Fetches a cinema list from Contact.TXPC_DK_JOIN_CINEMA_URL for an IDkJoinCinemaView. It shows a
 * progress dialog, sends an empty parameter map with a CallBack through VolleyManager, and hides
 * the dialog first in both outcomes. An error code of "0" passes the bean's list to
 * getDkJoinCinemas. Any other code shows the server message, and a transport failure shows a fixed
 * network-error text.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.IDkJoinCinemaView;
import cn.syrivo.ticketsdk.bean.request.BaseReq;
import cn.syrivo.ticketsdk.bean.response.RepDkJoinCinemasBean;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.IDkJoinCinemaPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DkJoinCinemaPresenterImpl implements IDkJoinCinemaPresenter {
    private IDkJoinCinemaView view;

    public DkJoinCinemaPresenterImpl(IDkJoinCinemaView view) {
        this.view = view;
    }

    @Override
    public void getJoinCinemas() {
        BaseReq baseReq = new BaseReq();
        view.showProgressDialog("正在获取");
        Map<String, String> params = new HashMap<>();
        VolleyManager.getInstance().request(Contact.TXPC_DK_JOIN_CINEMA_URL, params, new CallBack() {
            @Override
            public void onSuccess(org.json.JSONObject jsonObject) {
                view.hideProgressDialog();
                RepDkJoinCinemasBean bean = JsonUtil.jsonToBean(jsonObject, RepDkJoinCinemasBean.class);
                if (bean.getErrorCode().equals("0")) {
                    view.getDkJoinCinemas(bean.getList());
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
