package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 取消订单的结果
 */
public class RepOrderCancelBean extends BaseBean {
}
