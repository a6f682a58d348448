/*
 * Drives Home and the subjects list through AppRun and checks the share dialog's like view and
 * share content, and the view intents that the drawer items, the options menu and the tutorial
 * button start. shareDialog is the shared check: it waits for pending work, takes the latest
 * dialog and returns its ShareButton, so a test can compare it with the static field the screen
 * keeps. Links are read from the last intent the application started.
 */
package com.zaldaro.dzienszkolnypl;

import static com.zaldaro.dzienszkolnypl.HomeTest.find;
import static com.zaldaro.dzienszkolnypl.HomeTest.started;
import static com.zaldaro.dzienszkolnypl.HomeTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.zaldaro.dzienszkolnypl.new_function.ListLesson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The like/share dialog and the links out of the app. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLinksTest {

    AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.backend.stop();
    }

    /** The share dialog on screen likes the page and shares the app's post; its share button is returned. */
    static ShareButton shareDialog(Activity activity) {
        // Runs pending work first so that the dialog opened by the preceding tap is the latest
        // one.
        HomeTest.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.texts(dialog).contains(activity.getString(R.string.like_it_t)));
        LikeView like = find(dialog, LikeView.class);
        // The like view's target and its type are read from its fields by reflection.
        assertEquals("https://www.facebook.com/examplepage", ReflectionHelpers.getField(like, "objectId"));
        assertEquals("PAGE", ReflectionHelpers.getField(like, "objectType"));
        ShareButton share = find(dialog, ShareButton.class);
        ShareLinkContent post = share.getShareContent();
        assertEquals(activity.getString(R.string.share_ti), post.getContentTitle());
        assertEquals(activity.getString(R.string.share_de), post.getContentDescription());
        assertEquals(Uri.parse(activity.getString(R.string.url_share_fb)), post.getContentUrl());
        assertEquals(Uri.parse(activity.getString(R.string.share_fb_i)), post.getImageUrl());
        return share;
    }

    @Test
    public void theShareDialogFromHomesDrawerMenuAndTheSubjectsStrip() {
        Activity home = app.start();
        tapDrawer(home, 6);
        ShareButton fromDrawer = shareDialog(home);
        // Home keeps the button of the dialog it last built in a static field, so the returned
        // button must be that one.
        assertEquals(fromDrawer, Home.shareButton);
        // Closes the first dialog so that the menu's dialog becomes the latest.
        AppRun.materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(home).clickMenuItem(R.id.share_app);
        assertEquals(shareDialog(home), Home.shareButton);
        // Opening the dialog again builds a new button, which replaces the static one.
        assertNotSame(fromDrawer, Home.shareButton);

        tapDrawer(home, 3);
        // Drawer item 3 starts the subjects list, a ListLesson screen with its own static share
        // button.
        Activity subjects = app.follow();
        subjects.findViewById(R.id.end_ads).performClick();
        assertEquals(shareDialog(subjects), ListLesson.shareButton);
    }

    static String link() {
        return started().getDataString();
    }

    @Test
    public void outsideLinksAreViewIntents() {
        Activity home = app.start();
        tapDrawer(home, 8);
        // Drawer item 8 first shows the redirect toast, then starts a view intent for the report
        // string.
        assertEquals(home.getString(R.string.redirect), ShadowToast.getTextOfLatestToast());
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals(home.getString(R.string.mail_fda_rep), report.getDataString());
        tapDrawer(home, 9);
        assertEquals(home.getString(R.string.privacy_link), link());
        tapDrawer(home, 10);
        assertEquals(home.getString(R.string.author_link), link());
        shadowOf(home).clickMenuItem(R.id.author);
        assertEquals(home.getString(R.string.author_link), link());
        // Clears the earlier toast so the next check proves that the problem item shows its own
        // toast.
        ShadowToast.reset();
        shadowOf(home).clickMenuItem(R.id.problem);
        assertEquals(home.getString(R.string.redirect), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.repair_form), link());

        // Without the YouTube app the tutorial opens in the browser.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + home.getString(R.string.yt)));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        // Only this browser URL gets a resolver; with activity checks on, starting an intent that
        // nothing resolves fails, which sends the tutorial to the browser.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(browser, info);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The tutorial button asks first; pressing the positive action opens the video.
        HomeTest.tapFab(home, R.id.add_class_down);
        HomeTest.press(DialogAction.POSITIVE);
        assertEquals(browser.getDataString(), link());
    }
}
