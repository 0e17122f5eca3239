/*
 * Shared base of the Robolectric tests. Before each test it starts a new PosServer on a loopback
 * port chosen by the system, points the app at it, and clears the logged-in user and the
 * SetupManager singleton. Its helpers turn the app's asynchronous work into blocking calls.
 * Network callbacks are posted to the main looper, which Robolectric does not run by itself, so
 * waitFor keeps idling that looper while real time passes, and send, login and startedFrom are
 * built on it.
 */
package com.jh.pos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jh.pos.core.SetupManager;
import com.jh.pos.net.BusinessManager;
import com.jh.pos.net.MyCallback;
import com.jh.pos.net.request.BaseRequest;
import com.jh.pos.net.request.impl.user.LoginReq;
import com.jh.pos.net.response.User;
import com.jh.pos.stub.PosServer;
import com.jh.pos.utils.ListUtil;
import com.jh.pos.utils.MD5Util;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the POS server stand-in on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PosTestBase {

    protected PosServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reports the one it chose.
        server = new PosServer(0);
        // Sets the app's global server address before each test, so requests go to this test's
        // server.
        RunningContext.BASE_URL = server.baseUrl();
        // Static state outlives a single test in the same JVM, so the logged-in user and the
        // SetupManager singleton are reset here.
        RunningContext.sUser = null;
        Field instance = SetupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; xUtils posts its callbacks there. */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 second limit is real time, not looper time, because the HTTP work runs on other
        // threads.
        long end = System.currentTimeMillis() + 15000;
        // Idling once before the first check lets a condition that queued work already satisfies
        // pass without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to post their results before the
                // looper is idled again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(Duration duration) {
        // idleFor moves the looper clock forward and runs the delayed messages that fall due,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** What a request's callback was handed. */
    public static class Reply<T> extends MyCallback<T> {
        public T obj;
        public String code;
        public String errorCode;
        public String msg;
        public boolean finished;

        @Override
        public void onSuccess(T obj, String code) {
            this.obj = obj;
            this.code = code;
        }

        @Override
        public void onError(String code, String msg) {
            this.errorCode = code;
            this.msg = msg;
        }

        @Override
        public void onFinished() {
            // send waits on this flag alone, so it returns only once onFinished has been called.
            finished = true;
        }
    }

    /**
     * Sends through BusinessManager and blocks until the callback finishes. T is chosen by the
     * caller and is not checked against the request.
     */
    public static <T> Reply<T> send(BaseRequest request) {
        final Reply<T> reply = new Reply<>();
        BusinessManager.getInstance().sendRequest(request, reply);
        waitFor(() -> reply.finished);
        return reply;
    }

    /** Logs the stand-in's merchant in and loads the setup, as LoginActivity does. */
    public static void login() {
        // The password is sent as its MD5, the form in which the server keeps it.
        Reply<User> reply = send(new LoginReq("merchant", MD5Util.md5Encode("123456")));
        RunningContext.sUser = reply.obj;
        // No callback is passed, so completion is detected by polling until the currency list is
        // non-empty.
        SetupManager.getInstance().refreshSetup(null);
        waitFor(() -> !ListUtil.isEmpty(SetupManager.getInstance().getMoneySupport()));
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one. */
    public static Intent startedFrom(Activity activity) {
        // peek leaves the intent queued, so nextStarted can still return it and remove it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }
}
