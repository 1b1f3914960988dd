/*
 * Exercises the message screen. openMessages navigates there, checks the second tab's title, finds
 * the system-message fragment by its pager tag and waits until rows 0 and 1 are bound, leaving the
 * fragment and list in fields for unread() and the tests. One test reads a message on its detail
 * screen. The other reads it through the backend and pulls to refresh. Both then wait for the
 * row's unread dot to disappear.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.activity.MessageActivity;
import com.app.person.activity.MessageDetailActivity;
import com.app.person.adapter.SystemMsgAdapter;
import com.app.person.service.PersonService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.router.IPersonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: messages (system and private tabs) and a message's detail, which marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Set by openMessages, which every test must call before unread() or before using list.
     */
    private Fragment system;
    private RecyclerView list;

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private void openMessages() throws Exception {
        ARouter.getInstance().navigation(IPersonService.class).jumpToMessage();
        MessageActivity message = PersonTestSupport.started(MessageActivity.class);
        // The pager's second page title must be the private-message tab.
        assertEquals("私信", message.<ViewPager>findViewById(R.id.activity_message_viewPager)
                .getAdapter().getPageTitle(1));
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position,
        // so position 0 is the system tab.
        system = message.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_message_viewPager + ":0");
        list = system.getView().findViewById(R.id.fragment_sysMsg_recyclerView);
        // The wait is on row 1 rather than row 0, so both rows the tests touch are bound.
        AppTestSupport.waitFor("the messages", () -> list.findViewHolderForAdapterPosition(1) != null);
    }

    /**
     * A row counts as unread while its dot view is visible. It throws NullPointerException if the
     * row is not bound.
     */
    private boolean unread(int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_sysMsg_dot).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aMessagesDetailMarksItRead() throws Exception {
        AppTestSupport.login("13960000031");
        openMessages();
        assertTrue(unread(0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = AppTestSupport.nextStartedActivity();
        // The detail intent carries the row's adapter position, 0 here.
        assertEquals(0, open.getIntExtra("position", -1));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.activity_message_detail_title);
        AppTestSupport.waitFor("the message", () -> title.getText().length() > 0);
        // The body is loaded as HTML through loadDataWithBaseURL, so the shadow's last data must
        // contain a paragraph tag.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.activity_message_detail_webView))
                .getLastLoadDataWithBaseURL().data.contains("<p>"));
        // The list row behind the still-open detail screen loses its dot.
        AppTestSupport.waitFor("the row marked read", () -> !unread(0));
    }

    @Test
    public void pullingTheSystemMessagesDownLoadsThemAgain() throws Exception {
        int me = AppTestSupport.login("13960000032").getId();
        openMessages();
        assertTrue(unread(1));
        // Read somewhere else: the list shows it once it is loaded again.
        RetrofitManager.getInstance(system.getContext()).create(PersonService.class)
                .getMsgDetail(me, ((SystemMsgAdapter) list.getAdapter()).getItem(1).getId())
                .blockingFirst();
        ((SmartRefreshLayout) system.getView().findViewById(R.id.fragment_sysMsg_fresh)).autoRefresh();
        // Only a reload can show the message as read, because it was read through the backend;
        // autoRefresh triggers that pull-down reload.
        AppTestSupport.waitFor("the list loaded again", () -> !unread(1));
    }
}
