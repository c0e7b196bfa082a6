/*
 * Callbacks for handing over a movies response or showing an error.
 */
package cn.syrivo.ticketsdk.fragment;

import cn.syrivo.ticketsdk.bean.response.ResponseMoviesBean;

public interface IBaseContentView {
    void showErrorToast(String message);

    void dealMovie(ResponseMoviesBean moviesBean);
}
