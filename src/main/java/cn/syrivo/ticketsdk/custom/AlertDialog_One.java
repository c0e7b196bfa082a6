/*
 * Non-cancelable dialog with a single button, whose message, title and button text are set after
 * construction. The submit tap does not dismiss the dialog. Instead it hands the AlertDialog to
 * the listener, which must dismiss it itself. If no listener is set, the user has no way to close
 * the dialog.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

public class AlertDialog_One implements View.OnClickListener {

    TextView message, submit,title;

    AlertDialog builder;
    OnSubmitListener submitListener;

    public AlertDialog_One(Context activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_one, null);

        builder = new AlertDialog.Builder(activity).create();
        builder.setView(layout);
        builder.setCancelable(false);


        message = (TextView) layout.findViewById(R.id.alert_dialog_message);
        submit = (TextView) layout.findViewById(R.id.alert_dialog__submit);
        title = (TextView) layout.findViewById(R.id.alert_dialog_tip);
        submit.setOnClickListener(this);


    }

    /**
     * Returns this so calls can be chained, for example new
     * AlertDialog_One(ctx).setMessage(text).show().
     */
    public AlertDialog_One setMessage(String _message) {
        message.setText(_message);
        return this;
    }

    /**
     * Forces the title view visible whatever its layout default is. This returns void, unlike
     * setMessage, so it cannot be chained.
     */
    public void setTitle(String title) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
    }

    public void setSubmitButton(String _submit, OnSubmitListener listener) {
        submit.setText(_submit);
        this.submitListener = listener;
    }

    public void show() {
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_dialog__submit:
                // The dialog stays open unless the listener dismisses the AlertDialog it receives.
                if (submitListener != null) submitListener.submit(builder);
                break;
        }

    }

    public interface OnSubmitListener {
        void submit(AlertDialog alertDialog);
    }
}
