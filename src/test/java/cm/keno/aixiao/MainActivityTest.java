/*
 * Drives the main screen: its four tab labels and the indicator that marks the current page, and
 * the slide menu with the screens its items start. It also covers the two-press back exit and the
 * saved brightness. Another check is that the crash-reporting SDK starts once per process and
 * uploads pending reports only when no screen is shown. Tab state is read through highlighted,
 * which also fails the test unless exactly one indicator is visible.
 */
package cm.keno.aixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cm.keno.aixiao.control.SlideMenu;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.constants.Const;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TApplication;
import com.testin.agent.storage.ReportStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int highlighted(MainActivity activity) {
        // The indicator views are in tab order, so the returned index matches the pager position.
        int[] indicators = { R.id.view_tab1_main, R.id.view_tab2_main, R.id.view_tab3_main, R.id.view_tab4_main };
        int count = 0;
        int index = -1;
        for (int i = 0; i < indicators.length; i++) {
            if (activity.findViewById(indicators[i]).getVisibility() == View.VISIBLE) {
                count++;
                index = i;
            }
        }
        // Checked here so that every caller also asserts a single visible indicator.
        assertEquals("exactly one tab is highlighted", 1, count);
        return index;
    }

    @Test
    public void showsFourTabsAndSwitchesByTapAndSwipe() {
        MainActivity activity = launch();
        assertEquals("节操", ((TextView) activity.findViewById(R.id.tv_tab1_main)).getText().toString());
        assertEquals("糗事", ((TextView) activity.findViewById(R.id.tv_tab2_main)).getText().toString());
        assertEquals("段子", ((TextView) activity.findViewById(R.id.tv_tab3_main)).getText().toString());
        assertEquals("囧闻", ((TextView) activity.findViewById(R.id.tv_tab4_main)).getText().toString());
        assertEquals(0, highlighted(activity));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        assertEquals(4, pager.getAdapter().getCount());
        // Tapping the fourth label selects page 3 and colours that label theme blue.
        activity.findViewById(R.id.tv_tab4_main).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, highlighted(activity));
        int blue = activity.getResources().getColor(R.color.theme_blue);
        assertEquals(blue, ((TextView) activity.findViewById(R.id.tv_tab4_main)).getCurrentTextColor());

        // A page change made on the pager itself, as a swipe would make, moves the indicator too.
        pager.setCurrentItem(1);
        assertEquals(1, highlighted(activity));
    }

    @Test
    public void menuIconOpensTheSlideMenuWhoseItemsStartTheirScreens() {
        MainActivity activity = launch();
        SlideMenu menu = (SlideMenu) activity.findViewById(R.id.slideMenu);
        View leftMenu = activity.findViewById(R.id.ll_left_menu);
        assertFalse(menu.isOpen());

        activity.findViewById(R.id.iv_left_menu).performClick();
        // Runs the menu animation to its end before the open state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isOpen());
        assertEquals(View.VISIBLE, leftMenu.getVisibility());

        // A tap on the content, beside the menu, closes it again.
        float x = menu.getWidth() - 5;
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isOpen());
        // The closed menu is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, leftMenu.getVisibility());

        // Each menu item starts its own screen, and getNextStartedActivity takes the started
        // intents in order.
        activity.findViewById(R.id.ll_collection_menu).performClick();
        assertEquals(CollectionListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_shake_menu).performClick();
        assertEquals(ShakeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_setting_menu).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = launch();
        // The first press only shows the "press again to exit" warning and keeps the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        long warned = System.currentTimeMillis();
        // Waits until more than 2000 ms have passed since the warning, so the next press falls
        // outside the window.
        idleUntil(() -> System.currentTimeMillis() - warned > 2000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("a press after the window only warns again", activity.isFinishing());

        // An immediate press within the new window finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appliesTheSavedBrightnessOnResume() {
        PreferenceUtils.save(app, Const.APP_BRIGHTNESS, 51f);
        MainActivity activity = launch();
        // A saved brightness of 51 becomes 51 / 255 = 0.2 on the window.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void startsTheCrashReportingSdk() throws Exception {
        launch();
        idleUntil(() -> TApplication.initialized);
        assertEquals("YOUR_TESTIN_APP_KEY", TApplication.config.getAppKey());
        // The SDK's crash handler is installed as the default handler for uncaught exceptions.
        assertSame(CrashHandler.getInstance(app), Thread.getDefaultUncaughtExceptionHandler());
        // Register requests reached the stub, and their count is kept for comparison after a
        // second launch.
        int registered = stub.received("register").size();
        assertTrue(registered > 0);

        // A second main screen in the same process does not start the SDK again.
        launch();
        awaitSdkStart();
        assertEquals(registered, stub.received("register").size());
    }

    @Test
    public void openingAnotherScreenIsNoTripToTheBackground() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> TApplication.initialized);
        awaitScheduler();
        ReportStore store = new ReportStore(app);
        // Leaves one pending report, as the check below counts, so any upload pass would empty the
        // store.
        store.saveAppInfo("{\"pgn\":\"cm.keno.aixiao\"}");

        // The settings screen starts before main stops, so some screen is shown the whole time.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        main.pause().stop();
        awaitScheduler();
        // Stopping main while settings is shown is not a trip to the background, so the report
        // stays pending.
        assertEquals("no upload pass while a screen is shown", 1, store.loadPending().size());

        setting.pause().stop();
        // Once the last shown screen stops, the upload pass runs and the store empties.
        idleUntil(() -> store.loadPending().isEmpty());
    }
}
