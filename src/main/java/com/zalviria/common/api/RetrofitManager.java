/*
 * Builds one shared Retrofit for the app, backed by one OkHttpClient with two interceptors. The
 * first adds the saved token and a sign header to requests; the second logs full bodies when
 * logging is on. Callers go through getInstance, which builds the Retrofit on first use with
 * RxJava 2 call adapters and a Gson that reads dates as year-month-day hours:minutes:seconds. The
 * interceptor keeps the Context from that first call for reading the token, and contexts passed
 * later are ignored.
 */
package com.zalviria.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalviria.common.Constant;
import com.zalviria.common.utils.SignUtils;
import com.zalviria.common.utils.TokenUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static Retrofit instance;

    /**
     * Double-checked locking: the outer check skips the lock once the Retrofit is built, and the
     * inner check stops two first callers racing in from building two instances.
     */
    public static Retrofit getInstance(final Context context){
        if (instance == null){
            synchronized (RetrofitManager.class){
                if (instance == null){
                    instance = new Retrofit.Builder()
                            .baseUrl(Api.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(getGson()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(getOkHttpClient(context))
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Only reached from inside getInstance's lock, so it is built once, together with the
     * Retrofit.
     */
    private static OkHttpClient okHttpClient;
    private static OkHttpClient getOkHttpClient(final Context context){
        if (okHttpClient == null){
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String method = request.method();
                            Request.Builder builder = request.newBuilder();
                            // GET parameters live in the URL, so they are signed from the query;
                            // other methods are signed from a form body.
                            if("GET".equals(method)){
                                HttpUrl url = request.url();
                                // TreeMap keeps keys sorted, so SignUtils always gets the same key
                                // order whatever order the query used.
                                Map<String, String> map = new TreeMap<>();
                                Set<String> set = url.queryParameterNames();
                                if (!set.isEmpty()){
                                    for (String key : set){
                                        // queryParameterNames lists each name once and
                                        // queryParameter returns the first value, so a repeated
                                        // key is signed with its first value only.
                                        String value = url.queryParameter(key);
                                        map.put(key, value);
                                    }
                                    // The query is known to be non-empty here, so appending with
                                    // an ampersand is correct. For example, /x?b=2&a=1 with token
                                    // t becomes /x?b=2&a=1&token=t and is signed over a=1, b=2,
                                    // token=t.
                                    String realUrl = url.toString();
                                    if (!TextUtils.isEmpty(TokenUtils.getToken(context))){
                                        realUrl = url.toString() + "&token=" + TokenUtils.getToken(context);
                                        map.put("token", TokenUtils.getToken(context));
                                    }
                                    builder.addHeader("sign", SignUtils.getSign(map));
                                    Request newRequest = builder.url(realUrl).build();
                                    return chain.proceed(newRequest);
                                }else{
                                    // A GET without parameters gets no token and is signed over an
                                    // empty map.
                                    builder.addHeader("sign", SignUtils.getSign(map));
                                    Request newRequest = builder.build();
                                    return chain.proceed(newRequest);
                                }
                            }else{
                                // Only form bodies are changed; any other body type, or no body,
                                // passes through with neither a token nor a sign header.
                                if (request.body() instanceof FormBody){
                                    FormBody body = (FormBody) request.body();
                                    if (body.size() != 0){
                                        // The body is rebuilt rather than edited: the token goes
                                        // first, then the original fields are copied in encoded
                                        // form so they are not encoded twice. The sign map takes
                                        // their decoded values.
                                        FormBody.Builder formBuilder = new FormBody.Builder();
                                        Map<String, String> map = new TreeMap<>();
                                        if (!TextUtils.isEmpty(TokenUtils.getToken(context))){
                                            formBuilder.addEncoded("token", TokenUtils.getToken(context));
                                            map.put("token", TokenUtils.getToken(context));
                                        }
                                        for (int i = 0; i < body.size(); i++) {
                                            formBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
                                            // If a field name repeats, the body keeps every value
                                            // but the map keeps only the last one, so the sign
                                            // covers just that value.
                                            map.put(body.name(i), body.value(i));
                                        }
                                        builder.method(request.method(), formBuilder.build());
                                        builder.addHeader("sign", SignUtils.getSign(map));
                                        Request newRequest = builder.build();
                                        return chain.proceed(newRequest);
                                    }else{
                                        // An empty form gets a body holding only the token when
                                        // one is saved; otherwise it stays empty and is signed
                                        // over an empty map. Either way it falls through to the
                                        // shared build below.
                                        Map<String, String> map = new HashMap<>();
                                        if (!TextUtils.isEmpty(TokenUtils.getToken(context))){
                                            builder.method(request.method(), new FormBody.Builder().addEncoded("token", TokenUtils.getToken(context)).build());
                                            map.put("token", TokenUtils.getToken(context));
                                        }
                                        builder.addHeader("sign", SignUtils.getSign(map));
                                    }
                                }
                                Request newRequest = builder.build();
                                return chain.proceed(newRequest);
                            }
                        }
                    })
                    .addInterceptor(getInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    private static Gson getGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    private static HttpLoggingInterceptor getInterceptor(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                if (Constant.DEBUG_MODE_LOG){
                    Log.e("RetrofitLog", message);
                }
            }
        });
        // BODY level logs the headers and full bodies of each request and response; the logger
        // above drops the text unless the log flag is on.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }
}
