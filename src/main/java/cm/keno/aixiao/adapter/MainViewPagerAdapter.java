/*
 * Supplies four fragments to a pager in a fixed order. All four are created once in the
 * constructor and returned by position. resetTextSize passes a new text size to the first three.
 */
package cm.keno.aixiao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cm.keno.aixiao.fragment.Tab1Fragment;
import cm.keno.aixiao.fragment.Tab2Fragment;
import cm.keno.aixiao.fragment.Tab3Fragment;
import cm.keno.aixiao.fragment.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends FragmentPagerAdapter{

	private List<Fragment> listFragments = new ArrayList<Fragment>();
	
	private TabFragment tab1;
	private Tab1Fragment tab2;
	private Tab3Fragment tab3;
	private Tab2Fragment tab4;
	/**
	 * List order is page order: position 0 is TabFragment, 1 Tab1Fragment, 2 Tab3Fragment and 3
	 * Tab2Fragment.
	 */
	public MainViewPagerAdapter(FragmentManager fm) {
		super(fm);
		//注意顺序
		tab1 = new TabFragment();
		tab2 = new Tab1Fragment();
		tab3 = new Tab3Fragment();
		tab4 = new Tab2Fragment();

		listFragments.add(tab1);
		listFragments.add(tab2);
		listFragments.add(tab3);
		listFragments.add(tab4);
	}



	@Override
	public Fragment getItem(int position) {
		// Returns the same instance on each call; a position outside 0 to 3 throws
		// IndexOutOfBoundsException.
		return listFragments.get(position);
	}

	@Override
	public int getCount() {
		return listFragments.size();
	}

	/**
	 * Only the first three pages take the new size.
	 */
	public void resetTextSize(float textSize) {
		if (tab1==null || tab2==null || tab3==null) {
			return;
		} else {
			tab1.resetTextSize(textSize);
			tab2.resetTextSize(textSize);
			tab3.resetTextSize(textSize);
		}
	
	}
}
