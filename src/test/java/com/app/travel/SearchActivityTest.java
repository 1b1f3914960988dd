/*
 * Tests the search screen and its keyword history, which is kept from one screen to the next.
 * search types a keyword and taps the search button. hintOf reads a default page's hint and is
 * shared with CollectionActivityTest. The test searches for a hit and a miss, then clears the box
 * to get back to the default view. It then runs a history tag again and opens the result's detail.
 * Finally a fresh screen shows both keywords kept, clears them, and a third screen hides the
 * history.
 */
package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.SearchActivity;
import com.app.travel.activity.TravelDetailActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: search by name with the history kept in Room, with no city picked yet. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    private static SearchActivity search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.activity_search_et)).setText(keyword);
        activity.findViewById(R.id.activity_search_tv).performClick();
        return activity;
    }

    /** The hint of the default page (loading, empty or error) the view shows, or "". */
    static String hintOf(View view) {
        TextView hint = view.findViewById(R.id.common_default_page_hint);
        // Returns "" when no hint view is found, so callers compare with equals without a null
        // check, and their waits keep polling.
        return hint == null ? "" : hint.getText().toString();
    }

    @Test
    public void searchKeepsHistoryShowsResultsAndClears() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View history = activity.findViewById(R.id.activity_search_rl_history);
        TagFlowLayout tags = activity.findViewById(R.id.activity_search_tag_history);
        View results = activity.findViewById(R.id.activity_search_result);
        RecyclerView list = activity.findViewById(R.id.activity_search_recyclerView);
        // With no stored keywords, the history block starts hidden.
        assertEquals(View.GONE, history.getVisibility());

        search(activity, "西湖");
        // The wait needs both the adapter count and a laid-out child, so the row can be inspected
        // and clicked.
        AppTestSupport.waitFor("the result", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The result content sits directly inside the results view.
        assertSame(results, activity.findViewById(R.id.activity_search_result_content).getParent());
        assertEquals("西湖", ((TextView) activity.findViewById(R.id.activity_search_result_allTravel)).getText().toString());
        assertEquals(View.VISIBLE, history.getVisibility());
        // One search so far, so the history shows one tag.
        assertEquals(1, tags.getChildCount());

        search(activity, "没有这个景点");
        // A keyword with no match shows the "暂无数据" (no data) hint inside the results view.
        AppTestSupport.waitFor("the empty page", () -> hintOf(results).equals("暂无数据"));

        ((EditText) activity.findViewById(R.id.activity_search_et)).setText("");
        // Emptying the box shows the default view again and hides the results.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_search_default).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // The clicked tag must be the first keyword, since its search again finds exactly one
        // spot, scenic 3.
        tags.getChildAt(0).performClick();
        AppTestSupport.waitFor("the tag's result", () -> results.getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(TravelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("id", -1));

        // A new screen reads the history back from storage and shows both keywords.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout kept = again.findViewById(R.id.activity_search_tag_history);
        assertEquals(2, kept.getChildCount());
        // The delete icon empties the tags. A third screen then hides the history block, which
        // shows that the clear was stored.
        again.findViewById(R.id.activity_search_img_delete).performClick();
        assertEquals(0, kept.getChildCount());
        assertEquals(View.GONE, Robolectric.buildActivity(SearchActivity.class).setup().get()
                .findViewById(R.id.activity_search_rl_history).getVisibility());
    }
}
