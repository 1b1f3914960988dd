/*
 * Navigation contract, found through ARouter, for the home and splash screens.
 */
package com.zalviria.common.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainService extends IProvider {
    void jumpToHome();

    void jumpToSplash();
}
