/*
 * View callbacks for showing a ResponseActivityBean result or an error message toast.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.activity.IBaseView;
import cn.syrivo.ticketsdk.bean.response.ResponseActivityBean;

public interface IActivityView extends IBaseView {
    void showActivity(ResponseActivityBean responseActivityBean);

    void showErrorToast(String message);
}
