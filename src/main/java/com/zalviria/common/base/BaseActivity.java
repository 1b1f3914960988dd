package com.zalviria.common.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zalviria.common.R;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of every screen: setContentView binds the views (initViews) and then lays the content under
 * a translucent status bar, moving needOffSet() below it.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    private Dialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        setStatusBar();
    }

    /** Binds the views; runs right after the layout is set. */
    public void initViews() {
    }

    /** The view to move below the status bar, or null. */
    public abstract View needOffSet();

    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, needOffSet());
        StatusBarUtil.setLightMode(this);
    }

    /** Subscribes on the io threads and delivers on the main thread. */
    protected <T> ObservableTransformer<T, T> scheduleObservable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Shows the loading dialog from subscription until the request ends. */
    public <T> ObservableTransformer<T, T> loading() {
        return loading(null, true);
    }

    public <T> ObservableTransformer<T, T> loading(boolean cancelable) {
        return loading(null, cancelable);
    }

    public <T> ObservableTransformer<T, T> loading(String msg) {
        return loading(msg, true);
    }

    private <T> ObservableTransformer<T, T> loading(String msg, boolean cancelable) {
        return upstream -> upstream
                .doOnSubscribe(d -> showLoading(msg, cancelable))
                .doFinally(this::dismissLoading);
    }

    public void showLoading() {
        showLoading(null, true);
    }

    public void showLoading(boolean cancelable) {
        showLoading(null, cancelable);
    }

    private void showLoading(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.common_dialog);
            loadingDialog.setContentView(R.layout.common_loading);
        }
        TextView text = loadingDialog.findViewById(R.id.common_loading_text);
        text.setText(TextUtils.isEmpty(msg) ? getString(R.string.common_loading) : msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
