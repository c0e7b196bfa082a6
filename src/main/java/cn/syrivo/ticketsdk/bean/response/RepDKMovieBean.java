package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemDKMovie;

/**
 * 党课影片列表
 */
public class RepDKMovieBean extends BasePageBean<ItemDKMovie> {
}
