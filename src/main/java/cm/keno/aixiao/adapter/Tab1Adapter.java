/*
 * Binds a list of Qiushi items to rows that show each item's text at a size taken from
 * preferences. Each row also has one area that saves the item as a local joke and one that opens
 * sharing of its text. Inflated rows are reused through a holder kept as the view's tag, and each
 * bind rebinds the text, size and both click handlers.
 */
package cm.keno.aixiao.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.keno.aixiao.R;
import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.constants.JokeType;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.control.utils.ShareUtils;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.Qiushi;
import cm.keno.aixiao.model.ReturnReulst;

import java.util.List;

public class Tab1Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Qiushi> list;
	private Context context;
	/**
	 * 18 sp applies only until the constructor replaces it with the stored preference.
	 */
	private float mTextSize = 18;
	public Tab1Adapter(List<Qiushi> list,Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mTextSize = PreferenceUtils.getFloat(context, Const.APP_TEXT_ZISE);
	}

	public List<Qiushi> getList() {
		return list;
	}
	/**
	 * Replaces the list reference only; rows show the new items after the adapter's
	 * data-set-changed notification.
	 */
	public void setList(List<Qiushi> list) {
		this.list = list;
	}
	
	/**
	 * Takes effect as rows are bound again, since getView applies the size on each bind.
	 */
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	};
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Qiushi getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no reused view is offered; a reused view already carries
		// its holder.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_tab1, null);
			Viewholder vh = new Viewholder();
			vh.tvContent = 	(TextView)convertView.findViewById(R.id.tv_content_tab1_item);
			vh.rlCollect = 	(RelativeLayout)convertView.findViewById(R.id.rl_collect_item);
			vh.rlShake   = 	(RelativeLayout)convertView.findViewById(R.id.rl_share_item);
			convertView.setTag(vh);
					
		}
		final Qiushi item = list.get(position);
		Viewholder vh = (Viewholder)convertView.getTag();
		vh.tvContent.setText(item.getContent());
		// Set on every bind because a reused row may still have an older size.
		vh.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		// The handlers are replaced on each bind so that a reused row acts on the item now at this
		// position, captured in the final variable item.
		vh.rlCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's own id is the key, and the joke is saved with the Qiushi type.
				LocalJoke localJoke = new LocalJoke(item.getId(), JokeType.Qiushi.getValue(), item.getContent());
				ReturnReulst result = CURDHelper.insert(context, localJoke);
				if (result.isSucceed()) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		vh.rlShake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils.showShare(context, item.getContent());
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's views so they are looked up once per inflated row.
	 */
	private class Viewholder{
		TextView 		tvContent;
		RelativeLayout 	rlCollect;
		RelativeLayout 	rlShake;
	}
}
