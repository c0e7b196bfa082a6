/*
 * Base layout for content views. Each constructor creates one CustomDialog from the given context,
 * so subclasses can show and dismiss a progress dialog through the protected field.
 */
package cn.syrivo.ticketsdk.fragment.content;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.syrivo.ticketsdk.custom.CustomDialog;

public class BaseContent extends LinearLayout {

    protected CustomDialog customDialog;

    public BaseContent(Context context) {
        super(context);
        customDialog = new CustomDialog(context);
    }

    public BaseContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        customDialog = new CustomDialog(context);
    }

}
