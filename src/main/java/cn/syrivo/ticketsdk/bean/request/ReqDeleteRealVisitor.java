/*
 * Carries a method string and an id. The id is a String here, while ReqAddRealVisitor uses an int.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 删除实名观影人
 */
public class ReqDeleteRealVisitor extends BaseReq {

    private String method;
    private String id;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setId(String id) {
        this.id = id;
    }
}
