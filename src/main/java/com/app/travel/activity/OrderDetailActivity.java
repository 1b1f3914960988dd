/*
 * Shows one order's details by fetching the order and placing a state-specific fragment in the
 * container. onCreate lets ARouter fill orderId from the launching intent. initData then requests
 * the order for the current user, order id and saved city coordinates behind a loading indicator.
 * On success, replaceState wraps the bean in a Bundle and replaces the container's fragment
 * according to the order state. onChange, from OnStateChangedListener, repeats the request so the
 * shown fragment follows state changes.
 */
package com.app.travel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.citypicker.model.City;
import com.app.citypicker.util.SPCityUtil;
import com.app.travel.R;
import com.app.travel.fragment.OrderAppointmentFragment;
import com.app.travel.fragment.OrderCancelFragment;
import com.app.travel.fragment.OrderCloseFragment;
import com.app.travel.fragment.OrderFinishFragment;
import com.app.travel.fragment.OrderOutDateFragment;
import com.app.travel.fragment.OrderWaitingPayFragment;
import com.app.travel.model.OrderDetailBean;
import com.app.travel.service.OnStateChangedListener;
import com.app.travel.service.TravelService;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.utils.SPUserUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 订单详情
 */
@Route(path = "/travel/oderDetail")
public class OrderDetailActivity extends BaseActivity implements OnStateChangedListener {

    private Toolbar mToolbar;
    @Autowired(name="oderId")
    public int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Injection must happen before initData, because initData sends orderId in the request.
        ARouter.getInstance().inject(this);
        initData();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_orderDetail_toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.inflateMenu(R.menu.menu_order_detail);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Opens the dialer with a fixed number prefilled. ACTION_DIAL does not place the
                // call itself, so the user still confirms.
                if (menuItem.getItemId() == R.id.menu_order_detail) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    // The NEW_TASK flag starts the dialer in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The saved city's longitude and latitude go to the server as strings.
        City city = SPCityUtil.getCity();
        RetrofitManager.getInstance(this).create(TravelService.class)
                .orderDetail(SPUserUtils.getCurrentUser(this).getId(),orderId,String.valueOf(city.getLongitude()),String.valueOf(city.getLatitude()))
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading("加载中"))
                .subscribe(new RxConsumer<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean orderDetailBean) {
                        replaceState(orderDetailBean);
                    }
                },new RxException());
    }

    /**
     * 根据订单状态切换Fragment
     */
    private void replaceState(OrderDetailBean orderDetailBean) {
        // One Bundle carries the parcelled bean under "order" to whichever fragment is chosen.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", orderDetailBean);
        // States -2 and -1 show the waiting-pay fragment while countDown is positive, and the
        // closed fragment otherwise. The other states map as 0 appointment, 1 finished, 2
        // cancelled, 3 out of date and 4 closed. Any other value leaves the container unchanged;
        // for example, state -1 with countDown 0 shows OrderCloseFragment.
        switch (orderDetailBean.getState()) {
            case -2:
                if (orderDetailBean.getCountDown() > 0) {
                    OrderWaitingPayFragment orderWaitingPayFragment = new OrderWaitingPayFragment();
                    orderWaitingPayFragment.setArguments(bundle);
                    // commitAllowingStateLoss lets the commit go through even if the response
                    // arrives after the activity saved its state, where commit would throw. The
                    // change may then be lost on restore.
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderWaitingPayFragment).commitAllowingStateLoss();
                } else {
                    OrderCloseFragment orderCloseFragment = new OrderCloseFragment();
                    orderCloseFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderCloseFragment).commitAllowingStateLoss();
                }
                break;
            case -1:
                if (orderDetailBean.getCountDown() > 0) {
                    OrderWaitingPayFragment orderWaitingPayFragment = new OrderWaitingPayFragment();
                    orderWaitingPayFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderWaitingPayFragment).commitAllowingStateLoss();
                } else {
                    OrderCloseFragment orderCloseFragment = new OrderCloseFragment();
                    orderCloseFragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderCloseFragment).commitAllowingStateLoss();
                }
                break;
            case 0:
                OrderAppointmentFragment appointmentFragment = new OrderAppointmentFragment();
                appointmentFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, appointmentFragment).commitAllowingStateLoss();
                break;
            case 1:
                OrderFinishFragment orderFinishFragment = new OrderFinishFragment();
                orderFinishFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderFinishFragment).commitAllowingStateLoss();
                break;
            case 2:
                OrderCancelFragment orderCancelFragment = new OrderCancelFragment();
                orderCancelFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderCancelFragment).commitAllowingStateLoss();
                break;
            case 3:
                OrderOutDateFragment orderOutDateFragment = new OrderOutDateFragment();
                orderOutDateFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderOutDateFragment).commitAllowingStateLoss();
                break;
            case 4:
                OrderCloseFragment orderCloseFragment = new OrderCloseFragment();
                orderCloseFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_orderDetail_container, orderCloseFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChange() {
        // Reloads the order so replaceState can swap in the fragment for the new state. For
        // example, an order moving from state 0 to 1 switches from the appointment fragment to the
        // finished one.
        initData();
    }
}
