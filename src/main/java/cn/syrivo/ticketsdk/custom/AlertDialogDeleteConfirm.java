/*
 * Shows a non-cancelable yes/no dialog that confirms deleting the item at a given position. show
 * records the position before displaying the dialog. Yes dismisses the dialog and then passes that
 * stored position to the listener, while no only dismisses it. If no listener has been set, a yes
 * tap just closes the dialog and the confirmation goes nowhere.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

public class AlertDialogDeleteConfirm implements View.OnClickListener {

    TextView mYes,mNo;

    AlertDialog builder;
    private Activity mActivity;
    private OnClickButtonListener listener;
    private int position;

    public AlertDialogDeleteConfirm(Activity activity) {
        this.mActivity = activity;
        View layout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_delete_confirm, null);

        builder = new AlertDialog.Builder(activity).create();
        builder.setView(layout);
        // Because the dialog is not cancelable, back presses and outside touches leave it open, so
        // the two buttons are the only way to close it.
        builder.setCancelable(false);
        mYes = (TextView) layout.findViewById(R.id.alert_dialog_delete_confirm__yes);
        mYes.setOnClickListener(this);
        mNo = (TextView) layout.findViewById(R.id.alert_dialog_delete_confirm__no);
        mNo.setOnClickListener(this);

    }

    /**
     * The position is kept until the next show, so one instance can be reused for different rows;
     * for example, show(3) followed by yes reports 3.
     */
    public void show(int _position) {
        position = _position;
        builder.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_dialog_delete_confirm__no:
                builder.dismiss();
                break;
            case R.id.alert_dialog_delete_confirm__yes:
                // The dialog is dismissed before the listener runs, so it is already closed when
                // the callback starts.
                builder.dismiss();
                if (listener != null) listener.onDeleteConfirm(position);
                break;
        }
    }

    public void setListener(OnClickButtonListener listener) {
        this.listener = listener;
    }


    public interface OnClickButtonListener {
        void onDeleteConfirm(int position);
    }
}
