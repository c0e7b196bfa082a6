/*
 * Adds payment launch fields on top of the inherited lock-seat fields. Which of them carry values
 * depends on payType, and every added field is read-only here.
 */
package cn.syrivo.ticketsdk.bean;

import cn.syrivo.ticketsdk.bean.response.RepLockSeatBean;

/**
 * 支付参数：payType 为 "empty" 时需选择支付方式（此时带着锁座订单的字段，交给 PayActivity），其余字段按渠道使用
 */
public class PayBean extends RepLockSeatBean {

    private String payType;
    private String aliSign;//支付宝
    /**
     * The fields from partnerid down to sign sit under one channel note. They are read as a group,
     * and sign belongs to this group, not to aliSign.
     */
    private String partnerid;//微信
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String tn;//银联

    public String getPayType() {
        return payType;
    }

    public String getAliSign() {
        return aliSign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getTn() {
        return tn;
    }
}
