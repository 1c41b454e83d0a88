/*
 * Starts the stub backend, resolves the launcher activity from the package manager and builds it
 * through setup(). It then lays out the window at 480x800, draws it into a bitmap and writes that
 * bitmap out as a PNG. The run passes when the file is not empty.
 */
package com.renlenia.audition;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubBackend;

/**
 * The start command (see README): with the stub backend running, Robolectric launches the
 * manifest's launcher activity and saves its first screen as target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        StubBackend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName launcher = launch.getComponent();
        // The launcher's class is loaded by name, so whichever activity the manifest marks as the
        // launcher is the one shown.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getClassName()).asSubclass(Activity.class), launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // Exact measure specs and a matching layout give the view tree the bitmap's 480x800 size,
        // whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory the test runs in.
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen of " + launcher.getClassName() + " saved as " + png.getAbsolutePath());
        assertEquals(true, png.length() > 0);
    }
}
