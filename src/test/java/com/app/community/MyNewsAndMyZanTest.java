/*
 * Robolectric tests for the screen listing one member's posts and the screen listing the posts the
 * user liked, run against the test backend. Both screens are reached through the ICommunityService
 * that ARouter provides. The intent each call starts is taken with nextStartedActivity and built
 * into the activity by hand. The first test likes a post on a member's page and then finds it
 * among the user's likes. The second seeds more than a page of posts and likes so that both lists
 * must fetch a second page after a failed attempt.
 */
package com.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.activity.MyNewsActivity;
import com.app.community.activity.MyZanActivity;
import com.app.community.model.Community;
import com.app.community.service.CommunityService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.bean.User;
import com.zalviria.common.router.ICommunityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: a member's posts, and the posts I liked. */
@RunWith(RobolectricTestRunner.class)
public class MyNewsAndMyZanTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.login("13930000003");
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /**
     * Needs a bound holder at the position, and a view with that id in its row.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aMembersPostsAreLikedAndThenListedAmongMine() throws Exception {
        ICommunityService community = ARouter.getInstance().navigation(ICommunityService.class);
        // Opens the posts of member 1, whose nickname is passed along and shown in the header row.
        community.jumpToMyNews(1, "山水行者", "portrait1_200_200", 0);
        Intent started = AppTestSupport.nextStartedActivity();
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class, started).setup().get();
        RecyclerView posts = news.findViewById(R.id.activity_myNews_recyclerView);
        // Three rows: a header plus the member's two posts. It also waits until row 2 is laid out,
        // so the text reads below find their holders.
        AppTestSupport.waitFor("the posts", () -> posts.getAdapter().getItemCount() == 3 && posts.findViewHolderForAdapterPosition(2) != null);

        assertEquals("他的动态", ((TextView) news.findViewById(R.id.activity_myNews_title)).getText().toString());
        assertEquals("山水行者", text(posts, 0, R.id.activity_myNews_nickname));
        // The header's info line ends with the post count, which is 2 here.
        assertTrue(text(posts, 0, R.id.activity_myNews_info).endsWith("动态 2"));
        String title = text(posts, 1, R.id.item_myZan_title);
        // The order of the two posts is not fixed, so either title is accepted.
        assertTrue(title.equals("兵马俑一号坑") || title.equals("长城看日出"));
        CheckBox zan = posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_myZan_cb);
        int likes = Integer.parseInt(zan.getText().toString());
        zan.performClick();
        // Re-reads the label on each poll, until it shows one more like than before the click.
        AppTestSupport.waitFor("the like", () -> String.valueOf(likes + 1).equals(text(posts, 1, R.id.item_myZan_cb)));

        // This user had no likes before this test, so the list holds exactly one row: the post
        // just liked.
        community.jumpTpMyZan();
        MyZanActivity mine = Robolectric.buildActivity(MyZanActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        RecyclerView liked = mine.findViewById(R.id.activity_myZan_recyclerView);
        AppTestSupport.waitFor("my likes", () -> liked.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, liked.getAdapter().getItemCount());
        assertEquals(title, text(liked, 0, R.id.item_myZan_title));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // Logs in a fresh user for this test, replacing the one from setUp.
        User me = AppTestSupport.login("13930000031");
        CommunityService service = RetrofitManager.getInstance(RuntimeEnvironment.getApplication()).create(CommunityService.class);
        // Eleven posts need two pages at 10 per page.
        for (int i = 0; i < 11; i++) {
            service.publish(me.getId(), "p" + i + "_800_600", "", "第" + i + "篇").blockingFirst();
        }
        // Likes every post found on pages 1 and 2 of this user's list, so the likes list also
        // needs two pages.
        for (int page = 1; page <= 2; page++) {
            for (Community post : service.community_list(me.getId(), 0, me.getId(), page).blockingFirst().getResult().getPageInfo().getList()) {
                service.zan(me.getId(), post.getId()).blockingFirst();
            }
        }
        ICommunityService community = ARouter.getInstance().navigation(ICommunityService.class);
        community.jumpToMyNews(me.getId(), "我", "portrait1_200_200", 0);
        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        RecyclerView posts = news.findViewById(R.id.activity_myNews_recyclerView);
        // 11 rows on the first page: the header plus 10 posts.
        AppTestSupport.waitFor("my first page", () -> posts.getAdapter().getItemCount() == 11);
        AppTestSupport.failedPageIsAskedForAgain(posts);
        // After the retry, the second page's single post takes the count to 12.
        AppTestSupport.waitFor("my 11th post", () -> posts.getAdapter().getItemCount() == 12);

        community.jumpTpMyZan();
        MyZanActivity mine = Robolectric.buildActivity(MyZanActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        RecyclerView liked = mine.findViewById(R.id.activity_myZan_recyclerView);
        // The likes list has no header row, so it shows 10 first and 11 after its second page.
        AppTestSupport.waitFor("my first likes", () -> liked.getAdapter().getItemCount() == 10);
        AppTestSupport.failedPageIsAskedForAgain(liked);
        AppTestSupport.waitFor("my 11th like", () -> liked.getAdapter().getItemCount() == 11);
    }
}
