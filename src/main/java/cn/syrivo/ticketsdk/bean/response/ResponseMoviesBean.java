/*
 * Paged response bean that fixes BasePageBean's item type to ItemMovie and adds no members.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemMovie;

public class ResponseMoviesBean extends BasePageBean<ItemMovie>{
}
