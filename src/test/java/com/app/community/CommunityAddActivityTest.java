/*
 * Runs the post-publishing screen under Robolectric. Each test opens it through
 * ICommunityService.jumpToAdd and builds the activity from the started intent. One test copies a
 * drawable into the cache to serve as an album picture; it adds the picture, deletes it in the
 * browser, adds it again, publishes, and reads the first post back through the community list
 * service. The other logs out and checks for the login prompt. Setup logs a user in and grants
 * storage, FileProvider's root cache is cleared, and ARouter is destroyed after each test.
 */
package com.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.community.activity.CommunityAddActivity;
import com.app.community.activity.PhotoBrowserActivity;
import com.app.community.model.Community;
import com.app.community.router.CommunityAddEvent;
import com.app.community.service.CommunityService;
import com.app.xingyoushenzhou.AppTestSupport;
import com.zalviria.common.api.RetrofitManager;
import com.zalviria.common.router.ICommunityService;
import com.zalviria.common.utils.SPUserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/** Job 19: publishing a post with a picture from the album. */
@RunWith(RobolectricTestRunner.class)
public class CommunityAddActivityTest {
    /**
     * Counts publish events on the default EventBus; it is registered only around the publish
     * click.
     */
    public static class Added {
        public int count;

        @Subscribe
        public void on(CommunityAddEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.login("13930000004");
        // Granted up front so that picking from the album does not first ask for storage
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FileProvider keeps the roots of the first test that used it; this test has other folders. */
    @Before
    public void forgetFileRoots() throws ReflectiveOperationException {
        // The field is private and static, hence the reflection; clearing it before the activity
        // builds any content URI makes the provider read its roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /** Taps the add tile and answers the album with the picture. */
    private static void pick(CommunityAddActivity add, RecyclerView photos, File picture) throws InterruptedException {
        // The add tile is the last child; with no picture it is the only child, so one pick makes
        // two.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        // The tile must open the picker with ACTION_PICK; the answer carries a file URI of the
        // copied picture.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppTestSupport.waitFor("the picture", () -> photos.getChildCount() == 2);
    }

    @Test
    public void aPictureIsBrowsedRemovedPickedAgainAndPublished() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.png");
        // A real PNG from the project's resources is copied so that the picked file exists on
        // disk; the relative path requires the test to run from the module folder.
        Files.copy(Paths.get("src/main/res/drawable/no_network.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ARouter.getInstance().navigation(ICommunityService.class).jumpToAdd();
        CommunityAddActivity add = Robolectric.buildActivity(CommunityAddActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        RecyclerView photos = add.findViewById(R.id.activity_communityAdd_recyclerView);
        pick(add, photos, picture);

        // Child 0 is now the picture; tapping it starts the browser, which is built here from the
        // recorded intent.
        photos.getChildAt(0).performClick();
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        // With a single picture, the indicator must read 1/1.
        assertEquals("1/1", ((TextView) browser.findViewById(R.id.activity_photoBrowser_indicator)).getText().toString());
        ((Toolbar) browser.findViewById(R.id.activity_photoBrowser_toolbar)).getMenu().performIdentifierAction(R.id.menu_photo_delete, 0);
        // Deleting from the browser menu finishes the browser, and the add screen must go back to
        // showing only the tile.
        assertTrue(browser.isFinishing());
        AppTestSupport.waitFor("the picture removed", () -> photos.getChildCount() == 1);

        pick(add, photos, picture);
        ((EditText) add.findViewById(R.id.activity_communityAdd_title)).setText("西湖晨跑");
        Added added = new Added();
        EventBus.getDefault().register(added);
        add.findViewById(R.id.activity_communityAdd_publish).performClick();
        // The wait ends when the screen finishes, which is how publishing shows it is done.
        AppTestSupport.waitFor("published", add::isFinishing);
        EventBus.getDefault().unregister(added);

        assertEquals(1, added.count);
        // Reads page 1 of the list through the same Retrofit service the app uses, blocks for its
        // first emission, and takes the first post.
        Community post = RetrofitManager.getInstance(add).create(CommunityService.class)
                .community_list(null, null, null, 1).blockingFirst().getResult().getPageInfo().getList().get(0);
        assertEquals("西湖晨跑", post.getTitle());
        assertEquals("IMG0001_120_120", post.getPic());
    }

    @Test
    public void publishingLoggedOutAsksForLoginAndSendsNothing() throws Exception {
        // Logs out after setUp's login, so no user is stored when publish is tapped.
        SPUserUtils.loginOut(RuntimeEnvironment.getApplication());
        ARouter.getInstance().navigation(ICommunityService.class).jumpToAdd();
        CommunityAddActivity add = Robolectric.buildActivity(CommunityAddActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.activity_communityAdd_title)).setText("未登录");
        add.findViewById(R.id.activity_communityAdd_publish).performClick();

        // Publishing while logged out must show this toast, start the login screen and leave the
        // add screen open.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("com.app.login.activity.LoginActivity", AppTestSupport.nextStartedActivity().getComponent().getClassName());
        assertFalse(add.isFinishing());
    }
}
