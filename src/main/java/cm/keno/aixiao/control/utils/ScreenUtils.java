/*
 * Static Android helpers that read display metrics, convert between pixels and density-independent
 * units, find a view's screen position, report or change screen power and keyguard state, and set
 * one activity window's brightness. Each method stands alone and shares no state but the log tag.
 * Every value is read fresh from the context, view or system service passed in, so results follow
 * the current configuration.
 */
package cm.keno.aixiao.control.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * 获得屏幕信息
 */
public class ScreenUtils {

    /**
     * Tag for every log line here except the two wake-lock messages, which log under their own
     * label.
     */
    private static final String TAG = "ScreenUtils";

    /**
     * 获得屏幕信息
     */
    public static void getWindowInfo(Context context) {
        // Only logs the values; nothing is returned or stored.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // 获得屏幕信息
        float density = dm.density;
        int dpi = dm.densityDpi;
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Log.i(TAG, "屏幕密度：" + density + "\t dpi=" + dpi + "\t width=" + width + "\t height=" + height);
    }

    /**
     * 像素转dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest dp: 31 px at
        // density 2.0 gives 15.5 + 0.5 = 16.0, so 16, while 30 px gives 15.
        return (int) (pxValue / scale + 0.5f);

    }

    /**
     * dp转像素
     */
    public static float dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // No rounding, the float is returned as is: 10 dp at density 1.5 gives 15.0.
        return dipValue * scale;
    }

    /**
     * 获取控件相对屏幕的坐标
     */
    public static int[] getPosition(View view) {
        int[] location = new int[2];
        // The array is filled with x at index 0 and y at index 1, in screen coordinates.
        view.getLocationOnScreen(location);
        Log.i(TAG, location[0] + "---" + location[1]);
        return location;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is taken as the status bar height; the bottom is
        // only logged.
        int top = frame.top;
        int bottom = frame.bottom;
        Log.i(TAG, "statusBarHeight=" + top + "---bottomHeight=" + bottom);
        return top;
    }

    /**
     * 判断锁是否采,屏幕是否点亮
     */
    public static boolean isLockScreen(Activity context) {
        //锁屏状态
        PowerManager pm = ((PowerManager) context.getSystemService(context.POWER_SERVICE));
        boolean isScreenOn = pm.isScreenOn();
        Log.i(TAG, "屏幕是否点亮：" + isScreenOn);

        // Wakes the screen only when it is off; the wake lock is not kept, so its 10-second
        // timeout is what releases it.
        if (!isScreenOn) {
            //获取PowerManage的WakeLock对象，设置标签
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
            //点亮屏幕
            mWakeLock.acquire(10 * 1000L); // released by itself after 10 s
            Log.i("PowerManager : ", "------>点亮亮屏");
        }

        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        boolean isLockKeyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
        Log.i(TAG, "屏幕锁：" + isLockKeyguard);

        // The keyguard is disabled only when it is showing, and the returned flag still reports
        // the state read before disabling.
        if (isLockKeyguard) {
            KeyguardManager.KeyguardLock kl = mKeyguardManager.newKeyguardLock("unLock");
            //解锁
            kl.disableKeyguard();
        }
        return isLockKeyguard;
    }

    /**
     * 判断屏幕是否点亮
     */
    public static boolean isScreenOn(Activity context) {
        //锁屏状态
        PowerManager pm = ((PowerManager) context.getSystemService(context.POWER_SERVICE));
        boolean isScreenOn = pm.isScreenOn();
        Log.i(TAG, "屏幕是否点亮：" + isScreenOn);
        return isScreenOn;
    }

    /**
     * 点亮屏幕
     */
    public static void OpenScreen(Activity context) {
        PowerManager pm = ((PowerManager) context.getSystemService(context.POWER_SERVICE));
        // Same wake step as in isLockScreen, with no keyguard handling.
        if (!pm.isScreenOn()) {
            //获取PowerManage的WakeLock对象，设置标签
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
            //点亮屏幕
            mWakeLock.acquire(10 * 1000L); // released by itself after 10 s
            Log.i("PowerManager : ", "------>点亮亮屏");
        }
    }

    /**
     * 判断设备是否锁定
     */
    public static boolean isScreenLocked(Activity context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
        boolean isLockKeyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
        Log.i(TAG, "屏幕锁：" + isLockKeyguard);
        return isLockKeyguard;
    }

    /**
     * 设置页面背景亮度
     */
    public static void setAppWindowBright(Context context, float brightness) {
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Maps a 0–255 input onto the window's 0–1 scale: 128 gives about 0.502, 255 gives 1.0.
        final float screenBrightness = brightness / 255;
        // Values of 0 or less, or above 255, leave lp.screenBrightness unchanged, but the
        // attributes are still reapplied.
        if (screenBrightness > 0 && screenBrightness <= 1) {
            lp.screenBrightness = screenBrightness;
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
