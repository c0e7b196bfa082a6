/*
 * Delivers PersonInfo for display, edit success, a login redirect, or failure text.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.PersonInfo;

/**
 * 个人信息Activity接口
 *
 */
public interface IPersonInfoView extends IBaseView {

    void showPersonInfo(PersonInfo data);

    void editPersonInfoSuccess();

    void goToLogin();

    void onFail(String failMsg);
}
