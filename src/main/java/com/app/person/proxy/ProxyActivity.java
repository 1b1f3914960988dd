/*
 * Fills BlankPageActivity's hooks for the apply-for-agent page, showing the no_invite picture with
 * a coming-soon hint and nothing else.
 */
package com.app.person.proxy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.more.BlankPageActivity;
import com.app.person.router.PersonRouterUtil;

/**
 * 申请代理
 */
@Route(path = PersonRouterUtil.Proxy)
public class ProxyActivity extends BlankPageActivity {

    @Override
    protected String title() {
        return "申请代理";
    }

    @Override
    protected int img() {
        return R.drawable.no_invite;
    }

    @Override
    protected String hint() {
        return "敬请期待";
    }
}
