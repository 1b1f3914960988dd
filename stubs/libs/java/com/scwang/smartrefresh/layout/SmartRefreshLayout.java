/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves
 * for android.support: only the members the app calls or implements. The layout wraps one content
 * view; pulling it down at its top opens the header and calls the refresh listener, pulling it up
 * at its end (or a list scrolled to its end) opens the footer and calls the load-more listener.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stacks a header, one content view and a text footer, and moves the content by translation as a
 * pull or a ValueAnimator runs, stepping through RefreshState and telling the header of each
 * change. The header always comes from the static creator, so setDefaultRefreshHeaderCreator must
 * run before the first layout is built. The library, by contrast, falls back to a built-in default
 * header when no creator is set.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private static DefaultRefreshHeaderCreator sHeaderCreator;

    /** Pulls move the spinner by half the finger's travel, up to 2.5 header heights. */
    private static final float DRAG_RATE = .5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 250;

    /**
     * getSpinnerStyle is never asked here: the header is always measured to the pulled-out space,
     * as for Scale, while the library places it by whatever style it returns.
     */
    private final RefreshHeader mHeader;
    private final View mHeaderView;
    /**
     * A plain TextView with fixed texts serves as the footer, and nothing here can replace it; the
     * library takes a pluggable RefreshFooter that supplies its own view, texts and finish delay.
     */
    private final TextView mFooterView;
    private View mContent;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mHeaderInitialized;

    /** The content's offset: above 0 the header shows, below 0 the footer. */
    private int mSpinner;
    private ValueAnimator mAnimator;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;

    private final RecyclerView.OnScrollListener mAutoLoadMore = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // A list flung or scrolled to its end loads more without a pull.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The app registers its header creator (Constant.init) before any layout is made.
        mHeader = sHeaderCreator.createRefreshHeader(context, this);
        // The header's view is asked for once and kept.
        mHeaderView = mHeader.getView();
        addView(mHeaderView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterView = new TextView(context);
        int padding = dp(16);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(0xff666666);
        mFooterView.setText("上拉加载更多");
        addView(mFooterView, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                useContent(child);
                break;
            }
        }
    }

    // ---- content, measuring and layout ----

    public RefreshLayout setRefreshContent(@NonNull View content) {
        if (content == mContent) {
            return this;
        }
        if (mContent != null) {
            mContent.setTranslationY(0);
            removeView(mContent);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content, 1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        useContent(content);
        return this;
    }

    private void useContent(View content) {
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).removeOnScrollListener(mAutoLoadMore);
        }
        mContent = content;
        mContent.setTranslationY(mSpinner);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(mAutoLoadMore);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(innerWidth, free);
        if (mHeaderView.getMeasuredHeight() > 0) {
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        } else if (mHeaderHeight == 0) {
            mHeaderHeight = dp(60);
        }
        // The header is sized to the pulled-out space.
        mHeaderView.measure(innerWidth, MeasureSpec.makeMeasureSpec(Math.max(mSpinner, 0), MeasureSpec.EXACTLY));
        mFooterView.measure(innerWidth, free);
        mFooterHeight = mFooterView.getMeasuredHeight();
        if (!mHeaderInitialized) {
            mHeaderInitialized = true;
            mHeader.onInitialized(this, mHeaderHeight, maxDrag(mHeaderHeight) - mHeaderHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
        }
        mHeaderView.layout(left, top, right, top + mHeaderView.getMeasuredHeight());
        mFooterView.layout(left, bottom, right, bottom + mFooterHeight);
        // A refresh started before the first measure opens the header once its height is known.
        if (mState == RefreshState.Refreshing && mAnimator == null && mSpinner != mHeaderHeight) {
            post(() -> animSpinner(mHeaderHeight, null));
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(ev);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(ev);
                }
                if (mDragging) {
                    drag((int) ((ev.getY() - mDragStartY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mContent == null || Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)
                || mState != RefreshState.None) {
            return;
        }
        View scrollable = findScrollable(mContent);
        if (scrollable == null) {
            scrollable = mContent;
        }
        if (dy > 0 && !scrollable.canScrollVertically(-1)
                || dy < 0 && canLoadMore() && !scrollable.canScrollVertically(1)) {
            mDragging = true;
            mDragStartY = ev.getY();
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }
    }

    private void drag(int offset) {
        if (mDragStartY > mDownY) {
            int spinner = Math.max(0, Math.min(offset, maxDrag(mHeaderHeight)));
            moveSpinner(spinner);
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int spinner = Math.min(0, Math.max(offset, -maxDrag(mFooterHeight)));
            moveSpinner(spinner);
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            mHeader.onReleased(this, mHeaderHeight, maxDrag(mHeaderHeight) - mHeaderHeight);
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            animSpinner(0, () -> setState(RefreshState.None));
        }
    }

    /** The view whose scrolling decides whether a pull opens the header or footer. */
    private static View findScrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = group.getChildAt(i).getVisibility() == VISIBLE ? findScrollable(group.getChildAt(i)) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- refresh ----

    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        mHeader.onStartAnimator(this, mHeaderHeight, maxDrag(mHeaderHeight) - mHeaderHeight);
        animSpinner(mHeaderHeight, null);
        // The listener runs once the header has started to open, as the library does.
        post(() -> {
            if (mState != RefreshState.Refreshing) {
                return;
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                finishRefresh(true);
            }
        });
    }

    /**
     * This closes the header straight after the header's own onFinish delay; the library's
     * no-argument finishRefresh also keeps the header open until about 300 ms have passed since
     * the refresh began.
     */
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        if (mState != RefreshState.Refreshing) {
            return this;
        }
        int delay = mHeader.onFinish(this, success);
        setState(RefreshState.RefreshFinish);
        postDelayed(() -> {
            if (mState == RefreshState.RefreshFinish) {
                animSpinner(0, () -> setState(RefreshState.None));
            }
        }, Math.max(delay, 0));
        return this;
    }

    // ---- load more ----

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && mLoadMoreListener != null && mState == RefreshState.None;
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animSpinner(-mFooterHeight, null);
        mLoadMoreListener.onLoadMore(this);
    }

    public RefreshLayout finishLoadMore(boolean success) {
        if (mState != RefreshState.Loading) {
            return this;
        }
        setState(RefreshState.LoadFinish);
        mFooterView.setText(success ? "加载完成" : "加载失败");
        animSpinner(0, () -> setState(RefreshState.None));
        return this;
    }

    // ---- listeners and state ----

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on unless setEnableLoadMore decided it. */
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    private void setState(RefreshState state) {
        if (state == mState) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        mHeader.onStateChanged(this, old, state);
        if (state == RefreshState.PullUpToLoad) {
            mFooterView.setText("上拉加载更多");
        } else if (state == RefreshState.ReleaseToLoad) {
            mFooterView.setText("释放立即加载");
        } else if (state == RefreshState.Loading) {
            mFooterView.setText("正在加载...");
        }
    }

    // ---- spinner ----

    private void animSpinner(int to, Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == to) {
            if (end != null) {
                end.run();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        mFooterView.setTranslationY(Math.min(spinner, 0));
        // The header is measured to the pulled-out space.
        requestLayout();
        if (spinner >= 0) {
            mHeader.onMoving(mDragging, mHeaderHeight == 0 ? 0 : spinner / (float) mHeaderHeight, spinner,
                    mHeaderHeight, maxDrag(mHeaderHeight));
        }
    }

    private static int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }
}
