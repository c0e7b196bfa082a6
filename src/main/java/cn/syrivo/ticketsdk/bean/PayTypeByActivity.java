/*
 * Holds one promotion bound to a payment type: the pay type code it applies to, the promotion
 * name, an int priceType and a double priceValue. This class only stores the values and leaves
 * their meaning to callers.
 */
package cn.syrivo.ticketsdk.bean;

public class PayTypeByActivity {

    private String payType;
    private String activeName;
    private int priceType;
    private double priceValue;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public double getPriceValue() {
        return priceValue;
    }

    public void setPriceValue(double priceValue) {
        this.priceValue = priceValue;
    }
}
