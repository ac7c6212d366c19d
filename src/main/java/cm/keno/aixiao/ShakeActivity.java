/*
 * Shows one stored joke at a time and changes it on a shake, a horizontal swipe over the text, or
 * the previous and next buttons. A shake or "next" picks a random joke by position from the local
 * store. "Previous" asks the store for the joke read before lastReadTime. Each lookup runs on a
 * worker thread that locks on the activity and passes the joke to the main-thread handler, which
 * shows it, plays a sound, closes the progress dialog and clears isShaking. Text size and window
 * brightness are reapplied from preferences on each resume, and the collect button saves the joke
 * on screen.
 */
package cm.keno.aixiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.constants.JokeType;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.control.utils.ScreenUtils;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.ReturnReulst;
import cm.keno.aixiao.utils.MediaUtils;
import cm.keno.aixiao.utils.ProgressDialogUtils;
import cm.keno.aixiao.utils.ShakeListenerUtils;

import java.util.Date;
import java.util.Random;

public class ShakeActivity extends Activity {


	private final String TAG = "ShakeActivity";
	private Context			 		context;
	private ProgressDialogUtils 	progressDialogUtils;
	private TextView				tvContent;
	private ImageView 				ivBack;
	private TextView				tvCollect;
	private ScrollView 				scrollView;
	private Jokes 					mJokes;
	private ImageView				ivPre;
	private ImageView				ivNext;
	/**
	 * True while a swipe animation runs; only the swipe path checks it, so the two buttons can
	 * still start a new animation mid-way.
	 */
	private boolean					isAnimating;
	
	/**
	 * Touch-down position and the movement measured at touch-up, in pixels of the scroll view.
	 */
	float pointX = 0;
	float pointY = 0;
	float distanceX = 0;
	float distanceY = 0;
	
	private ShakeListenerUtils.OnShakeListener 	onShakeListener;
	private ShakeListenerUtils 					shakeListenerUtils;
	/**
	 * Set by the shake listener and cleared by the handler, so shakes that arrive while a lookup
	 * is pending are dropped.
	 */
	private boolean 				isShaking  = false;
	/**
	 * Number of stored jokes, read once in initData; random picks use positions 0 to mCount-1.
	 */
	private int 					mCount     = 0;
	/**
	 * Read time of the joke shown last, the anchor that queryReadJoke uses to step back through
	 * reading history.
	 */
	private Date 					lastReadTime;
	
	private final int SUCCESS_LOAD_DATA     = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
	
		// initData assigns context, which the click handlers and initSetting read; initViews must
		// run before setOnTouchListener, which attaches to the views it finds.
		initViews();
		initData();
		setOnTouchListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so preference changes made in another screen apply on return.
		initSetting();
	}
	
	private void initSetting() {
		float bright = PreferenceUtils.getFloat(context, Const.APP_BRIGHTNESS);
		float textSize = PreferenceUtils.getFloat(context, Const.APP_TEXT_ZISE);
		// A stored size of zero or less keeps the size from the layout.
		if (textSize>0) {
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		} 
		ScreenUtils.setAppWindowBright(context, bright);
	}
	
	private void initViews(){
		tvContent 		= (TextView) 		findViewById(R.id.tv_content_shake);
		ivBack 			= (ImageView) 		findViewById(R.id.iv_back_shake);
		scrollView		= (ScrollView)		findViewById(R.id.scrollview_shake);
		ivNext			= (ImageView)		findViewById(R.id.iv_next_shake);
		ivPre			= (ImageView)		findViewById(R.id.iv_last_shake);
		tvCollect		= (TextView)		findViewById(R.id.tv_collection_shake);
	}
	
	private void setOnTouchListener() {
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mJokes stays null until the handler has shown the first joke.
				if (mJokes==null) {
					Toast.makeText(context, "请先摇一摇,或左右滑动加载出段子",Toast.LENGTH_SHORT).show();
				} else {
					// The numeric id is turned into a string key, and the joke is saved with the
					// JieCao type.
					LocalJoke localJoke = new LocalJoke(mJokes.get_id()+"", JokeType.JieCao.getValue(), mJokes.getContent());
					ReturnReulst result = CURDHelper.insert(context, localJoke);
					if (result.isSucceed()) {
						Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		ivPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRightAnimation();
			}
		});
		
		ivNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLeftAnimation();
			}
		});
		
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Only down and up are handled; the movement is measured between the two.
				case MotionEvent.ACTION_DOWN:
					Log.e(TAG, "ACTION_DOWN");
					pointX = event.getX();
					pointY = event.getY();
					
					Log.e(TAG, "ACTION_DOWN-->pointX="+pointX+"\t pointX="+pointY);
					break;
				case MotionEvent.ACTION_UP:
					Log.e(TAG, "ACTION_UP");
				    distanceX = event.getX()-pointX;
					distanceY = event.getY()-pointY;
					Log.e("ShakeActivityUp", "ACTION_UP-->distanceX="+distanceX+"\t distanceY="+distanceY);
					// A swipe counts only when it is more horizontal than vertical and longer than
					// 80 pixels. For example, down at x=300 and up at x=150 with a small vertical
					// change gives distanceX=-150, which goes left to a random joke.
					if (Math.abs(distanceX)>Math.abs(distanceY)) {
						if (!isAnimating) {
							if (distanceX<-80) {
								startLeftAnimation();
								// Consuming the up event stops the scroll view from also handling
								// it.
								return true;
							} else if (distanceX>80) {
								startRightAnimation();
								return true;
							}
						} 
					}
					// Returning false for other gestures lets the scroll view keep scrolling
					// vertically.
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	
	private void initData() {
		context 			= this;
		mCount				= CURDHelper.getJokesCount(context);
		progressDialogUtils = new ProgressDialogUtils(context);
		onShakeListener 	= new ShakeListenerUtils.OnShakeListener() {
			@Override
			public void onShake() {
				// The flag keeps the dialog, sound and query from starting again before the
				// handler clears it.
				if (!isShaking) {
					isShaking = true;
					Activity activity = (Activity) context;
					if (null!= activity && !activity.isFinishing()) {
						progressDialogUtils.show();
						MediaUtils.startMusic(context, R.raw.shake_sound_male);
						// The shake path waits one second before querying, while the swipe path
						// passes no delay.
						queryRandomJoke(1000L);
						Log.i("shake2", "摇一摇 摇一摇");
					}
				}
			}
		};
		shakeListenerUtils = new ShakeListenerUtils(context);
		shakeListenerUtils.setOnShakeListener(onShakeListener);
	}
	
	/**
	 * Runs off the main thread and posts the result to the handler, because the views may only be
	 * changed on the main thread. With no joke stored (mCount zero) nextInt throws, and the
	 * handler then ends the shake with no joke.
	 */
	private void queryRandomJoke(final long delayTime){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Locking on the activity serialises all lookups, so lastReadTime is read and
					// written by one thread at a time.
					Thread.sleep(delayTime);
					synchronized (ShakeActivity.this) {
						int pos = new Random().nextInt(mCount);
						Jokes mJokes = CURDHelper.getRandomJoke(context,pos);
						// An id of zero is treated as no joke found at that position, and the
						// previous-joke path is tried instead.
						if (mJokes.get_id()==0) {
							queryReadJoke();
						} else {
							// Recording the read time here lets a later "previous" step back from
							// this joke.
							lastReadTime = mJokes.getReadTime();
							Message msg = handler.obtainMessage();
							msg.obj     = mJokes;
							msg.what    = SUCCESS_LOAD_DATA;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Closes the progress dialog and takes the next shake.
					handler.sendEmptyMessage(SUCCESS_LOAD_DATA);
				}
			}
		}).start();
	}
	
	private void queryReadJoke(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (ShakeActivity.this) {
						Jokes mJokes = CURDHelper.getLastReadJoke(context,lastReadTime);
						// getLastReadJoke gives null when no joke was read before lastReadTime. With
						// no unread joke left either, the anchor moves to now, so the next query finds
						// the last one read instead of the two alternating without end.
						if (mJokes == null || mJokes.get_id()==0) {
							if (CURDHelper.getUnreadJokesCount(context) == 0) lastReadTime = new Date();
							queryRandomJoke(1000L);
						} else {
							Message msg = handler.obtainMessage();
							msg.obj     = mJokes;
							lastReadTime = mJokes.getReadTime();
							msg.what    = SUCCESS_LOAD_DATA;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it handles messages there
	 * and may update views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_LOAD_DATA:
				if (((Activity)context).isFinishing()) {
					context = ShakeActivity.this;
				}
				// A null obj, sent by the failure path, leaves the current text unchanged but
				// still closes the dialog and ends the shake.
				mJokes = (Jokes) msg.obj;
				if(mJokes!=null){
					tvContent.setText(mJokes.getContent());
					Log.e("LocalJoke",mJokes.getContent()+"");
		        }
				MediaUtils.startMusic(context, R.raw.shake_match);
				progressDialogUtils.dismiss();
				isShaking=false;
				break;
			default:
				break;
			}
		}
	};
	
	private void startLeftAnimation(){
		// The query starts before the slide-out animation, so the new text may arrive while the
		// animation is still running.
		queryRandomJoke(0);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.scroll_to_left_out);
		tvContent.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
				return;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				return;
			}
		});
	}
	
	private void startRightAnimation(){
		// "Previous" goes back through reading history, not to a random joke.
		queryReadJoke();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.scroll_to_right_in);
		tvContent.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
				return;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				return;
			}
		});
	}
}
