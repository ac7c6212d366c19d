/*
 * Hosts four fragment pages in a ViewPager under a tab bar, with a slide-out side menu and a
 * press-back-twice exit. The tab highlight is kept in step from both sides: tapping a tab in
 * onClick and swiping in onPageSelected each clear all tabs with initTab and then mark one. The
 * side menu opens from the menu icon or the settings key and starts the collection, shake and
 * settings screens. onResume applies the stored brightness every time, and passes the stored text
 * size to the pager adapter only when it has changed.
 */
package cm.keno.aixiao;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.keno.aixiao.adapter.MainViewPagerAdapter;
import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.SlideMenu;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.control.utils.ScreenUtils;

import com.testin.agent.TestinAgent;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private MainViewPagerAdapter adapter;

	private Resources resources;

	/**
	 * Labels and underline views are paired by number with pager pages 0 to 3.
	 */
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
	private ViewPager vPager;

	private View view_tab1, view_tab2, view_tab3, view_tab4;

	private ImageView ivMenu;// 侧滑菜单图标

	private SlideMenu slideMenu;

	private Context mContext;
	/**
	 * Time in ms of the last back press that showed the exit toast; it starts at 0.
	 */
	private long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSetting();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: the first press at t=10000 is more than 2000 after 0, so it shows the toast
			// and records 10000; a press at 11500 finishes, and one at 12500 would show the toast
			// again.
			if ((System.currentTimeMillis() - lastClickTime) > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastClickTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the key so the default back handling does not also run.
			result = true;

		} else if (keyCode == KeyEvent.KEYCODE_SETTINGS) {
			slideMenu.open(false, true);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void initViews() {
		mContext = this;

		resources = this.getResources();
		adapter = new MainViewPagerAdapter(getSupportFragmentManager());

		slideMenu = initSlideMenu();// 侧滑菜单

		ivMenu = (ImageView) findViewById(R.id.iv_left_menu);
		vPager = (ViewPager) findViewById(R.id.vp_main);
		// With four pages and a limit of 3, every other page is within reach of the current one,
		// so all four fragments stay alive once created.
		vPager.setOffscreenPageLimit(3);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1_main);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2_main);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3_main);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4_main);
		view_tab1 = findViewById(R.id.view_tab1_main);
		view_tab2 = findViewById(R.id.view_tab2_main);
		view_tab3 = findViewById(R.id.view_tab3_main);
		view_tab4 = findViewById(R.id.view_tab4_main);

		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
		tv_tab4.setOnClickListener(this);
		// When a tab tap changes the page, this listener also fires and sets the same highlight
		// again.
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				initTab();
				switch (pos) {
				case 0:
					view_tab1.setVisibility(View.VISIBLE);
					tv_tab1.setTextColor(resources.getColor(R.color.theme_blue));
					break;

				case 1:
					view_tab2.setVisibility(View.VISIBLE);
					tv_tab2.setTextColor(resources.getColor(R.color.theme_blue));
					break;
				case 2:
					view_tab3.setVisibility(View.VISIBLE);
					tv_tab3.setTextColor(resources.getColor(R.color.theme_blue));
					break;
				case 3:
					view_tab4.setVisibility(View.VISIBLE);
					tv_tab4.setTextColor(resources.getColor(R.color.theme_blue));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		ivMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.open(false, true);
			}
		});

		vPager.setAdapter(adapter);
	}

	/**
	 * 侧滑菜单
	 * */
	private SlideMenu initSlideMenu() {
		SlideMenu slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		slideMenu.setSlideDirection(SlideMenu.FLAG_DIRECTION_RIGHT);
		slideMenu.setInterpolator(new LinearInterpolator());

		View leftMenu = findViewById(R.id.ll_left_menu);
		leftMenu.setBackgroundResource(R.drawable.leftmenu_bg);

		slideMenu.setPrimaryShadowWidth(1);
		LinearLayout llCollection = (LinearLayout) leftMenu
				.findViewById(R.id.ll_collection_menu);
		LinearLayout llShake = (LinearLayout) leftMenu
				.findViewById(R.id.ll_shake_menu);
		LinearLayout llShare = (LinearLayout) leftMenu
				.findViewById(R.id.ll_share_menu);
		LinearLayout llSetting = (LinearLayout) leftMenu
				.findViewById(R.id.ll_setting_menu);

		llCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "我的收藏", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mContext, CollectionListActivity.class));
			}
		});
		llShake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ShakeActivity.class));
			}
		});
		
		llSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SettingActivity.class));
			}
		});

		return slideMenu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab1_main:
			// Clearing all tabs first leaves only the tapped one highlighted.
			initTab();
			view_tab1.setVisibility(View.VISIBLE);
			tv_tab1.setTextColor(resources.getColor(R.color.theme_blue));
			vPager.setCurrentItem(0);
			break;

		case R.id.tv_tab2_main:
			initTab();
			view_tab2.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(resources.getColor(R.color.theme_blue));
			vPager.setCurrentItem(1);
			break;

		case R.id.tv_tab3_main:
			initTab();
			view_tab3.setVisibility(View.VISIBLE);
			tv_tab3.setTextColor(resources.getColor(R.color.theme_blue));
			vPager.setCurrentItem(2);
			break;
		case R.id.tv_tab4_main:
			initTab();
			view_tab4.setVisibility(View.VISIBLE);
			tv_tab4.setTextColor(resources.getColor(R.color.theme_blue));
			vPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * INVISIBLE, not GONE, keeps each underline's space so the tab bar does not shift.
	 */
	private void initTab() {
		view_tab1.setVisibility(View.INVISIBLE);
		view_tab2.setVisibility(View.INVISIBLE);
		view_tab3.setVisibility(View.INVISIBLE);
		view_tab4.setVisibility(View.INVISIBLE);
		tv_tab1.setTextColor(resources.getColor(R.color.gray));
		tv_tab2.setTextColor(resources.getColor(R.color.gray));
		tv_tab3.setTextColor(resources.getColor(R.color.gray));
		tv_tab4.setTextColor(resources.getColor(R.color.gray));
	}

	private int pageSize = 0;

	/**
	 * Last size handed to the adapter, kept so that onResume can skip unchanged values.
	 */
	private float mTextSize = 18;

	private void initSetting() {
		float bright = PreferenceUtils.getFloat(mContext,
				Const.APP_BRIGHTNESS);

		float textSize = PreferenceUtils.getFloat(mContext,
				Const.APP_TEXT_ZISE);
		// Example: stored 22 with mTextSize 18 calls resetTextSize(22); the next resume sees 22
		// equal to 22 and skips it; a stored 0 is always skipped.
		if (textSize > 0 && textSize != mTextSize) {
			mTextSize = textSize;
			adapter.resetTextSize(mTextSize);
		}
		ScreenUtils.setAppWindowBright(mContext, bright);
	}

}
