/*
 * Read-only pair of a person's real name and organisation, with getters only.
 */
package cn.syrivo.ticketsdk.bean;

/**
 * 个人信息
 */
public class PersonInfo {

    private String real_name;
    private String orgniz;

    public String getReal_name() {
        return real_name;
    }

    public String getOrgniz() {
        return orgniz;
    }
}
