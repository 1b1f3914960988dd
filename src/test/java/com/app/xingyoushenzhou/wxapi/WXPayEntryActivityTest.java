/*
 * Feeds WXPayEntryActivity.onResp a cancelled and then a successful PayResp, each on a freshly
 * built screen. It counts WXPaySuccessEvent posts through onPaid while the test is registered on
 * the default EventBus.
 */
package com.app.xingyoushenzhou.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalviria.common.event.WXPaySuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's pay result: only a paid one is announced; the screen closes either way. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Updated as soon as the event is posted, since EventBus delivers on the posting thread unless
     * told otherwise.
     */
    private int paid;

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    @Subscribe
    public void onPaid(WXPaySuccessEvent event) {
        paid++;
    }

    private void answer(int errCode) {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        screen.onResp(resp);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidResultPostsTheEvent() {
        EventBus.getDefault().register(this);
        try {
            // Cancelled first, so a count still at 0 shows that a non-OK code posts nothing.
            answer(BaseResp.ErrCode.ERR_USER_CANCEL);
            assertEquals(0, paid);
            answer(BaseResp.ErrCode.ERR_OK);
            assertEquals(1, paid);
        } finally {
            // Unregistered in finally, as the default bus outlives the test.
            EventBus.getDefault().unregister(this);
        }
    }
}
