/*
 * Runs a first-launch loading screen. When no first-login time is stored, it copies a bundled
 * SQLite file into the app's databases folder and imports jokes parsed from an asset text file,
 * then opens MainActivity. A background thread does the copy and the import, advances the progress
 * bar and posts the number through runOnUiThread. A single-thread scheduler rotates tip text
 * through the handler every two seconds. The handler's SUCCEED_INIT_DATA message starts
 * MainActivity, finishes this screen and stops the scheduler, while later launches with a stored
 * time go straight to MainActivity.
 */
package cm.keno.aixiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Jokes;

import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NavLoadingActivity extends Activity {
	
	private Context context;
	private ImageView ivLoading;
	private ImageView ivLoading2;
	private ImageView ivLoading3;
	private TextView tvNum;
	private TextView tvInfo;
	private ProgressBar pBar;
	private OrmLiteDbHelper ormLiteDbHelper;
	private Dao<Jokes, Integer> dao;
	private final String dbPath = "data/data/cm.keno.aixiao/databases/";
	private final String dbName = "xiaoba.db";
	
//开启一个单线程任务，用来更换提示信息
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Tips shown in turn by ChangeInfoTask; currentItem indexes this array and is kept within its
	 * bounds by a modulo.
	 */
	private String[] infos = new String[]{"首次登陆,正在初始化...", "此过程无需网络，零流量!", "全程耗时约15秒...", "亲，请耐心稍候哦..", "更多精彩段子即将为您呈现.."};
	/**
	 * Written on the scheduler thread by ChangeInfoTask and read on the main thread in
	 * handleMessage.
	 */
	private int currentItem;
	//初始化数据完成
	private final int SUCCEED_INIT_DATA = 0x01;
	//更换文字信息
	private final int CHANGE_INFO = 0x02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav_loading);
		initView();
		initData();		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		context = this;
		ormLiteDbHelper = OrmLiteDbHelper.getInstance(context);
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		try {
			// If getDao throws, dao stays null; only submitServer uses this field, since
			// insertJoke10000 fetches its own Dao.
			dao = ormLiteDbHelper.getDao(Jokes.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ivLoading = (ImageView) findViewById(R.id.iv_loading_nav);
		ivLoading2 = (ImageView) findViewById(R.id.iv_loading_nav2);
		ivLoading3 = (ImageView) findViewById(R.id.iv_loading_nav3);
		tvNum = (TextView) findViewById(R.id.tv_num_loading_nav);
		pBar = (ProgressBar) findViewById(R.id.pbar_loading_nav);
		tvInfo = (TextView) findViewById(R.id.tv_info_loading_nav);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The casts succeed only when each image view's background is an AnimationDrawable;
		// starting them in onResume restarts the frames whenever the screen returns to the front.
		AnimationDrawable anim1 = (AnimationDrawable) ivLoading.getBackground();
		AnimationDrawable anim2 = (AnimationDrawable) ivLoading2.getBackground();
		AnimationDrawable anim3 = (AnimationDrawable) ivLoading3.getBackground();
		anim1.start();
		anim2.start();
		anim3.start();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tips also when the screen is left before the import ends.
		scheduledExecutorService.shutdown();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A value of 0 means no finished import is recorded; the import thread stores the current
		// time only after copyDb succeeds.
		long firstLoginTime = PreferenceUtils.getLong(context, Const.IS_FIRST_LOGIN_TIME);
		try {
			if(firstLoginTime == 0){
				//更改提示文字信息
				scheduledExecutorService.scheduleWithFixedDelay(new ChangeInfoTask(), 1, 2, TimeUnit.SECONDS);
				
				new Thread(new Runnable() { //开启一个线程，给数据库插入数据，只第一次安装执行
					@Override
					public void run() {
						String fileName = "new0.dat";
						String[] jokes = readTxt(fileName).split("=====");
						// The max is the number of pieces plus 20 because copyDb adds 20 and each
						// created joke adds 1; e.g. 500 pieces give a max of 520, and skipped
						// pieces leave the bar short of it.
						pBar.setMax(jokes.length+20);
						
						// A failed copy leaves the first run unmarked and the jokes out, so the
						// next launch imports again.
						if (copyDb()) { //复制数据库
							insertJoke10000(jokes); //插入数据
							PreferenceUtils.save(context, Const.IS_FIRST_LOGIN_TIME, new Date().getTime());
						}
						//第一次安装以后，设置初始化屏幕亮度
						PreferenceUtils.save(NavLoadingActivity.this, Const.APP_BRIGHTNESS, 60f);
						//第一次安装以后，设置字体大小
						PreferenceUtils.save(NavLoadingActivity.this, Const.APP_TEXT_ZISE, 18f);
						// The handler was created on the main thread, so the screen switch runs
						// there.
						handler.sendEmptyMessage(SUCCEED_INIT_DATA);
					}
				}).start();
			} else {
				//如果不是第一次安装，直接页面跳转
				startActivity(new Intent(context, MainActivity.class));
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//初始化数据完成后，页面跳转
			case SUCCEED_INIT_DATA:
				startActivity(new Intent(context, MainActivity.class));
				NavLoadingActivity.this.finish();
				// Stops the tip task once the import is done; onDestroy calls shutdown again,
				// which an ExecutorService permits.
				scheduledExecutorService.shutdown();
				Log.i("OVER", "OVER IS OK");
				break;
			case CHANGE_INFO:
				tvInfo.setText(""+infos[currentItem]);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 非ormlite方式复制数据库
	 */
	private boolean copyDb() {
		try {
			InputStream is = getResources().openRawResource(R.raw.xiaoba2);
			// mkdirs creates the fixed databases folder if needed and does nothing when it exists.
			File dirFile = new File("data/data/cm.keno.aixiao/databases/");
			dirFile.mkdirs();
			String filePathName = "data/data/cm.keno.aixiao/databases/xiaoba.db";
			// Opening the stream truncates any existing xiaoba.db, so the raw resource replaces it
			// entirely.
			FileOutputStream fos = new FileOutputStream(filePathName );
			byte[] buffer = new byte[1024*8];
			int count = 0;
			// Copies in 8 KB chunks until read returns -1 at the end of the resource.
			while ((count=is.read(buffer))!=-1) {
				fos.write(buffer, 0, count);
			}
			//直接复制数据已变成可用状态，进度以20显示，直接加20
			pBar.incrementProgressBy(20);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					tvNum.setText(""+pBar.getProgress());
				}
			});
			
			fos.close();
			is.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any IO failure returns false, so initData skips the import and leaves the first-run time
		// unset.
		return false;
	}
	
	
	/**
	 * 插入数据(测试数据)
	 */
	private void insertData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PreferenceUtils.save(context, Const.IS_FIRST_LOGIN_TIME, new Date().getTime());
				handler.sendEmptyMessage(SUCCEED_INIT_DATA);
			}
		}).start();
	}
	
	
	/**
	 * 读取本地笑话文件
	 * @param fileName
	 * @return
	 */
	private String readTxt(String fileName){
		// Returns an empty string when the asset cannot be read.
		String content = "";
		try {
			InputStream inputStream = getAssets().open(fileName);
			if( inputStream != null ){
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "gbk");
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line;
				StringBuffer strBuffer = new StringBuffer();
				while ((line=bufferedReader.readLine())!=null) {
						// Each line other than the separator gets "JIECAO" appended to mark the
						// line break, while separator lines stay bare so the split in initData
						// cuts at them; e.g. lines T, a, =====, U give
						// "TJIECAOaJIECAO=====UJIECAO".
						strBuffer.append(!"=====".equals(line)?line+"JIECAO":line);
				}
				bufferedReader.close();
				content = strBuffer.toString().replace("&nbsp;", " ");
				Log.e("MAIN", content+"\n\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * 读取本地笑话文件
	 * @param fileName
	 * @return
	 */
	private String readTxt2(String fileName){
		String content = "";
		try {
			InputStream inputStream = getAssets().open(fileName);
			if( inputStream != null ){
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "gbk");
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line;
				StringBuffer strBuffer = new StringBuffer();
				while ((line=bufferedReader.readLine())!=null) {
					// Joins lines without any marker, so line breaks are lost.
					strBuffer.append(line);
				}
				bufferedReader.close();
				content = strBuffer.toString();
				Log.e("MAIN", content+"\n\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	private void submitServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i <= 99; i++) {
					String subId2 = null;
					// Builds LIKE patterns "%00" to "%99", so each of the 100 passes matches rows
					// whose id2 ends in those two digits.
					if(i <= 9){
						subId2 = "%0"+i;
					} else {
						subId2 = "%"+i;
					}
					try {
						List<Jokes> list = dao.queryBuilder().where().like("id2", subId2).query();
						Log.i("INSERT", i+"---"+list.size()+"");
						CURDHelper.submitDatas(list);
						// Waits 2 seconds between uploading a group and deleting it locally; a SQL
						// error or interrupt breaks out and skips the remaining passes.
						Thread.sleep(2*1000);
						dao.delete(list);
					} catch (SQLException e) {
						e.printStackTrace();
						break;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();
	}
	
	private void insertJoke300(Dao<Jokes, Integer> dao){
		// Reads assets 0.txt to 3103.txt in turn; the title is the first 8 characters plus "..",
		// and empty files are skipped.
		for (int i = 0; i < 3104; i++) {
			String fileName = i+".txt";
			String content = readTxt2(fileName);
			if(!TextUtils.isEmpty(content)){
				Jokes joke = new Jokes(0,content.subSequence(0, 8)+"..", content);
				try {
					dao.create(joke);
					Log.i("contentLog", i+"	"+content);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 批量插入数据
	 * @return 
	 */
	private int insertJoke10000(String[] jokes) {
		// Starts at 1 and grows once per created row, so the result is the number of rows created
		// plus 1.
		int ret = 1 ;
		Dao<Jokes, Integer> dao = null;
		try {
			dao = ormLiteDbHelper.getDao(Jokes.class);
			// The count is only logged.
			long count = dao.queryBuilder().countOf();
			Log.i("count", count+"");
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < jokes.length; i++) {
			String joke = jokes[i];
			
			Log.e("joke", joke+"\n");
			// The piece's index in the split array is stored as its type.
			int type = i;
			// The title is the text before the first marker, i.e. the first line; the content is
			// the rest with markers and "<br>" removed, so "TJIECAOaJIECAOb" gives title "T" and
			// content "ab".
			String title = joke.split("JIECAO")[0];
			String content = joke.substring(title.length()).replace("JIECAO", "").replace("<br>", "");
			// Pieces with an empty title or content, such as an empty piece before a leading
			// separator, are skipped and do not move the progress bar.
			if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
				continue;
			}
			Jokes j = new Jokes(type, title, content);
			try {
				int id = dao.create(j);
				pBar.incrementProgressBy(1);
				ret++;
				Log.e("id", id+"---"+j.getContent());
				// Pauses 10 ms after each row, so every joke adds at least that much to the import
				// time.
				Thread.sleep(10);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						tvNum.setText(""+pBar.getProgress());
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Elapsed time in whole seconds, truncated, used only in the log.
		long usetime = (System.currentTimeMillis() - startTime)/1000;
		try {
			int l = (int) dao.queryBuilder().countOf();
			Log.e("OVER", "完成了--	耗时："+usetime+"秒"+"--插入："+l);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * 更换文字信息的任务
	 */
	private class ChangeInfoTask implements Runnable{
		
		@Override
		public void run() {
			//切换
			currentItem = (currentItem+1)%infos.length;
			handler.sendEmptyMessage(CHANGE_INFO);
		}
		
	}
	
}
