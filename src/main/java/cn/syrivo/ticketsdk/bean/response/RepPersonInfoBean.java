/*
 * Personal info response: the BaseBean fields plus one PersonInfo, read through getData.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.PersonInfo;

/**
 * 个人信息
 */
public class RepPersonInfoBean extends BaseBean {

    private PersonInfo data;

    public PersonInfo getData() {
        return data;
    }
}
