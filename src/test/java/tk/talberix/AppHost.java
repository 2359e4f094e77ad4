package tk.talberix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Starts screens the way Android does under Robolectric, and waits for their background work. */
final class AppHost {

    private AppHost() {
    }

    /** Android creates the manifest's content providers before any activity; Robolectric creates them on first use. */
    static void installProviders() throws Exception {
        for (ProviderInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("tk.talberix", PackageManager.GET_PROVIDERS).providers)
            RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(info.authority).close();
    }

    /** Builds the launcher activity with the given intent (null for a plain start). */
    static ActivityController<MainActivity> startMain(Intent intent) throws Exception {
        installProviders();
        Home.isActive = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        installProviders();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            Thread.sleep(20);
        }
    }

    /** Lets the background tasks a test started finish, so none reaches into the next test. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 5; quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Hands a result back to the activity that started another for a result. */
    static void answer(Activity caller, Intent started, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(started, resultCode, data);
        idle();
    }
}
