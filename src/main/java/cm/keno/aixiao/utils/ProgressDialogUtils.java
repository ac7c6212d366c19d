/*
 * Shows at most one blocking progress dialog per instance. While it is up, show hands back the
 * same dialog, and dismissing it clears isShow so the next show builds a new one.
 */
package cm.keno.aixiao.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cm.keno.aixiao.view.MyProgressDialog;

/**
 * 创建带有进度条等样式的dialog的工具类
 *
 */
public class ProgressDialogUtils {
	private MyProgressDialog dialog;
	private Context mContext;
	private boolean isShow;
	
	public ProgressDialogUtils(Context context){
		mContext = context;
	}
	
	public ProgressDialog show(){
		return show("请稍候...");
	}
	public ProgressDialog show(String message){
		if(isShow&&dialog!=null){
			return dialog;
		}
		dialog = new MyProgressDialog(mContext,message);
		// Neither an outside touch nor the back key closes it, so only dismiss removes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		isShow=true;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShow=false;
			}
		});
		return dialog;
	}
	
	public void dismiss(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
