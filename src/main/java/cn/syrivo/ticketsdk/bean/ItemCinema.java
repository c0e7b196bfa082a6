/*
 * Cinema list row: id, name, address, price and distance are strings, and hasPlan is an int flag.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 影院列表项
 */
public class ItemCinema {

    /**
     * Has its own errorCode instead of inheriting BaseBean; it can be set but this class gives no
     * getter for it.
     */
    private String errorCode;
    private String id;
    private String name;
    private String address;
    /**
     * Price and distance are strings, so they are shown as given with no number formatting;
     * distance has no setter.
     */
    private String price;//最低票价
    private String distance;
    /**
     * An int, not a boolean, so a cinema whose value was never set reads 0.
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDistance() {
        return distance;
    }

    public int getHasPlan() {
        return hasPlan;
    }

    public void setHasPlan(int hasPlan) {
        this.hasPlan = hasPlan;
    }
}
