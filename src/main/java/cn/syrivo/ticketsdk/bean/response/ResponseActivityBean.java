/*
 * Paged response bean that fixes BasePageBean's item type to ItemActivity and adds no members.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BasePageBean;
import cn.syrivo.ticketsdk.bean.ItemActivity;

public class ResponseActivityBean extends BasePageBean<ItemActivity>{
}
