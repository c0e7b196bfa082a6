/*
 * One named viewer: id, name, card number and card type, read through getters, plus select and
 * canSelect. Those two are the only fields with setters, so selection state can change on the
 * object after it is built. It is Serializable, so an entry carries its selection with it when
 * serialized.
 */
package cn.syrivo.ticketsdk.bean.response;

import java.io.Serializable;

/**
 * 实名观影人
 */
public class ShowPaperWorkSubInfo implements Serializable {

    private int id;
    private String cardName;
    private String cardNo;
    private String paperworkType;//证件类型
    private boolean select;
    private boolean canSelect;

    public int getId() {
        return id;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPaperworkType() {
        return paperworkType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }
}
