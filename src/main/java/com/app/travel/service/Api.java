/*
 * Relative endpoint paths for the travel module's server calls, used as annotation values on the
 * TravelService methods. A `{pageNo}` placeholder is filled per call through Retrofit's `@Path`,
 * while the `-10` after it is fixed text, so callers vary only the page number.
 */
package com.app.travel.service;

public class Api {
    /**
     * 搜索
     */
    public static final String SEARCH = "/app/scenic/search";
    /**
     * 景点详情
     */
    public static final String SCENIC_DETAIL = "/app/scenic/info";
    /**
     * vip专享景点
     */
    public static final String VIP_SCENIC = "/app/scenic/vip/free/list";
    /**
     * 获取景点列表
     */
    public static final String SCENIC_LIST = "/app/scenic/all/list/{pageNo}-10";
    /**
     * 获取解锁费用
     */
    public static final String GET_AMOUNT = "/app/member/contacts/getAmount";
    /**
     * 顶部轮播
     */
    public static final String BANNER = "/app/activity/list";
    /**
     * 获取收藏
     */
    public static final String COLLECTION_LIST = "/app/member/favorite/{pageNo}-10";
    /**
     * 取消收藏
     */
    public static final String CANCEL_COLLECTION = "/app/member/favorite/del";
    /**
     * 添加收藏
     */
    public static final String ADD_COLLECTION = "/app/member/favorite/add";
    /**
     * 预约景点
     */
    public static final String APPOINTMENT = "/app/member/reserve/scenic";
    /**
     * 免费景点
     */
    public static final String FREE_SCENIC = "/app/scenic/free/list";
    /**
     * 同行人列表
     */
    public static final String CONTACTS_LIST = "/app/member/contacts/list";
    /**
     * 添加同行人
     */
    public static final String ADD_CONTACT = "/app/member/contacts/add";
    /**
     * 预约订单列表
     */
    public static final String ORDER_LIST = "/app/member/reserve/list/{pageNo}-10";
    /**
     * 预约订单详情
     */
    public static final String ORDER_DETAIL = "/app/member/reserve/info";
    /**
     * 预约取消
     */
    public static final String ORDER_CANCEL = "/app/member/reserve/cancel";

    /**
     * 预约删除
     */
    public static final String ORDER_DELETE = "/app/member/reserve/del";

    /**
     * 注册时设置定位
     */
    public static final String REGISTER_LOCATE = "/app/member/address";

    /**
     * 获取省份
     */
    public static final String GET_PROVINCE = "/app/province";
}
