/*
 * Holds one comment with its parent link, floor number, author details, text, up to three picture
 * addresses, like and reply counts and review state. Only like_count, like_message and state have
 * setters, so those are the fields code can change once the object is filled. It is Serializable,
 * so the whole object can be serialized.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 留言（评论）
 */
public class ItemComment implements Serializable {

    /**
     * Ids and counts are ints, so an unset father_id reads 0 and cannot be told apart from a
     * stored 0.
     */
    private int id;
    private int father_id;//回复的留言ID
    private String father_comment;
    private int floor_num;//楼层
    private String real_name;
    private String orgniz;//所在组织
    private String hidden_organize;
    private String ora_comment;
    private String create_time;
    /**
     * Three fixed fields rather than a list caps a comment at three pictures; each address is null
     * until set.
     */
    private String pic_one_url;
    private String pic_two_url;
    private String pic_three_url;
    private int like_count;
    private boolean like_message;//自己是否已点赞
    private int reply_count;
    private String state;//审核状态
    private String remarks;//未通过原因

    public int getId() {
        return id;
    }

    public int getFather_id() {
        return father_id;
    }

    public String getFather_comment() {
        return father_comment;
    }

    public int getFloor_num() {
        return floor_num;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getOrgniz() {
        return orgniz;
    }

    public String getHidden_organize() {
        return hidden_organize;
    }

    public String getOra_comment() {
        return ora_comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPic_one_url() {
        return pic_one_url;
    }

    public String getPic_two_url() {
        return pic_two_url;
    }

    public String getPic_three_url() {
        return pic_three_url;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * setLike_count and setLike_message are independent. Toggling a like needs both, for example
     * count 4 and false becoming 5 and true.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isLike_message() {
        return like_message;
    }

    public void setLike_message(boolean like_message) {
        this.like_message = like_message;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getState() {
        return state;
    }

    /**
     * state can be changed in place, while remarks has only a getter.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getRemarks() {
        return remarks;
    }
}
