package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 支付参数：payType 为 "empty" 时需选择支付方式，其余字段按渠道使用
 */
public class PayBean implements Serializable {

    private String payType;
    private String aliSign;//支付宝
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
