/*
 * One film showing at a cinema, with per-day schedules nested as PlanListBean items, each holding
 * SessionListBean items, so the data runs film, then day, then session. All three types implement
 * Serializable, so the tree can be serialized whole as long as the list implementations are
 * serializable too.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 影院在映影片及其排期
 */
public class MovieListBean implements Serializable {

    private String movieId;
    private String name;
    private String imagePoster;
    /**
     * The getter returns and the setter stores the same reference, so edits made through the
     * returned list show up in this bean.
     */
    private List<PlanListBean> planList;
    /**
     * Defaults to false until setSelected(true).
     */
    private boolean selected;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePoster() {
        return imagePoster;
    }

    public void setImagePoster(String imagePoster) {
        this.imagePoster = imagePoster;
    }

    public List<PlanListBean> getPlanList() {
        return planList;
    }

    public void setPlanList(List<PlanListBean> planList) {
        this.planList = planList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
