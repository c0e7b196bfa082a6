/*
 * Shows a modal loading indicator: an animated image loaded with Glide plus a text line the caller
 * can change through setText. Key presses are swallowed, so the dialog stays up until code
 * dismisses it.
 */
package cn.syrivo.ticketsdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LoadingDialog extends Dialog {

    private TextView tvContent;
    private ImageView imageView;


    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        initView(context);
    }

    /**
     * Returns true for every key, the back key included, so no key event reaches the default
     * Dialog handling and a back press never closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isShowing()) {
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Runs from the constructor, so the views exist before setText can be called.
     */
    private void initView(Context context) {
        setContentView(R.layout.dialog_loading);
        tvContent = (TextView) findViewById(R.id.dialog_loading__tvcontent);
        imageView = (ImageView) findViewById(R.id.dialog_loading__progressBar);
        Glide.with(context).load(R.mipmap.loading).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        setCanceledOnTouchOutside(true);

        getWindow().setAttributes(getWindow().getAttributes());
        // This call comes after setCanceledOnTouchOutside(true), so the dialog ends up not
        // cancelable and neither a back press nor an outside touch cancels it.
        setCancelable(false);

    }


    public void setText(String content) {
        tvContent.setText(content);
    }
}
