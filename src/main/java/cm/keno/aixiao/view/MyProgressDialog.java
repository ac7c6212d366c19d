/*
 * A ProgressDialog that swaps in the dialog_progress layout and shows the message given at
 * construction in that layout's text view.
 */
package cm.keno.aixiao.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cm.keno.aixiao.R;

/**
 * 用 dialog_progress 布局显示提示文字的进度框。
 */
public class MyProgressDialog extends ProgressDialog {
	private final String mMessage;

	public MyProgressDialog(Context context, String message) {
		super(context);
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookup below, which finds the text view inside it.
		setContentView(R.layout.dialog_progress);
		((TextView) findViewById(R.id.tv_content_pbar_loading)).setText(mMessage);
	}
}
