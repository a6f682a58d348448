/*
 * Runs the app under Robolectric so tests can drive it. The constructor starts a StandInBackend on
 * a school directory and points the app's static uid-check and upload URLs at it, so build an
 * AppRun before start. start then launches ManagerActivity, and follow keeps opening whatever
 * activities the app starts until none are queued. The screens list is the state start and follow
 * share: a back stack with its top at the end. The static helpers let background work settle, read
 * the app's database, search view trees, find the latest material dialog, and tap or read
 * TapTargetView hints through reflection.
 */
package com.zaldaro.dzienszkolnypl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zaldaro.dzienszkolnypl.add_class.AddClass;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;
import com.zaldaro.dzienszkolnypl.manual_creator.JsonUploader;
import com.zaldaro.dzienszkolnypl.setting_classes.tasks.FilePostTask;
import com.zaldaro.dzienszkolnypl.setting_classes.tasks.ShareLessonTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

/** Starts the app as its launcher does, with the stand-in backend and school site on this machine. */
public class AppRun {

    public final StandInBackend backend;

    public AppRun(File schoolRoot) throws IOException {
        backend = new StandInBackend(schoolRoot);
        // These are statics shared by every activity in the process, so each new AppRun points
        // them at its own backend. The uid check keeps a trailing '?', while the three upload URLs
        // share the one test.php endpoint.
        AddClass.uidCheckUrl = backend.url() + "/checkuid.php?";
        JsonUploader.uploadUrl = backend.url() + "/test.php";
        FilePostTask.uploadUrl = backend.url() + "/test.php";
        ShareLessonTask.uploadUrl = backend.url() + "/test.php";
    }

    public AppRun() throws IOException {
        // Uses StandInBackend.DEFAULT_ROOT as the school directory.
        this(StandInBackend.DEFAULT_ROOT);
    }

    /** The screens opened so far that haven't finished, the one shown last. */
    public final List<Activity> screens = new ArrayList<>();

    /** The launcher intent to ManagerActivity, then every screen it opens in turn; returns the one shown. */
    public Activity start() {
        // ACTION_MAIN with CATEGORY_LAUNCHER gives ManagerActivity the same intent a device's
        // launcher would send it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ManagerActivity.class.getName());
        // setup() takes the activity through create, start and resume and makes its window
        // visible. Whatever ManagerActivity then starts is left queued for follow.
        screens.add(Robolectric.buildActivity(ManagerActivity.class, launch).setup().get());
        return follow();
    }

    /**
     * Lets a few seconds pass (animations, delayed posts), opens each activity that was started, drops the
     * finished ones, and returns the screen shown.
     */
    public Activity follow() {
        // Each pass advances the main looper 5 seconds of looper time so delayed posts fire, then
        // takes one queued start intent. The loop ends only when the queue is empty after idling.
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null)
                break;
            // An implicit intent, such as one that opens a URI, names no class to build. It is
            // dropped from the queue and the loop goes on.
            if (next.getComponent() == null)
                continue;
            // As on Android, clearing the task drops earlier screens from the list without
            // finishing them.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
                screens.clear();
            // As Android does, a screen the manifest marks noHistory goes once another opens over it.
            for (Activity screen : screens)
                if ((activityInfo(screen).flags & ActivityInfo.FLAG_NO_HISTORY) != 0)
                    screen.finish();
            // Screens finished just above stay in the list for the rest of the loop. They go only
            // in the removeIf after it.
            screens.add(open(next));
        }
        // Drops screens the app or a test finished, for example through onBackPressed or finish(),
        // so the last entry is the one showing. Returns null when none are left.
        screens.removeIf(Activity::isFinishing);
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /**
     * Reads the manifest entry of the screen's own component. NameNotFoundException can only mean
     * the activity is undeclared, so it becomes an unchecked failure.
     */
    static ActivityInfo activityInfo(Activity screen) {
        try {
            return screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent must name its class. follow has already skipped those without a
            // component. The cast is unchecked because the class comes from the name in the
            // intent.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the tasks the new screen posted during setup before it is returned.
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets background tasks (AsyncTask, network) run and their results reach the main thread, until done holds. */
    public static void settle(java.util.function.BooleanSupplier done) {
        // Uses wall-clock time, not looper time, because AsyncTask and network work run on real
        // threads. The poll drains the looper, checks, then sleeps 20 ms, for at most 15 s.
        long end = System.currentTimeMillis() + 15000;
        do {
            // Draining before the check lets results posted to the main thread, such as
            // onPostExecute, run first.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without checking done again and without failing.
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }

    /** Lets background tasks run until one of them opens a screen, for follow to open. */
    public static void settleUntilAScreenOpens() {
        // peek rather than get leaves the intent queued, so follow still opens it.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** The first column of each row the query gives, from the app's database. */
    public static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        // A new DatabaseHelper on the application context opens the same database the app writes
        // to. Only column 0 is read. The cursor closes even if a read throws.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext())
                rows.add(c.getString(0));
        }
        return rows;
    }

    /** The first TextView of a view tree showing exactly text, or null. */
    public static View withText(View view, String text) {
        // Compares the whole text, so "fizyka2" does not match "fizyka23". A view is checked
        // before its children.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first view of a view tree of the given type, depth first, or null. */
    public static <T> T find(View view, Class<T> type) {
        // Checks the root first, then each child in index order, and stops at the first hit.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The material dialog shown last, or null. */
    public static MaterialDialog materialDialog() {
        // getShownDialogs is in show order, so scanning from the end finds the newest
        // MaterialDialog even when a plain Dialog was shown after it.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof MaterialDialog)
                return (MaterialDialog) shown.get(i);
        return null;
    }

    /**
     * Taps a tutorial hint on its target, as the user does. The hint draws its circles and texts itself (it has no
     * child views); where it drew the target it keeps in its targetBounds.
     */
    public static void tapHint(TapTargetView hint) {
        Rect target = (Rect) hintField(hint, "targetBounds");
        // DOWN and UP share one down time and event time, so the hint sees an instant tap at the
        // exact centre of targetBounds.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            hint.dispatchTouchEvent(MotionEvent.obtain(now, now, action, target.exactCenterX(), target.exactCenterY(), 0));
        // Lets callbacks the tap posted run before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** The description a tutorial hint shows under its title. */
    public static String hintDescription(TapTargetView hint) {
        return hintField(hint, "description").toString();
    }

    /**
     * Reads a private field of TapTargetView by name. A missing field or refused access becomes an
     * IllegalStateException.
     */
    private static Object hintField(TapTargetView hint, String name) {
        try {
            java.lang.reflect.Field field = TapTargetView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(hint);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews and tutorial hints of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty TextViews are skipped. EditTexts and buttons count, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof TapTargetView) {
            // Adds the title, then the description, each through toString, so a null field throws
            // here.
            texts.add(hintField((TapTargetView) view, "title").toString());
            texts.add(hintDescription((TapTargetView) view));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
