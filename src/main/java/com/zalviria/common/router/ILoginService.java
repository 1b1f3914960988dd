package com.zalviria.common.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILoginService extends IProvider {
    void jumpToLogin();

    /** The login screen in its bind-phone mode, for a WeChat account without a phone number. */
    void jumpToBindPhone(String openId, String portrait, String nickname);
}
