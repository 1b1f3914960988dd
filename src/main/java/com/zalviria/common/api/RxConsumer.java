/*
 * Handles each decoded server reply in order. It first saves any token the server sent. On success
 * it caches a returned User, then calls onSuccess. On failure it calls onError, and for a token
 * error it also logs the user out and posts a logged-out event on EventBus.
 */
package com.zalviria.common.api;

import android.text.TextUtils;

import com.zalviria.common.Constant;
import com.zalviria.common.base.HttpResult;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.zalviria.common.utils.TokenUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public abstract class RxConsumer <T> implements Consumer<HttpResult<T>> {

    @Override
    public void accept(HttpResult<T> result) {
        // Runs before the success check, so a token sent with a failed reply is still stored,
        // though a token error clears it again below.
        if (!TextUtils.isEmpty(result.getToken())){
            TokenUtils.setToken(Constant.getInstance().getContext(), result.getToken());
        }
        if (result.isSuccess()){
            if (result.getResult() instanceof User){
                SPUserUtils.setCurrentUser(Constant.getInstance().getContext(), (User) result.getResult());
            }
            // An exception thrown in a subclass's onSuccess is passed to onError with its message,
            // which may be null, instead of reaching the stream.
            try {
                onSuccess(result.getResult());
            }catch (Exception e){
                onError(e.getMessage());
            }
        }else{
            if (result.isTokenError()){
                // onError runs before the saved user and token are cleared.
                onError(result.getErrorMsg());
                SPUserUtils.loginOut(Constant.getInstance().getContext());
                TokenUtils.clear(Constant.getInstance().getContext());
                EventBus.getDefault().post(new OnLoginStateChangedEvent(false));
            }else{
                onError(result.getErrorMsg());
            }
        }
    }

    public abstract void onSuccess(T result);

    /**
     * By default shows the message as a toast; subclasses may override it.
     */
    public void onError(String msg){
        ToastFactory.getToast(Constant.getInstance().getContext(), msg).show();
    }
}
