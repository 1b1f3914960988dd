/*
 * A router-registered ILoginService that opens "/login/login". For phone binding it opens the same
 * route with login_type "bind" and the WeChat open_id, wechat_portrait and wechat_nickname as
 * string extras. InputSmsActivity reads these same keys.
 */
package com.app.login.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.router.ILoginService;

@Route(path = "/login/service")
public class LoginServiceImp implements ILoginService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void jumpToLogin() {
        ARouter.getInstance().build("/login/login").navigation();
    }

    @Override
    public void jumpToBindPhone(String openId, String portrait, String nickname) {
        ARouter.getInstance().build("/login/login")
                .withString("login_type", "bind")
                .withString("open_id", openId)
                .withString("wechat_portrait", portrait)
                .withString("wechat_nickname", nickname)
                .navigation();
    }
}
