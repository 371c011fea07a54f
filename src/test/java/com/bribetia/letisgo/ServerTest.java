package com.bribetia.letisgo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import backend.StubServer;

import com.common.util.Preferences;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric tests that reach the stub backend: one server on 127.0.0.1, its state reset before each test.
 * MainActivity's tabs run for real (RealTabs), and SDK 35's sandbox-activity check, which Robolectric's package
 * manager can't answer, is switched off so that LocalActivityManager can start a tab's activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class})
public abstract class ServerTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("letisgo.server", server.base());
        }
        server.reset();
        YouOGouApplication.islogin = false;
        ReflectionHelpers.setStaticField(Preferences.class, "instance", null);
        Object flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        if (!Proxy.isProxyClass(flags.getClass())) {
            ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
                    flags.getClass().getClassLoader(), new Class<?>[] {FeatureFlags.class}, (proxy, m, args) ->
                            m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(flags, args)));
        }
    }

    /** What LoginActivity keeps after the stub's user has logged in. */
    protected static void login() {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserid("1");
        prefs.setPwd("123456");
        YouOGouApplication.islogin = true;
    }

    /** The screen that was started last, which must be a cls. */
    protected static Intent next(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Runs the main looper, where the replies come back, until cond holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs steps while the app's requests, which AsyncTask runs one at a time, are held back until all are out. */
    protected static void heldBack(Runnable steps) {
        CompletableFuture<Void> gate = new CompletableFuture<Void>();
        AsyncTask.SERIAL_EXECUTOR.execute(gate::join);
        steps.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gate.complete(null);
    }
}
