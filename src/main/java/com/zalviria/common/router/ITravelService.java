/*
 * Navigation contract, found through ARouter, for travel screens: details by id, search, lists,
 * order details, the appointment result, collections, travel people, and adding one with an
 * Activity and a request code.
 */
package com.zalviria.common.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITravelService extends IProvider {
    void jumpToTravelDetail(int id);

    void jumpToSearch();

    void jumpToTravelList();

    void jumpToTravelOrderDetail(int orderId);

    void jumpToTravelAppointmentResult(String title, String money, int type);

    void jumpToOrderList();

    void jumToCollectionList();

    void jumpToTravelPeople();

    void jumpToAddTravelPeople(Activity activity, int requestCode);
}
