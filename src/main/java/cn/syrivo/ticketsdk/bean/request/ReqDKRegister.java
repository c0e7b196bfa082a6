/*
 * Registration request that adds a real name and organisation to the username, password and SMS
 * code inherited through ReqRegister and ReqLogin.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 党课用户注册
 */
public class ReqDKRegister extends ReqRegister {

    private String realName;
    private String orgniz;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setOrgniz(String orgniz) {
        this.orgniz = orgniz;
    }
}
