/*
 * Robolectric tests for the community feed fragment, hosted in a bare FragmentActivity and run
 * against the test backend while logged in. showFeed attaches the fragment and waits for page 1.
 * It also stores the RecyclerView and its CommunityAdapter2 in fields, which the post and
 * titleShownAt helpers then read, so it must run first. The tests cover paging through
 * scroll-to-bottom, recovery after a dropped page request, liking, and row and add-button
 * navigation. They also cover how the feed reacts to delete, add and login-state events posted on
 * EventBus.
 */
package com.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.activity.CommunityAddActivity;
import com.app.community.activity.CommunityDetailActivity;
import com.app.community.adapter.CommunityAdapter2;
import com.app.community.fragment.CommunityFragment;
import com.app.community.model.Community;
import com.app.community.router.CommunityAddEvent;
import com.app.community.router.CommunityDeleteEvent;
import com.app.community.service.CommunityService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.bean.User;
import com.zalviria.common.event.OnLoginStateChangedEvent;
import com.zalviria.common.utils.SPUserUtils;
import com.zalviria.common.utils.TokenUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 16: the community tab's feed, in a plain host activity (MainActivity shows it in the app). */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    /**
     * Set in setUp. Its id is checked against the liker appended to a post after a like.
     */
    private User me;
    /**
     * Both list and adapter are filled in by showFeed and stay null until it runs.
     */
    private RecyclerView list;
    private CommunityAdapter2 adapter;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        me = AppTestSupport.login("13930000001");
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private FragmentActivity showFeed() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityFragment()).commitNow();
        list = host.findViewById(R.id.fragment_community_recyclerView);
        adapter = (CommunityAdapter2) list.getAdapter();
        // Returns only once the first page has arrived in the adapter's data.
        AppTestSupport.waitFor("page 1", () -> adapter.getData().size() > 0);
        return host;
    }

    /**
     * Linear scan of the adapter's data. Returns null once the post has been removed.
     */
    private Community post(int id) {
        for (Community post : adapter.getData()) {
            if (post.getId() == id) return post;
        }
        return null;
    }

    /**
     * Gives null when no holder is bound at that position, for example before the row is laid out.
     */
    private String titleShownAt(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.item_community_title)).getText().toString();
    }

    /** The feed with 8 more posts, so it has a second page. */
    private void showTwoPages() throws InterruptedException {
        // Eight extra posts push the feed past one page of 10, so a second page exists.
        CommunityService service = RetrofitManager.getInstance(RuntimeEnvironment.getApplication()).create(CommunityService.class);
        for (int i = 0; i < 8; i++) {
            service.publish(me.getId(), "page" + i + "_800_600", "", "第" + i + "篇").blockingFirst();
        }
        showFeed();
    }

    @Test
    public void loadMoreShowsTheNextPage() throws Exception {
        showTwoPages();
        // A page holds 10 posts.
        assertEquals(10, adapter.getData().size());

        // Holds the start and count of the last insertion the adapter reports.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // Scrolls to the adapter's last row, which loads the next page. getItemCount covers that
        // row as well as the posts in getData.
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppTestSupport.waitFor("page 2", () -> adapter.getData().size() > 10);
        int last = adapter.getData().size() - 1;
        // Keeps scrolling inside the poll, because the appended rows bind only after layout. It
        // waits until the title shown at the last row matches the last post.
        AppTestSupport.waitFor("page 2 shown", () -> {
            list.scrollToPosition(last);
            return adapter.getData().get(last).getTitle().equals(titleShownAt(last));
        });
        // New rows start right after the first 10 posts. Their count is the new total minus 10:
        // with 13 posts, last is 12 and the count is 3.
        assertEquals("the list is told of the appended rows", 10, inserted[0]);
        assertEquals(last - 9, inserted[1]);
    }

    @Test
    public void likeOpenPublishAndReloads() throws Exception {
        FragmentActivity host = showFeed();
        Community first = adapter.getData().get(0);
        int likes = first.getZanNumber();
        // Row 0 must already be laid out for its holder to exist.
        CheckBox zan = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_community_zan);
        zan.performClick();
        AppTestSupport.waitFor("the like", () -> String.valueOf(likes + 1).equals(zan.getText().toString()));
        assertTrue(zan.isChecked());
        // The like appends this user to the end of the post's member list.
        assertEquals(me.getId(), first.getMember().get(first.getMember().size() - 1).getId());

        // Robolectric records started activities instead of launching them. nextStartedActivity
        // returns the detail intent, which carries the post's id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getId(), detail.getIntExtra("id", -1));
        host.findViewById(R.id.fragment_community_add).performClick();
        assertEquals(CommunityAddActivity.class.getName(), AppTestSupport.nextStartedActivity().getComponent().getClassName());

        // The delete event removes the post from the adapter at once, with no wait. The add event
        // then reloads the feed from the server, where the post still exists.
        EventBus.getDefault().post(new CommunityDeleteEvent(first.getId()));
        assertNull(post(first.getId()));
        EventBus.getDefault().post(new CommunityAddEvent());
        AppTestSupport.waitFor("reloaded", () -> post(first.getId()) != null);
        // The reloaded copy still has a non-zero zanId, so the like made earlier reached the
        // server.
        assertTrue("the server kept the like", post(first.getId()).getZanId() != 0);

        // Clears the stored user and the token, then posts the logged-out event. The reload must
        // then show the same post with zanId 0.
        SPUserUtils.loginOut(RuntimeEnvironment.getApplication());
        TokenUtils.clear(RuntimeEnvironment.getApplication());
        EventBus.getDefault().post(new OnLoginStateChangedEvent(false));
        AppTestSupport.waitFor("reloaded logged out", () -> post(first.getId()) != null && post(first.getId()).getZanId() == 0);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        showTwoPages();
        // After the drop, the test compares the first two entries of the returned list: the page
        // request that failed and the one repeated after the footer is tapped.
        List<String> asked = AppTestSupport.dropNextRequest();
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppTestSupport.waitFor("the failed page", () -> {
            // The footer is the adapter's last row. Its text contains "失败" once the page request
            // has failed.
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            return footer != null && ((TextView) footer.itemView).getText().toString().contains("失败");
        });
        // Tapping the failed footer asks for the page again. The wait that follows needs the data
        // to grow past 10.
        list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        AppTestSupport.waitFor("page 2", () -> adapter.getData().size() > 10);
        assertEquals("the failed page again", asked.get(0), asked.get(1));
    }
}
