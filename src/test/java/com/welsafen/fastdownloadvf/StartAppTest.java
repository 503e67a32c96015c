/*
 * Walks the app's launch chain. It builds the splash activity, idles the main looper for 13
 * seconds, takes the intent the top activity started and builds that activity from it. It prints
 * each screen's visible texts and expects the walk to end on MainActivity. The walk stops after
 * five hops, or when no activity with a component was started.
 */
package com.welsafen.fastdownloadvf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The start command (README): builds the manifest's launcher activity inside AppApplication as
 * the host does, idles past the splash and prints each activity that comes to the top with the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsFromSplashToMain() throws Exception {
        AppHost.start();
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(top);
        // Five hops bound the walk, so a screen that keeps starting others cannot loop forever.
        for (int hops = 0; hops < 5; hops++) {
            // Each hop advances 13 s of looper time, so that posts delayed by up to that long run
            // before the started intent is read.
            ShadowLooper.idleMainLooper(13, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(top).getNextStartedActivity();
            // An implicit intent has no component and cannot be built as an activity, so it ends
            // the walk the same way as no intent.
            if (next == null || next.getComponent() == null) break;
            // The intent is passed to buildActivity so that the new screen receives the extras its
            // starter put in it.
            top = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
            print(top);
        }
        assertEquals(MainActivity.class, top.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component that names a class missing from the test classpath fails the test at
            // once.
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // Returning early for a view that is not visible also skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, and each text is printed on its own indented line under the
        // class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
