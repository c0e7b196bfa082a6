/*
 * Lets the user write a comment of up to 300 characters with up to three JPEG or PNG pictures, and
 * sends it through a presenter that reports back via showLeaveCommentSuccess, onFail and
 * goToLogin. The FROM_KEY extra of the launching intent picks the mode: a new comment, a reply
 * carrying a parent id and/or movie id, or a re-send of a saved comment whose text and pictures
 * are pre-filled. The list of picture paths is shared by the picker result, the Glide downloads,
 * the long-click delete and the adapter. It ends with an empty string that the adapter shows as
 * the add tile while fewer than three pictures are held. A login started from goToLogin returns
 * through onActivityResult, which re-sends the same request or closes the screen.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syrivo.tickets.utils.SharePrefUtil;
import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.ILeaveCommentView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.UploadImageAdapter;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.custom.AlertNormalDialog;
import cn.syrivo.ticketsdk.custom.GifSizeFilter;
import cn.syrivo.ticketsdk.presenter.ILeaveCommentPresenter;
import cn.syrivo.ticketsdk.presenter.impl.LeaveCommentPresenterImpl;
import cn.syrivo.ticketsdk.utils.AppUtils;
import cn.syrivo.ticketsdk.utils.ConstansUtil;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *     描述：公共的留评Activity
 */
public class LeaveCommentActivity extends ParentActivity implements BaseAdapter.OnRecyclerViewItemChildClickListener,BaseAdapter.OnRecyclerViewItemChildLongClickListener,ILeaveCommentView,View.OnClickListener{
    private RecyclerView activity_leave_comment__list_view;
    private UploadImageAdapter adapter;

    /**
     * Picture paths shown by the adapter. New paths go in at index 0, and a trailing "" marks the
     * add tile. So a size of 1 means no picture yet, and the "" is dropped once three real paths
     * are present.
     */
    private List<String> list;

    /**
     * Tile size in dp, computed in initData from the screen width and passed to
     * UploadImageAdapter.
     */
    private float image_width, image_height;

    /**
     * Gap between tiles in dp. It is used in the width formula, as the difference between tile
     * width and height, and as the item decoration spacing.
     */
    private float image_space = 4.8f;

    private EditText activity_leave_comment__et;

    private AlertNormalDialog dialog;

    private ILeaveCommentPresenter presenter;

    private TextView activity_leave_comment__count;

    private ImageView activity_leave_comment__anonymous_select;

    private final static int MAX_COUNT = 300;

    /**
     * Length of the text after its latest change, kept up to date by the watcher.
     */
    private int currentCount = 0;

    private Intent intent;

    /**
     * Values of the FROM_KEY extra. They decide which ids are read in initData and which presenter
     * call goToNextActivity makes.
     */
    public static final int MAIN_COMMENT = 0;
    public static final int COMMENT_AREA = 1;
    public static final int MYCOMMENT = 2;
    public static final int MOVIEDETAIL = 3;
    public static final int MOVIEDETAIL_REPLY = 4;
    public static final int MOVIECOMMENT_REPLY = 5;

    public static final String FROM_KEY = "from_key";
    public static final String FATHER_ID = "father_id";
    public static final String MOVIE_ID = "movie_id";
    public static final String COMMENT = "comment";

    /**
     * Stays -1 when the intent has no FROM_KEY, and initData then sets nothing up.
     */
    private int fromWhere = -1;
    /**
     * Parent comment id for replies. It is 0 when the mode never reads FATHER_ID, or -1 when that
     * extra is absent.
     */
    private int father_id;

    private String movie_id;

    private String mComment;
    /**
     * Anonymity flag sent to the presenter as "1" or "0". It starts as "0" and follows the
     * toggle's selected state.
     */
    private String mHiddenOrganize = "0";

    /**
     * Built on the first back press that has unsaved content, then reused.
     */
    private AlertNormalDialog exitDialog;

    /**
     * Saved comment being re-sent in MYCOMMENT mode. Its id goes to reLeaveComment.
     */
    private ItemComment itemComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immerseTheme(R.color.selected_color);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData, which fills those views.
        setContentView(R.layout.activity_leave_comment);
        intent = getIntent();
        initTitle(intent,"发表留言","发布",-1,false);
        initView();
        initData();
    }

    private void initView(){
        activity_leave_comment__list_view = (RecyclerView) findViewById(R.id.activity_leave_comment__list_view);
        activity_leave_comment__et = (EditText) findViewById(R.id.activity_leave_comment__et);
        // The watcher field is already assigned because instance initializers run before onCreate.
        activity_leave_comment__et.addTextChangedListener(watcher);
        activity_leave_comment__count = (TextView) findViewById(R.id.activity_leave_comment__count);
        // Hidden until the text goes over MAX_COUNT.
        activity_leave_comment__count.setVisibility(View.INVISIBLE);
        activity_leave_comment__anonymous_select = (ImageView) findViewById(R.id.activity_leave_comment__anonymous_select);
        activity_leave_comment__anonymous_select.setOnClickListener(this);
    }

    private void initData(){
        fromWhere =  intent.getIntExtra(FROM_KEY,-1);
        // Without a FROM_KEY extra, none of the list, adapter or presenter is created.
        if (fromWhere != -1){
            list = new ArrayList<>();
            list.add("");
            if (fromWhere == MAIN_COMMENT){
                activity_leave_comment__anonymous_select.setSelected(true);
                mHiddenOrganize = "1";
            }else if (fromWhere == COMMENT_AREA){
                father_id = intent.getIntExtra(FATHER_ID,-1);
                activity_leave_comment__anonymous_select.setSelected(true);
                mHiddenOrganize = "1";
            }else if (fromWhere == MYCOMMENT){
                itemComment = (ItemComment) intent.getSerializableExtra(COMMENT);
                // Setting the text fires the watcher, so an over-long saved text shows its excess
                // count at once.
                activity_leave_comment__et.setText(itemComment.getOra_comment());

                // The second and third pictures are fetched only when the first URL is present.
                if (!TextUtils.isEmpty(itemComment.getPic_one_url())){
                    downloadImgToList(itemComment.getPic_one_url());
                    if (!TextUtils.isEmpty(itemComment.getPic_two_url())){
                        downloadImgToList(itemComment.getPic_two_url());
                    }
                    if (!TextUtils.isEmpty(itemComment.getPic_three_url())){
                        downloadImgToList(itemComment.getPic_three_url());
                    }
                }

                // In this mode the saved flag is kept as it is, because onClick ignores the toggle
                // for MYCOMMENT.
                if (TextUtils.equals(itemComment.getHidden_organize(),"1")){
                    activity_leave_comment__anonymous_select.setImageResource(R.mipmap.no_selected);
                    mHiddenOrganize = "1";
                }else {
                    activity_leave_comment__anonymous_select.setSelected(false);
                    mHiddenOrganize = "0";
                }
            }else if (fromWhere == MOVIEDETAIL){
                movie_id = intent.getStringExtra(MOVIE_ID);
                activity_leave_comment__anonymous_select.setSelected(true);
                mHiddenOrganize = "1";
            }else if (fromWhere == MOVIEDETAIL_REPLY || fromWhere == MOVIECOMMENT_REPLY){
                father_id = intent.getIntExtra(FATHER_ID,-1);
                movie_id = intent.getStringExtra(MOVIE_ID);
                activity_leave_comment__anonymous_select.setSelected(true);
                mHiddenOrganize = "1";
            }

            // Each tile is one third of the width left after 2*8*2.4 = 38.4 dp of side margins and
            // two gaps. For example, 360 dp gives (360 - 38.4 - 9.6) / 3 = 104.00 dp wide and 104
            // - 4.8 = 99.2 dp high. The format-and-parse round trip keeps two decimals, with a point
            // whatever the device language.
            image_width = Float.valueOf(new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US)).format((ScreenUtils.screenWidth_dp
                    - 2*8*2.4f - 2 * image_space)/3));
            // With a width of 104 dp this gives 99.2 dp, so each tile is slightly wider than it is
            // tall.
            image_height = image_width - image_space;
            adapter = new UploadImageAdapter(list,image_width,image_height);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            activity_leave_comment__list_view.setLayoutManager(linearLayoutManager);
            activity_leave_comment__list_view.setAdapter(adapter);
            adapter.setOnRecyclerViewItemChildClickListener(this);
            adapter.setOnRecyclerViewItemChildLongClickListener(this);
            // Converts the 4.8 dp gap to pixels. The decoration halves it on each facing side, so
            // neighbouring tiles end up one full gap apart.
            activity_leave_comment__list_view.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this,image_space),0));

            // 创建表态器
            presenter = new LeaveCommentPresenterImpl(this);
        }
    }

    @Override
    public void backPrefixActivity() {
        mComment = activity_leave_comment__et.getText().toString();
        // Asks for confirmation when there is non-blank text or at least one picture (list size
        // other than 1). Otherwise it closes straight away.
        if (!TextUtils.isEmpty(mComment.trim()) || list.size() != 1){
            if (exitDialog == null){
                exitDialog = new AlertNormalDialog(this);
                exitDialog.setTitle("确认取消发布吗？", Gravity.CENTER);
                exitDialog.setCancelButton("继续发布", new AlertNormalDialog.OnCancelListener() {
                    @Override
                    public void cancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                exitDialog.setSubmitButton("确认取消", new AlertNormalDialog.OnSubmitListener() {
                    @Override
                    public void submit(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
            exitDialog.show();
        }else {
            finish();
        }
    }

    @Override
    public void goToNextActivity() {
        // The text is stored in mComment so that a re-send after login in onActivityResult uses
        // the same words.
        mComment = activity_leave_comment__et.getText().toString();
        if (checkMessage()){

            // Reached only when checkMessage passed, so blank text here means at least one picture
            // is attached. A default message from resources is sent instead.
            if (TextUtils.isEmpty(mComment.trim())){
                mComment = getString(R.string.txpc_user_no_message);
            }

            if (fromWhere == MYCOMMENT){
                //重新留评论
                presenter.reLeaveComment(ConstansUtil.mUser,ConstansUtil.mToken, mComment,itemComment.getId()+"","message_pic",list);
            }else {
                // For MAIN_COMMENT, movie_id is null and father_id is 0. For MOVIEDETAIL,
                // father_id is 0.
                presenter.leaveComment(ConstansUtil.mUser,ConstansUtil.mToken,mComment,father_id,"message_pic",
                        list,movie_id,mHiddenOrganize);
            }
        }
    }

    /**
     * Returns true when the comment may be sent and shows a toast explaining the problem
     * otherwise.
     */
    private boolean checkMessage(){
        // With no picture, the trimmed text needs at least 6 characters. For example, "hello" (5)
        // is rejected, while the same text with one picture passes.
        if (list.size() == 1 && mComment.trim().length() < 6){
            ToastUtils.showShortToast("评论至少一张图或者6个字哦~");
            return false;
        }else if (mComment.length() > MAX_COUNT){
            ToastUtils.showShortToast("字数超出上限~");
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onItemChildClick(final BaseAdapter adapter, View v, final int position) {
        switch (v.getId()){
            case R.id.item_image__img:
                // Only the trailing "" tile opens the picker. Taps on a real picture, or quick
                // repeated taps, are ignored.
                if (AppUtils.isFastDoubleClick() || !TextUtils.isEmpty(list.get(position)))
                    return;
                RxPermissions rxPermissions = new RxPermissions(LeaveCommentActivity.this);
                // The picker starts only after storage permission is granted. A refusal or an
                // error does nothing.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean granted) {
                        if (granted){
                            // The placeholder is the last entry whenever it is tapped, so this
                            // works out to 4 minus the list size. For example, ["a", ""] allows 2
                            // more and [""] allows 3.
                            int num = 0;
                            if (TextUtils.isEmpty(list.get(list.size() - 1))){
                                num = 3 - list.size() + 1;
                            }

                            // The result comes back in onActivityResult under REQUEST_CODE_CHOOSE.
                            // Camera shots are shared through the named file provider authority.
                            Matisse.from(LeaveCommentActivity.this)
                                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                                    .countable(true)
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(true, "cn.syrivo.ticketsdk.fileprovider"))
                                    .maxSelectable(num)
                                    .addFilter(new GifSizeFilter(320, 320, 5242880))
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .theme(R.style.PictureTheme)
                                    .forResult(ConstansUtil.REQUEST_CODE_CHOOSE);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstansUtil.REQUEST_CODE_CHOOSE && resultCode == RESULT_OK){
            List<String> _list = Matisse.obtainPathResult(data);
            for (int i = 0;i < _list.size();i++){
                // Each path is inserted at index 0, so the chosen order is reversed. For example,
                // picks p1, p2 on [""] give [p2, p1, ""].
                list.add(0,_list.get(i));
            }
            // Picking the last free slots gives 4 entries, for example [p3, p2, p1, ""]. Dropping
            // the last one removes the "" and leaves three pictures.
            if (list.size() > 3){
                list.remove(list.size()-1);
            }
            adapter.notifyDataSetChanged();
        }else if (requestCode == ConstansUtil.LEAVE_COMMENT_REQUEST_CODE){
            if (resultCode == 1){
                if (fromWhere == MYCOMMENT){
                    //重新留评论
                    presenter.reLeaveComment(ConstansUtil.mUser,ConstansUtil.mToken, mComment,itemComment.getId()+"","message_pic",list);
                }else {
                    presenter.leaveComment(ConstansUtil.mUser,ConstansUtil.mToken,mComment,father_id,"message_pic",
                            list,movie_id,mHiddenOrganize);
                }
            }else{
                finish();
            }
        }
    }

    /**
     * 删除上传图片监听
     */
    @Override
    public boolean onItemChildLongClick(final BaseAdapter adapter, View view, final int position) {
        // The add tile cannot be deleted. Both paths return false.
        if (position == list.size() -1 && TextUtils.isEmpty(list.get(position))){
            return false;
        }
        dialog = new AlertNormalDialog(this);
        dialog.setMessage("是否删除这张图片?").setTitle("提示");
        dialog.setCancelButton("取消", new AlertNormalDialog.OnCancelListener() {
            @Override
            public void cancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton("确定", new AlertNormalDialog.OnSubmitListener() {
            @Override
            public void submit(AlertDialog dialog) {
                dialog.dismiss();
                // Uses the position captured when the long click happened.
                list.remove(position);
                // If the list was full (three pictures, no ""), the add tile is restored. For
                // example, [a, b, c] minus b becomes [a, c, ""].
                if (!TextUtils.isEmpty(list.get(list.size()-1))){
                    list.add("");
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
        return false;
    }

    @Override
    public void showProgressDialog(String msg) {
        // The msg argument is not used; customDialog comes from ParentActivity and is shown with
        // empty text.
        customDialog.setText("");
        customDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        customDialog.dismiss();
    }

    /**
     * Called by the presenter after a successful send. It closes the screen.
     */
    @Override
    public void showLeaveCommentSuccess() {
        ToastUtils.showShortToast("发布成功");
        finish();
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShortToast(errMsg);
    }

    @Override
    public void goToLogin() {
        // Marks the user as logged out in the "txpcConfig" preferences before opening the login
        // screen.
        SharePrefUtil.putBoolean("txpcConfig", "isLogin", false, this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("prifex",getString(R.string.txpc_back));
        // The result is handled in onActivityResult under LEAVE_COMMENT_REQUEST_CODE.
        startActivityForResult(intent,ConstansUtil.LEAVE_COMMENT_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_leave_comment__anonymous_select:
                // When re-sending a saved comment, the anonymity choice is fixed and taps have no
                // effect.
                if (fromWhere != MYCOMMENT){
                    activity_leave_comment__anonymous_select.setSelected(!activity_leave_comment__anonymous_select.isSelected());
                    mHiddenOrganize = activity_leave_comment__anonymous_select.isSelected() ? "1" : "0";
                }
                break;
        }
    }

    /**
     * Adds spacing between list items. The gap is split into halves on the facing sides, and the
     * outer edges of the first and last items get none.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int topBottom;
        private int leftRight;
        public SpaceItemDecoration(int leftRight, int topBottom){
            // Both values are halved, because each neighbouring item adds its own half of the gap.
            this.leftRight = leftRight/2;
            this.topBottom = topBottom/2;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.bottom = topBottom;
                }else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1){
                    outRect.top = topBottom;
                }else {
                    outRect.bottom = topBottom;
                    outRect.top = topBottom;
                }
                outRect.left = leftRight;
                outRect.right = leftRight;
            }else {
                // For a horizontal list, the first item gets only a right offset and the last only
                // a left one. A single item matches the first case and gets only the right offset.
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.right = leftRight;
                }else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1){
                    outRect.left = leftRight;
                }else {
                    outRect.right = leftRight;
                    outRect.left = leftRight;
                }
                // Vertical padding is 0 here, because the activity passes 0 for topBottom.
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            }
        }
    }

    /**
     * Fetches a stored picture into a local file asynchronously. Each finished file is put at
     * index 0. When that brings the list to 4 with "" in the last place, the "" is removed so the
     * list stays at 3 images. The adapter, set by then, is told of the change.
     */
    private void downloadImgToList(String url){
        // Downloads run in parallel, so pictures land in the order they finish, not in URL order.
        Glide.with(this)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        list.add(0,resource.getPath());
                        if (list.size() == 4){
                            if (TextUtils.isEmpty(list.get(3))){
                                list.remove(3);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Updates the over-limit warning after every edit.
     */
    private TextWatcher watcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts characters as typed, including spaces at either end.
            currentCount = s.toString().length();
            if (currentCount > MAX_COUNT){
                activity_leave_comment__count.setVisibility(View.VISIBLE);
                // Shows how far over the limit the text is, in red. For example, 305 characters
                // shows 5.
                activity_leave_comment__count.setText(Html.fromHtml("哎呀，已经超出<font color='#dc3022'>"+(currentCount - MAX_COUNT)+"</font>字啦~"));
            }else {
                activity_leave_comment__count.setVisibility(View.INVISIBLE);
            }
        }
    };
}
