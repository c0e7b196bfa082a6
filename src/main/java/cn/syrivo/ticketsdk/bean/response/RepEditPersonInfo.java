package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 修改个人信息的结果
 */
public class RepEditPersonInfo extends BaseBean {
}
