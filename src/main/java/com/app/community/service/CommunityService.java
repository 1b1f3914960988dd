/*
 * Declares the community HTTP calls as a Retrofit interface: each method is a form-encoded POST to
 * a path from Api and returns an RxJava Observable of HttpResult. A Retrofit instance with an
 * RxJava 2 call adapter must build the implementation, and each request is sent only when the
 * Observable is subscribed.
 */
package com.app.community.service;

import com.app.community.model.Community;
import com.app.community.model.CommunityData;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.base.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CommunityService {

    @FormUrlEncoded
    @POST(Api.COMMUNITY_LIST)
    Observable<HttpResult<CommunityData>> community_list(@Field("memberId") Integer memberId,
                                                         @Field("type") Integer type,
                                                         @Field("targetId") Integer targetId,
                                                         @Path("pageNo") int pageNo);

    @FormUrlEncoded
    @POST(Api.FOCUS)
    Observable<HttpResult<Object>> focus(@Field("memberId") int memberId,
                                         @Field("attentionId") int attentionId);

    @FormUrlEncoded
    @POST(Api.ZAN)
    Observable<HttpResult<Object>> zan(@Field("memberId") int memberId,
                                       @Field("communityId") int communityId);


    /**
     * pageNo 1 gives /app/member/zan/community/list/1-10, and the page arrives as a BaseListEntity
     * of Community.
     */
    @FormUrlEncoded
    @POST(Api.MY_ZAN_LIST)
    Observable<HttpResult<BaseListEntity<Community>>> zan_list(@Field("memberId") int memberId,
                                                               @Path("pageNo") int pageNo);

    @FormUrlEncoded
    @POST(Api.COMMUNITY_DELETE)
    Observable<HttpResult<String>> community_delete(@Field("memberId") int memberId,
                                                    @Field("communityId") int communityId);

    /**
     * memberId is boxed, so a null value is simply omitted from the form.
     */
    @FormUrlEncoded
    @POST(Api.COMMUNITY_DETAIL)
    Observable<HttpResult<Community>> community_detail(@Field("memberId") Integer memberId,
                                                       @Field("communityId") int communityId);

    /**
     * Any null String argument is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST(Api.PUBLISH)
    Observable<HttpResult<Object>> publish(@Field("memberId") int memberId,
                                           @Field("pic") String pic,
                                           @Field("contents") String contents,
                                           @Field("title") String title);
}
