/*
 * Non-cancelable notice dialog that shows one block of text set through setContent. Only its close
 * button closes it, and that button dismisses the dialog without notifying anyone.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

public class AlertDialog_RealNameNotice implements View.OnClickListener {

    TextView mContent, mClose;
    AlertDialog builder;

    public AlertDialog_RealNameNotice(Context activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_real_name_notice, null);

        builder = new AlertDialog.Builder(activity).create();
        builder.setView(layout);
        builder.setCancelable(false);

        mContent = (TextView) layout.findViewById(R.id.alert_dialog_real_name_notice__content);
        mClose = (TextView) layout.findViewById(R.id.alert_dialog_real_name_notice__close);
        mClose.setOnClickListener(this);
    }


    public void show() {
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so this single case covers every
        // tap that arrives here.
        switch (v.getId()) {

            case R.id.alert_dialog_real_name_notice__close:
                builder.dismiss();
                break;
        }


    }

    /**
     * Can be called before or after show, because the text view is looked up during construction.
     */
    public void setContent(String model) {
        mContent.setText(model);
    }
}
