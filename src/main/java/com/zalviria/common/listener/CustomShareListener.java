/*
 * Answers share callbacks from the Umeng share library: a start is ignored and an error shows a
 * toast naming the platform.
 */
package com.zalviria.common.listener;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalviria.common.utils.ToastFactory;

/**
 * Tells the user how a share ended.
 */
public class CustomShareListener implements UMShareListener {
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The error text is added only when both the throwable and its message are present.
        ToastFactory.showCustomToast(platform.getName() + " 分享失败" + (t != null && t.getMessage() != null ? "：" + t.getMessage() : ""));
    }
}
