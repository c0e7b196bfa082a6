package cn.syrivo.ticketsdk.bean;

/**
 * Describes one payment option for a selection list: its type code, display text, icon URL, group
 * name, whether it is currently checked, and an optional PayTypeByActivity with a promotion tied
 * to it.
 */
public class ItemPayType {

    private String payType;
    private String payTypeStr;
    /**
     * Starts false; the accessors are isCheck and setCheck.
     */
    private boolean isCheck;
    private String payImgURL;
    private String payGroup;
    /**
     * Stays null unless setActivity is called, so readers check for null before using it.
     */
    private PayTypeByActivity activity;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public String getPayImgURL() {
        return payImgURL;
    }

    public void setPayImgURL(String payImgURL) {
        this.payImgURL = payImgURL;
    }

    public String getPayGroup() {
        return payGroup;
    }

    public void setPayGroup(String payGroup) {
        this.payGroup = payGroup;
    }

    public PayTypeByActivity getActivity() {
        return activity;
    }

    public void setActivity(PayTypeByActivity activity) {
        this.activity = activity;
    }
}
