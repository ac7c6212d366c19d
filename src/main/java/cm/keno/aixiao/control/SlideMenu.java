/*
 * A ViewGroup with one content child and one left menu child. Both children are laid out at the
 * left edge, and the content is drawn on top. mOffset stays between 0 and the menu's width, is
 * applied as the content's translationX, and the menu is visible only while mOffset is above 0.
 * Touch handling takes over a horizontal drag unless a scrollable child under the finger can still
 * use it, moves the content with the finger, and on release snaps open past half the menu width or
 * closed, animating through smoothScrollTo. A shadow is drawn along the content's moved left edge.
 */
package cm.keno.aixiao.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import cm.keno.aixiao.R;
import cm.keno.aixiao.control.utils.ScrollDetectors;

/**
 * 侧滑菜单。子控件用 layout_role 声明角色：content 为内容，primaryMenu 在左侧。
 * 内容向右滑开露出左侧菜单；菜单打开时点一下内容即关闭。
 */
public class SlideMenu extends ViewGroup {
	public static final int ROLE_CONTENT = 0;
	public static final int ROLE_PRIMARY_MENU = 1;
	/** 可向右滑开（露出左侧菜单） */
	public static final int FLAG_DIRECTION_RIGHT = 2;
	private static final int DURATION = 250;

	private View mContent;
	private View mPrimaryMenu;
	/**
	 * A bit flag; maxOffset is 0, so nothing opens, unless FLAG_DIRECTION_RIGHT is set.
	 */
	private int mSlideDirection = FLAG_DIRECTION_RIGHT;
	private Interpolator mInterpolator;
	private float mPrimaryShadowWidth;
	/**
	 * Dark on the right and fading to clear on the left, so it shades the menu next to the
	 * content's edge.
	 */
	private final Drawable mPrimaryShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
			new int[] { 0x66000000, 0x00000000 });
	private final int mTouchSlop;

	/**
	 * The distance in pixels that the content is moved right; 0 means closed.
	 */
	private int mOffset;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;
	private ValueAnimator mAnimator;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movement within this scaled slop counts as a tap, not a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setSlideDirection(int slideDirection) {
		mSlideDirection = slideDirection;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setPrimaryShadowWidth(float width) {
		mPrimaryShadowWidth = width;
		invalidate();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Params from XML already carry a role; any other params get ROLE_CONTENT unless they are
		// SlideMenu params.
		LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
		// Any role other than the primary menu counts as content; a later child with the same role
		// replaces the reference but stays in the group.
		if (lp.role == ROLE_PRIMARY_MENU) {
			mPrimaryMenu = child;
			child.setVisibility(View.INVISIBLE);
		} else {
			mContent = child;
		}
		// 内容总是最后一个子控件，画在菜单上面，也最先收到触摸
		super.addView(child, lp.role == ROLE_CONTENT ? -1 : 0, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getLayoutParams().width;
			// The content always fills the width. The menu keeps its own pixel width unless that
			// width is negative (MATCH_PARENT or WRAP_CONTENT) or wider than the group; for
			// example, a 1080px group with an 800px menu measures the menu at 800.
			int widthSpec = child == mContent || childWidth < 0 || childWidth > width
					? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child sits at the top left; the slide comes only from translationX, so layout
			// never changes while dragging.
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	private int maxOffset() {
		// Example: a menu measured at 800px allows offsets from 0 to 800.
		return (mSlideDirection & FLAG_DIRECTION_RIGHT) != 0 && mPrimaryMenu != null
				? mPrimaryMenu.getMeasuredWidth() : 0;
	}

	private void setOffset(int offset) {
		// Clamps the offset: with a maxOffset of 800, setOffset(950) stores 800 and setOffset(-20)
		// stores 0.
		mOffset = Math.max(0, Math.min(maxOffset(), offset));
		if (mContent != null) {
			mContent.setTranslationX(mOffset);
		}
		if (mPrimaryMenu != null) {
			// Hiding the closed menu keeps it from drawing underneath the content.
			mPrimaryMenu.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		invalidate();
	}

	private void smoothScrollTo(int offset, boolean animated) {
		// Cancelling first stops an earlier animation from overwriting the new target.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (!animated) {
			setOffset(offset);
			return;
		}
		// Starts from the current offset, so a half-open drag animates on from where the finger
		// left it.
		mAnimator = ValueAnimator.ofInt(mOffset, offset);
		mAnimator.setDuration(DURATION);
		if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/**
	 * isSlideLeft 为 false 时内容向右滑开露出左侧菜单；右侧没有菜单，为 true 时不滑开。
	 */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		smoothScrollTo(isSlideLeft ? 0 : maxOffset(), isAnimated);
	}

	public void close(boolean isAnimated) {
		smoothScrollTo(0, isAnimated);
	}

	public boolean isOpen() {
		return mOffset != 0;
	}

	private boolean isOnContent(float x) {
		// Adds the offset because layout left and right do not include translationX; with an
		// offset of 800, content laid out at 0 to 1080 covers 800 to 1880.
		return mContent != null && x >= mContent.getLeft() + mOffset && x < mContent.getRight() + mOffset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is recorded here because children may consume the down event, and
			// then this group's onTouchEvent never sees it.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时，按在内容上的手势都由菜单处理（点一下关闭）
			return isOpen() && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Takes over only a mostly horizontal move past the slop; with a slop of 16, dx 30 and
			// dy 10 qualifies, while dx 30 and dy 40 does not.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
				mDragging = true;
				// Resetting the last X makes the drag start from here, so the slop distance is not
				// added as a jump.
				mLastX = ev.getX();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean canDrag(float dx) {
		// When the menu is open, a drag in either direction moves it.
		if (isOpen()) {
			return true;
		}
		// When the menu is closed, only a rightward drag with a menu to show can open it.
		if (dx <= 0 || maxOffset() == 0) {
			return false;
		}
		View target = findTouchedChild(mContent, (int) mDownX, (int) mDownY);
		// A child that still has content to reveal toward its left keeps the gesture; the menu
		// opens only once that child is at its start.
		return target == null || !ScrollDetectors.canScrollHorizontal(target, -1);
	}

	/**
	 * 找出按下位置上最深的一个能横向滚动的控件，没有则返回 null。
	 */
	private View findTouchedChild(View view, int x, int y) {
		if (view == null || view.getVisibility() != View.VISIBLE || x < view.getLeft() || x >= view.getRight()
				|| y < view.getTop() || y >= view.getBottom()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Walks the children from last to first, which is the order they are drawn on top, and
			// shifts the point into each child's coordinates.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = findTouchedChild(group.getChildAt(i), x - view.getLeft(), y - view.getTop());
				if (found != null) {
					return found;
				}
			}
		}
		// Returns the deepest scrollable view it finds; a view that cannot scroll either way gives
		// way to its nearest scrollable parent.
		return view.canScrollHorizontally(-1) || view.canScrollHorizontally(1) ? view : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the down event only for a tap on the moved content of an open menu; otherwise
			// it goes to the children.
			return isOpen() && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			// A drag that began as a tap on open content starts once it passes the slop.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Adds the finger's motion since the last event; setOffset clamps the result to
				// the menu width.
				setOffset(mOffset + (int) (ev.getX() - mLastX));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap without a drag closes the menu.
			if (!mDragging) {
				close(true);
			} else if (mOffset > maxOffset() / 2 && mOffset > 0) {
				open(false, true);
			} else {
				close(true);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mContent == null) {
			return;
		}
		int left = mContent.getLeft() + mOffset;
		if (mOffset > 0 && mPrimaryShadowWidth > 0) {
			// The shadow spans mPrimaryShadowWidth pixels to the left of the content's moved edge,
			// over the full height.
			mPrimaryShadow.setBounds((int) (left - mPrimaryShadowWidth), 0, left, getHeight());
			mPrimaryShadow.draw(canvas);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int role = ROLE_CONTENT;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideMenu_Layout);
			// Reads layout_role from XML; when it is absent, the child is content.
			role = a.getInt(R.styleable.SlideMenu_Layout_layout_role, ROLE_CONTENT);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			// Copying from another SlideMenu params keeps its role; any other params give content.
			if (source instanceof LayoutParams) {
				role = ((LayoutParams) source).role;
			}
		}
	}
}
