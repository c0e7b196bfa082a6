/*
 * Plays an intro video inside a scrolling page. At startup the VideoView gets a fixed remote URI
 * and a MediaController, while a background image and a play button cover it. Tapping the video
 * container starts playback at once on wifi. On any other network it first asks in a dialog
 * whether to play over mobile data. Starting playback hides the cover image and the play button.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.VideoView;

import cn.syrivo.ticketsdk.R;

public class DkIntroActivity extends ParentActivity implements View.OnClickListener {

    private ImageView mVideoViewBg;
    private VideoView mVideoView;
    private ImageView mVideoPlayButton;
    private FrameLayout mVideoViewFlt;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dk_intro);
        immerseTheme();
        Intent intent = getIntent();
        initTitle(intent, "秦怡推介词", null);
        initView();
    }


    @Override
    public void goToNextActivity() {

    }

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.dk_intro_scroll);
        mVideoViewFlt = (FrameLayout) findViewById(R.id.main_videoview_contianer);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mVideoViewBg = (ImageView) findViewById(R.id.dk_video_bg);
        mVideoPlayButton = (ImageView) findViewById(R.id.video_play_button);
        // Moves the scroll position to 20 pixels from the top once the views are found.
        mScrollView.smoothScrollTo(0,20);
        initVideoView();
        mVideoViewFlt.setOnClickListener(this);
    }

    private void initVideoView() {
        Uri uri = Uri.parse("http://media.example/res/video/167mbps.mp4");
        // Only sets up the controller and the source; nothing plays until playVideo calls start.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(uri);
    }


    private void showNetWorkDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("播放提示");
        builer.setMessage("当前使用的是移动网络(非wifi),是否确认播放?");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playVideo();
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        // Not cancelable, so the back key or a tap outside cannot close it and the user must pick
        // a button. Cancel just closes the dialog without playing.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_videoview_contianer:
                String netType = GetNetworkType();
                // The network type string comes from the parent class and is matched to wifi
                // ignoring case. Any other value, including null, leads to the confirmation
                // dialog.
                if ("wifi".equalsIgnoreCase(netType)) {
                    playVideo();
                } else {
                    showNetWorkDialog();
                }
                break;
            default:
                break;
        }
    }


    private void playVideo() {
        // The cover image and play button are hidden before start so the video surface is visible
        // underneath.
        mVideoViewBg.setVisibility(View.GONE);
        mVideoPlayButton.setVisibility(View.GONE);
        mVideoView.start();
        mVideoView.requestFocus();
    }
}
