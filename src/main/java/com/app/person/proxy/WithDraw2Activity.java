/*
 * Reuses the withdrawal form but makes its button call withDraw directly, skipping the
 * payment-code upload that WithDrawApplyActivity.apply does first.
 */
package com.app.person.proxy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.router.PersonRouterUtil;

/**
 * 申请提现，收款码已在服务器上：直接提现
 */
@Route(path = PersonRouterUtil.WithDraw2)
public class WithDraw2Activity extends WithDrawApplyActivity {

    @Override
    protected void apply() {
        withDraw();
    }
}
