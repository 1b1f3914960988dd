/*
 * Route path constants: COMMUNITY_SERVICE registers the service implementation, and the others are
 * destinations built by that service.
 */
package com.app.community.router;

/**
 * Description: 路由相关跳转
 */

public class CommunityRouterUtil {
    public static final String COMMUNITY_SERVICE = "/community/service";

    public static final String CommunityDetail = "/community/detail";
    public static final String MyNews = "/community/mynews";
    public static final String MyZan = "/community/myzan";
    public static final String Add = "/community/add";
}
