/*
 * Configurable non-cancelable dialog with a title, a message and three buttons: submit, cancel and
 * an optional neutral one. The title and message start hidden and become visible only when their
 * setters run, and the neutral row is revealed only by setNeutralButton. Each tap hands the
 * AlertDialog to the matching listener without dismissing it, so each listener must close the
 * dialog itself. The usual order is to construct the dialog, call the setters, then call show.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

public class AlertNormalDialog implements View.OnClickListener {

    TextView title, message, submit, cancel, neutral;
    LinearLayout neutral_llt;
    AlertDialog builder;
    OnSubmitListener submitListener;
    OnCancelListener cancelListener;
    OnNeutralListener neutralListener;

    public AlertNormalDialog(Activity activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_normal, null);

        builder = new AlertDialog.Builder(activity).create();
        builder.setView(layout);
        builder.setCancelable(false);

        title = (TextView) layout.findViewById(R.id.alert_dialog_normal_title);
        message = (TextView) layout.findViewById(R.id.alert_dialog_normal_message);
        submit = (TextView) layout.findViewById(R.id.alert_dialog_normal_submit);
        cancel = (TextView) layout.findViewById(R.id.alert_dialog_normal_cancel);
        neutral = (TextView) layout.findViewById(R.id.alert_dialog_normal_neutral);
        neutral_llt = (LinearLayout) layout.findViewById(R.id.alert_dialog_normal_neutral_llt);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        neutral.setOnClickListener(this);
        // Hiding these by default means an unset title or message takes no space; setTitle and
        // setMessage make them visible again.
        title.setVisibility(View.GONE);
        message.setVisibility(View.GONE);


    }
    public AlertNormalDialog setTitle(String _title) {
        title.setVisibility(View.VISIBLE);
        title.setText(_title);
        return this;
    }

    /**
     * The int is passed to TextView.setGravity, so it positions the text inside the title view;
     * for example, Gravity.CENTER centres the title text.
     */
    public AlertNormalDialog setTitle(String _title, int layout_gravity) {
        title.setGravity(layout_gravity);
        title.setVisibility(View.VISIBLE);
        title.setText(_title);
        return this;
    }

    public AlertNormalDialog setMessage(String _message) {
        message.setVisibility(View.VISIBLE);
        message.setText(_message);
        return this;
    }


    /**
     * Only the text and the listener change here, and visibility is left to the layout. This
     * returns void, so it ends a setter chain.
     */
    public void setCancelButton(String _cancel, OnCancelListener listener) {
        cancel.setText(_cancel);
        this.cancelListener = listener;
    }

    public void setSubmitButton(String _submit, OnSubmitListener listener) {
        submit.setText(_submit);
        this.submitListener = listener;
    }
    /**
     * The neutral view is wired in the constructor, but its enclosing row becomes visible only
     * here.
     */
    public void setNeutralButton(String _neutral, OnNeutralListener listener) {
        neutral.setText(_neutral);
        neutral_llt.setVisibility(View.VISIBLE);
        this.neutralListener = listener;
    }

    public void show() {
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // A null listener makes that tap do nothing, and since the dialog is not cancelable,
        // leaving every listener unset leaves the user no way to close it.
        switch (v.getId()) {
            case R.id.alert_dialog_normal_submit:
                if (submitListener != null) submitListener.submit(builder);
                break;
            case R.id.alert_dialog_normal_cancel:
                if (cancelListener != null) cancelListener.cancel(builder);
                break;
            case R.id.alert_dialog_normal_neutral:
                if (neutralListener != null) neutralListener.neutral(builder);
                break;
        }

    }

    public interface OnSubmitListener {
        void submit(AlertDialog builder);
    }

    public interface OnCancelListener {
        void cancel(AlertDialog builder);
    }

    public interface OnNeutralListener{
        void neutral(AlertDialog builder);
    }
}
