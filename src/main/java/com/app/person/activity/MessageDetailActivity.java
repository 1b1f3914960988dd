/*
 * Shows one message whose id arrives as a route extra. The id is sent with the current user's id
 * to getMsgDetail. On success it posts an OnItemMsgReadEvent carrying the route's position and
 * then renders the message. A message with an http(s) link loads that page, and the page's title
 * is written to the toolbar title. Any other message shows its contents as HTML.
 */
package com.app.person.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.R;
import com.app.person.model.MessageDetail;
import com.app.person.service.PersonService;
import com.zalviria.common.OnItemMsgReadEvent;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.custom.HtmlView;
import com.zalviria.common.utils.SPUserUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息详情
 */
@Route(path = "/person/message_detail")
public class MessageDetailActivity extends BaseActivity {

    /**
     * Filled by the ARouter injection in onCreate and sent as the article id in getMsgDetail;
     * stays 0 if the extra is absent.
     */
    @Autowired
    public int articleId;
    /**
     * Used only as the payload of the OnItemMsgReadEvent posted on a successful load.
     */
    @Autowired
    public int position;

    private Toolbar mToolbar;
    private HtmlView mWebView;
    private TextView mTitle;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        // Must run before getMessageDetail, or articleId and position would still be 0 when the
        // request is built.
        ARouter.getInstance().inject(this);

        getMessageDetail();
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();

        mToolbar = findViewById(R.id.activity_message_detail_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mWebView = findViewById(R.id.activity_message_detail_webView);
        mTitle = findViewById(R.id.activity_message_detail_title);
        mProgressBar = findViewById(R.id.activity_message_detail_progress);
    }

    private void getMessageDetail() {
        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed, so onSuccess
        // never touches views after that.
        RetrofitManager.getInstance(this)
                .create(PersonService.class)
                .getMsgDetail(SPUserUtils.getCurrentUser(this).getId(), articleId)
                .compose(scheduleObservable())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(loading())
                .subscribe(new RxConsumer<MessageDetail>() {
                    @Override
                    public void onSuccess(MessageDetail messageDetail) {
                        // Posted on every successful load, before anything is rendered.
                        EventBus.getDefault().post(new OnItemMsgReadEvent(position));
                        //有效的http(s)链接优先于消息内容
                        if (TextUtils.isEmpty(messageDetail.getUrl())
                                || !(messageDetail.getUrl().startsWith("http://") || messageDetail.getUrl().startsWith("https://"))) {
                            mWebView.urlClick(url -> false)
                                    .setHtml(messageDetail.getContents());
                        } else {
                            // Registers a callback that copies the loaded page's title into
                            // mTitle.
                            mWebView.urlClick(url -> false)
                                    .titleGetted(MessageDetailActivity.this.mTitle::setText);
                            mWebView.setUrl(messageDetail.getUrl());
                        }

                        // Runs after setUrl, so in the URL branch the page-title callback can
                        // later replace this text.
                        mTitle.setText(messageDetail.getTitle());
                    }
                }, new RxException());
    }

    @Override
    protected void onDestroy() {
        // Guarded because mWebView is only assigned in initViews.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
