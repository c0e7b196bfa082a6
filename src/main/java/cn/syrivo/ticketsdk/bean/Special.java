/*
 * One selectable filter option with a fixed id and name. The selected flag is the only field with
 * a setter and defaults to false.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 特色筛选项
 */
public class Special {

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
