/*
 * One district choice: an id, a name and a selected flag that can be toggled.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 区县
 */
public class District {

    // "" for the "全部" row the presenter adds, which stands for no district
    private String id = "";
    private String name;
    private boolean selected;

    /**
     * Leaves id as "", name null and selected false.
     */
    public District() {
    }

    /**
     * Unlike the no-argument form, this stores whatever id is given, null included.
     */
    public District(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
