/*
 * Robolectric tests for the post-detail screen, run against the test backend that AppTestSupport
 * starts and logged in as one fixed phone number. Each test gets a post id through a
 * CommunityService built from RetrofitManager, either by finding a seeded post or by publishing
 * one. It opens CommunityDetailActivity with that id, waits for the post to load, and clicks
 * through the screen. It then checks both the views and what the server now returns for the post.
 * ARouter is destroyed after each test.
 */
package com.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.activity.CommunityDetailActivity;
import com.app.community.model.Community;
import com.app.community.router.CommunityDeleteEvent;
import com.app.community.service.CommunityService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.bean.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 17: a post's detail. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDetailActivityTest {
    /**
     * The logged-in user. Its id goes into service calls, so the server's answers (zanId, fansId)
     * describe this user's like and follow.
     */
    private User me;
    private CommunityService service;

    /**
     * EventBus subscriber that keeps the id from the last CommunityDeleteEvent it hears. The id
     * stays 0 if none arrives.
     */
    public static class Deleted {
        public int id;

        @Subscribe
        public void on(CommunityDeleteEvent event) {
            id = event.id;
        }
    }

    @Before
    public void setUp() {
        // The backend is started first. The login that follows runs against it, and its user is
        // kept for the ids used below.
        AppTestSupport.backend();
        me = AppTestSupport.login("13930000002");
        service = RetrofitManager.getInstance(RuntimeEnvironment.getApplication()).create(CommunityService.class);
    }

    @After
    public void resetARouter() {
        // Tears down the ARouter singleton so the next test starts from a fresh instance.
        ARouter.getInstance().destroy();
    }

    /**
     * Passes the post id as the "id" extra. setup() drives the activity through create, start and
     * resume. The method returns only after the date view holds the "发布于：" text, which marks the
     * real post rather than the skeleton.
     */
    private CommunityDetailActivity open(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("id", id);
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get();
        // the skeleton stands in for the post until it arrives
        AppTestSupport.waitFor("the post", () -> detail.findViewById(R.id.activity_community_date) != null
                && ((TextView) detail.findViewById(R.id.activity_community_date)).getText().toString().startsWith("发布于："));
        return detail;
    }

    /**
     * ShadowDialog.getLatestDialog returns the most recently shown dialog, so it is read straight
     * after the share click that shows the sheet.
     */
    private BottomSheetDialog openSheet(CommunityDetailActivity detail) {
        detail.findViewById(R.id.activity_community_toolbar_share).performClick();
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void someoneElsesPostIsLikedFollowedAndShared() throws Exception {
        // Looks up the seeded post by title on page 1 of the unfiltered list. If several posts
        // match, the last one wins.
        Community wall = null;
        for (Community post : service.community_list(null, null, null, 1).blockingFirst().getResult().getPageInfo().getList()) {
            if ("长城看日出".equals(post.getTitle())) wall = post;
        }
        CommunityDetailActivity detail = open(wall.getId());

        // This post has two images, so the pager holds 2 pages and the indicator reads "1/2" while
        // the first one shows.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.activity_community_viewPager)).getAdapter().getCount());
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.activity_community_indicator)).getText().toString());
        assertEquals("山水行者", ((TextView) detail.findViewById(R.id.activity_community_nickname)).getText().toString());
        RecyclerView likers = detail.findViewById(R.id.activity_community_zanList);
        // The like count is taken from the likers row. The checkbox label is that count plus "喜欢",
        // so 3 likers reads "3喜欢".
        int likes = likers.getAdapter().getItemCount();
        CheckBox zan = detail.findViewById(R.id.activity_community_zan);
        assertEquals(likes + "喜欢", zan.getText().toString());

        zan.performClick();
        // Waits for both conditions: the label shows one more like, and the box is enabled. Only
        // then are the likers row and the follow button checked.
        AppTestSupport.waitFor("the like", () -> ((likes + 1) + "喜欢").equals(zan.getText().toString()) && zan.isEnabled());
        assertEquals(likes + 1, likers.getAdapter().getItemCount());
        TextView follow = detail.findViewById(R.id.activity_community_guanzhu);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        AppTestSupport.waitFor("the follow", follow::isSelected);
        assertEquals("已关注", follow.getText().toString());
        // Reads the post back from the server as this user. A non-zero zanId and fansId show that
        // the like and the follow were stored.
        Community seen = service.community_detail(me.getId(), wall.getId()).blockingFirst().getResult();
        assertTrue(seen.getZanId() != 0 && seen.getFansId() != 0);

        BottomSheetDialog sheet = openSheet(detail);
        // The delete entry is hidden on someone else's post.
        assertEquals(View.GONE, sheet.findViewById(R.id.dialog_share_delete).getVisibility());
        sheet.findViewById(R.id.dialog_share_wechat).performClick();
        // Waits for any toast, because the share answers asynchronously. The assertion then needs
        // its text to begin with "微信 分享失败".
        AppTestSupport.waitFor("the share's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信 分享失败"));
    }

    @Test
    public void deletingMyOwnPostTellsTheListsAndCloses() throws Exception {
        // Publishes a fresh post owned by this user. The result is read as a generic map, and its
        // "id" is taken as a Number so that either an integer or a floating JSON value converts
        // with intValue.
        Map<?, ?> added = (Map<?, ?>) service.publish(me.getId(), "mine_800_600", "", "我的一篇").blockingFirst().getResult();
        int id = ((Number) added.get("id")).intValue();
        Deleted deleted = new Deleted();
        // The subscriber is registered before the screen opens, so the delete event cannot be
        // missed.
        EventBus.getDefault().register(deleted);
        CommunityDetailActivity detail = open(id);

        BottomSheetDialog sheet = openSheet(detail);
        View delete = sheet.findViewById(R.id.dialog_share_delete);
        // On the user's own post the delete entry is visible.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The screen finishes itself once the delete completes. The subscriber is unregistered
        // only after that.
        AppTestSupport.waitFor("the delete", detail::isFinishing);
        EventBus.getDefault().unregister(deleted);

        assertEquals(id, deleted.id);
        // The server no longer returns the deleted post as a success. The list was told through
        // the event carrying the same id.
        assertFalse(service.community_detail(me.getId(), id).blockingFirst().isSuccess());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
