package cm.keno.aixiao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cm.keno.aixiao.control.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubServer;

/**
 * Shared set-up for the tests: the stub servers of stubs/ reached through the proxy setting, the
 * permissions and wifi that a device would give, and fresh process-wide singletons per test.
 */
public abstract class AppTestSupport {
    protected static StubServer stub;
    private static String stubPort;
    private static final Thread.UncaughtExceptionHandler ORIGINAL_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            // -Dstub.port=PORT points the app at a stub started by hand; else one starts here.
            String port = System.getProperty("stub.port");
            if (port == null) {
                stub = new StubServer(0, "stubs");
                stub.start();
                port = String.valueOf(stub.getPort());
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
        if (stubPort == null) {
            stubPort = System.getProperty("http.proxyPort");
        }
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        setWifi(true);
    }

    @After
    public void tearDownHost() throws Exception {
        // The SDK starts on its own thread: let it finish before the next test resets its state.
        awaitSdkStart();
        awaitScheduler();
        System.setProperty("http.proxyPort", stubPort);
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
        resetSingletons();
    }

    /** Waits for the SDK's start-up thread to end. */
    protected static void awaitSdkStart() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("AgentInitializer$InitThread")) {
                t.join(10000);
            }
        }
    }

    /** Waits for the upload scheduler's pass to end. */
    protected static void awaitScheduler() throws Exception {
        Field instance = com.testin.agent.core.ReportScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object scheduler = instance.get(null);
        if (scheduler != null) {
            Field running = scheduler.getClass().getDeclaredField("running");
            running.setAccessible(true);
            long end = System.nanoTime() + 10_000_000_000L;
            while (((java.util.concurrent.atomic.AtomicBoolean) running.get(scheduler)).get() && System.nanoTime() < end) {
                Thread.sleep(20);
            }
        }
    }

    private static void resetSingletons() throws Exception {
        setStatic("cm.keno.aixiao.helper.OrmLiteDbHelper", "mHelper", null);
        setStatic("com.testin.agent.storage.ExceptionStore", "helper", null);
        setStatic("com.testin.agent.core.CrashHandler", "instance", null);
        setStatic("com.testin.agent.report.DeviceInfo", "instance", null);
        setStatic("com.testin.agent.util.LocationHelper", "instance", null);
        setStatic("com.testin.agent.core.TApplication", "context", null);
        setStatic("com.testin.agent.core.TApplication", "appContext", null);
        setStatic("com.testin.agent.core.TApplication", "config", null);
        setStatic("com.testin.agent.core.TApplication", "initialized", false);
        setStatic("com.testin.agent.core.TApplication", "currentActivity", null);
        setStatic("com.testin.agent.core.TApplication", "breadcrumbs", new com.testin.agent.report.ActionBuffer());
        setStatic("com.testin.agent.core.TApplication", "tacRecorder", new com.testin.agent.core.TransactionCache());
        setStatic("com.testin.agent.core.TApplication", "iacRecorder", new com.testin.agent.core.InteractionCache());
        com.testin.agent.apm.config.PerfConfig.reportPeriod = 300000L;
        com.testin.agent.collector.http.HttpCollector.getInstance().takeAll();
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Connects the device to wifi, or takes every network away. */
    protected void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        if (connected) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Sends every request to a port where nothing listens, as with no network, until the test ends. */
    protected static void refuseRequests() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** True once the list's pull-down refresh has ended: its header shows no progress. */
    protected static boolean refreshEnded(ListView lv) {
        return lv.findViewById(R.id.head_progressBar).getVisibility() == View.GONE;
    }

    /** Back at the top of the list, a pull-down past the header's height, as a finger makes it. */
    protected static void pullDown(PullToRefreshListView lv) {
        while (lv.getFirstVisiblePosition() > 0 || (lv.getChildCount() > 0 && lv.getChildAt(0).getTop() < 0)) {
            lv.scrollListBy(-lv.getHeight());
        }
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 800, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 800, 0));
    }

    /** A fling that reaches the bottom of the list. */
    protected static void scrollToBottom(AbsListView lv, AbsListView.OnScrollListener listener) {
        listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        int total = lv.getAdapter().getCount();
        listener.onScroll(lv, 0, total, total);
    }

    /** The list's own adapter, without the header and footer wrapper. */
    protected static ListAdapter rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row view of the given position, bound as the list binds it. */
    protected static View row(ListView lv, int position) {
        return rows(lv).getView(position, null, lv);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** True once the list's load-more has ended: its footer is hidden again. */
    protected static boolean loadMoreEnded(ListView lv) {
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).getVisibility() == View.GONE;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
