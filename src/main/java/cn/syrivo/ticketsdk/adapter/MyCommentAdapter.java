/*
 * Shows the user's own comments, each in one of five review states, with up to three pictures in a
 * nested horizontal RecyclerView. The constructor works out the strip width, each picture's size
 * and the spacing decoration once, from the screen width in dp. Each bind applies those sizes to
 * the row's nested list, builds a new ImageAdapter from the row's picture URLs and registers this
 * adapter as its child click listener. The state string chooses the status icon, the title and
 * which resubmit, floor, refusal, praise and reply views are shown. Long presses on the row frame
 * go back through BaseAdapter's child long-click listener.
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

public class MyCommentAdapter extends BaseAdapter<ItemComment> implements BaseAdapter.OnRecyclerViewItemChildClickListener {
    /**
     * Points at the nested list of the row bound most recently; convert reassigns it on each bind,
     * together with imageAdapter below.
     */
    private RecyclerView imgListView;
    private ImageAdapter imageAdapter;
    /**
     * These sizes are in dp; they are set once in the constructor and converted to pixels on each
     * bind with DensityUtils.dp2px.
     */
    private float listView_width = 0;
    private float listView_height = 0;
    private float image_width = 0;
    private float image_height = 0;
    /**
     * Gap between pictures in dp, used both for the picture width and for the SpaceItemDecoration.
     */
    private float image_space = 4.8f;
    /**
     * A single decoration instance is shared by every row's nested list.
     */
    private SpaceItemDecoration spaceItemDecoration;

    public MyCommentAdapter(List<ItemComment> data) {
        super(R.layout.item_my_comment, data);
        // Screen width in dp minus 38.4 dp of fixed margins (4.8 * 2 * 2 + 9.6 * 2); a 360 dp
        // screen gives 321.6.
        listView_width = ScreenUtils.screenWidth_dp - (4.8f * 2 * 2 + 9.6f * 2);
        // Locale.US forces '.' as the decimal separator, so Float.valueOf can parse the formatted
        // text whatever the default locale is; the pattern keeps two decimals.
        DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        // Three pictures share the strip after 19.2 dp of padding and two gaps: (321.6 - 19.2 -
        // 9.6) / 3 = 97.6, formatted as 97.60.
        image_width = Float.valueOf(df.format((listView_width - 9.6f * 2 - image_space * 2) / 3));
        // The height is the width minus one gap, 92.8 dp in the example, and the strip is 9.6 dp
        // taller at 102.4 dp.
        image_height = image_width - image_space;
        listView_height = image_height + 9.6f;
        // dp2px turns the 4.8 dp gap into pixels; the decoration halves it per side, and its
        // vertical spacing is zero.
        spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(AppApplication.getInstance(), image_space), 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemComment item, int position) {
        ImageView imageView = helper.getView(R.id.item_my_comment__img);
        String title = "";
        // State "0" hides every action and count view; TextUtils.equals lets a null state match
        // none of the branches.
        if (TextUtils.equals(item.getState(), "0")) {
            imageView.setImageResource(R.mipmap.to_be_audit);
            title = "待审核";
            helper.setVisible(R.id.item_my_comment__again_submit, false);
            helper.setVisible(R.id.item_my_comment__floor_count, false);
            helper.setVisible(R.id.item_my_comment__refuse_reason, false);
            helper.setVisible(R.id.item_my_comment__parise_and_reply, false);
            helper.setVisible(R.id.item_my_comment__praise_llt, false);
            helper.setVisible(R.id.item_my_comment__reply_llt, false);
        } else if (TextUtils.equals(item.getState(), "2")) {
            imageView.setImageResource(R.mipmap.refuse);
            title = "拒绝";
            helper.setVisible(R.id.item_my_comment__again_submit, true)
                    .setOnClickListener(R.id.item_my_comment__again_submit, new OnItemChildClickListener());
            helper.setVisible(R.id.item_my_comment__floor_count, false);
            helper.setVisible(R.id.item_my_comment__refuse_reason, true)
                    .setText(R.id.item_my_comment__refuse_reason, AppApplication.getInstance().getString(R.string.txpc_refuse_reason) + item.getRemarks());
            helper.setVisible(R.id.item_my_comment__parise_and_reply, false);
            helper.setVisible(R.id.item_my_comment__praise_llt, false);
            helper.setVisible(R.id.item_my_comment__reply_llt, false);
        } else if (TextUtils.equals(item.getState(), "1")) {
            imageView.setImageResource(R.mipmap.audited);
            title = "审核通过";
            helper.setVisible(R.id.item_my_comment__again_submit, false);
            helper.setVisible(R.id.item_my_comment__floor_count, true)
                    .setText(R.id.item_my_comment__floor_count, item.getFloor_num() + "楼层");
            helper.setVisible(R.id.item_my_comment__refuse_reason, false);
            helper.setVisible(R.id.item_my_comment__parise_and_reply, true);
            helper.setVisible(R.id.item_my_comment__praise_llt, true);
            helper.setVisible(R.id.item_my_comment__reply_llt, true);
            // Counts above 999 show as 999+: 1000 gives "999+" and 999 gives "999".
            helper.setText(R.id.item_my_comment__praise_count, item.getLike_count() > 999 ? "999+" : item.getLike_count() + "");
            helper.setText(R.id.item_my_comment__reply_count, item.getReply_count() > 999 ? "999+" : item.getReply_count() + "");
        } else if (TextUtils.equals(item.getState(), "4")) {
            imageView.setImageResource(R.mipmap.refuse);
            title = "删除";
            helper.setVisible(R.id.item_my_comment__again_submit, false);
            if (item.getFloor_num() > 0) {
                helper.setVisible(R.id.item_my_comment__floor_count, true)
                        .setText(R.id.item_my_comment__floor_count, item.getFloor_num() + "楼层");
            } else {
                helper.setVisible(R.id.item_my_comment__floor_count, false);
            }
            helper.setVisible(R.id.item_my_comment__refuse_reason, false);
            helper.setVisible(R.id.item_my_comment__parise_and_reply, false);
            helper.setVisible(R.id.item_my_comment__praise_llt, false);
            helper.setVisible(R.id.item_my_comment__reply_llt, false);
        } else if (TextUtils.equals(item.getState(), "5")) {
            imageView.setImageResource(R.mipmap.refuse);
            title = "被举报";
            helper.setVisible(R.id.item_my_comment__again_submit, false);
            helper.setVisible(R.id.item_my_comment__floor_count, true)
                    .setText(R.id.item_my_comment__floor_count, item.getFloor_num() + "楼层");
            helper.setVisible(R.id.item_my_comment__refuse_reason, false);
            helper.setVisible(R.id.item_my_comment__parise_and_reply, false);
            helper.setVisible(R.id.item_my_comment__praise_llt, false);
            helper.setVisible(R.id.item_my_comment__reply_llt, false);
        }
        // An empty comment falls back to txpc_user_no_message. A state outside 0, 1, 2, 4 and 5
        // leaves the title empty and sets none of the views above, so they keep whatever an
        // earlier bind set.
        String comment;
        if (TextUtils.isEmpty(item.getOra_comment())) {
            comment = AppApplication.getInstance().getString(R.string.txpc_user_no_message);
        } else {
            comment = item.getOra_comment();
        }
        helper.setText(R.id.item_my_comment__comment, comment)
                .setText(R.id.item_my_comment__title, title)
                .setText(R.id.item_my_comment__time, DateUtils.timeToDate(item.getCreate_time(), DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMATE_YYYY_HH_DD_HH_MM));
        // A father id of zero or less hides the quoted parent comment; otherwise the parent
        // comment is shown, with the same placeholder when its text is empty.
        if (item.getFather_id() <= 0) {
            helper.setVisible(R.id.item_my_comment__father_tv, false);
        } else {
            String father_comment;
            if (TextUtils.isEmpty(item.getFather_comment())) {
                father_comment = AppApplication.getInstance().getString(R.string.txpc_user_no_message);
            } else {
                father_comment = item.getFather_comment();
            }
            helper.setVisible(R.id.item_my_comment__father_tv, true)
                    .setText(R.id.item_my_comment__father_tv, father_comment);
        }
        imgListView = helper.getView(R.id.item_my_comment__img_list_view);
        // Each bind makes a new horizontal LinearLayoutManager, the manager type
        // SpaceItemDecoration relies on.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(imgListView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgListView.setLayoutManager(linearLayoutManager);
        // 设置列表的宽度和高度
        ViewGroup.LayoutParams params = imgListView.getLayoutParams();
        // The constructor's sizes are in dp and are converted with the list's own context.
        params.width = DensityUtils.dp2px(imgListView.getContext(), listView_width);
        params.height = DensityUtils.dp2px(imgListView.getContext(), listView_height);
        imgListView.setLayoutParams(params);
        // 获得图片
        List<String> imglist = new ArrayList<>();
        // Picture one decides visibility: without it the strip is GONE even if later URLs are set.
        // Three is checked before two, so a set third URL adds all three in order, and the list
        // length gives the nested adapter one, two or three items.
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
        // Sizes are passed in dp as computed in the constructor; the new adapter's child clicks
        // come back to onItemChildClick below.
        imageAdapter = new ImageAdapter(imglist, image_width, image_height);
        imgListView.setAdapter(imageAdapter);
        imageAdapter.setOnRecyclerViewItemChildClickListener(this);
        // One shared decoration, removed first, so a recycled view does not pile up offsets.
        imgListView.removeItemDecoration(spaceItemDecoration);
        imgListView.addItemDecoration(spaceItemDecoration);
        // A long press on the row frame is reported as a child long click through BaseAdapter.
        helper.setOnLongClickListener(R.id.item_my_comment__llt, new OnItemChildLongClickListener());
    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View v, int position) {
        v.getId();
    }


    /**
     * Spaces the children of a LinearLayoutManager list so that neighbours are one full gap apart
     * and the outer edges get no offset along the scroll axis. The constructor keeps half of each
     * spacing it is given, and each child receives that half on the side or sides that face a
     * neighbour.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int leftRight;
        private int topBottom;

        public SpaceItemDecoration(int leftRight, int topBottom) {
            // Integer division drops any remainder: a 13 px spacing gives 6 px per side.
            this.leftRight = leftRight / 2;
            this.topBottom = topBottom / 2;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast is unchecked, so the list must use a LinearLayoutManager or this throws
            // ClassCastException.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // A vertical list uses the first, last and middle scheme on top and bottom, and
            // applies left and right to every child.
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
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
            }else{
                // In a horizontal list the first child gets only a right offset, the last only a
                // left one, and middle children get both; with leftRight at 7 px, neighbours sit 7
                // + 7 = 14 px apart. A single child is position 0, so it takes only the right
                // offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.right = leftRight;
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.left = leftRight;
                } else {
                    outRect.right = leftRight;
                    outRect.left = leftRight;
                }
                // MyCommentAdapter builds this decoration with a topBottom of zero, so these two
                // lines add nothing there.
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            }
        }
    }

}
