/*
 * Marker subtype of BaseCallBack; implementers supply only onSuccess and onFail.
 */
package cn.syrivo.ticketsdk.callback;

public interface SmsCallback extends BaseCallBack {
}
