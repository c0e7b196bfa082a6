/*
 * Adds paging data to the error code and message of BaseBean, with the row type T chosen by the
 * caller.
 */
package cn.syrivo.ticketsdk.bean;

import java.util.List;

/**
 * 分页返回：page 为当前页，total 为总页数，list 为本页数据
 */
public class BasePageBean<T> extends BaseBean {

    private int page;
    private int total;
    /**
     * null until set, so a page without rows must be checked before iterating; page and total read
     * 0 until set.
     */
    private List<T> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
