/*
 * Read-only pair of a cinema name and an address, with getters only.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 党课合作影院
 */
public class DkJoinCinema {

    private String cinema_name;
    private String address;

    public String getCinema_name() {
        return cinema_name;
    }

    public String getAddress() {
        return address;
    }
}
