/*
 * A ListView with a pull-down header and a load-more footer. The header starts hidden behind a
 * negative top padding equal to its measured height. onTouchEvent moves it through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING as the finger drags down from the top, and
 * calls onRefresh when the finger lifts past the header height. onScroll shows the footer and
 * calls onLoadMore when the end of the list is reached during a scroll. The caller ends each cycle
 * with onRefreshComplete or onLoadMoreComplete.
 */
package cm.keno.aixiao.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.keno.aixiao.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。头部在下拉时露出，松开后回调 OnRefreshListener；
 * 底部的加载更多与 LoadMoreListView 相同。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部露出距离之比
	private static final int RATIO = 2;

	private View mHeadView;
	private View mArrow;
	private ProgressBar mHeadProgress;
	private TextView mTips;
	private View mFooterView;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * -1 means no drag start is recorded; a pull is tracked only while this is zero or more.
	 */
	private float mStartY = -1;
	/**
	 * Set when onLoadMore fires and cleared only by onLoadMoreComplete, so at most one load runs
	 * at a time.
	 */
	private boolean mIsLoadingMore;
	private int mCurrentScrollState;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrow = mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		// Measured as unspecified so the header's natural height is known before layout; that
		// height is both the hidden offset and the pull distance needed to release.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadPadding(-mHeadHeight);
		// Added as not selectable, so neither the header nor the footer acts as a clickable row.
		addHeaderView(mHeadView, null, false);

		mFooterView = inflater.inflate(R.layout.load_more_footer, this, false);
		mFooterView.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
		// super is called directly because the list listens to its own scroll for load-more.
		super.setOnScrollListener(this);
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(0, top, 0, 0);
	}

	/**
	 * Besides setting the tip text, REFRESHING pins the header fully open and DONE hides it again;
	 * the two pull states leave the padding to onTouchEvent, which sets it from the drag distance.
	 */
	private void changeState(int state) {
		mState = state;
		mArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mHeadProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case PULL_TO_REFRESH:
			mTips.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mTips.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			setHeadPadding(0);
			mTips.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			setHeadPadding(-mHeadHeight);
			mTips.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when position 0, the header, is the first position shown;
			// otherwise -1 marks that there is no pull.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Picks up a drag that began lower in the list once the list scrolls back to the top.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0 && mState != REFRESHING) {
				// Example: with a 100px header, a finger moved down 260px gives a distance of 130,
				// at least the height, so the state is RELEASE_TO_REFRESH with padding 30; a move
				// of 120px gives 60, PULL_TO_REFRESH and padding -40.
				int distance = (int) (ev.getY() - mStartY) / RATIO;
				if (distance > 0) {
					changeState(distance >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadPadding(distance - mHeadHeight);
				} else if (mState != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Only a release past the threshold refreshes; a short pull snaps back.
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			break;
		default:
			break;
		}
		// super still handles every event, so the list scrolls normally alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
	}

	/**
	 * 滑动到底部时加载更多，只在手指或惯性滚动时触发，加载完成前不再触发。
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header and footer count in totalItemCount, so this becomes true once the footer row
		// is on screen, even while that row is hidden.
		boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (onLoadMoreListener != null && !mIsLoadingMore && atBottom
				&& mCurrentScrollState != SCROLL_STATE_IDLE) {
			mIsLoadingMore = true;
			mFooterView.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	public void onRefreshComplete() {
		// Hides the header again; until this is called, the REFRESHING state blocks new pulls.
		changeState(DONE);
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		mFooterView.setVisibility(View.GONE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
