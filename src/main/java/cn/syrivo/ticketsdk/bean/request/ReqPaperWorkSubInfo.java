/*
 * Request bean with three string fields, method, parentid and paperworkType, each set and read
 * through its own accessor with no checks; unset fields stay null.
 */
package cn.syrivo.ticketsdk.bean.request;

public class ReqPaperWorkSubInfo extends BaseReq {
    private String method;
    private String parentid;
    private String paperworkType;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getPaperworkType() {
        return paperworkType;
    }

    public void setPaperworkType(String paperworkType) {
        this.paperworkType = paperworkType;
    }
}
