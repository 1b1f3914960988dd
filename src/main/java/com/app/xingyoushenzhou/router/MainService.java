package com.app.xingyoushenzhou.router;

import com.app.xingyoushenzhou.model.QrCode;
import com.zalviria.common.base.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MainService {

    /** Activates a scanned membership card for the member. */
    @FormUrlEncoded
    @POST("/app/member/bindCard")
    Observable<HttpResult<Object>> bindCard(@Field("cardNo") String cardNo,
                                            @Field("memberId") int memberId,
                                            @Field("type") String type);

    /** The member's invite links and free tickets; name is the real name, or null. */
    @FormUrlEncoded
    @POST("/app/member/qrCode")
    Observable<HttpResult<QrCode>> qrCode(@Field("memberId") int memberId,
                                          @Field("appProxy") int appProxy,
                                          @Field("name") String name);
}
