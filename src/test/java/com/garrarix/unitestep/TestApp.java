package com.garrarix.unitestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrarix.unitestep.APICalls.ApiUpdateSteps;
import com.garrarix.unitestep.ApiModels.ConvertStepsModel;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Shared steps of the app's tests: the backend stand-in, waiting for its replies on the main looper,
 * and signing in through the launcher as a user does.
 */
final class TestApp {

    private static final AtomicInteger USERS = new AtomicInteger();

    private TestApp() {
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits for a toast and returns its text. */
    static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** A user name no other test uses. */
    static String newUserName(String prefix) {
        return prefix + System.nanoTime() % 1000000 + USERS.incrementAndGet();
    }

    static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers the user on the launcher's sign-up button. */
    static void signUp(String user) {
        BackendServer.startOnce();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_email, user + "@mail.example");
        type(login, R.id.edit_login_password, "secret");
        type(login, R.id.edit_login_username, user);
        login.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Registration successful, please sign in", waitForToast());
    }

    /**
     * Signs in on the given launcher and returns the MainActivity it opens, started, once its Home's
     * missed-day check has been answered, so that steps a test posts next are not among them.
     */
    static MainActivity signIn(LoginActivity login, String user) {
        type(login, R.id.edit_login_email, user + "@mail.example");
        type(login, R.id.edit_login_password, "secret");
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        int checks = ShadowLog.getLogsForTag("Fit check").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> ShadowLog.getLogsForTag("Fit check").size() > checks);
        return main;
    }

    /** Registers a new user and signs in through the launcher. */
    static MainActivity newSignedInUser(String prefix) {
        String user = newUserName(prefix);
        signUp(user);
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user);
    }

    /** Takes the device's network away, or gives it a connected mobile network again. */
    static void setOnline(Context context, boolean online) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED)
                : null);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Calls one of the app's API classes and returns what its OnPostExecute got (or the error text). */
    static Object reply(Consumer<OnApiComplete> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(new OnApiComplete() {
            public void OnPreExecute() {
            }

            public void OnPostExecute(Object object) {
                reply.set(object);
            }

            public void OnFail() {
                reply.set("failed");
            }

            public void showErrorMessage(String message) {
                reply.set(message);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** Posts a day's steps with the signed-in user's token, as Home does, and returns the reply. */
    static ConvertStepsModel postSteps(Activity activity, LocalDate day, int steps) {
        return postSteps(activity, Preferences.getValue(activity, "access_token"), day, steps);
    }

    static ConvertStepsModel postSteps(Activity activity, String token, LocalDate day, int steps) {
        return (ConvertStepsModel) reply(c -> new ApiUpdateSteps(c).callUpdateStepsApi("updatesteps1.7", token,
                String.valueOf(steps), activity, day + " 12:00:00"));
    }
}
