package cn.syrivo.ticketsdk.callback;

import cn.syrivo.ticketsdk.bean.response.RepCinemaBean;

/**
 * desc   :    获取影院列表
 */

public interface CinemaCallback extends CallBack<RepCinemaBean> {

}
