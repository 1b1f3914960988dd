/*
 * Stand-in for Umeng's share callback (com.umeng.socialize.UMShareListener), which no registry
 * serves: what ShareAction reports about one share.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
