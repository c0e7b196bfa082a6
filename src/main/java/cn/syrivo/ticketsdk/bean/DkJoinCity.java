/*
 * A city name with its list of DkJoinCinema; both are read-only here and null until filled.
 */
package cn.syrivo.ticketsdk.bean;

import java.util.List;

/**
 * 党课合作城市及其影院
 */
public class DkJoinCity {

    private String city_name;
    private List<DkJoinCinema> cinemaList;

    public String getCity_name() {
        return city_name;
    }

    public List<DkJoinCinema> getCinemaList() {
        return cinemaList;
    }
}
