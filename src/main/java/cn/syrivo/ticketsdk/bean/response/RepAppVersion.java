/*
 * Version response: the BaseBean fields plus one AppVersion in data, null until set.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.AppVersion;
import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 版本更新
 */
public class RepAppVersion extends BaseBean {

    private AppVersion data;

    public AppVersion getData() {
        return data;
    }

    public void setData(AppVersion data) {
        this.data = data;
    }
}
