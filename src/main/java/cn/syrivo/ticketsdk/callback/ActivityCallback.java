package cn.syrivo.ticketsdk.callback;

import cn.syrivo.ticketsdk.bean.response.ResponseActivityBean;

/**
 * desc   :    获取活动列表
 */

public interface ActivityCallback extends CallBack<ResponseActivityBean> {

}
