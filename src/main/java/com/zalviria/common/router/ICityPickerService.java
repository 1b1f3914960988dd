/*
 * Navigation contract for the city list, found through ARouter; the variants differ in the cancel
 * flag and in whether an Activity is passed.
 */
package com.zalviria.common.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICityPickerService extends IProvider {
    void jumpToCityList(boolean canCancel);

    void jumpToCityListCallback(Activity context, boolean canCancel);

    void jumpToCityListForCZD(Activity context);
}
