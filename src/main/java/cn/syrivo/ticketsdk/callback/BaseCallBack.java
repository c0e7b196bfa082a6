/*
 * Result callback: onSuccess receives a JSONObject, and onFail receives an int code and a message.
 */
package cn.syrivo.ticketsdk.callback;

import org.json.JSONObject;

public interface BaseCallBack {

    void onSuccess(JSONObject json);

    void onFail(int errCode, String errMsg);
}
