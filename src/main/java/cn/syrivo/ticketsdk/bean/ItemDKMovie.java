/*
 * Holds one movie's id, name, poster, type, length, language, cast, director, show date,
 * description and an int hasPlan. Each field has a getter, a setter or both.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 党课影片
 */
public class ItemDKMovie {

    /**
     * An int with only a getter, so it reads 0 until filled.
     */
    private int movie_id;
    private String movie_name;
    private String movie_poster;
    /**
     * movie_type, movie_len, lan and desc_content can be set but have no getter here, so this
     * class never hands them back.
     */
    private String movie_type;
    private String movie_len;
    private String lan;
    private String actors;
    private String director;
    /**
     * The date is kept as text, not a parsed date.
     */
    private String show_date;
    private String desc_content;
    /**
     * An int with only a getter, so it reads 0 until filled.
     */
    private int hasPlan;

    public int getMovie_id() {
        return movie_id;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public void setMovie_name(String movie_name) {
        this.movie_name = movie_name;
    }

    public String getMovie_poster() {
        return movie_poster;
    }

    public void setMovie_poster(String movie_poster) {
        this.movie_poster = movie_poster;
    }

    public void setMovie_type(String movie_type) {
        this.movie_type = movie_type;
    }

    public void setMovie_len(String movie_len) {
        this.movie_len = movie_len;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getShow_date() {
        return show_date;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public void setDesc_content(String desc_content) {
        this.desc_content = desc_content;
    }

    public int getHasPlan() {
        return hasPlan;
    }
}
