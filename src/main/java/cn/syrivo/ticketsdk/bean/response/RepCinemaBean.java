package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemCinema;

/**
 * 影院列表
 */
public class RepCinemaBean extends BasePageBean<ItemCinema> {
}
