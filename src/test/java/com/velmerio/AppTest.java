/*
 * Base for the Robolectric tests. Before each test it points xUtils at the new Application, starts
 * AppServer on the port of the configured server URL, registers user 10086 and keeps that user as
 * the logged-in one. After each test it stops the server. The helpers drive views the way a person
 * would and wait for background work, so subclasses only script actions and check results.
 */
package com.velmerio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.akuan.friendk.R;
import com.tpl.async.ThreadPool;
import com.velmerio.server.AppServer;
import com.velmerio.task.MyTask;
import com.velmerio.utils.JsonUtil;
import com.velmerio.vos.User;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** Starts the server stand-in with one user, logged in as the app keeps him. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void login() throws Exception {
        /** xUtils keeps the first Application it is given; Robolectric makes one for each test */
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        // The port comes from server_url so that the app's requests reach this loopback server;
        // stopServer must free it before the next test binds it again.
        server = new AppServer(Uri.parse(x.app().getString(R.string.server_url)).getPort());
        User user = new User();
        user.uid = "10086";
        user.nick = "阿宽";
        user.phone = "13800000000";
        user.gender = "M";
        // AppServer answers only requests whose uid names a known user, so the user must be added
        // before any activity starts.
        server.addUser(user);
        MyTask.keepUser(JsonUtil.fromJson(JsonUtil.toJson(user), User.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits until the pool and the main looper have both run out of work. */
    protected static void settle() throws InterruptedException {
        boolean more = true;
        while (more) {
            CountDownLatch drained = new CountDownLatch(1);
            ThreadPool.execute(drained::countDown);
            assertTrue(drained.await(10, TimeUnit.SECONDS));
            // The looper state is read before idling, because pending main-looper work may queue
            // more pool work; another round runs until a pass finds the looper already idle.
            more = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** xUtils drops a second tap within 300 ms; a person taps no faster. */
    protected static void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(300);
        assertTrue(a.findViewById(id).performClick());
    }

    /**
     * Sleeps like tap. performItemClick returns true only when an item-click listener ran, and the
     * position is also passed as the row id.
     */
    protected static void tapCell(Activity a, int position) throws InterruptedException {
        Thread.sleep(300);
        GridView gv = a.findViewById(R.id.album_gv);
        assertTrue(gv.performItemClick(gv.getChildAt(position), position, position));
    }

    protected static Object cell(Activity a, int position) {
        return ((GridView) a.findViewById(R.id.album_gv)).getItemAtPosition(position);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
