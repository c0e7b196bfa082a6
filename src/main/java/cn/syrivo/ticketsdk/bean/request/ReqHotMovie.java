/*
 * Query used for film and cinema lists. It locates by city, district and lat/lon, and adds type,
 * movie, keyword, a DK flag and a page.
 */
package cn.syrivo.ticketsdk.bean.request;

/**
 * 影片/影院列表
 */
public class ReqHotMovie extends BaseReq {

    private String city;
    private String district;
    private String type;
    /**
     * Coordinates are Strings, so callers convert the numbers themselves, for example
     * String.valueOf(30.5) gives "30.5".
     */
    private String lat;
    private String lon;
    private String movie;
    private String keyword;
    private String isDK;
    /**
     * An int, so it is 0 when not set.
     */
    private int page;

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setIsDK(String isDK) {
        this.isDK = isDK;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
