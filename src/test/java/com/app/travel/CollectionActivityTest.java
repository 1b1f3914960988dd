/*
 * Exercises the favourites screen against the test backend. The h800dp qualifier gives a tall
 * screen, and the waits count laid-out rows, so all three favourites must fit. The test seeds
 * three favourites through the service and checks that the toolbar sits below its top padding. It
 * opens a detail from the first row. It then uses the manage menu twice: once to check and delete
 * two rows, once to select all. After each deletion it verifies the toast, the bottom bar, the
 * backend's remaining list and finally the empty page.
 */
package com.app.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.travel.activity.CollectionActivity;
import com.app.travel.adapter.MyCollectionAdapter;
import com.app.travel.model.CollectionBean;
import com.app.travel.service.TravelService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 11: favourites, managed and deleted, with no city picked yet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CollectionActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    @Test
    public void checkedFavouritesAreDeletedAfterTheConfirm() throws Exception {
        User user = AppTestSupport.login("13981080011");
        TravelService service = TravelOrderTests.travel();
        // Favourites are added in the order 1, 3, 7. The list is expected newest first, so row 0
        // is scenic 7, as the detail's id shows.
        for (int scenicId : new int[]{1, 3, 7}) {
            service.addCollection(user.getId(), scenicId).blockingFirst();
        }
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.activity_collection_toolbar);
        // Each toolbar child must start at or below the toolbar's top padding and end within its
        // height.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            assertTrue("the toolbar's content lies below the status bar, unclipped",
                    child.getTop() >= toolbar.getPaddingTop() && child.getBottom() <= toolbar.getHeight());
        }
        RecyclerView list = activity.findViewById(R.id.activity_collection_recyclerView);
        // The wait needs both the adapter type and the laid-out child count, so the rows are bound
        // and measurable before they are clicked.
        AppTestSupport.waitFor("the favourites", () -> list.getAdapter() instanceof MyCollectionAdapter && list.getChildCount() == 3);

        list.getChildAt(0).findViewById(R.id.item_my_collection_container).performClick();
        Intent detail = AppTestSupport.nextStartedActivity();
        assertEquals(7, detail.getIntExtra("id", -1));

        View bottom = activity.findViewById(R.id.activity_collection_bottom);
        ((Toolbar) activity.findViewById(R.id.activity_collection_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_manage_collection, 0);
        // The manage menu item shows the bottom bar holding select-all and delete.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Idling the main looper lets the rows rebind in manage mode, with their checkboxes,
        // before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 0 and 2 are scenics 7 and 1, so the deletion should leave only scenic 3, which the
        // backend query confirms.
        list.getChildAt(0).findViewById(R.id.item_my_collection_cb).performClick();
        list.getChildAt(2).findViewById(R.id.item_my_collection_cb).performClick();
        activity.findViewById(R.id.activity_collection_delete).performClick();
        // Here the dialog's first button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_first).performClick();
        AppTestSupport.waitFor("the deletion", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the deletion the adapter holds one row and the bottom bar hides again, which means
        // manage mode has ended.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, bottom.getVisibility());
        // Reads page 1 straight from the service, with null for the two middle arguments, to check
        // what the backend kept.
        List<CollectionBean> left = service.getCollectionList(user.getId(), null, null, 1).blockingFirst().getResult().getList();
        assertEquals(1, left.size());
        assertEquals(3, left.get(0).getScenicId());

        ((Toolbar) activity.findViewById(R.id.activity_collection_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_manage_collection, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Select-all followed by a confirmed delete removes the last favourite. The refresh layout
        // then shows the empty hint, read with SearchActivityTest.hintOf.
        activity.findViewById(R.id.activity_collection_all).performClick();
        activity.findViewById(R.id.activity_collection_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_first).performClick();
        View refresh = activity.findViewById(R.id.activity_collection_refresh);
        AppTestSupport.waitFor("the empty page", () -> SearchActivityTest.hintOf(refresh).equals("暂无收藏"));
    }
}
