/*
 * Renders the signed-in user's profile page and routes its taps to other app modules.
 * `getUserData` is the single refresh path: it shows a guest state directly when nobody is logged
 * in, or fetches user info from the server and hands it to `initUser`, which fills the views and
 * rebuilds the banner. Refreshes are triggered from view creation, resume, becoming unhidden, a
 * logged-out event and a successful card binding. `onClick` sends every tap to the login screen
 * unless a user is logged in. The scanner result comes back through `onActivityResult` into
 * `bindCard`, and the QR entry calls `getQrCode`, which opens a dialog with the server response.
 */
package com.app.xingyoushenzhou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.xingyoushenzhou.R;
import com.app.xingyoushenzhou.dialog.QRCodeDialog;
import com.app.xingyoushenzhou.model.QrCode;
import com.app.xingyoushenzhou.router.MainService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalviria.common.CommonService;
import com.zalviria.common.api.Api;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.api.RxConsumer;
import com.zalviria.common.api.RxException;
import com.zalviria.common.base.BaseActivity;
import com.zalviria.common.base.BaseFragment;
import com.zalviria.common.bean.User;
import com.zalviria.common.custom.PortraitSimpleDraweeView;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.event.OnUnReadMsgCountEvent;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.router.ILoginService;
import com.zalviria.common.router.IPersonService;
import com.zalviria.common.router.ITravelService;
import com.zalviria.common.utils.DateUtil;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.ToastFactory;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Profile tab fragment; it listens to its own views through `onClick` and to login-state changes
 * through EventBus while resumed.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mImgSetting;
    private ImageView mImgMessage;
    private ImageView mImgRight;
    private ImageView mImgChangeNick;
    private ImageView mImgVipCard;
    private PortraitSimpleDraweeView mPortrait;
    private BGABanner mBanner;
    private TextView mLogin;
    private TextView mVipGrade;
    private TextView mFocus;
    private TextView mFans;
    private TextView mVisitor;
    private TextView mCollection;
    private TextView mOrder;
    private TextView mContract;
    private TextView mScan;
    private TextView mCoupon;
    private TextView mIntegral;
    private TextView mCreditCard;
    private TextView mReCommend;
    private LinearLayout mLlFocus;
    private LinearLayout mLlFans;
    private LinearLayout mLlVisitor;
    private LinearLayout mLlMessage;
    private FrameLayout mFlMessage;
    /**
     * Unread-message badge drawn over `mFlMessage`; `initUser` sets its count from the fetched
     * user and resets it to zero for guests.
     */
    private QBadgeView badgeView;
    private ConstraintLayout mClLoginIn;
    /**
     * Guest panel, paired with `mClLoginIn`; `initUser` makes exactly one of the two visible.
     */
    private ConstraintLayout mCliLoginOut;

    /**
     * Subscription of the latest user-info request, kept so that `getUserData` can cancel a
     * request still in flight before starting another.
     */
    private Disposable d;

    /**
     * Set once the views are bound, so `onHiddenChanged` never calls `initUser` while the view
     * fields are still null.
     */
    private boolean create;

    private TextView mNickName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before listeners are attached and before
        // `getUserData`, because a logged-out user makes `getUserData` call `initUser`
        // synchronously, and that touches nearly every view field.
        initViews(view);
        create = true;
        initListener();
        getUserData();
    }

    private void initViews(View view) {
        mImgSetting = view.findViewById(R.id.fragment_mine_img_setting);
        mImgMessage = view.findViewById(R.id.fragment_mine_img_message);
        mImgRight = view.findViewById(R.id.fragment_mine_iv_bg);
        mImgChangeNick = view.findViewById(R.id.fragment_mine_iv_changeNick);
        mImgVipCard = view.findViewById(R.id.fragment_mine_iv_vipCard);
        mPortrait = view.findViewById(R.id.fragment_mine_iv_portrait);
        mBanner = view.findViewById(R.id.fragment_mine_banner);
        mLogin = view.findViewById(R.id.fragment_mine_tv_login);
        mNickName = view.findViewById(R.id.fragment_mine_tv_nickname);
        mVipGrade = view.findViewById(R.id.fragment_mine_tv_vip_grade);
        mFocus = view.findViewById(R.id.fragment_mine_tv_focus);
        mFans = view.findViewById(R.id.fragment_mine_tv_fans);
        mVisitor = view.findViewById(R.id.fragment_mine_tv_visitor);
        mCollection = view.findViewById(R.id.fragment_mine_tv_collection);
        mOrder = view.findViewById(R.id.fragment_mine_tv_order);
        mContract = view.findViewById(R.id.fragment_mine_tv_contract);
        mScan = view.findViewById(R.id.fragment_mine_tv_scan);
        mCoupon = view.findViewById(R.id.fragment_mine_tv_coupon);
        mIntegral = view.findViewById(R.id.fragment_mine_tv_integral);
        mCreditCard = view.findViewById(R.id.fragment_mine_tv_creditCard);
        mReCommend = view.findViewById(R.id.fragment_mine_tv_recommend);

        mLlFocus = view.findViewById(R.id.fragment_mine_ll_focus);
        mLlFans = view.findViewById(R.id.fragment_mine_ll_fans);
        mLlVisitor = view.findViewById(R.id.fragment_mine_ll_visitor);
        mLlMessage = view.findViewById(R.id.fragment_mine_ll_message);

        mFlMessage = view.findViewById(R.id.fragment_mine_fl_message);
        mClLoginIn = view.findViewById(R.id.fragment_mine_cl_loginIn);
        mCliLoginOut = view.findViewById(R.id.fragment_mine_cl_loginOut);

        // The badge is attached to the message frame and anchored to its top end.
        badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(mFlMessage)
                .setBadgeBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e02020))
                .setBadgeTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setBadgeTextSize(6, true)
                .setShowShadow(false)
                .setBadgeGravity(Gravity.END | Gravity.TOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is refreshed on every resume, and EventBus is registered only between resume
        // and pause, so login events that arrive while paused are missed; this refresh picks up
        // the current state instead.
        getUserData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the page from a fetched user, or shows the guest state when `user` is null; both
     * branches rebuild the banner's data, adapter and click delegate before the shared autoplay
     * step at the end.
     */
    private void initUser(User user) {
        if (user == null) {
            mPortrait.setImageResource(R.drawable.boy_icon);
            mCliLoginOut.setVisibility(View.VISIBLE);
            mClLoginIn.setVisibility(View.GONE);
            mImgRight.setVisibility(View.INVISIBLE);
            badgeView.setBadgeNumber(0);
            mImgVipCard.setImageResource(R.drawable.membership_card);
            mReCommend.setVisibility(View.VISIBLE);
            // A guest gets a one-item banner; its label is only a key, since the adapter below
            // ignores the model and always shows the same ad image, and a tap on it goes to login.
            List<String> list = new ArrayList<>();
            list.add("申请代理的链接");
            mBanner.setData(R.layout.item_banner, list, null);
            mBanner.setAdapter((BGABanner.Adapter<SimpleDraweeView, String>) (banner, simpleDraweeView, model, position) -> {
                simpleDraweeView.setActualImageResource(R.drawable.fragment_mine_ad);
            });
            mBanner.setDelegate(((banner, simpleDraweeView, model, position) -> {
                ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
            }));
            mFocus.setText("0");
            mFans.setText("0");
            mVisitor.setText("0");
        } else {
            // The unread count is posted to other EventBus subscribers and also shown on this
            // fragment's own badge a few lines below.
            EventBus.getDefault().post(new OnUnReadMsgCountEvent(user.getMap().getUnRead()));
            mPortrait.setImageURI("http://images.travel-app.example/" + user.getPic());
            mCliLoginOut.setVisibility(View.GONE);
            mClLoginIn.setVisibility(View.VISIBLE);
            mImgRight.setVisibility(View.VISIBLE);
            badgeView.setBadgeNumber(user.getMap().getUnRead());
            mNickName.setText(user.getNickName());
            // The VIP level chooses the local card art used while the remote card image loads and
            // if it fails: level 0 gets `membership_card`, any other level gets
            // `membership_card2`.
            Glide.with(this).load(user.getCardPic()).apply(new RequestOptions().placeholder(user.getVipLevel() == 0 ? R.drawable.membership_card : R.drawable.membership_card2)
                    .error(user.getVipLevel() == 0 ? R.drawable.membership_card : R.drawable.membership_card2)).into(mImgVipCard);
            // Non-members see a prompt with a leading icon; the drawable's bounds must be set by
            // hand because `setCompoundDrawables` draws with the bounds the drawable already has.
            if (user.getVipLevel() == 0) {
                mVipGrade.setText("开通会员");
                mVipGrade.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mVipGrade.setBackgroundResource(R.drawable.bg_vip);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.member_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mVipGrade.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Members see their card's end time formatted by `DateUtil` followed by a suffix,
                // and any icon from an earlier non-member render is cleared.
                mVipGrade.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b102));
                mVipGrade.setText(DateUtil.toDate(user.getMemberVipCard().getEndTime()) + "会员到期");
                mVipGrade.setBackgroundResource(R.drawable.bg_vip2);
                mVipGrade.setCompoundDrawables(null, null, null, null);
            }
            // The banner items depend on `appProxy`. With 0 or 1, the recommend entry stays
            // visible and VIP users get an extra family-VIP item before the status item; with 2,
            // the entry is hidden and one data item is shown. For example, `appProxy` 0 with
            // `vipLevel` 3 gives two items, so autoplay turns on. Any other value leaves the list
            // empty.
            List<String> list = new ArrayList<>();
            if (user.getAppProxy() == 0) {
                mReCommend.setVisibility(View.VISIBLE);
                if (user.getVipLevel() != 0) {
                    list.add("添加亲情vip");
                }
                list.add("申请代理");
            } else if (user.getAppProxy() == 1) {
                mReCommend.setVisibility(View.VISIBLE);
                if (user.getVipLevel() != 0) {
                    list.add("添加亲情vip");
                }
                list.add("代理审核中");
            } else if (user.getAppProxy() == 2) {
                mReCommend.setVisibility(View.INVISIBLE);
                list.add("查看数据");
            }
            mBanner.setData(R.layout.item_banner, list, null);
            mBanner.setAdapter(new BGABanner.Adapter<SimpleDraweeView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, SimpleDraweeView simpleDraweeView, @Nullable String model, int position) {
                    // The cases must match the label strings added above character for character;
                    // renaming a label means editing this switch, the delegate switch below and
                    // the list building together.
                    switch (model) {
                        case "申请代理":
                            simpleDraweeView.setActualImageResource(R.drawable.fragment_mine_ad);
                            break;
                        case "添加亲情vip":
                            simpleDraweeView.setActualImageResource(R.drawable.family_vip);
                            break;
                        case "代理审核中":
                            simpleDraweeView.setActualImageResource(R.drawable.appproxy_verify);
                            break;
                        case "查看数据":
                            simpleDraweeView.setActualImageResource(R.drawable.appproxy_data);
                            break;
                    }
                }
            });
            // Tap routing uses the same label keys: apply opens the proxy page, family VIP opens
            // the travel-people screen, data opens the proxy data page.
            mBanner.setDelegate(((BGABanner.Delegate<SimpleDraweeView, String>) (banner, simpleDraweeView, model, position) -> {
                switch (model) {
                    case "申请代理":
                        ARouter.getInstance().build("/person/proxy").navigation();
                        break;
                    case "添加亲情vip":
                        ARouter.getInstance().navigation(ITravelService.class).jumpToTravelPeople();
                        break;
                    // A tap on the under-review item deliberately does nothing.
                    case "代理审核中":
                        break;
                    case "查看数据":
                        ARouter.getInstance().build("/person/proxy_data").navigation();
                        break;
                }
            }));
            mFocus.setText(String.valueOf(user.getMap().getGzCount()));
            mFans.setText(String.valueOf(user.getMap().getFansCount()));
            mVisitor.setText(String.valueOf(user.getMap().getSumZan()));
        }
        // The banner autoplays only with more than one item. The guest banner and the `appProxy` 2
        // banner each hold one item, so they stay still.
        mBanner.setAutoPlayAble(mBanner.getItemCount() > 1);
    }

    /**
     * Every clickable view shares this fragment as its listener, so each id must have a case in
     * `onClick` or the tap falls into the default branch and does nothing.
     */
    private void initListener() {
        mImgSetting.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mImgVipCard.setOnClickListener(this);
        mVipGrade.setOnClickListener(this);
        mLlFocus.setOnClickListener(this);
        mLlFans.setOnClickListener(this);
        mLlVisitor.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mClLoginIn.setOnClickListener(this);
        mCliLoginOut.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mOrder.setOnClickListener(this);
        mContract.setOnClickListener(this);
        mScan.setOnClickListener(this);
        mCoupon.setOnClickListener(this);
        mIntegral.setOnClickListener(this);
        mCreditCard.setOnClickListener(this);
        mReCommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check comes first, so for a guest every listed view, including the login text,
        // leads to the login screen.
        if (SPUserUtils.isLogin(getContext())) {
            switch (v.getId()) {
                case R.id.fragment_mine_tv_login:
                    ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
                    break;
                case R.id.fragment_mine_img_setting:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToSetting();
                    break;
                case R.id.fragment_mine_iv_vipCard:
                case R.id.fragment_mine_tv_vip_grade:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToVip();
                    break;
                case R.id.fragment_mine_ll_focus:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToFocus();
                    break;
                case R.id.fragment_mine_ll_fans:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToFans();
                    break;
                case R.id.fragment_mine_ll_visitor:
                    ARouter.getInstance().navigation(ICommunityService.class).jumpTpMyZan();
                    break;
                case R.id.fragment_mine_ll_message:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToMessage();
                    break;
                case R.id.fragment_mine_cl_loginIn:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToEditAccount();
                    break;
                case R.id.fragment_mine_tv_collection:
                    ARouter.getInstance().navigation(ITravelService.class).jumToCollectionList();
                    break;
                case R.id.fragment_mine_tv_order:
                    ARouter.getInstance().navigation(ITravelService.class).jumpToOrderList();
                    break;
                case R.id.fragment_mine_tv_contract:
                    // `ACTION_DIAL` only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:4000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.fragment_mine_tv_scan:
                    // Request code 10 must match the check in `onActivityResult`, which turns the
                    // scanned text into a card binding.
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), 10);
                    break;
                case R.id.fragment_mine_tv_coupon:
                    // The current user's id, nickname, avatar and VIP level are read from stored
                    // preferences and passed to the community module's personal news page.
                    ARouter.getInstance().navigation(ICommunityService.class).jumpToMyNews(SPUserUtils.getCurrentUser(getContext()).getId(),
                            SPUserUtils.getCurrentUser(getContext()).getNickName(),
                            SPUserUtils.getCurrentUser(getContext()).getPic(),
                            SPUserUtils.getCurrentUser(getContext()).getVipLevel());
                    break;
                case R.id.fragment_mine_tv_integral:
                    ARouter.getInstance().navigation(IPersonService.class).jumpToMyInvite(false);
                    break;
                case R.id.fragment_mine_tv_creditCard:
                    getQrCode();
                    break;
                case R.id.fragment_mine_tv_recommend:
                    // The full invite URL includes the card holder's name, encoded for the query
                    // string. If building it throws, for example because the member card record is
                    // null, the fallback URL carries only the member id and proxy status.
                    try {
                        String METHOD_JUMP_URL =
                                Api.BASE_URL + "/web/yaoqing.html?memberId=" + SPUserUtils.getCurrentUser(getContext()).getId() + "&" + "userName=" + Uri.encode(SPUserUtils.getCurrentUser(getContext()).getMemberIdCard().getName()) + "&appProxy=" + SPUserUtils.getCurrentUser(getContext()).getAppProxy();
                        ARouter.getInstance().navigation(IPersonService.class).jumpToWebView(METHOD_JUMP_URL, "推荐有礼");
                    } catch (Exception e) {
                        String METHOD_JUMP_URL =
                                Api.BASE_URL + "/web/yaoqing.html?memberId=" + SPUserUtils.getCurrentUser(getContext()).getId() + "&appProxy=" + SPUserUtils.getCurrentUser(getContext()).getAppProxy();
                        ARouter.getInstance().navigation(IPersonService.class).jumpToWebView(METHOD_JUMP_URL, "推荐有礼");
                    }
                    break;
                default:
                    break;
            }
        } else {
            ARouter.getInstance().navigation(ILoginService.class).jumpToLogin();
        }
    }


    /**
     * A logged-out user gets the guest state at once with no request. Otherwise the previous
     * request is cancelled, the user is fetched by the stored id, and the result goes through
     * `initUser`; errors go to `RxException`. The request is tied to `PAUSE`, so a fetch started
     * from `onResume` is dropped if the fragment pauses before it answers.
     */
    private void getUserData() {
        if (!SPUserUtils.isLogin(getContext())) {
            initUser(null);
        } else {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
            d = RetrofitManager.getInstance(getContext())
                    .create(CommonService.class)
                    .getUserInfo(SPUserUtils.getCurrentUser(getContext()).getId())
                    .compose(scheduleObservable())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .subscribe(new RxConsumer<User>() {
                        @Override
                        public void onSuccess(User data) {
                            initUser(data);
                        }
                    }, new RxException());
        }
    }

    /**
     * Fragments switched by hide and show are not resumed again, so becoming visible triggers its
     * own refresh; `create` stops this from running before `onViewCreated` has bound the views.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && create) {
            getUserData();
        }
    }

    /**
     * Only logout events refresh immediately, which switches the page to the guest state; a login
     * is picked up by the next resume or unhide refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLoginStateChangedEvent event) {
        if (!event.isLogin) {
            getUserData();
        }
    }

    /**
     * Only a successful scan with request code 10 and a non-null intent proceeds; the scanned text
     * is read from the `result` extra and used as the card number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("result");
                bindCard(result);
            }
        }
    }

    /**
     * Binds the scanned card to the current user with a fixed type argument of "1", showing the
     * host activity's loading wrapper, which requires that host to be a `BaseActivity`. On success
     * it shows a toast and calls `getUserData` so the VIP card and status reflect the new card.
     */
    private void bindCard(String no) {
        RetrofitManager.getInstance(getContext())
                .create(MainService.class)
                .bindCard(no, SPUserUtils.getCurrentUser(getContext()).getId(), "1")
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(((BaseActivity) getActivity()).loading())
                .subscribe(new RxConsumer<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastFactory.showCustomToast("激活成功");
                        getUserData();
                    }
                }, new RxException());
    }

    /**
     * Requests a QR code using the user's id, proxy status and card holder name, sending null for
     * the name when the user has no member card record; the response is shown in a `QRCodeDialog`.
     * Like `bindCard`, the request is dropped if the view is destroyed first.
     */
    private void getQrCode() {
        User user = SPUserUtils.getCurrentUser(getContext());
        RetrofitManager.getInstance(getContext())
                .create(MainService.class)
                .qrCode(user.getId(), user.getAppProxy(), user.getMemberIdCard() == null ? null : user.getMemberIdCard().getName())
                .compose(scheduleObservable())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(((BaseActivity) getActivity()).loading())
                .subscribe(new RxConsumer<QrCode>() {
                    @Override
                    public void onSuccess(QrCode data) {
                        new QRCodeDialog(getContext(), data).show();
                    }
                }, new RxException());
    }
}
