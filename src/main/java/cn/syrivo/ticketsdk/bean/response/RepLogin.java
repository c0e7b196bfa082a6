/*
 * Login result: the BaseBean fields plus userId and token, each with a getter only.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 登录结果
 */
public class RepLogin extends BaseBean {

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
