/*
 * Shows a SlideMenu built in code as the whole screen, set to slide from the right with no primary
 * shadow.
 */
package cm.keno.aixiao;

import android.app.Activity;
import android.os.Bundle;

import cm.keno.aixiao.control.SlideMenu;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SlideMenu slideMenu = new SlideMenu(this);
		slideMenu.setSlideDirection(SlideMenu.FLAG_DIRECTION_RIGHT);
		slideMenu.setPrimaryShadowWidth(0);
		setContentView(slideMenu);
	}
}
