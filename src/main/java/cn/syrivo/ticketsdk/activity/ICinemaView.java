/*
 * Callbacks for a cinema screen: the cinema response bean, a cinema info bean, or an error message
 * for a toast.
 */
package cn.syrivo.ticketsdk.activity;

import cn.syrivo.ticketsdk.bean.response.RepCinemaBean;
import cn.syrivo.ticketsdk.bean.response.RepCinemaInfoBean;

public interface ICinemaView extends IBaseView {

    void dealCinema(RepCinemaBean bean);
    
    void showErrorToast(String msg);

    void getCinemaInfo(RepCinemaInfoBean bean);
    
}
