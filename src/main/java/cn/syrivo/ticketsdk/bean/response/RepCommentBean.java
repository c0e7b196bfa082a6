/*
 * One page of comments: page number, total and the ItemComment list, on top of RepStatusBean's
 * errorCode and errorMsg.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.ItemComment;

import java.util.List;

/**
 * 留言列表（分页）
 */
public class RepCommentBean extends RepStatusBean {

    private int page;
    private int total;
    private List<ItemComment> list;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<ItemComment> getList() {
        return list;
    }
}
