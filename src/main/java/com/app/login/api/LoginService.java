package com.app.login.api;

import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    /** The member bound to this WeChat account, or success without a result when there is none. */
    @FormUrlEncoded
    @POST("/app/login/wechat")
    Observable<HttpResult<User>> checkLoginByOpenId(@Field("openId") String openId,
                                                    @Field("deviceToken") String deviceToken,
                                                    @Field("deviceModel") String deviceModel);

    /** Logs in (registering on first use) with a code; binding also sends the WeChat account. */
    @FormUrlEncoded
    @POST("/app/login/sms")
    Observable<HttpResult<User>> loginBySms(@Field("phone") String phone,
                                            @Field("code") String code,
                                            @Field("codeType") String codeType,
                                            @Field("deviceToken") String deviceToken,
                                            @Field("deviceModel") String deviceModel,
                                            @Field("openId") String openId,
                                            @Field("portrait") String portrait,
                                            @Field("nickName") String nickName);
}
