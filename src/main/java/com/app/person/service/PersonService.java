/*
 * Declares the Retrofit calls for member identity, profile, withdrawal, payment code, messages,
 * fans, earnings, invites, awards and proxy data. A Retrofit instance generates the
 * implementation, and each call returns an RxJava Observable wrapping a HttpResult, so nothing is
 * sent until it is subscribed. Every method is a form-encoded POST that sends memberId as a form
 * field. Paged lists also take a pageNo that Retrofit substitutes into the {pageNo} segment of the
 * Api path, and they return a BaseListEntity of the model type.
 */
package com.app.person.service;

import com.app.person.model.Earns;
import com.app.person.model.FansFocus;
import com.app.person.model.Invite;
import com.app.person.model.MessageDetail;
import com.app.person.model.MyAward;
import com.app.person.model.PaymentCode;
import com.app.person.model.Proxy;
import com.app.person.model.ProxyData;
import com.app.person.model.SystemMsg;
import com.app.person.model.WithDraw;
import com.zalviria.common.base.BaseListEntity;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PersonService {

    /**
     * recentPic goes as a plain string form field, not as a multipart file part.
     */
    @FormUrlEncoded
    @POST(Api.REAL_NAME)
    Observable<HttpResult<User>> realName(@Field("memberId") int id,
                                          @Field("cardNumber") String cardNumber,
                                          @Field("realName") String realName,
                                          @Field("recentPic") String recentPic
    );

    /**
     * One endpoint serves several profile edits: the new value goes in nameOrPicOrAddress and type
     * tells the server which field it is. The reply body is a String.
     */
    @FormUrlEncoded
    @POST(Api.MODIFY)
    Observable<HttpResult<String>> modify(@Field("memberId") int id,
                                          @Field("nameOrPicOrAddress") String name,
                                          @Field("type") String type
    );

    @FormUrlEncoded
    @POST(Api.BIND_WECHAT)
    Observable<HttpResult<User>> bindWechat(@Field("memberId") int memberId,
                                           @Field("openId") String openId);

    /**
     * Posts to the same path with the same four fields as modifyAccount, so the two differ only by
     * their Java names.
     */
    @FormUrlEncoded
    @POST(Api.UNBIND_ACCOUNT)
    Observable<HttpResult<User>> unBind_account(@Field("memberId") int id,
                                                @Field("account") String account,
                                                @Field("code") String code,
                                                @Field("codeType") String type
    );

    @FormUrlEncoded
    @POST(Api.MODIFY_ACCOUNT)
    Observable<HttpResult<User>> modifyAccount(@Field("memberId") int id,
                                               @Field("account") String account,
                                               @Field("code") String code,
                                               @Field("codeType") String type);

    /**
     * The body type is Object, so callers can rely only on the HttpResult wrapper, not on typed
     * data.
     */
    @FormUrlEncoded
    @POST(Api.LOGOUT)
    Observable<HttpResult<Object>> logout(@Field("memberId") int id);

    @FormUrlEncoded
    @POST(Api.WITHDRAW_LIST)
    Observable<HttpResult<BaseListEntity<WithDraw>>> getWithDrawList(@Field("memberId") int id,
                                                                     @Path("pageNo") int pageNo
    );

    /**
     * Sends withdrawType and qCode under the same keys as updatePaymentCode, but to the withdraw
     * endpoint.
     */
    @FormUrlEncoded
    @POST(Api.WITHDRAW)
    Observable<HttpResult<Object>> withDraw(@Field("memberId") int id,
                                            @Field("withdrawType") int withdrawType,
                                            @Field("qCode") String qCode
    );

    @FormUrlEncoded
    @POST(Api.PAYMENTCODE)
    Observable<HttpResult<PaymentCode>> getPaymentCode(@Field("memberId") int memberId);

    /**
     * The Java parameter is named qrcode, but it is sent under the form key qCode.
     */
    @FormUrlEncoded
    @POST(Api.UPDATE_QRCODE)
    Observable<HttpResult<PaymentCode>> updatePaymentCode(@Field("memberId") int id,
                                                          @Field("withdrawType") int withdrawType,
                                                          @Field("qCode") String qrcode);

    @FormUrlEncoded
    @POST(Api.SYSTEM_MESSAGE)
    Observable<HttpResult<BaseListEntity<SystemMsg>>> getSystemMsg(@Field("memberId") int id,
                                                                   @Path("pageNo") int pageNo);

    /**
     * articleId is sent as a form field, not as a path segment.
     */
    @FormUrlEncoded
    @POST(Api.MESSAGE_DETAIL)
    Observable<HttpResult<MessageDetail>> getMsgDetail(@Field("memberId") int id,
                                                       @Field("articleId") int articleId);

    @FormUrlEncoded
    @POST(Api.FOCUS)
    Observable<HttpResult<Object>> focus(@Field("memberId") int id, @Field("attentionId") int attentionId);

    /**
     * type is sent as a plain string. Because one path serves these lists, type alone tells apart
     * requests for the same member and page.
     */
    @FormUrlEncoded
    @POST(Api.MY_FANS_FOCUS)
    Observable<HttpResult<BaseListEntity<FansFocus>>> getFansFocusList(@Field("memberId") int id
            , @Field("type") String type
            , @Path("pageNo") int pageNo);

    @FormUrlEncoded
    @POST(Api.MY_EARNS)
    Observable<HttpResult<BaseListEntity<Earns>>> myEarns(@Field("memberId") int memberId,
                                                          @Path("pageNo") int pageNo
    );

    /**
     * The Java names differ from the form keys: type is sent as isLogin and proxyType as
     * isAppProxy. All three filters travel as strings.
     */
    @FormUrlEncoded
    @POST(Api.MY_INVITE)
    Observable<HttpResult<BaseListEntity<Invite>>> myInvite(@Field("memberId") int id,
                                                            @Field("isLogin") String type,
                                                            @Field("isAppProxy") String proxyType,
                                                            @Field("vipLevel") String vipLevel,
                                                            @Path("pageNo") int pageNo);

    /**
     * Returns a bare Integer inside HttpResult rather than a model object.
     */
    @FormUrlEncoded
    @POST(Api.HAS_NORMAL_DATA)
    Observable<HttpResult<Integer>> hasNormalData(@Field("memberId") int id);

    @FormUrlEncoded
    @POST(Api.MY_AWARD)
    Observable<HttpResult<BaseListEntity<MyAward>>> getMyAward(@Field("memberId") int id,
                                                               @Path("pageNo") int pageNo);

    @FormUrlEncoded
    @POST(Api.PROXY_DATA)
    Observable<HttpResult<ProxyData>> getProxyData(@Field("memberId") int id);

    /**
     * Paged like the other lists, with ten as the fixed suffix in the Api path.
     */
    @FormUrlEncoded
    @POST(Api.PROXY_LIST)
    Observable<HttpResult<BaseListEntity<Proxy>>> getProxyList(@Field("memberId") int id,
                                                               @Path("pageNo") int pageNo);
}
