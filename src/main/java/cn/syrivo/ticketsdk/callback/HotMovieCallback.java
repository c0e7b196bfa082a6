/*
 * CallBack typed with ResponseMoviesBean; implementers still supply only onSuccess and onFail.
 */
package cn.syrivo.ticketsdk.callback;

import cn.syrivo.ticketsdk.bean.response.ResponseMoviesBean;

public interface HotMovieCallback extends CallBack<ResponseMoviesBean> {

}
