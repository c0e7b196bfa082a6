/*
 * Lists participating cinemas grouped by city. The presenter fetches the cities, and
 * getDkJoinCinemas stores them and shows the first city's cinemas. Tapping the city label opens a
 * dialog listing the cities. Picking one sets the label and swaps the cinema list to that city's
 * cinemas. The cities are kept in list_city and the shown cinemas in list, and these objects are
 * passed to the adapters when the adapters are built.
 */
package cn.syrivo.ticketsdk.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.syrivo.tickets.utils.ToastUtils;
import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.activity.IDkJoinCinemaView;
import cn.syrivo.ticketsdk.adapter.BaseAdapter;
import cn.syrivo.ticketsdk.adapter.DKCinemaAdapter;
import cn.syrivo.ticketsdk.adapter.DKCityAdapter;
import cn.syrivo.ticketsdk.bean.DkJoinCinema;
import cn.syrivo.ticketsdk.bean.DkJoinCity;
import cn.syrivo.ticketsdk.custom.FullyLinearLayoutManager;
import cn.syrivo.ticketsdk.presenter.IDkJoinCinemaPresenter;
import cn.syrivo.ticketsdk.presenter.impl.DkJoinCinemaPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class DkJoinCinemaActivity extends ParentActivity implements View.OnClickListener, BaseAdapter.OnRecyclerViewItemChildClickListener,IDkJoinCinemaView {

    private TextView dk_cinema_city;
    private RecyclerView listView;
    private DKCinemaAdapter list_adapter;
    /**
     * The list backing list_adapter. It is cleared and refilled in place and never reassigned
     * after initView.
     */
    private List<DkJoinCinema> list;
    private ArrayAdapter<String> arr_adapter;
    private ArrayList<String> data_list;
    /**
     * All cities from the last fetch, in fetch order. Positions reported by the city dialog index
     * into this list.
     */
    private List<DkJoinCity> list_city;
    RecyclerView list_view_city;
    DKCityAdapter dkCityAdapter;
    AlertDialog dialog;
    private IDkJoinCinemaPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dk_join_cinema);
        immerseTheme();
        Intent intent = getIntent();
        initTitle(intent, "参展影院", null);
        initView();
        initData();
    }

    private void initData() {
        // initView must run first, because getDkJoinCinemas uses the lists and the cinema adapter
        // that initView creates.
        presenter=new DkJoinCinemaPresenterImpl(this);
        presenter.getJoinCinemas();
    }

    @Override
    public void goToNextActivity() {

    }

    private void initView() {
        data_list = new ArrayList<String>();
        arr_adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, R.id.textView1, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        dk_cinema_city = (TextView) findViewById(R.id.dk_cinema_city);
        dk_cinema_city.setOnClickListener(this);
        list_city = new ArrayList<DkJoinCity>();
        listView = (RecyclerView) findViewById(R.id.dk_cinema_list_view);
        list = new ArrayList<DkJoinCinema>();
        list_adapter = new DKCinemaAdapter(list);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(list_adapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dk_cinema_city:
                showSelectCityDialog();
                break;
            default:
                break;
        }
    }

    private void showSelectCityDialog() {
        // The dialog and its city adapter are built on the first tap and reused on later taps.
        // list_city itself is passed to DKCityAdapter, and the fetch callback refills that same
        // object.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new AlertDialog.Builder(this).create();
            View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_dk_city, null);
            dialog.setView(layout);
            dialog.setCancelable(true);
            list_view_city = (RecyclerView) layout.findViewById(R.id.dk_cinema_list_view_city);
            dkCityAdapter = new DKCityAdapter(list_city);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

            list_view_city.setLayoutManager(linearLayoutManager);
            list_view_city.setAdapter(dkCityAdapter);
            dkCityAdapter.setOnRecyclerViewItemChildClickListener(this);
            dialog.show();

        }
    }


    @Override
    public void onItemChildClick(BaseAdapter adapter, View view, int position) {
        // position indexes list_city, so the dialog rows must follow that list's order. dialog is
        // never null here, because this listener is attached only when the dialog is built.
        dk_cinema_city.setText(list_city.get(position).getCity_name());
        list.clear();
        list.addAll(list_city.get(position).getCinemaList());
        list_adapter.setNewData(list);
        dialog.dismiss();
    }

    /**
     * This screen shows no progress indicator; this callback and hideProgressDialog do nothing.
     */
    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void getDkJoinCinemas(List<DkJoinCity> list) {
        // Rebuilds the city names from the fetched cities in the same order; for example, two
        // cities give data_list two names.
        data_list.clear();
        for (int i = 0; i < list.size(); i++) {
            data_list.add(list.get(i).getCity_name());
        }
        arr_adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, R.id.textView1, data_list);
        arr_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        list_city.clear();
        list_city.addAll(list);
        this.list.clear();
        // Shows the first city by default; an empty result leaves the list empty.
        if (list_city.size() > 0) {
            this.list.addAll(list_city.get(0).getCinemaList());
        }
        list_adapter.setNewData(this.list);
    }

    @Override
    public void onFail(String errMsg) {
        // Only shows a short toast; the city and cinema lists keep whatever they held before.
        ToastUtils.showShortToast(errMsg);
    }
}
