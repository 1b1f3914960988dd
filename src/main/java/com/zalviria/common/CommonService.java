/*
 * Declares the common module's shared requests for Retrofit, which builds the implementation. Each
 * returns an RxJava Observable that sends nothing until it is subscribed. All of them except
 * getVersionControl post form-encoded fields and wrap the reply in HttpResult.
 */
package com.zalviria.common;

import com.zalviria.common.api.Api;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.UpdateBean;
import com.zalviria.common.bean.User;
import com.zalviria.common.bean.WechatSign;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CommonService {

    @FormUrlEncoded
    @POST(Api.MY_INFO)
    Observable<HttpResult<User>> getUserInfo(@Field("memberId") int memberId);

    @FormUrlEncoded
    @POST(Api.SENDSMS_DAYU)
    Observable<HttpResult<Object>> sendSms_dayu(@Field("mobile") String mobile);

    /** The signed Alipay order string for PayTask. */
    @FormUrlEncoded
    @POST(Api.ALIPAY)
    Observable<HttpResult<String>> getAlipaySign(@Field("orderId") String orderId, @Field("type") int type);

    /**
     * Takes the same orderId and type as the Alipay request, but the reply holds WeChat's signed
     * parameters.
     */
    @FormUrlEncoded
    @POST(Api.WECHAT)
    Observable<HttpResult<WechatSign>> getWechatSign(@Field("orderId") String orderId, @Field("type") int type);

    /** The published version file, plain JSON without the HttpResult wrapper. */
    @GET(Api.VERSION_CONTROL)
    Observable<UpdateBean> getVersionControl();
}
