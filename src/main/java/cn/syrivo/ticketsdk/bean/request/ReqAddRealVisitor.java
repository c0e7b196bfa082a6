/*
 * Carries a method string, a record id, a parent id, a document type, and a name and number for a
 * visitor record. Only setters exist.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 新增/修改实名观影人
 */
public class ReqAddRealVisitor extends BaseReq {

    private String method;
    /**
     * id and paperworkType are int, so they default to 0 when unset, while parentid is a String
     * and stays null.
     */
    private int id;
    private String parentid;
    private int paperworkType;//证件类型
    private String cardName;
    private String cardNo;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setPaperworkType(int paperworkType) {
        this.paperworkType = paperworkType;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
