/*
 * Read-only city row with no setters; index is a char and reads the zero char until filled.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 城市列表项，index 为拼音首字母
 */
public class City {

    private String id;
    private String name;
    private char index;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public char getIndex() {
        return index;
    }
}
