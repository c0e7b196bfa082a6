/*
 * Cinema detail response: the cinema's text fields plus the films now showing as a MovieListBean
 * list. Several fields go one way only: id, price and route have only setters, while openTime,
 * capion, around and preferential have only getters. It extends BaseBean and implements
 * Serializable, so the bean can be handed to Java serialization, such as ACache.put, as long as
 * its field values serialize too.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;
import cn.syrivo.ticketsdk.bean.MovieListBean;

import java.io.Serializable;
import java.util.List;

/**
 * 影院详情及在映影片
 */
public class RepCinemaInfoBean extends BaseBean implements Serializable {

    private String id;
    private String name;
    private String address;
    private String phone;
    /**
     * price is kept as a String, so no number formatting or arithmetic happens here.
     */
    private String price;
    private String openTime;//营业时间
    private String introduction;
    private String capion;
    private String around;//周边
    private String route;
    private String preferential;//优惠
    /**
     * getMovieList returns this same list object, so a caller's changes show up in the bean; it is
     * null until something sets it.
     */
    private List<MovieListBean> movieList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCapion() {
        return capion;
    }

    public String getAround() {
        return around;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getPreferential() {
        return preferential;
    }

    public List<MovieListBean> getMovieList() {
        return movieList;
    }

    public void setMovieList(List<MovieListBean> movieList) {
        this.movieList = movieList;
    }
}
