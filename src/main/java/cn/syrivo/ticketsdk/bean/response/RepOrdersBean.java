package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemOrder;

/**
 * 电影票订单列表
 */
public class RepOrdersBean extends BasePageBean<ItemOrder> {
}
