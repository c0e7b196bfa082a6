/*
 * Wraps a pull-to-refresh grid with a load-more footer around a caller-supplied paged data model
 * and adapter. Pulling down calls queryFirstPage and the load-more footer calls queryNextPage. The
 * model's answers arrive as bus events handled by DataEventHandler, which closes the refresh and
 * load-more indicators and redraws the grid. Only the five-argument constructor inflates the
 * layout and wires these parts; the other constructors just call the superclass.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.tickets.utils.Utils;
import cn.syrivo.ticketsdk.AppApplication;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.event.BaseDataEvent;
import cn.syrivo.ticketsdk.event.ErrorMessageDataEvent;
import cn.syrivo.ticketsdk.event.EventCenter;
import cn.syrivo.ticketsdk.event.EventHandler;
import cn.syrivo.ticketsdk.service.HttpCode;
import cn.syrivo.ticketsdk.utils.MyToastUtils;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.app.lifecycle.LifeCycleComponentManager;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.list.PagedListDataModel;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.list.ViewHolderBase;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.Subscribe;

public class MovieListView extends LinearLayout implements IComponentContainer {

    private View view;
    private PagedListDataModel mDataModel;
    private PagedListViewDataAdapter mAdapter;
    private PtrFrameLayout mPtrFrameLayout;
    private GridViewWithHeaderAndFooter mGridView;
    /**
     * Holds lifecycle components such as the event handler and forwards window attach and detach
     * to them.
     */
    private LifeCycleComponentManager mComponentContainer = new LifeCycleComponentManager();

    public MovieListView(Context context) {
        super(context, null);
    }

    /**
     * The adapter and model are supplied by the caller; clss is the view holder type the adapter
     * builds for each cell.
     */
    public MovieListView(Context context, @Nullable AttributeSet attrs, Class<? extends ViewHolderBase> clss
            , PagedListViewDataAdapter<?> _mAdapter, PagedListDataModel _mDataModel) {
        super(context, attrs);

        view = LayoutInflater.from(context).inflate(R.layout.fragment_main_movie, this);

        mDataModel = _mDataModel;
        mAdapter = _mAdapter;
        mAdapter.setViewHolderClass(this, clss);
        // The adapter gets the model's page info, the same object the event handler later reads to
        // decide the empty and has-more state.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_movie_ptr_frame);
        // Keeps the refresh header visible for at least 1000 ms, even when the first page comes
        // back sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the grid itself rather than the content argument, so a pull starts a
                // refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mDataModel.queryFirstPage();
            }
        });

        mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.load_more_movie_list);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtils.showShortToast("点击了热映 = " + position);
            }
        });
        final LoadMoreGridViewContainer loadMoreContainer = (LoadMoreGridViewContainer) view.findViewById(R.id
                .load_more_movie_container);
        // Off means the next page is not fetched when the user reaches the end; the load-more
        // handler below fires only when the footer triggers it.
        loadMoreContainer.setAutoLoadMore(false);
        loadMoreContainer.useDefaultHeader();
        mGridView.setAdapter(mAdapter);

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mDataModel.queryNextPage();
            }
        });

        // Registers the handler with the event bus now and ties it to this view, so attach and
        // detach below control its registration.
        EventCenter.bindContainerAndHandler(this, new DataEventHandler(loadMoreContainer)).tryToRegisterIfNot();

        // Fires the first load through the normal refresh path 150 ms after construction, so
        // onRefreshBegin calls queryFirstPage and the header shows while it runs.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);

    }

    public MovieListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public MovieListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The event handler follows the view: off the bus while detached, back on when attached again.
     */
    @Override
    public void addComponent(LifeCycleComponent lifeCycleComponent) {
        mComponentContainer.addComponent(lifeCycleComponent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mComponentContainer.onBecomesVisibleFromTotallyInvisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mComponentContainer.onBecomesTotallyInvisible();
    }

    /**
     * Public, because EventBus only calls the onEvent methods of public classes.
     */
    public class DataEventHandler extends EventHandler {
        /**
         * The footer container that each event must close, kept here because it is a local in the
         * constructor.
         */
        private final LoadMoreGridViewContainer loadMoreContainer;

        DataEventHandler(LoadMoreGridViewContainer loadMoreContainer) {
            this.loadMoreContainer = loadMoreContainer;
        }

        /**
         * Runs for each successful page from the model. Both indicators are closed first, and the
         * footer is told whether the list is empty and whether more pages exist, so it can show
         * its empty or no-more state. Only then is the grid redrawn.
         */
        @Subscribe
        public void onEvent(BaseDataEvent event) {
            mPtrFrameLayout.refreshComplete();
            loadMoreContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo()
                    .hasMore());
            mAdapter.notifyDataSetChanged();
        }

        /**
         * On failure the footer is closed with hasMore forced true, so the user can still trigger
         * another load attempt after the error.
         */
        @Subscribe
        public void onEvent(ErrorMessageDataEvent event) {
            mPtrFrameLayout.refreshComplete();
            loadMoreContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), true);

            // A network failure shows the fixed network-error string; any other code shows the
            // message the event carries.
            switch (event.errorCode) {
                case HttpCode.INTERNET_ERROR:
                    ToastUtils.showShortToast(AppApplication.getInstance().getString(R.string.txpc_network_error));
                    break;
                default:
                    MyToastUtils.showShortToast(Utils.getContext(), event.message);
                    break;
            }
        }
    }
}
