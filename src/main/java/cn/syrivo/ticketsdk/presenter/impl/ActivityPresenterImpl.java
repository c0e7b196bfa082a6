/*
 * Fetches activities for a city and page and hands the parsed result to the view. getActivity
 * builds a string parameter map and sends it through the shared VolleyManager instance. On success
 * the callback parses the JSON into a ResponseActivityBean and passes it to showActivity; on
 * failure it shows a fixed network-error toast.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.bean.response.ResponseActivityBean;
import cn.syrivo.ticketsdk.callback.ActivityCallback;
import cn.syrivo.ticketsdk.fragment.IActivityView;
import cn.syrivo.ticketsdk.presenter.IActivityPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动
 */

public class ActivityPresenterImpl implements IActivityPresenter {
        private IActivityView mIActivityView;

        public ActivityPresenterImpl(IActivityView view) {
            mIActivityView=view;
        }

        @Override
        public void getActivity(String cityId,int page) {

            Map<String,String> map = new HashMap<String,String>();
            map.put("city",cityId);
            // The map holds only strings, so the page is converted to text; page 2 is sent as "2".
            map.put("page",page+"");

            VolleyManager.getInstance().request(Contact.TXPC_ACTIVITY_URL, map,new ActivityCallback() {
                @Override
                public void onSuccess(JSONObject jsonO) {
                    // No error code is inspected here; whatever bean the JSON yields goes straight
                    // to the view.
                    ResponseActivityBean bean = JsonUtil.jsonToBean(jsonO, ResponseActivityBean.class);
                    mIActivityView.showActivity(bean);
                }
                @Override
                public void onFail(int state, String errorMsg) {
                    // state and errorMsg are dropped, so every failure shows the same message.
                    mIActivityView.showErrorToast("网络出现故障了");
                }
            });
        }
}
