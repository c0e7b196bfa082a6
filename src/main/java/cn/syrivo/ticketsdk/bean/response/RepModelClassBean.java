package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemModelClass;

/**
 * 示范课列表
 */
public class RepModelClassBean extends BasePageBean<ItemModelClass> {
}
