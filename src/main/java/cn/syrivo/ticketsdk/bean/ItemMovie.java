/*
 * Describes one film in a list: id, name, poster, show time, cast, director, rating and a schedule
 * flag. Getters exist only for id, name, poster, show time and hasPlan; the other fields have
 * setters only.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 影片列表项
 */
public class ItemMovie {

    private String errorCode;
    private String id;
    private String name;
    private String moviePoster;
    private String showTime;
    private String actor;
    private String director;
    /**
     * The rating is kept as a String, so any numeric comparison needs parsing first.
     */
    private String point;//评分
    /**
     * An int flag that defaults to 0 when never set.
     */
    private int hasPlan;//是否有排期

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setDirector(String director) {
        this.director = director;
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
