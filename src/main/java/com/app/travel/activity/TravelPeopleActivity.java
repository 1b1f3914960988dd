/*
 * Lists the current user's travel companions for users whose real-name status is 1, and otherwise
 * shows a prompt that opens certification. The activity is registered with EventBus from onCreate
 * to onDestroy, so a RealNameEvent reloads the list. Adding a companion needs a non-zero VIP
 * level: level 0 opens a dialog that starts the VIP page with request 101. An OK result for 101
 * fetches user info and then opens the add screen with request 100, and an OK result for 100
 * reloads the list.
 */
package com.app.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.R;
import com.app.travel.adapter.TravelPeopleAdapter;
import com.app.travel.model.TravelPeople;
import com.app.travel.service.TravelService;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.OnItemClickListener;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.CommonDialog;
import com.zalviria.common.event.RealNameEvent;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DefaultPageUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/travel/travel_people")
public class TravelPeopleActivity extends BaseActivity{



    private Toolbar mToolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    private TravelPeopleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_people);
        // Registered here and unregistered in onDestroy; onEvent runs only while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_travelPeople_toolbar);
        mToolbar.setNavigationOnClickListener(view -> finish());
        refreshLayout= findViewById(R.id.activity_travelPeople_smartLayout);
        mRecyclerView = findViewById(R.id.activity_travelPeople_recyclerView);
        // Only an isReal value of 1 loads the list; any other value shows the certification prompt
        // instead.
        if (SPUserUtils.getCurrentUser(this).getIsReal()==1) {
            getData();
        }else onNotRealName();
    }

    //加载未实名用户界面
    private void onNotRealName(){
        View view = new DefaultPageUtil.Builder(this)
                .setImg(R.drawable.empty_real_name_authentication)
                .setHint("界面空空，您还未实名认证")
                .setBtnBg(R.drawable.bg_accent_selector)
                .setBtnText("去认证")
                .setBtnClickListener(v -> ARouter.getInstance().navigation(IPersonService.class).jumpToCertification())
                .build()
                .getView();
        // The prompt takes the refresh layout's content until initAdapter swaps the RecyclerView
        // back in.
        refreshLayout.setRefreshContent(view);

    }

    /**
     * Called on every successful load, so each reload builds a new adapter and puts the list back
     * in place of any prompt.
     */
    private void initAdapter(){
        adapter = new TravelPeopleAdapter(this, new OnItemClickListener<TravelPeople>() {
            @Override
            public void onClick(View v, int position, TravelPeople data) {
                // The tapped companion goes to the detail route as a Parcelable under the key
                // "data".
                ARouter.getInstance().build("/travel/travel_people_detail").withParcelable("data",data).navigation();
            }
        });
        adapter.setOnItemClickListener(new TravelPeopleAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position, TravelPeople data) {

            }
        });
        adapter.setOnAddClickListener(() -> {
            // The VIP level is read from the stored user when the tap happens, so it depends on
            // that stored data being current.
            if (SPUserUtils.getCurrentUser(getApplicationContext()).getVipLevel()==0){
                showBeVip();
            }else {
                ARouter.getInstance().navigation(ITravelService.class).jumpToAddTravelPeople(TravelPeopleActivity.this,100);
            }
        });
        mRecyclerView.setAdapter(adapter);
        refreshLayout.setRefreshContent(mRecyclerView);
    }

    private void getData(){
        RetrofitManager.getInstance(this)
                .create(TravelService.class)
                .myContactList(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<List<TravelPeople>>() {
                    @Override
                    public void onSuccess(List<TravelPeople> data) {
                        initAdapter();
                        adapter.setData(data);
                    }
                },new RxException());
    }

    //添加出行人后刷新，开通会员后重新获取用户信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 comes from the add screen and reloads the list; 101 comes from the VIP page and
        // refreshes user info first. Results that are not OK are ignored.
        if (requestCode==100&&resultCode==RESULT_OK)
            getData();
        else if (requestCode==101&&resultCode==RESULT_OK) getUserData();
    }

    /**
     * Delivered on the main thread, so getData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RealNameEvent event){
        // Reloads after a real-name event; on success initAdapter replaces the certification
        // prompt with the list.
        getData();
    }

    private void showBeVip(){
        // Only the second button has a listener; it opens the VIP page with request 101, whose
        // result is handled in onActivityResult.
        new CommonDialog.Builder(this)
                .setContent("亲，为亲友预约是会员权益哦，马上开通会员享受特权吧…")
                .setFirstBtnText("看看再说")
                .setSecondBtnText("现在开通")
                .setFirstBntTextColot(R.color.color_666)
                .setSecondBntTextColot(R.color.color_47b102)
                .setOnSecondBtnClick(new CommonDialog.OnBtnClick() {
                    @Override
                    public void onClick() {
                        ARouter.getInstance().navigation(IPersonService.class).jumpToVipWithCallBack(TravelPeopleActivity.this,101);
                    }
                })
                .build()
                .show();

    }

    /**
     * Called after the VIP page returns OK; on success it opens the add-companion screen with
     * request 100, so an OK from there reloads the list.
     */
    private void getUserData() {
        RetrofitManager.getInstance(this)
                .create(CommonService.class)
                .getUserInfo(SPUserUtils.getCurrentUser(this).getId())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<User>() {
                    @Override
                    public void onSuccess(User data) {
                        ARouter.getInstance().navigation(ITravelService.class).jumpToAddTravelPeople(TravelPeopleActivity.this,100);
                    }
                },new RxException());
    }
}
