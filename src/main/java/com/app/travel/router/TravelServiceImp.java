/*
 * Implements ITravelService for ARouter, so other modules can open travel screens through it. Each
 * jump method builds one path from TravelRouterUtil, attaches any extras and calls navigation.
 */
package com.app.travel.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.router.ITravelService;

/**
 * This path is the same string as TravelRouterUtil.TRAVEL_SERVICE, which is how the service is
 * found.
 */
@Route(path = "/travel/service")
public class TravelServiceImp implements ITravelService {

  /**
   * Needs no setup, so the body is empty.
   */
  @Override
  public void init(Context context) {

  }

  @Override
  public void jumpToTravelDetail(int id) {
    ARouter.getInstance().build(TravelRouterUtil.TravelDetail)
        .withInt("id", id).navigation();
  }

  @Override
  public void jumpToSearch() {
    ARouter.getInstance().build(TravelRouterUtil.Search)
        .navigation();
  }

  @Override
  public void jumpToTravelList() {
    ARouter.getInstance().build(TravelRouterUtil.TravelList).navigation();
  }

  @Override
  public void jumpToTravelOrderDetail(int orderId) {
    // The id goes under "oderId", the value of TravelRouterUtil.OrderId, so the detail screen must
    // read that exact key.
    ARouter.getInstance().build(TravelRouterUtil.TravelOrderDetail)
        .withInt("oderId", orderId).navigation();
  }

  /**
   * The title is stored as "payType", the money as "amount" and the type int as "orderId". The
   * result screen reads these keys, not the parameter names.
   */
  @Override
  public void jumpToTravelAppointmentResult(String title, String money, int type) {
    ARouter.getInstance().build(TravelRouterUtil.AppointResult)
        .withString("payType", title)
        .withString("amount", money)
        .withInt("orderId", type)
        .navigation();
  }

  @Override
  public void jumpToOrderList() {
    ARouter.getInstance().build(TravelRouterUtil.OrderList).navigation();
  }

  @Override
  public void jumToCollectionList() {
    ARouter.getInstance().build(TravelRouterUtil.Collection).navigation();
  }

  @Override
  public void jumpToTravelPeople() {
    ARouter.getInstance().build(TravelRouterUtil.Travel_People).navigation();
  }

  /**
   * Passes the activity and the request code to navigation, so the add-people screen's result
   * comes back to that activity's onActivityResult.
   */
  @Override public void jumpToAddTravelPeople(Activity activity, int requestCode) {
    ARouter.getInstance().build(TravelRouterUtil.Add_TravelPeople).navigation(activity, requestCode);
  }
}
