/*
 * Answers whether a view can still scroll horizontally in a given direction by wrapping it in a
 * ScrollDetector from the default factory, which defers to View.canScrollHorizontally.
 */
package cm.keno.aixiao.control.utils;

import android.view.View;

/**
 * 判断一个控件能否继续横向滚动，侧滑菜单据此决定是否接管手势。
 */
public class ScrollDetectors {

	private static final ScrollDetectorFactory DEFAULT_FACTORY = new ScrollDetectorFactory() {
		@Override
		public ScrollDetector newScrollDetector(final View view) {
			return new ScrollDetector() {
				@Override
				public boolean canScrollHorizontal(int direction) {
					return view.canScrollHorizontally(direction);
				}
			};
		}
	};

	/**
	 * direction 小于 0 表示向左滚（内容向右移），大于 0 表示向右滚。
	 */
	public static boolean canScrollHorizontal(View view, int direction) {
		// A new detector is created on every call; nothing is cached between calls.
		return DEFAULT_FACTORY.newScrollDetector(view).canScrollHorizontal(direction);
	}

	public interface ScrollDetector {
		boolean canScrollHorizontal(int direction);
	}
}
