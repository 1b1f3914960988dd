/*
 * Gives other modules navigation into the main module through ARouter. It is registered under
 * /main/service, so callers reach it by that path instead of by this class.
 */
package com.app.xingyoushenzhou.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.router.IMainService;

@Route(path = "/main/service")
public class MainServiceImp implements IMainService {
    /**
     * Left empty; nothing has to be set up before the jump methods run.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void jumpToHome() {
        ARouter.getInstance().build("/main/home").navigation();
    }

    @Override
    public void jumpToSplash() {
        ARouter.getInstance().build("/main/splash").navigation();
    }
}
