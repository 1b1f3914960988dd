/*
 * Relative request paths for the community endpoints, used as Retrofit annotation values; paths
 * ending in "{pageNo}-10" carry a placeholder that a @Path argument fills in, followed by a
 * literal "-10".
 */
package com.app.community.service;

public class Api {
    /**
     * 社区列表
     */
    public static final String COMMUNITY_LIST = "/app/community/list/{pageNo}-10";

    /**
     * 关注
     */
    public static final String FOCUS = "/app/member/attention";

    /**
     * 点赞
     */
    public static final String ZAN = "/app/member/zan";

    /**
     * 我赞过的列表
     */
    public static final String MY_ZAN_LIST = "/app/member/zan/community/list/{pageNo}-10";

    /**
     * 删除
     */
    public static final String COMMUNITY_DELETE = "/app/community/del";

    /**
     * 详情
     */
    public static final String COMMUNITY_DETAIL = "/app/community/info";

    /**
     * Posted with member id, picture, contents and title form fields.
     */
    public static final String PUBLISH = "/app/community/add";


}
