/*
 * Runs the app once from its launcher intent and prints the backend URL, the class of each screen
 * left on the back stack, the shown screen's class and its visible texts. When the system property
 * robolectric.graphicsMode is NATIVE, it also draws the shown window into a bitmap and writes
 * target/start.png. Otherwise it prints that no picture was made. Both paths stop the backend
 * before returning.
 */
package com.zaldaro.dzienszkolnypl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test (left out of the test run): the launcher intent to ManagerActivity under
 * Robolectric with the stand-in backend running; prints each screen it opens and its visible texts, and saves
 * a PNG of the last one where Robolectric draws natively (the pom's appstart-picture profile: Linux x86_64).
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun app = new AppRun();
        System.out.println("stand-in backend at " + app.backend.url());
        Activity activity = app.start();
        for (Activity screen : app.screens)
            System.out.println("opened: " + screen.getClass().getName());
        View window = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("texts: " + AppRun.texts(window));
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("picture: none made (no native graphics on this machine)");
            app.backend.stop();
            return;
        }
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a width or height
        // of 0, which a window not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Made absolute so the printed path shows where the file landed, whatever the working
        // directory.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
        app.backend.stop();
    }
}
