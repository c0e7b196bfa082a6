/*
 * Renders report entries. Each entry shows the reporter name with its organisation in full-width
 * brackets, the time reformatted to minutes, the floor count, the comment, the reason and a status
 * label. Each row also holds a horizontal RecyclerView of up to three pictures. The constructor
 * works out the list and picture sizes once in dp from the screen width. Each bind converts them
 * to pixels, builds a new ImageAdapter and attaches the one shared SpaceItemDecoration.
 */
package cn.syrivo.ticketsdk.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.ItemMyReport;
import cn.syrivo.ticketsdk.utils.DateUtils;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.utils.ScreenUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyReportAdapter extends BaseAdapter<ItemMyReport> implements BaseAdapter.OnRecyclerViewItemChildClickListener {
    private RecyclerView imgListView;
    private ImageAdapter imageAdapter;
    /**
     * The sizes in these four fields are in dp; they are converted with dp2px only when applied to
     * views.
     */
    private float listView_width = 0;
    private float listView_height = 0;
    private float image_width = 0;
    private float image_height = 0;
    private float image_space = 4.8f;
    private SpaceItemDecoration spaceItemDecoration;

    public MyReportAdapter(List<ItemMyReport> data) {
        super(R.layout.item_my_report, data);
        // 计算高度宽度
        listView_width = ScreenUtils.screenWidth_dp - 16 * 2.4f;

        // The US symbols give '.' as the decimal separator, so Float.valueOf can parse the
        // two-decimal text in any locale. Example for a 321.6 dp list: (321.6 − 19.2 − 9.6) / 3 =
        // 97.6, formatted as "97.60", so the image is 97.6 wide and 92.8 high and the list is
        // 102.4 high.
        DecimalFormat format = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        image_width = Float.valueOf(format.format((listView_width - 19.2f - image_space * 2) / 3));
        image_height = image_width - image_space;
        listView_height = image_height + 9.6f;
        // The 4.8 dp gap is converted to pixels here, and the decoration halves it for each side.
        spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(AppApplication.getInstance(), image_space), 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemMyReport item, int position) {
        String name = "";
        // An empty organisation gives just the real name, with no empty brackets.
        if(TextUtils.isEmpty(item.getOrgniz())){
            name = item.getReal_name();
        }else{
            name = item.getReal_name() + "（" + item.getOrgniz() + "）" ;
        }

        helper.setText(R.id.item_my_report__name, name)
                .setText(R.id.item_my_report__time, DateUtils.timeToDate(item.getReport_time()
                        , DateUtils.FORMATE_YYYY_HH_DD_HH_MM_SS, DateUtils.FORMATE_YYYY_HH_DD_HH_MM))
                .setText(R.id.item_my_report__floor_count, item.getFloor_num() + "楼层")
                .setText(R.id.item_my_report__comment,item.getComment())
                .setText(R.id.item_my_report__reason,AppApplication.getInstance().getString(R.string.txpc_report_reason)+ item.getReport_content());
        helper.setVisible(R.id.item_my_report__father_tv,false);

        // Report statuses other than "0" to "2" leave an empty label after the prefix.
        String status = "";
        if (TextUtils.equals(item.getReport_status(),"0")){
            status =  "审核中";
        }else if(TextUtils.equals(item.getReport_status(),"1")){
            status =  "举报审核通过";
        }else if(TextUtils.equals(item.getReport_status(),"2")){
            status =  "举报审核拒绝";
        }

        helper.setText(R.id.item_my_report__status,AppApplication.getInstance().getString(R.string.txpc_report_status)+ status);

        // 图片
        imgListView = helper.getView(R.id.item_my_report__img_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(imgListView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgListView.setLayoutManager(linearLayoutManager);
        ViewGroup.LayoutParams params = imgListView.getLayoutParams();
        // Sizes are converted from dp to pixels on every bind, using the list view's own context.
        params.width = DensityUtils.dp2px(imgListView.getContext(), listView_width);
        params.height = DensityUtils.dp2px(imgListView.getContext(), listView_height);
        imgListView.setLayoutParams(params);

        List<String> imglist = new ArrayList<>();

        // An empty first picture hides the list whatever the other URLs hold. Otherwise the third
        // URL decides three pictures and the second decides two, so an empty second URL is still
        // added when a third one exists.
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

        // A fresh adapter is made on each bind; the field keeps only the last one made.
        imageAdapter = new ImageAdapter(imglist, image_width, image_height);
        imgListView.setAdapter(imageAdapter);
        imageAdapter.setOnRecyclerViewItemChildClickListener(this);
        // One shared decoration, removed first, so a recycled list does not gather them.
        imgListView.removeItemDecoration(spaceItemDecoration);
        imgListView.addItemDecoration(spaceItemDecoration);


    }

    @Override
    public void onItemChildClick(BaseAdapter adapter, View v, int position) {
        switch (v.getId()) {

        }
    }

    // 列表item之间的间距，支持横向和纵向
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int leftRight;
        private int topBottom;

        public SpaceItemDecoration(int leftRight, int topBottom) {
            // Integer halving drops odd remainders: a 15 px gap gives 7 px per side, so neighbours
            // sit 14 px apart.
            this.leftRight = leftRight / 2;
            this.topBottom = topBottom / 2;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The layout manager must be a LinearLayoutManager, or this cast throws a
            // ClassCastException.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                // In a vertical list, the first item gets only a bottom offset, the last only a
                // top offset and the middle items both. A single item matches the first branch.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.bottom = topBottom;
                } else if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
                    outRect.top = topBottom;
                } else {
                    outRect.bottom = topBottom;
                    outRect.top = topBottom;
                }
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // The horizontal case mirrors the vertical one: with a 10 px gap, item 0 gets 5 px
                // on its right and item 1 gets 5 px on its left, so they are 10 px apart.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.right = leftRight;
                } else if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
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
