package cn.syrivo.ticketsdk.callback;

/**
 * desc   :    获取正在热映的非优惠券电影列表
 */

public interface DKMovieCallback extends BaseCallBack {

}
