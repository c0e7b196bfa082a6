/*
 * Subtype of BaseCallBack that is parameterised by a BasePageBean type and adds no methods.
 */
package cn.syrivo.ticketsdk.callback;

import cn.syrivo.ticketsdk.bean.BasePageBean;

public interface CallBack<T extends BasePageBean> extends BaseCallBack {


}
