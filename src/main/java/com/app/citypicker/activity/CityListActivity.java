/*
 * Shows a city picker. A background thread parses the bundled citys.json, sorts it by pinyin and
 * posts it to a main-thread Handler. That Handler builds the list adapter and the side letter
 * index, then starts the location flow. Location asks for the fine-location permission and then
 * takes a one-shot AMap fix, whose outcome is written into the adapter's locate row. Text typed in
 * the search box filters the loaded cities by substring into a second RecyclerView that is shown
 * or hidden as the text changes. A city chosen from the main list or from the search results goes
 * back to the caller as the "result" extra with RESULT_OK.
 */
package com.app.citypicker.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.citypicker.R;
import com.app.citypicker.adapter.CityListAdapter;
import com.app.citypicker.adapter.SearchListAdapter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.LocateState;
import com.app.citypicker.util.PinyinComparator;
import com.app.citypicker.util.SPCityUtil;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.zalviria.common.adapter.PermissionLocationAdapter;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.custom.ClearEditText;
import com.zalviria.common.custom.SideIndexBar;
import com.zalviria.common.event.OnLocationChangedEvent;
import com.zalviria.common.utils.PinyinUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 城市列表
 */
@Route(path = "/citypicker/city_picker")
public class CityListActivity extends BaseActivity {
    /**
     * Filled from the intent extra "canCancel" by the ARouter injection in onCreate. While it
     * stays false, onBackPressed ignores the back key and the toolbar arrow.
     */
    @Autowired
    public boolean canCancel;

    private Toolbar mToolbar;
    private ClearEditText mEtSearch;
    private RecyclerView mRecyclerView;
    private SideIndexBar mSideBar;
    private TextView mMarker;
    private RecyclerView mSearchList;
    private CityListAdapter listAdapter;
    private SearchListAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Injection must run before the user can press back, because onBackPressed reads
        // canCancel.
        ARouter.getInstance().inject(this);
        init();
    }

    /**
     * Sets the locate row to LOCATING first, then asks for fine location. A grant starts a
     * one-shot fix, retry asks again, and dismissing the dialog shows FAILED, which makes the
     * locate row tappable to retry.
     */
    private void getLocationPermission() {
        // The row shows "locating" while the permission dialog is up, so the user sees progress
        // before any fix arrives.
        listAdapter.updateLocateState(LocateState.LOCATING, null);
        SoulPermission.getInstance()
                .checkAndRequestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionLocationAdapter(false) {
                    @Override
                    public void ok(Permission permission) {
                        startLocation();
                    }

                    @Override
                    public void retry() {
                        // Re-entering this method resets the locate row to LOCATING before
                        // asking again.
                        getLocationPermission();
                    }

                    @Override
                    public void onDialogDismiss() {
                        listAdapter.updateLocateState(LocateState.FAILED, null);
                    }
                });
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Builds a new client on every call, destroying the one before. A fix with error code 0 puts
     * the city into row 0 as state SUCCESS, and any other code shows FAILED.
     */
    private void startLocation() {
        // Destroying the old client first keeps repeated retries from leaving several clients,
        // each with its own listener, updating row 0.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    City city = new City();
                    // The city falls back to the district when AMap gives no city name, and
                    // province and area then fall back to that city value. For example, an empty
                    // city with district D and an empty province gives city D, province D and area
                    // D.
                    city.setCity(TextUtils.isEmpty(aMapLocation.getCity()) ? aMapLocation.getDistrict() : aMapLocation.getCity());
                    city.setProvince(TextUtils.isEmpty(aMapLocation.getProvince()) ? city.getCity() : aMapLocation.getProvince());
                    city.setArea(TextUtils.isEmpty(aMapLocation.getDistrict()) ? city.getCity() : aMapLocation.getDistrict());
                    city.setLatitude(aMapLocation.getLatitude());
                    city.setLongitude(aMapLocation.getLongitude());
                    listAdapter.updateLocateState(LocateState.SUCCESS, city);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    listAdapter.updateLocateState(LocateState.FAILED, null);
                }
            }
        });
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位参数
        mLocationOption.setOnceLocation(true);
        // Together with setOnceLocation(true), the client delivers a single fix to the listener
        // and then stops.
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        mToolbar = findViewById(R.id.activity_citypicker_toolbar);
        // The toolbar arrow goes through onBackPressed, so it is blocked by canCancel in the same
        // way as the back key.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mEtSearch = findViewById(R.id.activity_citypicker_et_search);
        mRecyclerView = findViewById(R.id.activity_citypicker_recyclerView);
        mSideBar = findViewById(R.id.activity_citypicker_sideIndexBar);
        mMarker = findViewById(R.id.activity_citypicker_markerView);
        mSearchList = findViewById(R.id.activity_citypicker_searchList);
    }

    private void init() {
        // The side bar shows the letter being touched in mMarker.
        mSideBar.setTextDialog(mMarker);
        // The loading indicator stays up until handleMessage receives the parsed list and calls
        // dismissLoading. Parsing runs on a plain thread so the asset read and sort stay off the
        // UI thread.
        showLoading();
        new Thread(runnable).start();
        initEditListener();
    }

    private void initEditListener() {
        RxTextView.textChanges(mEtSearch)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Clearing the box hides the search results and leaves the full list in
                        // view. Non-empty text is trimmed before filtering, so leading and
                        // trailing spaces never affect a match.
                        if (TextUtils.isEmpty(charSequence)) {
                            mSearchList.setVisibility(View.GONE);
                        } else {
                            mSearchList.setVisibility(View.VISIBLE);
                            accessText(charSequence.toString().trim());
                        }
                    }
                });
        // A tap on a search result returns that city exactly as a tap in the main list does.
        searchAdapter = new SearchListAdapter(this, new OnItemClickListener<City>() {
            @Override
            public void onClick(View view, int position, City data) {
                // Both branches return the city as "result" with RESULT_OK and finish. When the
                // extra " flag" equals "1", the city is also saved through SPCityUtil and an
                // OnLocationChangedEvent is posted first, so subscribers see the change before
                // this screen closes.
                if ("1".equals(getIntent().getStringExtra(" flag"))) {
                    SPCityUtil.setCity(data);
                    EventBus.getDefault().post(new OnLocationChangedEvent());
                    Intent intent = new Intent();
                    intent.putExtra("result", data);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mSearchList.setAdapter(searchAdapter);
        // Both lists hide the soft keyboard as soon as the user starts dragging them, so the
        // keyboard never covers results being scrolled.
        mSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(CityListActivity.this);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(CityListActivity.this);
                }
            }
        });
    }

    private void accessText(CharSequence charSequence) {
        // Nothing is filtered until the Handler has built listAdapter, so text typed while loading
        // leaves the search list as it was. Matching is a plain substring test on the city name,
        // so a fragment anywhere in a name matches, not only at the start.
        if (listAdapter != null && listAdapter.getList() != null && !listAdapter.getList().isEmpty()) {
            List<City> list = new ArrayList<>();
            for (City city : listAdapter.getList()) {
                if (city.getCity().contains(charSequence)) {
                    list.add(city);
                }
            }
            searchAdapter.setData(list);
        }
    }

    /**
     * 数据转化
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The asset is parsed with Gson into City objects. Sorting by PinyinComparator puts
            // cities with the same initial next to each other, and both the side letters and the
            // adapter's letter headers and indexes depend on that order.
            String str = ResourceUtils.readAssets2String("citys.json");
            List<City> list = new Gson().fromJson(str, new TypeToken<List<City>>() {
            }.getType());
            Collections.sort(list, new PinyinComparator());
            Message message = Message.obtain();
            message.obj = list;
            message.what = 0;
            // The Handler is created while the activity is constructed on the main thread, so this
            // message is handled on the UI thread, where views may be touched.
            handler.sendMessage(message);
        }
    };

    /**
     * This Handler receives only the what == 0 message from the loader runnable. The adapter, side
     * bar and location flow are all wired up here, because they need the parsed list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissLoading();
                List<City> data = (List<City>) msg.obj;
                listAdapter = new CityListAdapter(CityListActivity.this, data);
                mRecyclerView.setAdapter(listAdapter);
                Set<String> letters = new LinkedHashSet<>();
                // "热门" is inserted first, so it always has side-bar position 0, which scrolls to
                // the top. LinkedHashSet keeps first-seen order and drops repeats, so the sorted
                // list yields each initial once, in list order.
                letters.add("热门");
                for (City city : data) {
                    letters.add(PinyinUtils.getPingYin(city.getCity()).substring(0, 1).toUpperCase());
                }
                String[] l = new String[letters.size()];
                mSideBar.setLetters(letters.toArray(l));
                mSideBar.setOnLetterChangedListener((letter, position) -> {
                    if (position == 0) {
                        mRecyclerView.smoothScrollToPosition(0);
                    } else {
                        // getLetterPosition already adds the locate row and, if present, the hot
                        // row to the list index. It returns -1 for a letter with no stored index.
                        mRecyclerView.smoothScrollToPosition(listAdapter.getLetterPosition(letter));
                    }
                });
                // A tap on a list city, a hot city or a located city returns it with the same "
                // flag" rule as the search results.
                listAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                    @Override
                    public void onClick(City city) {
                        if ("1".equals(getIntent().getStringExtra(" flag"))) {
                            SPCityUtil.setCity(city);
                            EventBus.getDefault().post(new OnLocationChangedEvent());
                            Intent intent = new Intent();
                            intent.putExtra("result", city);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("result", city);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onLocateClick() {
                        getLocationPermission();
                    }
                });
                // Location starts only here, after listAdapter exists, because
                // getLocationPermission and the fix listener both call
                // listAdapter.updateLocateState.
                getLocationPermission();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (canCancel) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages stops a late list delivery from building an adapter for a
        // destroyed activity. Destroying the client stops location callbacks from writing into the
        // adapter.
        handler.removeCallbacksAndMessages(null);
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }
}
