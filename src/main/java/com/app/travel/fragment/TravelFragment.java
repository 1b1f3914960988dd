/*
 * Runs the travel home screen: a looping carousel of free-travel scenic items, a grid of vendor
 * items and a banner, all loaded for one current city. When no usable city is stored, the screen
 * first asks for location and storage permissions, locates the device once and reverse-geocodes
 * it, and loads data only after a city is known. Otherwise it loads the stored city at once and
 * later offers to switch if the located city differs. EventBus events for login, location and
 * unread messages update the screen while the view exists. After both scenic lists finish loading,
 * a two-step guide overlay is shown, and a version check may offer to download an update.
 */
package com.app.travel.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.adapter.FreeScenicAdapter;
import com.app.travel.adapter.VipScenicAdapter;
import com.app.travel.model.Banner;
import com.app.travel.model.FreeScenic;
import com.app.travel.model.VipSecnic;
import com.app.travel.service.TravelService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.zalviria.common.CommonService;
import com.zalviria.common.Constant;
import com.zalviria.common.DownloadService;
import com.zalviria.common.api.Api;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.bean.UpdateBean;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.custom.GuideView;
import com.zalviria.common.event.OnLocationChangedEvent;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.event.OnUnReadMsgCountEvent;
import com.zalviria.common.router.ICityPickerService;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.GridItemDecoration;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.VersionUtil;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.qw.soul.permission.callbcak.GoAppDetailCallBack;
import com.qw.soul.permission.callbcak.SpecialPermissionListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Loads data only through initData, which needs the city field set; every request is bound to the
 * view's lifetime, so results arriving after onDestroyView are dropped.
 */
public class TravelFragment extends BaseFragment {

    private NestedScrollView mScrollView;
    private RelativeLayout mRlTitle1;
    private RelativeLayout mRlTitle2;
    private TextView mLocation;
    private TextView mSearch;
    private ImageView mImgDot;
    private FrameLayout mFlMessage;
    private QBadgeView badgeView;

    private SmartRefreshLayout mRefresh;

    private DiscreteScrollView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private ImageView mImgSnap;
    private BGABanner mBanner;
    private TextView mMore1;
    private TextView mMore2;

    private VipScenicAdapter vipAdapter;
    private FreeScenicAdapter freeAdapter;

    private ViewSkeletonScreen skeletonScreen1;
    private RecyclerViewSkeletonScreen skeletonScreen2;

    /**
     * Replaced on each startLocation call; the previous client is destroyed first so only one
     * location request runs at a time.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Posts the delayed guide; pending posts are cleared in onDestroyView so the guide never
     * builds against a destroyed view.
     */
    private final Handler guideHandler = new Handler();
    private AMapLocationClientOption mLocationOption = null;

    /**
     * The city every request reads; set from the stored city, a located city on the first run, a
     * confirmed switch, onActivityResult or a location-changed event.
     */
    private City city;
    /*同时请求获取到数据才展示新手指引*/
    private boolean top = false;
    /**
     * Each flag is cleared when its list request subscribes and set when it terminates, so the
     * guide and the end of a pull-to-refresh wait until both lists have finished.
     */
    private boolean bottom = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, so each created view registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
        guideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = view.findViewById(R.id.fragment_travel_container);
        mRlTitle1 = view.findViewById(R.id.fragment_travel_title1);
        mRlTitle2 = view.findViewById(R.id.fragment_travel_title2);
        mLocation = view.findViewById(R.id.fragment_travel_location);
        mSearch = view.findViewById(R.id.fragment_travel_search);
        mImgDot = view.findViewById(R.id.fragment_travel_dot);
        mFlMessage = view.findViewById(R.id.fragment_travel_fl_message);

        mRefresh = view.findViewById(R.id.fragment_travel_refresh);
        mRecyclerView1 = view.findViewById(R.id.fragment_travel_recyclerView1);
        mRecyclerView2 = view.findViewById(R.id.fragment_travel_recyclerView2);
        mImgSnap = view.findViewById(R.id.fragment_travel_img_snap);
        mBanner = view.findViewById(R.id.fragment_travel_banner);
        mMore1 = view.findViewById(R.id.fragment_travel_more1);
        mMore2 = view.findViewById(R.id.fragment_travel_more2);

        // Badge style set here is set again in the unread-count handler, which also applies the
        // count.
        badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(mFlMessage)
                .setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e02020))
                .setBadgeTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setBadgeTextSize(6, true)
                .setShowShadow(false)
                .setBadgeGravity(Gravity.END | Gravity.TOP);

        // Registered before any request starts, so location and login events raised while data
        // loads still reach this view.
        EventBus.getDefault().register(this);
        mLocation.setOnClickListener(v -> {
            ARouter.getInstance().navigation(ICityPickerService.class).jumpToCityList(true);
        });
        mSearch.setOnClickListener(v -> {
            ARouter.getInstance().navigation(ITravelService.class).jumpToSearch();
        });
        mFlMessage.setOnClickListener(v -> {
            // The message entry needs a signed-in user; without one it opens login.
            if (SPUserUtils.isLogin(getContext())){
                ARouter.getInstance().navigation(IPersonService.class).jumpToMessage();
            }else {
                ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            }
        });
        mMore2.setOnClickListener(v -> {
            ARouter.getInstance().navigation(ITravelService.class).jumpToTravelList();
        });

        freeAdapter = new FreeScenicAdapter(getContext());
        // Wrapping makes the carousel scroll without end in both directions; positions it reports
        // are those of the wrapper.
        InfiniteScrollAdapter adapter = InfiniteScrollAdapter.wrap(freeAdapter);
        mRecyclerView1.setAdapter(adapter);
        // Three items beyond each visible edge stay laid out, so the scaled neighbours show at the
        // sides.
        mRecyclerView1.setOffscreenItems(3);
        // The centred item is drawn at full size and items move toward 0.9 scale as they leave the
        // centre.
        mRecyclerView1.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMaxScale(1.0f)
                        .setMinScale(0.9f)
                        .build());
        // A fling moves by one item instead of sliding freely.
        mRecyclerView1.setSlideOnFling(true);

        mImgSnap.setOnClickListener(v -> {
            // The arrow image advances the carousel by exactly one item.
            mRecyclerView1.smoothScrollToPosition(mRecyclerView1.getCurrentItem() + 1);
        });
        freeAdapter.setOnItemClick(new FreeScenicAdapter.OnItemClick() {
            @Override
            public void onClick(int position, int id) {
                // Both branches open the detail page; tapping a side item also scrolls it to the
                // centre first.
                if (position == mRecyclerView1.getCurrentItem()){
                    ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(id);
                }else {
                    mRecyclerView1.smoothScrollToPosition(position);
                    ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(id);
                }
            }
        });

        // Grid taps open the same detail page, keyed by the item's id.
        vipAdapter = new VipScenicAdapter(getContext(),(v, position, secnic)->{
            ARouter.getInstance().navigation(ITravelService.class).jumpToTravelDetail(secnic.getId());
        });
        mRecyclerView2.setAdapter(vipAdapter);
        // Spacing between grid cells: 8dp horizontally and 10dp vertically, drawn in white.
        mRecyclerView2.addItemDecoration(new GridItemDecoration.Builder(getContext())
                .color(R.color.white)
                .horSize(ConvertUtils.dp2px(8))
                .verSize(ConvertUtils.dp2px(10))
                .build()
        );

        // The stored city decides the start path. With none, or one with an empty city name,
        // nothing loads until location resolves or the user picks a city (first = true). With one,
        // data loads now and a later location result only prompts a switch (first = false).
        city = SPCityUtil.getCity();
        if (SPCityUtil.getCity() == null || TextUtils.isEmpty(SPCityUtil.getCity().getCity())){
            getLocationPermission(true);
        }else {
            initData();
            getLocationPermission(false);
        }
    }

    /**
     * 获取自由行门票列表
     */
    private void getFreeData(){
        // Hides the previous skeleton before a new one is bound on subscribe, so repeated loads
        // and refreshes do not stack placeholders.
        if (skeletonScreen1 != null){
            skeletonScreen1.hide();
        }
        // Sends longitude and latitude as strings plus the province of the current city.
        RetrofitManager.getInstance(getContext())
                .create(TravelService.class)
                .freeScenic(String.valueOf(city.getLongitude()),String.valueOf(city.getLatitude()),city.getProvince())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Clearing the flag here makes a refresh wait for this request again
                        // before showing the guide.
                        top = false;
                        // Cast to View picks the plain-view skeleton, which overlays the carousel
                        // with a static placeholder layout.
                        skeletonScreen1 = Skeleton.bind((View) mRecyclerView1)
                                .shimmer(false)
                                .load(R.layout.layout_free_scenic_skeleton)
                                .show();
                    }
                })
                .doFinally(() -> {
                    // doFinally runs after success, error or disposal, so a failed list still
                    // counts as finished for the guide and the refresh indicator.
                    top = true;
                    if (top && bottom){
                        showGuide();
                        // Only a running pull-to-refresh is finished; loads started any other way
                        // leave the refresh layout alone.
                        if (mRefresh.getState() == RefreshState.Refreshing){
                            mRefresh.finishRefresh();
                        }
                    }
                })
                .subscribe(new RxConsumer<List<FreeScenic>>() {
                    @Override
                    public void onSuccess(List<FreeScenic> list) {
                        freeAdapter.setData(list);
                        if (list != null && !list.isEmpty()){
                            // The placeholder is hidden only when items arrived; a null or empty
                            // result leaves it showing.
                            skeletonScreen1.hide();
                        }
                        // Stores the number of free items, with zero for a null list.
                        Constant.getInstance().setCount(list == null ? 0 : list.size());
                    }
                }, new RxException());
    }

    /**
     * 获取商家门票列表
     */
    private void getVipData(){
        if (skeletonScreen2 != null){
            skeletonScreen2.hide();
        }
        // The user id is sent only when someone is signed in; otherwise the first argument is
        // null.
        RetrofitManager.getInstance(getContext())
                .create(TravelService.class)
                .vipScenic(SPUserUtils.isLogin(getContext()) ? SPUserUtils.getCurrentUser(getContext()).getId() : null,String.valueOf(city.getLongitude()),String.valueOf(city.getLatitude()))
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Same handshake as the free list, using the other flag.
                        bottom = false;
                        // The grid skeleton temporarily swaps in six placeholder rows and restores
                        // vipAdapter when hidden.
                        skeletonScreen2 = Skeleton.bind(mRecyclerView2)
                                .shimmer(false)
                                .load(R.layout.layout_vip_scenic_skeleton)
                                .adapter(vipAdapter)
                                .count(6)
                                .show();
                    }
                })
                .doFinally(() -> {
                    bottom = true;
                    if (top && bottom){
                        showGuide();
                        if (mRefresh.getState() == RefreshState.Refreshing){
                            mRefresh.finishRefresh();
                        }
                    }
                })
                .subscribe(new RxConsumer<List<VipSecnic>>() {
                    @Override
                    public void onSuccess(List<VipSecnic> list) {
                        vipAdapter.setData(list);
                        if (list != null && !list.isEmpty()){
                            // As with the free list, an empty or null result keeps the placeholder
                            // visible.
                            skeletonScreen2.hide();
                        }
                    }
                }, new RxException());
    }

    /**
     * 获取景点自由行轮播图
     * @param province 省份
     */
    private void getBanner(String province){
        RetrofitManager.getInstance(getContext())
                .create(TravelService.class)
                .getBanner(province)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxConsumer<List<Banner>>() {
                    @Override
                    public void onSuccess(List<Banner> list) {
                        // Auto-play runs only with two or more banners; a single banner stays
                        // still.
                        mBanner.setAutoPlayAble(list.size() > 1);
                        mBanner.setData(R.layout.item_banner,list,null);
                        mBanner.setAdapter((BGABanner.Adapter<SimpleDraweeView, Banner>) (banner, view, model, position) -> {
                            // Each image address is the fixed image host followed by the banner's
                            // pic path.
                            view.setImageURI("http://images.travel-app.example/"+model.getPic());
                        });
                        mBanner.setDelegate(new BGABanner.Delegate<SimpleDraweeView, Banner>() {
                            @Override
                            public void onBannerItemClick(BGABanner banner, SimpleDraweeView itemView, @Nullable Banner model, int position) {
                                // Every banner item opens the same invitation page, built for the
                                // signed-in user.
                                if (SPUserUtils.isLogin(getContext())){
                                    try {
                                        // Query carries the member id, the name from the member's
                                        // id-card record and the appProxy value.
                                        String webUrl = Api.BASE_URL+ "/web/yaoqing.html?memberId=" + SPUserUtils.getCurrentUser(getContext()).getId() + "&" + "userName=" + SPUserUtils.getCurrentUser(getContext()).getMemberIdCard().getName() + "&" + "appProxy=" + SPUserUtils.getCurrentUser(getContext()).getAppProxy();
                                        ARouter.getInstance().navigation(IPersonService.class).jumpToWebView(webUrl,"推荐有礼");
                                    }catch (Exception e){
                                        String webUrl = Api.BASE_URL+ "/web/yaoqing.html?memberId=" + SPUserUtils.getCurrentUser(getContext()).getId()  + "&" + "appProxy=" + SPUserUtils.getCurrentUser(getContext()).getAppProxy();
                                        ARouter.getInstance().navigation(IPersonService.class).jumpToWebView(webUrl,"推荐有礼");
                                    }
                                }else {
                                    // A guest sees a toast and is sent to login instead.
                                    ToastFactory.showCustomToast("请先登录");
                                    ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                                }
                            }
                        });
                    }
                }, new RxException());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLoginStateChangedEvent event){
        // On login, a user whose profile city is empty gets the current city's province, city and
        // area sent to the server; the response is ignored.
        User user = SPUserUtils.getCurrentUser(getContext());
        if (event.isLogin && TextUtils.isEmpty(user.getCity())){
            RetrofitManager.getInstance(getContext())
                    .create(TravelService.class)
                    .initRegsiterLocate(user.getId(),city.getProvince(),city.getCity(),city.getArea())
                    .compose(scheduleObservable())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new RxConsumer<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }
                    }, new RxException());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLocationChangedEvent event){
        // Province and city are compared separately. A new province reloads only the banner; a new
        // city updates the label, replaces the city field and reloads both lists. Example: moving
        // between two cities in one province reloads the lists but keeps the banner.
        City newCity = SPCityUtil.getCity();
        if (!TextUtils.equals(city.getProvince(),newCity.getProvince())){
            getBanner(newCity.getProvince());
        }
        if (!TextUtils.equals(city.getCity(),newCity.getCity())){
            mLocation.setText(newCity.getCity());
            city = newCity;
            getFreeData();
            getVipData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnUnReadMsgCountEvent event){
        // Applies the same badge style as onViewCreated and sets the unread count carried by the
        // event.
        badgeView.bindTarget(mFlMessage)
                .setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e02020))
                .setBadgeTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setBadgeTextSize(6, true)
                .setShowShadow(false)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setBadgeNumber(event.count);
    }

    /**
     * 申请定位和存储权限
     */
    final void getLocationPermission(boolean first){
        // Fine location and external storage are requested together; location feeds startLocation
        // and storage feeds the version check.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        // With both granted, the device is located and the version is checked.
                        startLocation(first);
                        checkVersion();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // On a partial denial, each permission that was granted still starts its
                        // own feature.
                        if (!Arrays.asList(refusedPermissions).contains(Permission.getDefault(Manifest.permission.ACCESS_FINE_LOCATION))){
                            startLocation(first);
                        }
                        if (!Arrays.asList(refusedPermissions).contains(Permission.getDefault(Manifest.permission.WRITE_EXTERNAL_STORAGE))){
                            checkVersion();
                        }
                        // One dialog per refused permission; location dialogs appear only when
                        // first is true, since later runs already have a city.
                        for (Permission refusedPermission : refusedPermissions) {
                            if (refusedPermission.permissionName.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                                // When the system still allows asking, Yes requests the
                                // permissions again with first = true; No opens the city list so
                                // the user picks a city by hand.
                                if (refusedPermission.shouldRationale() && first) {
                                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_location_permission, null);
                                    AlertDialog locationPermissionDialog = new AlertDialog.Builder(ActivityUtils.getTopActivity(),R.style.common_dialog)
                                            .setView(dialogView)
                                            .setCancelable(true)
                                            .create();
                                    locationPermissionDialog.show();
                                    dialogView.findViewById(R.id.dialog_location_permission_btnNo).setOnClickListener(v -> {
                                                ARouter.getInstance().navigation(ICityPickerService.class).jumpToCityListCallback(getActivity(),false);
                                                locationPermissionDialog.dismiss();
                                    });
                                    dialogView.findViewById(R.id.dialog_location_permission_btnYes).setOnClickListener(v -> {
                                                getLocationPermission(true);
                                                locationPermissionDialog.dismiss();
                                    });
                                }else if (first) {
                                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_location_permission, null);
                                    AlertDialog locationPermissionDialog = new AlertDialog.Builder(ActivityUtils.getTopActivity(),R.style.common_dialog)
                                            .setView(dialogView)
                                            .setCancelable(true)
                                            .create();
                                    locationPermissionDialog.show();
                                    dialogView.findViewById(R.id.dialog_location_permission_btnNo).setOnClickListener(v -> {
                                        ARouter.getInstance().navigation(ICityPickerService.class).jumpToCityListCallback(getActivity(),false);
                                        locationPermissionDialog.dismiss();
                                    });
                                    dialogView.findViewById(R.id.dialog_location_permission_btnYes).setOnClickListener(v -> {
                                        SoulPermission.getInstance().goApplicationSettings();
                                        locationPermissionDialog.dismiss();
                                    });
                                }
                            }else {
                                // The other requested permission is storage; its dialog offers the
                                // settings page, and on return the version check runs only if
                                // storage is now granted.
                                new CommonDialog.Builder(getContext())
                                        .setContent("您拒绝了该应用向外部存储文件的权限，会导致该应用部分功能不可用！是否立即开启该权限？")
                                        .setFirstBtnText("不用了")
                                        .setFirstBntTextColot(R.color.color_666)
                                        .setSecondBtnText("立即开启")
                                        .setSecondBntTextColot(R.color.color_47b102)
                                        .setOnSecondBtnClick(()->{
                                            SoulPermission.getInstance().goApplicationSettings(new GoAppDetailCallBack() {
                                                @Override
                                                public void onBackFromAppDetail(Intent data) {
                                                    if (SoulPermission.getInstance().checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).isGranted()){
                                                        checkVersion();
                                                    }
                                                }
                                            });
                                        })
                                        .build().show();
                            }
                        }
                    }
                });
    }

    /**
     * 开启定位
     */
    final void startLocation(boolean first){
        // Destroys any client left by an earlier call before creating a new one.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        //初始化定位
        mlocationClient = new AMapLocationClient(getContext());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 means the fix succeeded; any other code takes the failure branch.
                if (aMapLocation.getErrorCode() == 0) {
                    // When the fix carries no address, the coordinates are reverse-geocoded
                    // asynchronously within a 200 metre radius.
                    if (TextUtils.isEmpty(aMapLocation.getAddress())){
                        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
                        LatLonPoint point = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                        RegeocodeQuery query = new RegeocodeQuery(point,200,GeocodeSearch.AMAP);
                        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                // A null result or address counts as failure, handled only on the
                                // first run.
                                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null){
                                    City city = new City();
                                    // Empty city falls back to district, empty province to the
                                    // city, empty district to the city. Example: an address with
                                    // no city field but district D yields city D and area D.
                                    city.setCity(TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCity()) ? regeocodeResult.getRegeocodeAddress().getDistrict() : regeocodeResult.getRegeocodeAddress().getCity());
                                    city.setProvince(TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getProvince()) ? city.getCity() : regeocodeResult.getRegeocodeAddress().getProvince());
                                    city.setArea(TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getDistrict()) ? city.getCity() : regeocodeResult.getRegeocodeAddress().getDistrict());
                                    city.setLatitude(aMapLocation.getLatitude());
                                    city.setLongitude(aMapLocation.getLongitude());
                                    // First run keeps the located city at once; later runs only
                                    // offer a switch.
                                    if (first){
                                        /*第一次进入程序使用自动定位的城市*/
                                        SPCityUtil.setCity(city);
                                        TravelFragment.this.city = city;
                                        initData();
                                    }else {
                                        /*以后切换城市需要提示用户切换*/
                                        showChangeLocationDialog(city);
                                    }
                                }else if (first){
                                    ARouter.getInstance().navigation(ICityPickerService.class).jumpToCityListCallback(getActivity(),false);
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        geocodeSearch.getFromLocationAsyn(query);
                    }else {
                        City city = new City();
                        // Same fallbacks as the reverse-geocode path, read straight from the fix.
                        city.setCity(TextUtils.isEmpty(aMapLocation.getCity()) ? aMapLocation.getDistrict() : aMapLocation.getCity());
                        city.setProvince(TextUtils.isEmpty(aMapLocation.getProvince()) ? city.getCity() : aMapLocation.getProvince());
                        city.setArea(TextUtils.isEmpty(aMapLocation.getDistrict()) ? city.getCity() : aMapLocation.getDistrict());
                        city.setLatitude(aMapLocation.getLatitude());
                        city.setLongitude(aMapLocation.getLongitude());
                        if (first){
                            /*第一次进入程序使用自动定位的城市*/
                            SPCityUtil.setCity(city);
                            TravelFragment.this.city = city;
                            initData();
                        }else {
                            /*以后切换城市需要提示用户切换*/
                            showChangeLocationDialog(city);
                        }
                    }
                } else {
                    //定位失败
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // A failed fix on the first run opens the city list; on later runs the current
                    // city stays without notice.
                    if (first){
                        ARouter.getInstance().navigation(ICityPickerService.class).jumpToCityListCallback(getActivity(),false);
                    }
                }
            }
        });
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回逆地理地址信息
        mLocationOption.setNeedAddress(true);
        //单次定位
        mLocationOption.setOnceLocation(true);
        //返回最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the stored city on return from another screen, such as the city list opened with
        // a callback; if none is stored, nothing loads.
        city = SPCityUtil.getCity();
        if (city != null) {
            initData();
        }
    }

    /**
     * Sets the location label and starts all three requests for the current city; needs city to be
     * non-null.
     */
    private void initData(){
        mLocation.setText(city.getCity());
        getFreeData();
        getVipData();
        getBanner(city.getProvince());
        // Installed again on each call, replacing the old listener; the lambda reads the city
        // field on each refresh, so a refresh uses whatever city is current then.
        mRefresh.setOnRefreshListener(refreshLayout -> {
            getFreeData();
            getVipData();
            getBanner(city.getProvince());
        });
    }

    /**
     * 检查版本
     */
    final void checkVersion(){
        RetrofitManager.getInstance(getContext())
                .create(CommonService.class)
                .getVersionControl()
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<UpdateBean>() {
                    @Override
                    public void accept(UpdateBean updateBean) throws Exception {
                        // A result of -1 means the installed version name is older than the
                        // server's Android version, which opens the update dialog. Errors are
                        // ignored by the empty consumer below.
                        if (VersionUtil.compareVersion(AppUtils.getAppVersionName(),updateBean.getVersion_android()) == -1){
                            showDownloadDialog(updateBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void showDownloadDialog(UpdateBean bean){
        // Mode 0 gives a dismissible dialog with a postpone button and an upgrade button. Any
        // other mode passes false to both cancel flags and offers only the upgrade button.
        if (bean.getMode_android() == 0){
            new CommonDialog.Builder(ActivityUtils.getTopActivity())
                    .setTitle("有新版本啦")
                    .setContent(bean.getDesc_android())
                    .setCancanlable(bean.getMode_android() == 0)
                    .setCanceledOnTouchOutside(bean.getMode_android() == 0)
                    .setFirstBtnText("下次再说")
                    .setFirstBntTextColot(R.color.color_666)
                    .setSecondBtnText("立即升级")
                    .setSecondBntTextColot(R.color.color_47b102)
                    .setOnSecondBtnClick(()->{
                        checkInstallPermission(bean);
                    })
                    .build()
                    .show();
        }else {
            new CommonDialog.Builder(ActivityUtils.getTopActivity())
                    .setTitle("有新版本啦")
                    .setContent(bean.getDesc_android())
                    .setCancanlable(bean.getMode_android() == 0)
                    .setCanceledOnTouchOutside(bean.getMode_android() == 0)
                    .setFirstBtnText("立即升级")
                    .setFirstBntTextColot(R.color.color_47b102)
                    .setOnFirstBtnClick(()->{
                        checkInstallPermission(bean);
                    })
                    .build()
                    .show();
        }
    }

    /**
     * 该应用未知来源应用安装权限
     */
    private void checkInstallPermission(UpdateBean bean){
        // Installing the downloaded package needs the unknown-sources special permission. When it
        // is granted, the download goes to a fixed file name in the public Downloads directory;
        // when it is denied, only a toast is shown.
        SoulPermission.getInstance().checkAndRequestPermission(Special.UNKNOWN_APP_SOURCES, new SpecialPermissionListener() {
            @Override
            public void onGranted(Special permission) {
                //权限被授予的逻辑
                startDownload(getContext(), bean.getUrl_android(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "xysz.apk");
            }

            @Override
            public void onDenied(Special permission) {
                //权限被拒绝的逻辑
                ToastFactory.showCustomToast("您拒绝了该软件安装未知来源应用的权限，将无法安装新版本");
            }
        });
    }

    /**
     * 开启下载服务
     *
     * @param url 下载地址
     * @param filePath 本地路径
     */
    private void startDownload(Context context, String url, String filePath) {
        // The service receives the destination path and the download address as the actionFile and
        // url extras.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
        intent.putExtra("actionFile", filePath);
        intent.putExtra("url", url);
        // From Android O on, a service started while the app may be in the background must be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void showChangeLocationDialog(City city){
        // No dialog when the located city name matches the current one.
        if (TextUtils.equals(city.getCity(),this.city.getCity())){
            return;
        }
        new CommonDialog.Builder(getContext())
                .setContent("您当前的定位是"+city.getCity()+",是否切换")
                .setFirstBntTextColot(R.color.color_666)
                .setFirstBtnText("取消")
                .setSecondBntTextColot(R.color.color_666)
                .setSecondBtnText("确定")
                .setOnSecondBtnClick(new CommonDialog.OnBtnClick() {
                    @Override
                    public void onClick() {
                        // Confirming stores the new city, makes it current and reloads the screen;
                        // cancelling changes nothing.
                        SPCityUtil.setCity(city);
                        TravelFragment.this.city = city;
                        initData();
                    }
                })
                .build()
                .show();
    }

    private void showGuide(){
        // Scrolls to the top first so both title bars sit at their resting positions when the
        // guide measures them.
        mScrollView.scrollTo(0,0);
        // Waits one second, which gives the layout time to settle after scrolling and loading.
        guideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView imageView1 = new ImageView(getContext());
                imageView1.setImageResource(R.drawable.guide_1);
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setImageResource(R.drawable.guide_2);
                GuideView.Builder builder = new GuideView.Builder(getContext(),"1.0.0");
                // The first hint sits below the first title bar with a -400 offset, and the second
                // sits above the second title bar with a 400 offset. A tap on either moves to the
                // next hint.
                builder.addHintView(mRlTitle1, imageView1, GuideView.Direction.BOTTOM,GuideView.MyShape.RECTANGULAR,
                                0, -400, new GuideView.OnClickCallback() {
                                    @Override
                                    public void onGuideViewClicked() {
                                        builder.showNext();
                                    }
                                })
                        .addHintView(mRlTitle2,imageView2,GuideView.Direction.TOP,GuideView.MyShape.RECTANGULAR, 0, 400, new GuideView.OnClickCallback() {
                            @Override
                            public void onGuideViewClicked() {
                                builder.showNext();
                            }
                        });
                builder.show();
            }
        },1000);
    }
}
