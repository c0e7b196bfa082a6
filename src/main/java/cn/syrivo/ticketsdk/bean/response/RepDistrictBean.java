/*
 * District list response: a getter for the District list, null when unset.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.District;

import java.util.List;

/**
 * 区县列表
 */
public class RepDistrictBean {

    private List<District> list;

    public List<District> getList() {
        return list;
    }
}
