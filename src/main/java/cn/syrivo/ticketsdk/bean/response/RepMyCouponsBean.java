package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemCoupon;

/**
 * 兑换券列表
 */
public class RepMyCouponsBean extends BasePageBean<ItemCoupon> {
}
