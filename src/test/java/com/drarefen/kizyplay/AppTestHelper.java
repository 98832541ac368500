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

import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.manager.LocalGatewayManager;
import com.drarefen.epos.manager.SessionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.kizyplay.activities.MainActivity;

import cloud.CloudServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a user does: starts the launcher activity, follows the
 * activities each screen starts, waits for the answers of the server (Volley's threads are real,
 * the main looper and its clock are Robolectric's) and reads what a screen shows.
 */
public class AppTestHelper {

    /** What a wait may take in real time: a sign-in, a screen's start and a few polls on a loaded machine. */
    private static final long TIMEOUT_MS = 60000;

    /** The account of the stand-in's seed home (stubs/cloud/home.json). */
    public static final String EMAIL = "home@example.com";
    public static final String PASSWORD = "Maison2024";

    /**
     * Starts the cloud stand-in on a free loopback port and points the SDK's internet check at it:
     * this host reaches nothing else.
     */
    public static CloudServer startStandIn() {
        try {
            CloudServer cloud = new CloudServer().start(0);
            SessionManager.getInstance().setPingUrl("http://127.0.0.1:" + cloud.getPort());
            return cloud;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the cloud stand-in (startStandIn) and points the app at it.
     */
    public static CloudServer startCloud() {
        CloudServer cloud = startStandIn();
        KizyPlay.setServer("http://127.0.0.1:" + cloud.getPort());
        return cloud;
    }

    /**
     * Stops the stand-in and empties the SDK's managers, which outlive a test as static
     * singletons where a new process would start without them.
     */
    public static void stopCloud(CloudServer cloud) {
        cloud.stop();
        EPOSAgent.ClearManagers();
    }

    /**
     * Reads the stand-in's own answer to a GET of path (under its API base), signed in with the
     * seed account: what it holds, not what the app shows.
     */
    public static String cloudGet(CloudServer cloud, String path) {
        try {
            String base = "http://127.0.0.1:" + cloud.getPort() + "/enduser-mobile-web/enduserAPI/";
            HttpURLConnection login = (HttpURLConnection) new URL(base + "login").openConnection();
            login.setRequestMethod("POST");
            login.setDoOutput(true);
            login.getOutputStream().write(("userId=" + URLEncoder.encode(EMAIL, "UTF-8") + "&userPassword=" + PASSWORD).getBytes(StandardCharsets.UTF_8));
            String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
            HttpURLConnection get = (HttpURLConnection) new URL(base + path).openConnection();
            get.setRequestProperty("Cookie", cookie);
            try (Scanner in = new Scanner(get.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device as the stand-in holds it.
     */
    public static JSONObject cloudDevice(CloudServer cloud, String device_url) {
        try {
            return new JSONObject(cloudGet(cloud, "setup/devices/" + URLEncoder.encode(device_url, "UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The URLs of the devices of the setup as the stand-in holds it.
     */
    public static List<String> cloudDeviceUrls(CloudServer cloud) {
        try {
            JSONArray devices = new JSONObject(cloudGet(cloud, "setup")).getJSONArray("devices");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < devices.length(); i++) {
                urls.add(devices.getJSONObject(i).getString("deviceURL"));
            }
            return urls;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of a state of a device as the stand-in holds it.
     */
    public static String cloudState(CloudServer cloud, String device_url, String state_name) {
        JSONArray states = cloudDevice(cloud, device_url).optJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            if (states.optJSONObject(i).optString("name").equals(state_name)) {
                return states.optJSONObject(i).optString("value");
            }
        }
        return null;
    }

    /**
     * Scrolls the shown lists of the activity until a row shows text, and returns that row.
     */
    public static View findRow(Activity activity, String text) {
        for (RecyclerView list : shownLists(activity.getWindow().getDecorView(), new ArrayList<RecyclerView>())) {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                idle();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                if (row != null && describe(row.itemView).contains(text)) {
                    return row.itemView;
                }
            }
        }
        throw new AssertionError("no row shows " + text + "; the screen shows:\n" + describe(activity));
    }

    private static List<RecyclerView> shownLists(View view, List<RecyclerView> lists) {
        if (view.isShown() && view instanceof RecyclerView) {
            lists.add((RecyclerView) view);
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
        return lists;
    }

    /**
     * Types the email and password into the login screen and presses sign in.
     */
    public static void typeAndSignIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.activity_login_email_address_editText)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_password_editText)).setText(password);
        login.findViewById(R.id.activity_login_sign_in_button).performClick();
    }

    /**
     * Signs in from the launcher with the seed account and returns the main screen once its home
     * devices list shows.
     */
    public static MainActivity signIn() {
        Activity login = startLauncher();
        typeAndSignIn(login, EMAIL, PASSWORD);
        final MainActivity main = (MainActivity) startNext(login);
        waitFor("the home devices list", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return describe(main).contains("Volet salon");
            }
        });
        return main;
    }

    /** The activities started, the one in front last, as Android stacks them. */
    private static final Deque<ActivityController<? extends Activity>> sStack = new ArrayDeque<>();

    /** For each activity of the stack started for a result, the request code it answers. */
    private static final Map<Activity, Integer> sRequestCodes = new HashMap<>();

    /**
     * Starts the activity the manifest names as launcher, through the same intent a home screen
     * sends, as a new task.
     */
    public static Activity startLauncher() {
        sStack.clear();
        sRequestCodes.clear();
        forgetSnackbars();
        forgetSdkState();
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Material's SnackbarManager, a static singleton, outlives a test with the snackbar it showed
     * last, whose timeout went with that test's looper. A later snackbar would queue behind it,
     * held only weakly, and a garbage collection could drop it unseen. The app starts with none.
     */
    private static void forgetSnackbars() {
        try {
            setField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), null, "snackbarManager", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SDK's singletons keep from an earlier test what a new process starts without. A lost
     * connection keeps its check pinging, and the first ping that gets through restarts the event
     * polls, in the middle of a later sign-in whose init then takes their answers for its own. A
     * local gateway token, even an empty one, lets every command through as declared.
     */
    public static void forgetSdkState() {
        setField(SessionManager.class, SessionManager.getInstance(), "mCurrentConnectionState", SessionManager.InternetConnectionState.CONNECTION_AVAILABLE);
        setField(SessionManager.class, SessionManager.getInstance(), "mCurrentServerState", SessionManager.ServerConnectionState.SERVER_AVAILABLE);
        setField(LocalGatewayManager.class, null, "sInstance", null);
    }

    /** Sets a private field of owner on target (null for a static field). */
    private static void setField(Class<?> owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity in front.
     */
    public static Activity current() {
        return sStack.peek().get();
    }

    /**
     * Starts the activity that the intent names over the one in front, which pauses, then stops,
     * once no event poll is in flight (see waitForPoll).
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> activity_class = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            waitForPoll();
            ActivityController<? extends Activity> below = sStack.peek();
            if (below != null) {
                below.pause();
            }
            // Android resumes an activity and attaches its window in one turn of the main looper;
            // Robolectric's resume() runs the looper before visible() attaches it, where a fast
            // server answer would reach views not yet attached. Attaching first leaves no turn
            // between the two.
            ActivityController<? extends Activity> started = Robolectric.buildActivity(activity_class, intent)
                    .create().start().postCreate(null).visible().resume();
            if (below != null) {
                below.stop();
            }
            sStack.push(started);
            idle();
            return started.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until from has started another activity, then starts that one in front.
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
        // the same start as Robolectric also lists it, with its request code (-1 without one)
        int request_code = shadowOf(from).getNextStartedActivityForResult().requestCode;
        Activity started = start(next[0]);
        if (request_code >= 0) {
            sRequestCodes.put(started, request_code);
        }
        return started;
    }

    /**
     * Presses back on the activity in front; when it finishes, the one below comes back to front.
     */
    public static void pressBack() {
        current().onBackPressed();
        idle();
        if (current().isFinishing()) {
            close();
        }
    }

    /**
     * Waits until the activity in front finishes itself, then brings the one below back to front
     * (with the result it was waiting for) and returns the activity then in front.
     */
    public static Activity waitForFinish() {
        final Activity top = current();
        waitFor(top.getClass().getSimpleName() + " to finish", top::isFinishing);
        close();
        waitForPoll();
        return current();
    }

    /**
     * Waits until no event poll is in flight: its answer is handled and the next poll waits its
     * 2 s of the app's clock, which stands still until the test waits again. Each screen restarts
     * polling and the SDK drops the answer of a poll still in flight then, with its events: a
     * screen change, and an action whose event a screen waits for, start once the earlier polls
     * are in.
     */
    public static void waitForPoll() {
        waitFor("the event poll in flight", () -> !Polls.inFlight().contains(PollManager.getInstance().getCurrentPollerRequestId()));
    }

    /**
     * The event polls (events/{id}/fetch) that the SDK's request manager has sent and that are
     * not answered yet, from the moment this helper first sees that manager (a sign-in makes a
     * new one).
     */
    private static class Polls implements EPRequestManager.EPRequestManagerListener {
        private static EPRequestManager sManager;
        private static Polls sPolls;
        private final Set<Integer> mInFlight = ConcurrentHashMap.newKeySet();

        /** The polls in flight on the SDK's request manager, which is watched from now on. */
        static Set<Integer> inFlight() {
            EPRequestManager manager = EPRequestManager.getInstance();
            if (manager == null) {
                return Collections.emptySet();
            }
            if (manager != sManager) {
                sManager = manager;
                sPolls = new Polls();
                manager.registerListener(sPolls);
            }
            return sPolls.mInFlight;
        }

        @Override
        public void onRequestStarted(int request_id, String url) {
            if (url.endsWith("/fetch")) {
                mInFlight.add(request_id);
            }
        }

        @Override
        public void onRequestComplete(int request_id, byte[] data, String url, Map<String, String> headers) {
            mInFlight.remove(request_id);
        }

        @Override
        public void onRequestError(int request_id, EPRequest.Error error, int code, String message, byte[] data, Map<String, String> headers) {
            mInFlight.remove(request_id);
        }
    }

    private static void close() {
        waitForPoll();
        Activity closed = sStack.pop().pause().stop().destroy().get();
        Integer request_code = sRequestCodes.remove(closed);
        if (!sStack.isEmpty()) {
            // the result comes back between the restart and the resume, as Android hands it over
            sStack.peek().restart();
            if (request_code != null) {
                shadowOf(sStack.peek().get()).callOnActivityResult(request_code, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            }
            sStack.peek().resume();
        }
        idle();
        // an activity may finish on the result it was handed
        if (!sStack.isEmpty() && current().isFinishing()) {
            close();
        }
    }

    /**
     * Runs what the main looper holds now.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving its clock on by small steps so delayed work and the event polls
     * run too, until condition holds; fails after TIMEOUT_MS of real time.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // the polls that the app sends from now on are seen as they start
            Polls.inFlight();
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + (sStack.isEmpty() ? "" : "; the screen in front shows:\n" + describe(current())));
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
        return describe(activity.getWindow().getDecorView());
    }

    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, false, out);
        return out.toString();
    }

    private static void describe(View view, boolean in_button, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        in_button |= view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 1);
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append("[field ").append(field.getHint()).append(": ").append(field.getText()).append("]\n");
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            out.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            out.append(in_button ? "[button " + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), in_button, out);
            }
        }
    }
}
