package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemMyExchange;

/**
 * 兑换订单列表
 */
public class RepMyExchangesBean extends BasePageBean<ItemMyExchange> {
}
