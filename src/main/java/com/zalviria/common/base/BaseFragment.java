package com.zalviria.common.base;

import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Base of the tab and page fragments: lifecycle-bound requests (bindUntilEvent). */
public class BaseFragment extends RxFragment {

    /** Subscribes on the io threads and delivers on the main thread. */
    protected <T> ObservableTransformer<T, T> scheduleObservable() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
