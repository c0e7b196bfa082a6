/*
 * Film detail response: name, poster, type, language, length, showing date, director, actors,
 * description and point as Strings, plus hasPlan as an int. Every field except point has a getter
 * and setter; point has only a setter. Nothing here parses the values, so length and showTime keep
 * whatever text they were given.
 */
package cn.syrivo.ticketsdk.bean.response;

import cn.syrivo.ticketsdk.bean.BaseBean;

/**
 * 影片详情
 */
public class RepMovieDetail extends BaseBean {

    private String name;
    private String moviePoster;
    private String type;
    private String language;
    /**
     * length is a String rather than a number, so it is returned exactly as stored.
     */
    private String length;
    private String showTime;
    private String director;
    private String actor;
    /**
     * desc is stored as given, with no trimming or length limit.
     */
    private String desc;
    private String point;
    /**
     * hasPlan is a plain int; this class fixes no meaning or range for its values.
     */
    private int hasPlan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoviePoster() {
        return moviePoster;
    }

    public void setMoviePoster(String moviePoster) {
        this.moviePoster = moviePoster;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getHasPlan() {
        return hasPlan;
    }

    public void setHasPlan(int hasPlan) {
        this.hasPlan = hasPlan;
    }
}
