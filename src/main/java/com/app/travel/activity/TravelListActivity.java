/*
 * Shows a paged list of scenic spots near the user, filtered by month, province and sort order
 * through a three-tab drop-down menu. On create it takes coordinates from a saved city, or else
 * runs a one-shot AMap location, and either path then calls getProvince. Only a successful
 * province response builds the menus and the refresh list, which then loads page 1. The fields
 * lng, lat, moth, province, sortType and page are shared by every getListData call, and page also
 * decides whether a response replaces the list or is appended to it.
 */
package com.app.travel.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.adapter.MenuAi;
import com.app.travel.adapter.MenuArea;
import com.app.travel.adapter.MenuDate;
import com.app.travel.adapter.TravelListAdapter;
import com.app.travel.model.ScenicListBean;
import com.app.travel.service.TravelService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.router.IMainService;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.RecycleViewDivider;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yyydjk.library.DropDownMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Route(path = "/travel/list")
public class TravelListActivity extends BaseActivity {


    /**
     * Set either from the saved city or from the location callback, and sent as strings with every
     * list request; they stay 0.0 until one of those runs.
     */
    private double lng;
    private double lat;
    /**
     * Keys 0 to 12; the tab reads it with Calendar.MONTH + 1, so only keys 1 to 12 are used there.
     */
    private static final Map<Integer,String> NUMBER_MAPPING = new HashMap<>();
    private Toolbar mToolbar;
    private TextView mTvSearch;
    private DropDownMenu downMenu;

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private TravelListAdapter adapter;
    /**
     * Only created when no city is saved, so it may be null; onDestroy checks for that before
     * releasing it.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Filled by getProvince before initDropDownMenu runs, because the area menu adapter is built
     * from it.
     */
    private List<String> provinceList;
    /**
     * A "yyyy-MM" month filter, or null for no month filter; it starts as the current month.
     */
    private String moth;
    /**
     * Null means no province filter; this is the case before any pick and after picking the first
     * area item.
     */
    private String province;
    private String sortType = "0";
    /**
     * 1-based page number; the success and error handlers compare it with 1 to choose between
     * refresh and load-more handling.
     */
    private int page = 1;
    /**
     * Placeholder views that replace the list inside the refresh layout when the first page fails
     * or comes back empty.
     */
    private View error;
    private View empty;

    static {
        NUMBER_MAPPING.put(0, "零");
        NUMBER_MAPPING.put(1, "一");
        NUMBER_MAPPING.put(2, "二");
        NUMBER_MAPPING.put(3, "三");
        NUMBER_MAPPING.put(4, "四");
        NUMBER_MAPPING.put(5, "五");
        NUMBER_MAPPING.put(6, "六");
        NUMBER_MAPPING.put(7, "七");
        NUMBER_MAPPING.put(8, "八");
        NUMBER_MAPPING.put(9, "九");
        NUMBER_MAPPING.put(10, "十");
        NUMBER_MAPPING.put(11, "十一");
        NUMBER_MAPPING.put(12, "十二");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_list);
        ARouter.getInstance().inject(this);
        // The saved city skips location entirely; both branches end in getProvince, which is what
        // builds the page.
        City city = SPCityUtil.getCity();
        if (city==null){
            startLocation();
        }else {
            lat = city.getLatitude();
            lng = city.getLongitude();
            getProvince();
        }
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_travelList_toolbar);
        // The click listener is registered before inflateMenu, so it is already in place when the
        // more item appears.
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId()==R.id.menu_travel_list_more){
                showPop();
                return true;
            }
            return false;
        });
        mToolbar.inflateMenu(R.menu.menu_travel_list);
        mTvSearch = findViewById(R.id.activity_travelList_search);
        mTvSearch.setOnClickListener(v -> ARouter.getInstance().navigation(ITravelService.class).jumpToSearch());
        downMenu = findViewById(R.id.activity_travelList_dropDown);
    }

    /**
     * Builds the three filter menus and the refresh list, then loads page 1. It uses downMenu from
     * initViews and provinceList from getProvince, so both must be set before it runs.
     */
    private void initDropDownMenu() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        // The first request is filtered by the current month, which matches the first tab's label.
        moth = simpleDateFormat.format(Calendar.getInstance().getTime());
        List<String> tab = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH is 0-based: in March it is 2, so key 3 gives the numeral for the tab.
        tab.add(NUMBER_MAPPING.get(calendar.get(Calendar.MONTH) + 1) +"月");
        tab.add("所在地区");
        tab.add("智能排序");
        List<View> menuViewList = new ArrayList<>();
        // The same layout is inflated three times so each tab gets its own RecyclerView;
        // menuViewList order must match the tab order.
        View dateMenuView = View.inflate(this,R.layout.layout_travel_list_menu,null);
        View areaMenuView = View.inflate(this,R.layout.layout_travel_list_menu,null);
        View aiMenuView = View.inflate(this,R.layout.layout_travel_list_menu,null);
        RecyclerView dateRecyclerView = dateMenuView.findViewById(R.id.activity_travelList_recyclerView_menu);
        RecyclerView areaRecyclerView = areaMenuView.findViewById(R.id.activity_travelList_recyclerView_menu);
        RecyclerView aiRecyclerView = aiMenuView.findViewById(R.id.activity_travelList_recyclerView_menu);
        menuViewList.add(dateMenuView);
        menuViewList.add(areaMenuView);
        menuViewList.add(aiMenuView);

        dateRecyclerView.setAdapter(new MenuDate(this, new OnItemClickListener<String>() {
            @Override
            public void onClick(View v, int position, String text) {
                downMenu.setTabText(text);
                downMenu.closeMenu();
                // Position 0 clears the month filter. Position n selects month n, because
                // Calendar.MONTH is 0-based: position 3 sets MONTH to 2 and gives "yyyy-03". A month
                // before the current one is next year's, as the menu counts on from this month.
                if (position==0){
                    moth = null;
                }else {
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.DAY_OF_MONTH, 1);
                    if (position - 1 < instance.get(Calendar.MONTH)) {
                        instance.add(Calendar.YEAR, 1);
                    }
                    instance.set(Calendar.MONTH,position-1);
                    moth = new SimpleDateFormat("yyyy-MM").format(instance.getTime());
                }
                // Page is reset before reloading so the response replaces the list instead of
                // appending to it.
                page = 1;
                getListData();
            }
        }));
        areaRecyclerView.setAdapter(new MenuArea(this, provinceList, new OnItemClickListener<String>() {
            @Override
            public void onClick(View v, int position, String text) {
                downMenu.setTabText(text);
                downMenu.closeMenu();
                // The first area item clears the filter; any other item filters by its own text.
                province = position ==0?null:text;
                page = 1;
                getListData();
            }
        }));
        aiRecyclerView.setAdapter(new MenuAi(this, new OnItemClickListener<String>() {
            @Override
            public void onClick(View v, int position, String text) {
                // Menu position 0 sends "1", position 2 sends "3"; the initial "0" is only sent
                // before any sort item is picked.
                sortType = String.valueOf(position+1);
                downMenu.setTabText(text);
                downMenu.closeMenu();
                page = 1;
                getListData();
            }
        }));

        // This content view is handed to downMenu as the area below the tabs; mRefresh and
        // mRecyclerView both come from it.
        View view = View.inflate(this,R.layout.layout_travel_list_content,null);
        mRefresh = view.findViewById(R.id.activity_travelList_refresh);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If this page fails, the error handlers decrement page again, so the next
                // load-more asks for the same page.
                page+=1;
                getListData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getListData();
            }
        });

        mRecyclerView = view.findViewById(R.id.activity_travelList_recyclerView);
        // The adapter is kept in a field because getListData calls setData or addData on it.
        mRecyclerView.setAdapter(adapter = new TravelListAdapter(this, new OnItemClickListener<ScenicListBean>() {
            @Override
            public void onClick(View v, int position, ScenicListBean data) {
                ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(data.getId());
            }
        }));

        RecycleViewDivider divider = new RecycleViewDivider(this);
        divider.setColor(Color.WHITE);
        divider.setSize(5);
        mRecyclerView.addItemDecoration(divider);
        //空界面
        empty = new DefaultPageUtil.Builder(this)
                .setHint("暂无景区")
                .setImg(R.drawable.no_collection_for_the_time_being)
                .build()
                .getView();
        //错误界面
        error = new DefaultPageUtil.Builder(this)
                .setHint("网络错误")
                .setImg(R.drawable.no_network)
                .build()
                .getView();

        // The tab titles, the menu views and the content view are passed together; their order
        // pairs each title with its menu.
        downMenu.setDropDownMenu(tab,menuViewList,view);
        getListData();
    }

    //显示popWindow
    private void showPop(){
        // A new popup is built on each tap of the toolbar's more item; every option dismisses it
        // after acting.
        PopupWindow popupWindow = new PopupWindow(this);
        View layout = View.inflate(this,R.layout.pop_travel_list,null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setFocusable lets a tap outside the popup or the
        // back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Anchored to the top-end corner of the window and moved down by the toolbar's height, so
        // it appears just under the toolbar.
        popupWindow.showAtLocation(mToolbar,Gravity.TOP| Gravity.END,0,mToolbar.getHeight());
        TextView tvCollection = layout.findViewById(R.id.pop_list_tv_collection);
        TextView tvMessage = layout.findViewById(R.id.pop_list_tv_message);
        TextView tvHome = layout.findViewById(R.id.pop_list_tv_home);
        tvCollection.setOnClickListener(v -> {
            // Collection and messages both need login; if the user is not logged in, they are sent
            // to login with a toast.
            if (SPUserUtils.isLogin(getApplicationContext())) {
                ARouter.getInstance().navigation(ITravelService.class).jumToCollectionList();
                popupWindow.dismiss();
            } else {
                ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                ToastFactory.showCustomToast("请先登录");
                popupWindow.dismiss();
            }
        });
        tvMessage.setOnClickListener(v -> {
            if (SPUserUtils.isLogin(getApplicationContext())) {
                ARouter.getInstance().navigation(IPersonService.class).jumpToMessage();
                popupWindow.dismiss();
            } else {
                ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                ToastFactory.showCustomToast("请先登录");
                popupWindow.dismiss();
            }
        });
        tvHome.setOnClickListener(v -> {
            ARouter.getInstance().navigation(IMainService.class).jumpToHome();
            popupWindow.dismiss();
        });

    }

    /**
     * initDropDownMenu is called only from onSuccess, so the menus and list are built only after a
     * successful province response.
     */
    private void getProvince(){
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .getProvince()
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data) {
                        provinceList = data;
                        initDropDownMenu();
                    }
                },new RxException());
    }

    /**
     * Sends the current filters and page; the user id is included only when logged in, otherwise
     * null.
     */
    private void getListData(){
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .scenicList(String.valueOf(lng),
                        String.valueOf(lat),
                        SPUserUtils.isLogin(this)? SPUserUtils.getCurrentUser(this).getId() : null,
                        moth,
                        province,
                        sortType,
                        page)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxConsumer<BaseListEntity<ScenicListBean>>() {
                    @Override
                    public void onSuccess(BaseListEntity<ScenicListBean> data) {
                        // Page 1 replaces the adapter data and ends a refresh, then shows either
                        // the empty view or the list.
                        if (page==1){
                            adapter.setData(data.getList());
                            mRefresh.finishRefresh(true);
                            if (data.getList().isEmpty()){
                                mRefresh.setRefreshContent(empty);
                            }else {
                                mRefresh.setRefreshContent(mRecyclerView);
                            }
                        }else {
                            adapter.addData(data.getList());
                            mRefresh.finishLoadMore(true);
                        }
                        // Load-more stays enabled only while the server reports a next page.
                        mRefresh.setEnableLoadMore(data.isHasNextPage());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed first page shows the error view and turns off load-more; a
                        // failed later page rolls page back, so page 3 failing leaves page at 2.
                        if (page==1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        }else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                }, new RxException<Throwable>(){
                    // Same recovery as onError, for failures that reach the exception consumer
                    // instead of the success consumer.
                    @Override
                    public void onShowMessage(String msg) {
                        super.onShowMessage(msg);
                        if (page==1) {
                            mRefresh.finishRefresh(false);
                            mRefresh.setEnableLoadMore(false);
                            mRefresh.setRefreshContent(error);
                        }else {
                            mRefresh.finishLoadMore(false);
                            page--;
                        }
                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when a saved city was used and location never started.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    //开始定位
    private void startLocation() {
        // Requests a single high-accuracy fix with address information; setOnceLocationLatest asks
        // for the most recent fix.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 means success: the coordinates are stored, then the provinces are
                // fetched. Any other code is only logged, and getProvince is not called.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    lat = amapLocation.getLatitude();//获取纬度
                    lng = amapLocation.getLongitude();//获取经度
                    getProvince();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置需要地址
        mLocationOption.setNeedAddress(true);
        //设置定位次数
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
}
