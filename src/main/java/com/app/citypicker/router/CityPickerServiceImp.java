/*
 * Offers the city picker screen to other modules as a router service. Each jump method builds a
 * navigation to the picker route with a mode string under FLAG and a cancel flag under CANCEL. The
 * two Activity-taking variants start the picker for a result with request code 100, so the calling
 * Activity must check that code in onActivityResult. init does nothing.
 */
package com.app.citypicker.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.router.ICityPickerService;

@Route(path = CityPickerRouterUtil.CITYPICKER_SERVICE)
public class CityPickerServiceImp implements ICityPickerService {

    /**
     * Starts the picker with no result expected, in mode "1", passing through whether it may be
     * cancelled.
     */
    @Override
    public void jumpToCityList(boolean canCancel) {
        //获取地址信息（市、区等等）
        ARouter.getInstance().build(CityPickerRouterUtil.CityPicker)
                .withString(CityPickerRouterUtil.FLAG,"1")
                .withBoolean(CityPickerRouterUtil.CANCEL, canCancel)
                .navigation();
    }

    /**
     * Same extras as jumpToCityList, but started from the given Activity with request code 100 so
     * that Activity's onActivityResult receives the outcome.
     */
    @Override
    public void jumpToCityListCallback(Activity context, boolean canCancel) {
        //获取地址信息（市、区等等）
        ARouter.getInstance().build(CityPickerRouterUtil.CityPicker)
                .withString(CityPickerRouterUtil.FLAG,"1")
                .withBoolean(CityPickerRouterUtil.CANCEL, canCancel)
                .navigation(context,100);
    }

    /**
     * Uses mode "2" instead of "1", always allows cancelling, and also starts for a result with
     * request code 100.
     */
    @Override
    public void jumpToCityListForCZD(Activity context) {
        //获取地址信息（市、区等等）
        ARouter.getInstance().build(CityPickerRouterUtil.CityPicker)
                .withString(CityPickerRouterUtil.FLAG,"2")
                .withBoolean(CityPickerRouterUtil.CANCEL, true)
                .navigation(context,100);
    }

    /**
     * Left empty because this service keeps no state that needs setting up.
     */
    @Override
    public void init(Context context) {

    }
}
