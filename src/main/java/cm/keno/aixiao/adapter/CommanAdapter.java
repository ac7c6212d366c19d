/*
 * Backs a ListView with a list supplied by the caller. getView gets a recycled or newly inflated
 * row through ViewHolder, passes the item and the holder to the subclass's convert, and returns
 * the row view. The add and delete methods change the same list the adapter reads, then call
 * notifyDataSetChanged so the list redraws.
 */
package cm.keno.aixiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用 layoutId 布局，由子类在 convert 中绑定数据。
 */
public abstract class CommanAdapter<T> extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list show up after the next
	 * notifyDataSetChanged.
	 */
	private List<T> mList;
	private Context mContext;
	private int mLayoutId;

	public CommanAdapter(List<T> list, Context context, int layoutId) {
		mList = list;
		mContext = context;
		mLayoutId = layoutId;
	}

	public abstract void convert(T item, ViewHolder viewHolder);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are added at the top or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(getItem(position), holder);
		return holder.getConvertView();
	}

	/**
	 * 加到列表顶部；clear 为 true 时先清空原有数据。
	 */
	public void addTop(List<T> list, boolean clear) {
		if (clear) {
			mList.clear();
		}
		// Keeps the new items in their order ahead of the old ones; for example, [c] plus [a, b]
		// gives [a, b, c].
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * 加到列表底部；clear 为 true 时先清空原有数据。
	 */
	public void addBottom(List<T> list, boolean clear) {
		if (clear) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void deleteItem(T item) {
		// remove matches with equals and drops only the first match.
		mList.remove(item);
		notifyDataSetChanged();
	}
}
