/*
 * Shows an introduction image from a URL supplied by the presenter, in a zoomable view inside a
 * scroll view, with a placeholder panel used on failure. showIntro hides the placeholder,
 * downloads the image to a local file through Glide and hands that file to
 * SubsamplingScaleImageView. It caps zoom using getInitImageScale. onFail shows the placeholder
 * with a no-intro message, and tapping the placeholder asks the presenter again. Progress uses the
 * parent's customDialog.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IDkJoinIntroView;
import cn.syrivo.ticketsdk.presenter.IDkJoinIntroPresenter;
import cn.syrivo.ticketsdk.presenter.impl.DkJoinIntroPresenterImpl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class DkJoinIntroActivity extends ParentActivity implements View.OnClickListener, IDkJoinIntroView {
    private IDkJoinIntroPresenter presenter;
    private TextView nothing__text;
    private LinearLayout nothing__nothing;
    private ScrollView dk_intro_image_url_sv;
    private SubsamplingScaleImageView dk_intro_image_url;
    private File imageCacheFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dk_join_intro);
        immerseTheme();
        Intent intent = getIntent();
        initTitle(intent, "活动介绍", null);
        initView();
        initData();
    }

    @Override
    public void goToNextActivity() {

    }

    private void initView() {
        dk_intro_image_url_sv = (ScrollView) findViewById(R.id.dk_intro_image_url_sv);
        dk_intro_image_url = (SubsamplingScaleImageView) findViewById(R.id.dk_intro_image_url);
        nothing__nothing = (LinearLayout) findViewById(R.id.nothing__nothing);
        // Tapping the placeholder retries the fetch through onClick.
        nothing__nothing.setOnClickListener(this);
        nothing__text = (TextView) findViewById(R.id.nothing__text);
    }

    private void initData() {
        presenter = new DkJoinIntroPresenterImpl(this);
        presenter.getAbout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing__nothing:
                presenter.getAbout();
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // customDialog belongs to the parent activity; this method and hideProgressDialog are
        // called through the view interface.
        customDialog.setText(msg);
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    @Override
    public void showIntro(String imageUrl) {
        dk_intro_image_url_sv.setVisibility(View.VISIBLE);
        nothing__nothing.setVisibility(View.GONE);
        // An empty URL still hides the placeholder but loads nothing, so the image view stays
        // blank.
        if (!TextUtils.isEmpty(imageUrl)) {
            // downloadOnly yields a File in Glide's cache, which the scale view then reads by its
            // path.
            Glide.with(this).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    System.out.println(">>> glide 缓存文件：" + resource.getPath());
                    imageCacheFile = resource;
                    float initImageScale = getInitImageScale(imageCacheFile.getPath());
                    // The initial state is scale 1, centre point (0,0) and orientation 0. Max zoom
                    // is the computed scale plus 2; for example, a 2160-pixel-wide image on a
                    // 1080-wide screen gives 0.5, so max zoom is 2.5.
                    dk_intro_image_url.setImage(ImageSource.uri(resource.getAbsolutePath()), new ImageViewState(1f, new PointF(0, 0), 0));
                    dk_intro_image_url.setMaxScale(initImageScale + 2);
                }
            });

        }
    }

    @Override
    public void onFail(String errMsg) {
        // Swaps the image area for the placeholder, so a tap on it can retry.
        dk_intro_image_url_sv.setVisibility(View.GONE);
        nothing__nothing.setVisibility(View.VISIBLE);
        nothing__text.setText("暂无介绍");
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != imageCacheFile) {
        }
    }


    /**
     * 获取初始显示的缩放系数
     *
     * @return 初始缩放系数
     */
    public float getInitImageScale(String imagePath) {
        // 只读取图片宽高，不解码整张图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight only and decodes no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 当前屏幕宽高
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // 当前图片宽高
        int dw = options.outWidth;
        int dh = options.outHeight;

        float scale = 1.0f;// 图片缩放倍数

        // All four branches compute the same ratio, screen width over image width, which fits the
        // image to the screen width. For example, a 1080-wide screen and a 720 by 900 image on a
        // 1920-high screen give 1.5. An image exactly as wide as the screen and no taller, or
        // narrower and exactly as tall, matches no branch and keeps 1.0.
        if (dw > width && dh <= height) {
            scale = width * 1.0f / dw;
        }

        if (dw <= width && dh > height) {
            scale = width * 1.0f / dw;
        }

        if (dw < width && dh < height) {
            scale = width * 1.0f / dw;
        }

        if (dw > width && dh > height) {
            scale = width * 1.0f / dw;
        }

        return scale;
    }
}
