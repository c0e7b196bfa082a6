/*
 * Callbacks that deliver one cinema's info bean, or an error string to show as a toast.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;

public interface ICinemaInfoView extends IBaseView {
    
    void dealCinemaInfo(RepCinemaInfoBean repCinemaInfoBean);
    
    void showErrorToast(String errors);
}
