/*
 * Covers invite lists, awards, coupons and the contact page. Invitees are registered with
 * PersonTestSupport.invite, which posts to the backend's invite page as the invited person would,
 * and an invitee's first login earns the inviter an award. The invite screen keeps two tab
 * fragments in a ViewPager. first() finds each tab by the tag FragmentPagerAdapter gives its
 * pages, so the tests wait until both tabs have a first row before reading them.
 */
package com.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.person.activity.MyInviteActivity;
import com.app.person.function.ContractUsActivity;
import com.app.person.function.MyAwardActivity;
import com.app.person.more.CouponsActivity;
import com.app.person.web.WebViewActivity;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.api.Api;
import com.zalviria.common.router.IPersonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 24: invites (tabs and lists), awards, coupons, contact us. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Runs after every test so that ARouter's singleton starts afresh in the next test.
     */
    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /** A text of the first row of a tab's list, or null before the row is there. */
    private static String first(Fragment tabs, int pager, int tab, int id) {
        // FragmentPagerAdapter tags each page with "android:switcher:", the pager's view id, a
        // colon and the position. For example, tab 1 is tagged "android:switcher:<id>:1".
        Fragment page = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + tab);
        // Each step returns null while the page, its view, its list or row 0 is not there yet, so
        // the helper never throws while the tabs load.
        RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.fragment_invite_recyclerView);
        RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheInviteesAndTheButtonLeadsToTheAwards() throws Exception {
        int me = AppTestSupport.login("13960000011").getId();
        // Of the two invitees only the second logs in. The first tab's top row is expected to show
        // that one, and the second tab's top row the invitee who registered but never logged in.
        PersonTestSupport.invite(me, "13960000012");
        PersonTestSupport.invite(me, "13960000013");
        AppTestSupport.login("13960000013"); // a first login earns the inviter an award
        AppTestSupport.login("13960000011");

        // With false, the screen must open with the ordinary invite title. The agent form in
        // ProxyDataTest shows another title and uses another pager.
        ARouter.getInstance().navigation(IPersonService.class).jumpToMyInvite(false);
        MyInviteActivity invite = PersonTestSupport.started(MyInviteActivity.class);
        assertEquals("邀请用户", ((TextView) invite.findViewById(R.id.activity_myInvite_title)).getText().toString());
        Fragment tabs = invite.getSupportFragmentManager().findFragmentById(R.id.activity_myInvite_container);
        int pager = R.id.fragment_normalInvite_viewPager;
        AppTestSupport.waitFor("both tabs", () -> first(tabs, pager, 0, R.id.item_invite_nickname) != null
                && first(tabs, pager, 1, R.id.item_invite_date) != null);
        assertEquals("13960000013", first(tabs, pager, 0, R.id.item_invite_nickname));
        assertEquals("手机号注册未登录", first(tabs, pager, 1, R.id.item_invite_date));

        // The awards button sits in the first tab's fragment view, and the tag is built the same
        // way as in first().
        View awards = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":0")
                .getView().findViewById(R.id.fragment_invite_btn);
        assertEquals(View.VISIBLE, awards.getVisibility());
        awards.performClick();
        RecyclerView grid = PersonTestSupport.started(MyAwardActivity.class).findViewById(R.id.activity_myAward_recyclerView);
        // Any non-empty award name on the first row is enough, because the name itself is not
        // fixed by this test.
        AppTestSupport.waitFor("the award", () -> grid.findViewHolderForAdapterPosition(0) != null);
        assertTrue(((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_myAward_name))
                .getText().length() > 0);
    }

    @Test
    public void noAwardsOffersTheInvitePageAndCouponsAndContactOpen() throws Exception {
        // A member with no awards gets the default empty page. The wait ends once its button has
        // been inflated.
        int me = AppTestSupport.login("13960000014").getId();
        ARouter.getInstance().navigation(IPersonService.class).jumpToAward();
        MyAwardActivity award = PersonTestSupport.started(MyAwardActivity.class);
        AppTestSupport.waitFor("the empty page", () -> award.findViewById(R.id.common_default_page_btn) != null);
        award.findViewById(R.id.common_default_page_btn).performClick();
        Intent web = AppTestSupport.nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL joins BASE_URL, the member id and appProxy=0. For example, id 9 gives BASE_URL +
        // "/web/yaoqing.html?memberId=9&appProxy=0".
        assertEquals(Api.BASE_URL + "/web/yaoqing.html?memberId=" + me + "&appProxy=0", web.getStringExtra("url"));
        assertEquals("推荐有礼", web.getStringExtra("title"));

        ARouter.getInstance().navigation(IPersonService.class).jumpToCoupons();
        CouponsActivity coupons = PersonTestSupport.started(CouponsActivity.class);
        // A new member has no coupons, so the default page's hint text is shown.
        assertEquals("暂无优惠券", ((TextView) coupons.findViewById(R.id.common_default_page_hint)).getText().toString());
        ARouter.getInstance().navigation(IPersonService.class).jumpToContractUs();
        // The contact screen is only started, which checks that it can be created.
        PersonTestSupport.started(ContractUsActivity.class);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        int me = AppTestSupport.login("13960000015").getId();
        // Twelve invitees are registered and the first eleven log in, earning an award each. The
        // invitee list then runs past one page, and the award list reaches at least ten.
        for (int i = 0; i < 12; i++) {
            PersonTestSupport.invite(me, "139600001" + (20 + i));
            if (i < 11) {
                AppTestSupport.login("139600001" + (20 + i)); // an award each
            }
        }
        AppTestSupport.login("13960000015");
        ARouter.getInstance().navigation(IPersonService.class).jumpToMyInvite(false);
        Fragment tabs = PersonTestSupport.started(MyInviteActivity.class).getSupportFragmentManager().findFragmentById(R.id.activity_myInvite_container);
        int pager = R.id.fragment_normalInvite_viewPager;
        AppTestSupport.waitFor("both tabs", () -> first(tabs, pager, 0, R.id.item_invite_nickname) != null
                && first(tabs, pager, 1, R.id.item_invite_date) != null);
        RecyclerView invitees = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":0")
                .getView().findViewById(R.id.fragment_invite_recyclerView);
        // The paging check runs on the first tab's list, found by the same pager tag as in
        // first().
        AppTestSupport.failedPageIsAskedForAgain(invitees);

        ARouter.getInstance().navigation(IPersonService.class).jumpToAward();
        RecyclerView awards = PersonTestSupport.started(MyAwardActivity.class).findViewById(R.id.activity_myAward_recyclerView);
        // The adapter is checked for null first, because getAdapter returns null until the screen
        // sets one.
        AppTestSupport.waitFor("my awards", () -> awards.getAdapter() != null && awards.getAdapter().getItemCount() >= 10);
        AppTestSupport.failedPageIsAskedForAgain(awards);
    }
}
