/*
 * Paging request that carries a page number and a plan id on top of the fields from BaseReq.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 分页请求
 */
public class PageReq extends BaseReq {

    /**
     * An int, so it is 0 if setPage is never called.
     */
    private int page;
    private String planId;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
