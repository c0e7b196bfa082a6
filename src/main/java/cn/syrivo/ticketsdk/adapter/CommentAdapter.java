/*
 * Binds each comment row: the author name with an optional organization, the time, the floor
 * number, the text, capped like and reply counts, an optional quoted parent comment, and report,
 * like and reply icons whose clickability depends on the comment's state. Each row also holds a
 * horizontal RecyclerView of up to three pictures. The constructor computes the picture sizes in
 * dp once from the screen width. Every bind then builds a new ImageAdapter with those sizes and
 * attaches one shared SpaceItemDecoration. Row clicks go through BaseAdapter's child-click
 * listener, and this adapter registers itself as the picture adapter's child-click listener.
 */
package cn.syrivo.ticketsdk.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemComment;
import cn.syrivo.ticketsdk.utils.DateUtils;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.ScreenUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends BaseAdapter<ItemComment> implements BaseAdapter.OnRecyclerViewItemChildClickListener {

    private RecyclerView imgListView;
    private ImageAdapter imageAdapter;

    /**
     * Sizes in dp, set once by the constructor and reused for every row; DensityUtils turns them
     * into pixels at bind time.
     */
    private float listView_width = 0;
    private float listView_height = 0;
    private float image_width = 0;
    private float image_height = 0;

    /**
     * Gap between pictures in dp; the width formula counts it twice, and the decoration receives
     * it converted to pixels.
     */
    private float image_space = 4.8f;

    private boolean isFirtLoad = true;

    private SpaceItemDecoration spaceItemDecoration;

    /**
     * Worked example for a 360 dp screen: the list is 321.6 dp wide, each picture is (321.6 - 19.2
     * - 2 * 4.8) / 3 = 97.6 dp wide and 97.6 - 4.8 = 92.8 dp tall, and the list is 92.8 + 9.6 =
     * 102.4 dp tall.
     */
    public CommentAdapter(List<ItemComment> data) {
        super(R.layout.item_comment, data);
        listView_width = ScreenUtils.screenWidth_dp - 38.4f;
        // Rounds to two decimals with US symbols, so the string always uses '.' and Float.valueOf
        // can parse it; a decimal comma would make the parse throw.
        DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        image_width = Float.valueOf(df.format((listView_width - 19.2f - image_space * 2) / 3));
        image_height = image_width - image_space;
        listView_height = image_height + 9.6f;

        // Shared by every row's picture list; it halves the pixel gap on each side, so
        // neighbouring pictures end up one full gap apart.
        spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(AppApplication.getInstance(), image_space), 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemComment item, int position) {
        String name;
        // A hidden_organize of "1" shows the real name alone; otherwise a non-empty organization
        // is appended in full-width parentheses.
        if (TextUtils.equals(item.getHidden_organize(), "1")) {
            name = item.getReal_name();
        } else {
            if (TextUtils.isEmpty(item.getOrgniz())) {
                name = item.getReal_name();
            } else {
                name = item.getReal_name() + "（" + item.getOrgniz() + "）";
            }
        }
        String comment;
        if (TextUtils.isEmpty(item.getOra_comment())) {
            comment = AppApplication.getInstance().getString(R.string.txpc_user_no_message);
        } else {
            comment = item.getOra_comment();
        }
        // Counts above 999 show as "999+", so 1000 displays "999+" while 999 displays as is.
        helper.setText(R.id.item_comment__name, name)
                .setText(R.id.item_comment__time, DateUtils.timeToDate(item.getCreate_time(), DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMATE_YYYY_HH_DD_HH_MM))
                .setText(R.id.item_comment__floor_count, item.getFloor_num() + "楼层")
                .setText(R.id.item_comment__comment, comment)
                .setText(R.id.item_comment__praise_count, item.getLike_count() > 999 ? "999+" : item.getLike_count() + "")
                .setText(R.id.item_comment__reply_count, item.getReply_count() > 999 ? "999+" : item.getReply_count() + "");
        // A father_id of zero or less means there is no parent. Otherwise the parent text, or the
        // no-message string when it is empty, is shown and made clickable.
        if (item.getFather_id() <= 0) {
            helper.setVisible(R.id.item_comment__father_tv, false);
        } else {
            String father_comment;
            if (TextUtils.isEmpty(item.getFather_comment())) {
                father_comment = AppApplication.getInstance().getString(R.string.txpc_user_no_message);
            } else {
                father_comment = item.getFather_comment();
            }
            helper.setVisible(R.id.item_comment__father_tv, true)
                    .setText(R.id.item_comment__father_tv, father_comment);
            helper.setOnClickListener(R.id.item_comment__father_tv, new OnItemChildClickListener());
        }

        ImageView reportIV = helper.getView(R.id.item_comment__report_img);
        // Only states "1" and "5" get a report click listener and the report icon; every other
        // state gets the no_report icon and no listener from this bind.
        if (TextUtils.equals(item.getState(), "1") || TextUtils.equals(item.getState(), "5")) {
            helper.setOnClickListener(R.id.item_comment__report_llt, new OnItemChildClickListener());
            reportIV.setImageResource(R.mipmap.report);
        } else {
            reportIV.setImageResource(R.mipmap.no_report);
        }

        ImageView praiseIV = helper.getView(R.id.item_comment__praise_img);
        ImageView replyIV = helper.getView(R.id.item_comment__reply_img);
        // States "4" and "6" get the _t icons and no like or reply listeners; any other state
        // picks praised or praise from isLike_message and makes both areas clickable.
        if (TextUtils.equals(item.getState(), "4") || TextUtils.equals(item.getState(), "6")) {
            praiseIV.setImageResource(R.mipmap.praise_t);
            replyIV.setImageResource(R.mipmap.message_t);
        } else {
            if (item.isLike_message()) {
                praiseIV.setImageResource(R.mipmap.praised);
            } else {
                praiseIV.setImageResource(R.mipmap.praise);
            }
            replyIV.setImageResource(R.mipmap.message);
            helper.setOnClickListener(R.id.item_comment__reply_llt, new OnItemChildClickListener());
            helper.setOnClickListener(R.id.item_comment__praise_llt, new OnItemChildClickListener());
        }

        // Reassigned on every bind, so this field refers to the most recently bound row's picture
        // list.
        imgListView = helper.getView(R.id.item_comment__img_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(imgListView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);        // 设置为水平方向排列
        imgListView.setLayoutManager(linearLayoutManager);                   // 设置到layoutManager中

        // Sizes the picture list to the precomputed dp width and height, converted to pixels.
        ViewGroup.LayoutParams params = imgListView.getLayoutParams();
        params.width = DensityUtils.dp2px(imgListView.getContext(), listView_width);
        params.height = DensityUtils.dp2px(imgListView.getContext(), listView_height);
        imgListView.setLayoutParams(params);

        List<String> imglist = new ArrayList<>();
        // An empty first URL hides the list whatever the others hold. The third URL is checked
        // before the second, so a set third URL adds all three entries, even an empty second.
        if (TextUtils.isEmpty(item.getPic_one_url())) {
            imgListView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getPic_three_url())) {
            imgListView.setVisibility(View.VISIBLE);
            imglist.add(item.getPic_one_url());
            imglist.add(item.getPic_two_url());
            imglist.add(item.getPic_three_url());
        } else if (!TextUtils.isEmpty(item.getPic_two_url())) {
            imgListView.setVisibility(View.VISIBLE);
            imglist.add(item.getPic_one_url());
            imglist.add(item.getPic_two_url());
        } else {
            imgListView.setVisibility(View.VISIBLE);
            imglist.add(item.getPic_one_url());
        }
        // Each bind gets a new picture adapter carrying the constructor's sizes and routing
        // picture clicks back to this adapter.
        imageAdapter = new ImageAdapter(imglist, image_width, image_height);
        imgListView.setAdapter(imageAdapter);
        imageAdapter.setOnRecyclerViewItemChildClickListener(this);

        // Removing before adding keeps a recycled row from holding the shared decoration twice,
        // which would double its offsets.
        imgListView.removeItemDecoration(spaceItemDecoration);
        imgListView.addItemDecoration(spaceItemDecoration);
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View v, int position) {
        switch (v.getId()) {
        }
    }

    /**
     * The parent's layout manager is cast to LinearLayoutManager, so it must be one; only inner
     * sides of items get offsets.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int leftRight;
        private int topBottom;

        /**
         * Both values are halved with integer division, so an odd count loses a pixel: 13 px gives
         * 6 per side.
         */
        public SpaceItemDecoration(int leftRight, int topBottom) {
            this.leftRight = leftRight / 2;
            this.topBottom = topBottom / 2;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // Vertical case: the first item gets only a bottom offset, the last only a top one,
            // middle items both; left and right are always set.
            if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.bottom = topBottom;
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.top = topBottom;
                } else {
                    outRect.bottom = topBottom;
                    outRect.top = topBottom;
                }
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // Horizontal case: with 6 px halves and three items, item 0 gets right 6, item 1
                // gets left and right 6, and item 2 gets left 6, giving 12 px gaps. A single item
                // takes the first branch.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.right = leftRight;
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.left = leftRight;
                } else {
                    outRect.right = leftRight;
                    outRect.left = leftRight;
                }
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            }

        }
    }


}
