/*
 * Implements the community navigation service that ARouter exposes at COMMUNITY_SERVICE. Callers
 * such as the fragment fetch it with navigation(ICommunityService.class), and each method builds a
 * route from CommunityRouterUtil, attaches extras and navigates.
 */
package com.app.community.router;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalviria.common.router.ICommunityService;

/**
 * Description: 服务提供
 */
@Route(path = CommunityRouterUtil.COMMUNITY_SERVICE)
public class CommunityServiceImp implements ICommunityService {
    /**
     * No setup is needed; the method body is empty.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void jumpToCommunityDetail(int id) {
        ARouter.getInstance().build(CommunityRouterUtil.CommunityDetail)
                .withInt("id", id)
                .navigation();
    }

    @Override
    public void jumpToCommunityDetail(int id, ActivityOptionsCompat options, Activity activity) {
        ARouter.getInstance().build(CommunityRouterUtil.CommunityDetail)
                .withOptionsCompat(options)
                .withInt("id", id)
                .navigation(activity);
    }

    @Override
    public void jumpToMyNews(int userId, String nickname, String pic, int vipLevel) {
        ARouter.getInstance().build(CommunityRouterUtil.MyNews)
                .withInt("id", userId)
                .withString("nickname", nickname)
                .withString("pic", pic)
                .withInt("vipLevel", vipLevel)
                .navigation();
    }

    @Override
    public void jumpTpMyZan() {
        ARouter.getInstance().build(CommunityRouterUtil.MyZan)
                .navigation();
    }

    @Override
    public void jumpToAdd() {
        ARouter.getInstance().build(CommunityRouterUtil.Add)
                .navigation();
    }
}
