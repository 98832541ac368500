package com.drarefen.kizyplay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a user does: starts the launcher activity, follows the
 * activities each screen starts, waits for the answers of the server (Volley's threads are real,
 * the main looper and its clock are Robolectric's) and reads what a screen shows.
 */
public class AppTestHelper {

    private static final long TIMEOUT_MS = 15000;

    /**
     * Starts the activity the manifest names as launcher, through the same intent a home screen
     * sends.
     */
    public static Activity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> activity_class = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(activity_class, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until from has started an activity, then starts that one.
     */
    public static Activity startNext(final Activity from) {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return start(next[0]);
    }

    /**
     * Runs what the main looper holds now.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving its clock on by small steps so delayed work and the event polls
     * run too, until condition holds; fails after 15 s of real time.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    /**
     * Lets the app run for the given time of its clock.
     */
    public static void runFor(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            step();
        }
    }

    /**
     * 100 ms of the app's clock, and a little real time for the network threads.
     */
    private static void step() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the activity shows, one line a view: texts, buttons, check boxes and fields, in the
     * order of its view tree, shown views only.
     */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append("[field ").append(field.getHint()).append(": ").append(field.getText()).append("]\n");
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            out.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append('\n');
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append(view.isClickable() ? "[button " + text.getText() + "]" : text.getText()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
