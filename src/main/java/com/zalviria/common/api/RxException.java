/*
 * Serves as the error consumer of an RxJava subscription. It prints the stack trace, maps the
 * failure's type to one of five fixed messages and passes that message to onShowMessage. A
 * subclass can override onShowMessage to show the message some other way.
 */
package com.zalviria.common.api;

import com.google.gson.JsonParseException;
import com.zalviria.common.utils.ToastFactory;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.functions.Consumer;
import retrofit2.HttpException;

/** The error half of a request: tells the user, in words, why it failed. */
public class RxException<T extends Throwable> implements Consumer<T> {

    @Override
    public void accept(T throwable) {
        throwable.printStackTrace();
        String message;
        if (throwable instanceof SocketTimeoutException) {
            message = "网络连接超时，请稍后重试";
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            message = "网络连接失败，请检查网络";
        } else if (throwable instanceof HttpException) {
            // Adds the HTTP status to the message; for example, a 500 reply shows 500 in
            // parentheses.
            message = "服务器开小差了（" + ((HttpException) throwable).code() + "）";
        } else if (throwable instanceof JsonParseException) {
            message = "数据解析出错";
        } else {
            // Any other failure, such as an error thrown by a subscriber, gets this general
            // message.
            message = "请求失败，请稍后重试";
        }
        onShowMessage(message);
    }

    public void onShowMessage(String message) {
        ToastFactory.showCustomToast(message);
    }
}
