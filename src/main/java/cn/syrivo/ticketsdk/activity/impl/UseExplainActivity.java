/*
 * Shows the static DkFragment.userExplain string as the explanation text and, when it is
 * non-empty, also gives that same string to Glide as the bitmap source for the image.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.fragment.impl.DkFragment;

import com.bumptech.glide.Glide;

public class UseExplainActivity extends ParentActivity {
    private TextView activity_use_explain__text;
    private ImageView activity_use_explain__img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_explain);
        immerseTheme(R.color.selected_color);
        initTitle(getIntent(), "书签使用说明", null);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        activity_use_explain__text = (TextView) findViewById(R.id.activity_use_explain__text);
        activity_use_explain__text.setText(DkFragment.userExplain);
        activity_use_explain__img = (ImageView) findViewById(R.id.activity_use_explain__img);
        // Glide is only called with a non-empty source; when the string is empty the image view
        // keeps its layout default.
        if (!TextUtils.isEmpty(DkFragment.userExplain)){
            Glide.with(this).load(DkFragment.userExplain).asBitmap().into(activity_use_explain__img);
        }
    }

    @Override
    public void goToNextActivity() {

    }
}
