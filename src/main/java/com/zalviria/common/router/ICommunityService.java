/*
 * Navigation contract, found through ARouter, for community screens: the detail by id (optionally
 * with transition options and the starting activity), a user's news, the MyZan screen and the add
 * screen.
 */
package com.zalviria.common.router;

import android.app.Activity;
import android.support.v4.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICommunityService extends IProvider {
    void jumpToCommunityDetail(int id);

    void jumpToCommunityDetail(int id, ActivityOptionsCompat options, Activity activity);

    void jumpToMyNews(int userId, String nickname, String pic, int vipLevel);

    void jumpTpMyZan();

    void jumpToAdd();
}
