package cn.syrivo.ticketsdk.callback;

/**
 * desc   :    获取城市列表
 */

public interface CityCallback extends BaseCallBack {

}
