/*
 * A list view that calls a registered listener once when the user scrolls to the bottom, and shows
 * a footer while loading. It is its own scroll listener. onScrollStateChanged records the state
 * that onScroll checks. A loading flag blocks repeat calls until onLoadMoreComplete clears it and
 * hides the footer.
 */
package cm.keno.aixiao.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cm.keno.aixiao.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener onLoadMoreListener;
	private boolean mIsLoadingMore = false;
	private RelativeLayout mFooterView;
	private int mCurrentScrollState;
	
	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mFooterView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_more_footer_ani, null);
		this.addFooterView(mFooterView);
		// Registers through super so this view gets its own scroll callbacks, which the state
		// tracking and bottom check rely on.
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.mCurrentScrollState = scrollState;
		Log.i("onScroll", "onScrollStateChanged");
	}

	/**
	 * 滑动到底部时加载更多
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end. For example, first 10 plus 5 visible is
		// at least a total of 15.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (onLoadMoreListener != null) {
			mFooterView.setVisibility(View.VISIBLE);
			// Needs a non-idle scroll state, so callbacks that arrive while the list is idle never
			// trigger loading.
			if (!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
				Log.i("onScroll", "已经滑动到底部TODO");
				mIsLoadingMore = true;
				onLoadMoreListener.onLoadMore();
			}
		}
	}
	
	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		mFooterView.setVisibility(View.GONE);
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
	

}
