/*
 * Holds the chosen city, district and feature filter, plus a located city name, coordinates and a
 * location flag. Every field has a getter and a setter. The class is Serializable, so the whole
 * selection can be written out and read back as one object.
 */
package cn.syrivo.ticketsdk.bean;

import java.io.Serializable;

/**
 * 当前选中的城市、区县和特色筛选，存入 SharePrefUtil
 */
public class CityEntity extends BaseEntity implements Serializable {

    /**
     * cityId and cityName start null, unlike district, districtName and type, so reading them
     * before a city is chosen gives null.
     */
    private String cityId;
    private String cityName;
    private String cityLocName;//定位得到的城市名
    // district, districtName and type start as "" (all), as the screens compare them with equals
    private String district = "";//区县ID
    private String districtName = "";
    /**
     * Coordinates are kept as the strings given, not parsed numbers, and are null until set.
     */
    private String lat;
    private String lon;
    private String type = "";//特色名称
    /**
     * typeId has no "" default, so with no feature chosen, type is "" while typeId is null.
     */
    private String typeId;//特色ID
    /**
     * false until set.
     */
    private boolean openLocation;//是否已开启定位

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityLocName() {
        return cityLocName;
    }

    public void setCityLocName(String cityLocName) {
        this.cityLocName = cityLocName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        // Nothing guards against null here: after setDistrict(null), getDistrict returns null
        // instead of the "" default.
        this.district = district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public boolean isOpenLocation() {
        return openLocation;
    }

    public void setOpenLocation(boolean openLocation) {
        this.openLocation = openLocation;
    }
}
