/*
 * Adds the new real name and organisation to the user and token inherited through ReqPerInfo from
 * ReqCheckUserIsLogined.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 修改个人信息
 */
public class ReqPersonInfo extends ReqPerInfo {

    private String real_name;
    private String orgniz;

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setOrgniz(String orgniz) {
        this.orgniz = orgniz;
    }
}
