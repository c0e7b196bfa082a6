/*
 * Adds one status string to BaseBean; it can be set but has no getter here.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 带状态的返回结果
 */
public class Base_S_Bean extends BaseBean {

    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
