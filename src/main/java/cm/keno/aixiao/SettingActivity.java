/*
 * Lets the user set window brightness and reading text size with two seek bars, saving each change
 * to preferences and previewing the size on a sample text view. initSetting reads the stored
 * floats and turns them back into seek positions. It runs after the listeners are attached, so a
 * setProgress that moves a bar fires its listener, which applies and saves the value derived from
 * that position.
 */
package cm.keno.aixiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.utils.PreferenceUtils;

public class SettingActivity extends Activity{
	
	private SeekBar sBarBright;
	private SeekBar sBarTextSize;
	private TextView tvContent;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initData();
		
		initViews();
		
		// SeekBar触摸事件
		setOnTouchEventListener();
		
		initSetting();
	}
	
	private void initData() {
		context = this;
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		sBarBright = (SeekBar) findViewById(R.id.seekbar_brightness_settting);
		sBarTextSize = (SeekBar) findViewById(R.id.seekbar_textsize_setting);
		tvContent = (TextView) findViewById(R.id.tv_content_setting);		
	}
	
	/**
	 * 初始化设置信息
	 */
	private void initSetting() {
		float bright = PreferenceUtils.getFloat(context, Const.APP_BRIGHTNESS);
		float textSize = PreferenceUtils.getFloat(context, Const.APP_TEXT_ZISE);
		// Inverse of size = progress/5 + 10; e.g. 18 sp gives position 40.
		int textSizeProgressValue = (int)((textSize-10)*5);
		// Inverse of brightness = progress*2 + 1, truncated; e.g. a stored 60 gives position 29,
		// which the listener maps back to and saves as 59.
		int brightProgressValue = (int)((bright-1)/2);
		sBarTextSize.setProgress(textSizeProgressValue);
		sBarBright.setProgress(brightProgressValue);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		setAppWindowBright(bright);		
	}
	
	/**
	 * 设置seekbar触摸事件
	 */
	private void setOnTouchEventListener() {
		sBarBright.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Maps a position to an odd brightness value; e.g. position 29 gives 59.
				float brightness = progress*2 +1;
				setAppWindowBright(brightness);
				PreferenceUtils.save(context, Const.APP_BRIGHTNESS, brightness);
				Log.i("progress", progress+"--APP_BRIGHTNESS--"+brightness);
			}
		});
		sBarTextSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Integer division makes five positions share one size; e.g. positions 40 to 44
				// all give 18 sp.
				int size = progress/5 +10;
				tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				PreferenceUtils.save(context, Const.APP_TEXT_ZISE, (float)size);
				Log.i("progress", progress+"--APP_TEXT_ZISE--"+size);
			}
		});
	}
	
	/*
	 * 设置屏幕亮度改变
	 */
	private float setAppWindowBright(float brightness){
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Divides by 255 to get the 0 to 1 window fraction, e.g. 59 gives about 0.23; a value
		// outside (0, 1] leaves the previous screenBrightness in place, though the attributes are
		// still reapplied.
		float screenBrightness = brightness / 255;
		if (screenBrightness > 0 && screenBrightness <= 1) {
			wl.screenBrightness = screenBrightness;
		}
		getWindow().setAttributes(wl);
		return screenBrightness;
	}
	

}
