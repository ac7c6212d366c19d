/*
 * Caches the child views of one list row. When no recycled view is given, get inflates a row and
 * stores the new holder in the row's tag; otherwise it reads the holder back from that tag.
 * getView looks each id up once with findViewById and answers later calls from the SparseArray.
 */
package cm.keno.aixiao.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一行的控件缓存，保存在行视图的 tag 中。
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get depends on this tag to find the holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = mConvertView.findViewById(id);
			mViews.put(id, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
		// at the caller.
		return (V) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
