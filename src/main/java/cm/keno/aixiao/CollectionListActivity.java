/*
 * Shows the saved jokes a page at a time from the local store through CURDHelper. onCreate builds
 * the list and its listeners, then loads the first page. reload runs the query on a background
 * thread and posts the result to the handler, which runs on the main thread; it appends the rows,
 * moves offset forward and clears isLoading. onResume reapplies the stored text size and
 * brightness.
 */
package cm.keno.aixiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.keno.aixiao.adapter.CommanAdapter;
import cm.keno.aixiao.adapter.ViewHolder;
import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.LoadMoreListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.control.utils.ScreenUtils;
import cm.keno.aixiao.control.utils.ShareUtils;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.LocalJoke;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends Activity {
	private final String TAG = "CollectionListActivity";

	private ImageView ivBack;
	private LoadMoreListView lv;
	private RelativeLayout rlEmpty;

	/**
	 * Backing list given to the adapter when it is built; it must exist before initAdapter runs,
	 * which is why initData comes before initView in onCreate.
	 */
	private List<LocalJoke> mList;
	private CommanAdapter<LocalJoke> adapter;

	/**
	 * Row index where the next query starts: raised by each page received and lowered by one for
	 * each delete.
	 */
	private int offset = 0;
	private int pageSize = 20;
	/**
	 * Text size in sp applied to every row in convert; onResume replaces it with the stored value.
	 */
	private int mTextSize = 18;
	private Context mContext;

	/**
	 * Set on the main thread before a query starts and cleared only in the handler, so at most one
	 * background query runs at a time.
	 */
	private boolean isLoading;

	private final int SUCCEED_LOAD_MORE = 1;
	private final int FAILURED_LOAD_MORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		initData();
		initView();
		setOnTouchEvent();
		reload();
	}

	private void initData() {
		mContext = this;
		mList = new ArrayList<LocalJoke>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSetting();
	}

	private void initSetting() {
		float bright = PreferenceUtils.getFloat(mContext,
				Const.APP_BRIGHTNESS);
		float textSize = PreferenceUtils.getFloat(mContext,
				Const.APP_TEXT_ZISE);
		// A stored size of zero or less is ignored, so the default of 18 stays.
		if (textSize > 0) {
			mTextSize = (int) textSize;
			// Redraws the rows so convert applies the new size; onResume follows onCreate, so the
			// adapter already exists here.
			adapter.notifyDataSetChanged();
		}
		ScreenUtils.setAppWindowBright(mContext, bright);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back_collection);

		lv = (LoadMoreListView) findViewById(R.id.lv_loadmore_collection);

		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty_collection);

		initAdapter();

		lv.setAdapter(adapter);
		lv.setEmptyView(rlEmpty);

	}

	private void setOnTouchEvent() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				reload();
			}
		});

	}

	private void initAdapter() {

		Log.i("mList", "mList--" + mList.size());
		adapter = new CommanAdapter<LocalJoke>(mList, mContext,
				R.layout.item_collection) {
			@Override
			public void convert(final LocalJoke item, ViewHolder viewHolder) {
				TextView tv = (TextView) viewHolder
						.getView(R.id.tv_content_collection_item);
				// Set on every bind so that a changed mTextSize reaches the rows drawn after
				// notifyDataSetChanged.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);

				viewHolder.getView(R.id.ll_share_collection_item)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ShareUtils.showShare(CollectionListActivity.this,item.getContent());
							}
						});
				viewHolder.getView(R.id.ll_delete_collection_item)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removes the row from the list on screen first, then deletes it
								// from storage.
								adapter.deleteItem(item);
								CURDHelper.delete(mContext, item);
								// The rows after it move up one, so the next page starts one earlier.
								offset--;
							}
						});

				// The concatenation turns a null content into the text "null" instead of throwing.
				tv.setText("" + item.getContent());
			}
		};
	}

	private void reload() {
		// A call made while a query is still pending is dropped, not queued.
		if (!isLoading) {
			isLoading = true;

			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i("reload", "reload");
					final List<LocalJoke> newList = CURDHelper.getJokeList(
							mContext, offset, pageSize);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A null or empty page means no rows remain past offset.
					if (null != newList && newList.size() > 0) {
						Message msg = handler.obtainMessage();
						msg.obj = newList;
						msg.what = SUCCEED_LOAD_MORE;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(FAILURED_LOAD_MORE);
					}

				}
			}).start();
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCEED_LOAD_MORE:
				List<LocalJoke> newList = (List<LocalJoke>) msg.obj;
				// Example: offset 0 and a page of 20 gives 20, so the next query starts at row 20;
				// if 3 rows were deleted in between, offset is 17.
				offset += newList.size();

				adapter.addBottom(newList, false);
				lv.onLoadMoreComplete();
				isLoading = false;
				break;
			case FAILURED_LOAD_MORE:
				Toast.makeText(mContext, "已加载所有数据", Toast.LENGTH_SHORT).show();
				// Both branches end the footer state and clear isLoading so that the list can ask
				// for more again.
				lv.onLoadMoreComplete();
				isLoading = false;
				break;

			default:
				break;
			}
		};
	};
}
