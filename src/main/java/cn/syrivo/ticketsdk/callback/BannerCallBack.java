/*
 * Marker subtype of BaseCallBack that declares no methods of its own.
 */
package cn.syrivo.ticketsdk.callback;

public interface BannerCallBack extends BaseCallBack {
}
