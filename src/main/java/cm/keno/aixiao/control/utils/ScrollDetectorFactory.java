/*
 * Factory contract returning a ScrollDetector for a given view.
 */
package cm.keno.aixiao.control.utils;

import android.view.View;

/**
 * 对外提供的一个工厂对象
 */
public interface ScrollDetectorFactory {

	ScrollDetectors.ScrollDetector newScrollDetector(View view);
}
