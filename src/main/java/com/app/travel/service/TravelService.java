/*
 * Retrofit declaration of the travel module's HTTP calls: Retrofit builds the implementation and
 * joins each Api path to its base URL. Every method returns an RxJava 2 `Observable` of
 * `HttpResult`, so the Retrofit instance that creates this interface needs an RxJava 2 call
 * adapter. Retrofit converts the response body into the generic type, for example `BaseListEntity`
 * for the paged lists. Most calls are form-encoded POSTs, where each `@Field` becomes one
 * `name=value` pair of the body. `getBanner` is a GET that sends its province as a query string.
 */
package com.app.travel.service;

import com.app.travel.model.AppointmentResult;
import com.app.travel.model.Banner;
import com.app.travel.model.CollectionBean;
import com.app.travel.model.FreeScenic;
import com.app.travel.model.OrderBean;
import com.app.travel.model.OrderDetailBean;
import com.app.travel.model.ScenicDetail;
import com.app.travel.model.ScenicListBean;
import com.app.travel.model.TravelPeople;
import com.app.travel.model.TravelPeoplePriceBean;
import com.app.travel.model.VipSecnic;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TravelService {
    /**
     * 获取收藏
     */
    @FormUrlEncoded
    @POST(Api.COLLECTION_LIST)
    Observable<HttpResult<BaseListEntity<CollectionBean>>> getCollectionList(@Field("memberId") int memberId
            , @Field("lng") String lng, @Field("lat") String lat, @Path(value = "pageNo") int pageNo);

    /**
     * 顶部轮播
     */
    @GET(Api.BANNER)
    Observable<HttpResult<List<Banner>>> getBanner(@Query("province") String province);

    @POST(Api.GET_PROVINCE)
    Observable<HttpResult<List<String>>> getProvince();

    /**
     * 获取景点详情
     */
    @FormUrlEncoded
    @POST(Api.SCENIC_DETAIL)
    Observable<HttpResult<ScenicDetail>> scenicDetail(@Field("scenicId") int scenicId,
                                                      @Field("memberId") Integer memberId);

    /**
     * 获取景点列表
     */
    @FormUrlEncoded
    @POST(Api.SCENIC_LIST)
    Observable<HttpResult<BaseListEntity<ScenicListBean>>> scenicList(@Field("lng") String lng, @Field("lat") String lat,
                                                                      @Field("memberId") Integer memberId, @Field("month") String month,
                                                                      @Field("city") String city, @Field("sortType") String sortType, @Path(value = "pageNo") int pageNo);

    /**
     * vip专享景点
     */
    @FormUrlEncoded
    @POST(Api.VIP_SCENIC)
    Observable<HttpResult<List<VipSecnic>>> vipScenic(@Field("memberId") Integer memberId,@Field("lng") String lng, @Field("lat") String lat);

    /**
     * 获取解锁费用
     */
    @FormUrlEncoded
    @POST(Api.GET_AMOUNT)
    Observable<HttpResult<TravelPeoplePriceBean>> getAmount(@Field("memberId") int memberId, @Field("number") int number);


    /**
     * 搜索
     */
    @FormUrlEncoded
    @POST(Api.SEARCH)
    Observable<HttpResult<List<ScenicDetail>>> searchList(@Field("name") String name,@Field("lng") String lng, @Field("lat") String lat,@Field("memberId") Integer memberId);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST(Api.CANCEL_COLLECTION)
    Observable<HttpResult<Object>> cancelCollection(@Field("memberId") int memberId, @Field("favoriteId") String favoriteId);

    /**
     * 添加收藏
     */
    @FormUrlEncoded
    @POST(Api.ADD_COLLECTION)
    Observable<HttpResult<Object>> addCollection(@Field("memberId") int memberId, @Field("scenicId") int scenicId);

    /**
     * 预约景点
     */
    @FormUrlEncoded
    @POST(Api.APPOINTMENT)
    Observable<HttpResult<AppointmentResult>> appointment(@Field("memberId") int memberId, @Field("scenicId") int scenicId,
                                                          @Field("useTime") String useTime, @Field("contactsId") String contactsId,
                                                          @Field("openId") int openId, @Field("numbers") String numbers);

    /**
     * 免费景点
     */
    @FormUrlEncoded
    @POST(Api.FREE_SCENIC)
    Observable<HttpResult<List<FreeScenic>>> freeScenic(@Field("lng") String lng, @Field("lat") String lat, @Field("province") String province);


    /**
     * 同行人列表
     */
    @FormUrlEncoded
    @POST(Api.CONTACTS_LIST)
    Observable<HttpResult<List<TravelPeople>>> myContactList(@Field("memberId") int memberId);

    /**
     * 添加同行人
     */
    @FormUrlEncoded
    @POST(Api.ADD_CONTACT)
    Observable<HttpResult<String>> addContact(@Field("memberId") int memberId, @Field("name") String name,
                                              @Field("cardNumber") String cardNumber, @Field("relation") String relation,
                                              @Field("recentPic") String path, @Field("amount") String amount);

    /**
     * 预约订单列表
     */
    @FormUrlEncoded
    @POST(Api.ORDER_LIST)
    Observable<HttpResult<BaseListEntity<OrderBean>>> orderList(@Field("memberId") int memberId, @Path("pageNo") int pageNo);

    /**
     * 预约订单详情
     */
    @FormUrlEncoded
    @POST(Api.ORDER_DETAIL)
    Observable<HttpResult<OrderDetailBean>> orderDetail(@Field("memberId") int memberId, @Field("yuYueId") int yuYueId
            , @Field("lng") String lng, @Field("lat") String lat);

    /**
     * 预约取消
     */
    @FormUrlEncoded
    @POST(Api.ORDER_CANCEL)
    Observable<HttpResult<Object>> orderCancel(@Field("memberId") int memberId, @Field("yuYueId") int yuYueId, @Field("reason") String reason);

    /**
     * 预约删除
     */
    @FormUrlEncoded
    @POST(Api.ORDER_DELETE)
    Observable<HttpResult<Object>> orderDelete(@Field("memberId") int memberId, @Field("yuYueId") int yuYueId);

    /**
     * 注册时设置地址
     */
    @FormUrlEncoded
    @POST(Api.REGISTER_LOCATE)
    Observable<HttpResult<String>> initRegsiterLocate(@Field("memberId") int memberId, @Field("province") String province,
                                                      @Field("city") String city, @Field("area") String area);
}
