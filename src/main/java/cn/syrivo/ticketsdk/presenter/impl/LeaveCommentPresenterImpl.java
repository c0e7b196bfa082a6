/*
 * Sends a new comment, or an edit of an existing one, to the server as a form request with
 * attached files, and reports the outcome to an ILeaveCommentView. Both methods show a progress
 * dialog, build a string map of fields, and turn the non-empty paths into File objects. They hand
 * all of this to VolleyManager, and its callback hides the dialog and picks one view method from
 * the response's error code. The view given to the constructor is the only shared state, and every
 * result reaches it from a callback.
 */
package cn.syrivo.ticketsdk.presenter.impl;

import android.text.TextUtils;

import cn.syrivo.tickets.utils.JsonUtil;
import cn.syrivo.ticketsdk.activity.ILeaveCommentView;
import cn.syrivo.ticketsdk.bean.response.RepStatusBean;
import cn.syrivo.ticketsdk.callback.CallBack;
import cn.syrivo.ticketsdk.presenter.ILeaveCommentPresenter;
import cn.syrivo.ticketsdk.service.Contact;
import cn.syrivo.ticketsdk.service.VolleyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LeaveCommentPresenterImpl implements ILeaveCommentPresenter {
    /**
     * Receives every result; it is set once in the constructor and never replaced.
     */
    private ILeaveCommentView view;

    public LeaveCommentPresenterImpl(ILeaveCommentView view){
        this.view = view;
    }
    /**
     * Posts a new comment. father_id is sent only when it is above 0, so 0 or a negative value
     * leaves the field out, and movie_id is sent only when it is non-empty. hidden_organize is
     * always put, even when it is null.
     */
    @Override
    public void leaveComment(String user,String token,String comment,int father_id,String fileName,
                             List<String> paths,String movie_id, String hidden_organize) {
        view.showProgressDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("token", token);
        map.put("comment", comment);
        map.put("hidden_organize", hidden_organize);
        if (father_id > 0){
            map.put("father_id", father_id + "");
        }

        if (!TextUtils.isEmpty(movie_id)){
            map.put("movie_id", movie_id);
        }
        // Null or empty entries in paths are skipped, so ["a.jpg", "", null] yields one File.
        // paths itself must be non-null.
        List<File> listFile = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if(!TextUtils.isEmpty(paths.get(i))) {
                File file = new File(paths.get(i));
                listFile.add(file);
            }
        }
        // The file list, fileName and the field map all go to VolleyManager in one request.
        VolleyManager.getInstance().request(Contact.TXPC_LEAVE_MESSAGE_URL,fileName,listFile,map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepStatusBean bean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                // Code 0 means success, 10086 sends the user to login through goToLogin, and any
                // other code shows the server's errorMsg.
                if (bean.getErrorCode() == 0) {
                    view.showLeaveCommentSuccess();
                }else if(bean.getErrorCode() == 10086){
                    view.goToLogin();
                }else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                // Transport failures ignore state and errorMsg and always show the same fixed
                // message.
                view.onFail("网络出现故障了");
            }
        });
    }

    /**
     * Resubmits an existing comment, identified by id, to a different endpoint. Unlike
     * leaveComment it sends no father_id, movie_id or hidden_organize. Its response is handled the
     * same way, and success also goes to showLeaveCommentSuccess.
     */
    @Override
    public void reLeaveComment(String user, String token, String comment,String id, String fileName, List<String> paths) {
        view.showProgressDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("token", token);
        map.put("comment", comment);
        map.put("id", id);
        List<File> listFile = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if(!TextUtils.isEmpty(paths.get(i))) {
                File file = new File(paths.get(i));
                listFile.add(file);
            }
        }
        VolleyManager.getInstance().request(Contact.TXPC_RELEAVE_MESSAGE_URL,fileName,listFile,map, new CallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgressDialog();
                RepStatusBean bean = JsonUtil.jsonToBean(jsonObject, RepStatusBean.class);
                if (bean.getErrorCode() == 0) {
                    view.showLeaveCommentSuccess();
                }else if(bean.getErrorCode() == 10086){
                    view.goToLogin();
                }else {
                    view.onFail(bean.getErrorMsg());
                }
            }

            @Override
            public void onFail(int state, String errorMsg) {
                view.hideProgressDialog();
                view.onFail("网络出现故障了");
            }
        });
    }
}
