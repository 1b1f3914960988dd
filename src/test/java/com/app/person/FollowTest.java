/*
 * Tests the followed-members and fans lists. Each relation is created directly through
 * PersonService.focus, the screen is opened through IPersonService and PersonTestSupport.started,
 * and the first row's button text is polled until it reflects each change. The paging test builds
 * eleven relations in each direction. The list must first show ten rows and reaches eleven only
 * after AppTestSupport.failedPageIsAskedForAgain has run on it.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.persons.FansActivity;
import com.app.person.persons.FocusActivity;
import com.app.person.service.PersonService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.router.IPersonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 23: the members followed (unfollow with a confirmation, follow again) and the fans. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    /**
     * Runs after every test so that ARouter's singleton starts afresh in the next test.
     */
    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /**
     * Makes memberId follow attentionId through the backend and blocks until it answers, so the
     * relation exists before any screen loads.
     */
    private static void follow(int memberId, int attentionId) {
        RetrofitManager.getInstance(RuntimeEnvironment.getApplication()).create(PersonService.class)
                .focus(memberId, attentionId).blockingFirst();
    }

    /** The follow button's text on the first row, or null before the row is there. */
    private static String button(RecyclerView list) {
        // findViewHolderForAdapterPosition is null until row 0 has been bound and laid out, so
        // this helper is usable as a waitFor condition and returns null instead of throwing.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.item_fans_already)).getText().toString();
    }

    @Test
    public void unfollowWithConfirmationThenFollowAgain() throws Exception {
        // The new member follows member id 2, so the followed list has at least that row, showing
        // the followed label.
        follow(AppTestSupport.login("13960000003").getId(), 2);
        ARouter.getInstance().navigation(IPersonService.class).jumpToFocus();
        RecyclerView list = PersonTestSupport.started(FocusActivity.class).findViewById(R.id.activity_focus_recyclerView);
        AppTestSupport.waitFor("the row", () -> "已关注".equals(button(list)));

        // Tapping the followed button first opens a confirmation dialog, and its first button
        // confirms the unfollow.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fans_already).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_first).performClick();
        // The wait ends when the button shows the follow label again. A toast must also report the
        // unfollow.
        AppTestSupport.waitFor("the unfollow", () -> "+关注".equals(button(list)));
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());

        // A second tap on the same row follows again, and no dialog is clicked on the way.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fans_already).performClick();
        AppTestSupport.waitFor("the follow", () -> "已关注".equals(button(list)));
    }

    @Test
    public void aFanOpensThatMembersPosts() throws Exception {
        // Both members log in only so their ids are known. The fan follows through the backend,
        // and then the followed member logs in again so that the fans list is theirs.
        int member = AppTestSupport.login("13960000005").getId();
        int fan = AppTestSupport.login("13960000004").getId();
        follow(fan, member);
        AppTestSupport.login("13960000005");
        ARouter.getInstance().navigation(IPersonService.class).jumpToFans();
        RecyclerView list = PersonTestSupport.started(FansActivity.class).findViewById(R.id.activity_fans_recyclerView);

        AppTestSupport.waitFor("the fan", () -> button(list) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the fan row must start a screen whose id extra is the fan's id. The -1 default
        // makes a missing extra fail the check.
        assertEquals("that member's posts", fan, AppTestSupport.nextStartedActivity().getIntExtra("id", -1));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        int me = AppTestSupport.login("13960000040").getId();
        List<Integer> others = new ArrayList<>();
        // Eleven other members each log in and follow me, one more than the ten rows the first
        // page is expected to hold.
        for (int i = 0; i < 11; i++) {
            others.add(AppTestSupport.login("139600000" + (41 + i)).getId());
            follow(others.get(i), me);
        }
        // After logging back in as me, following all eleven fills my followed list to eleven too.
        AppTestSupport.login("13960000040");
        for (int other : others) {
            follow(me, other);
        }
        ARouter.getInstance().navigation(IPersonService.class).jumpToFans();
        RecyclerView fans = PersonTestSupport.started(FansActivity.class).findViewById(R.id.activity_fans_recyclerView);
        // Exactly ten rows must appear before the second page is asked for.
        AppTestSupport.waitFor("my fans", () -> fans.getAdapter().getItemCount() == 10);
        AppTestSupport.failedPageIsAskedForAgain(fans);
        AppTestSupport.waitFor("my 11th fan", () -> fans.getAdapter().getItemCount() == 11);

        // The followed list goes through the same two steps as the fans list: ten rows first, then
        // the eleventh after the failed page is asked for again.
        ARouter.getInstance().navigation(IPersonService.class).jumpToFocus();
        RecyclerView follows = PersonTestSupport.started(FocusActivity.class).findViewById(R.id.activity_focus_recyclerView);
        AppTestSupport.waitFor("my follows", () -> follows.getAdapter().getItemCount() == 10);
        AppTestSupport.failedPageIsAskedForAgain(follows);
        AppTestSupport.waitFor("my 11th follow", () -> follows.getAdapter().getItemCount() == 11);
    }
}
