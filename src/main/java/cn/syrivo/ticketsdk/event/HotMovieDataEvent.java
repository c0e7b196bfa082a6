/*
 * Data event carrying a page of ItemMovie entries and a more flag.
 */
package cn.syrivo.ticketsdk.event;

import cn.syrivo.ticketsdk.bean.ItemMovie;

public class HotMovieDataEvent extends BaseDataEvent<ItemMovie> {
}
