/*
 * Hosts the signed-in user's main screen: a drawer menu beside a content area. onCreate shows the
 * user's name, routes the clicks of every menu item to onClick, opens the news page and then loads
 * friend data into MyCaches. In onClick, menu items either replace the content fragment or start
 * another activity with a slide-in animation, after which the drawer closes; logging out ends this
 * activity instead. onActivityResult passes input-theme results to the first page of the HuPan
 * pager and refreshes the name after a profile edit.
 */
package com.example.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.activity.AddFriendActivity;
import com.example.activity.BookActivity;
import com.example.activity.FriendMessageActivity;
import com.example.activity.InformationEditActivity;
import com.example.activity.LostAndFoundActivity;
import com.example.activity.MyExerciseListActivity;
import com.example.activity.TieZiActivity;
import com.example.fragment.FragmentAdapter;
import com.example.fragment.HuPanFirstFragment;
import com.example.fragment.JiaoLiuFragment;
import com.example.hfdemo.R;
import com.example.newActivity.AllFragment;
import com.example.newActivity.YuanDianZiXunFragment;
import com.example.util.MyUrl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obrovel.activity.CourseActivity;
import com.obrovel.activity.HelpInfoActivity;
import com.obrovel.activity.HoppyActivity;

/**
 * 登录后的主界面: 左侧滑动菜单, 内容区显示所选的页面, 其余菜单项打开各自的界面。
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Marks the profile edit started from the menu.
	 */
	private static final int EDIT_INFORMATION_REQUEST_CODE = 1;

	private SlidingMenu slidingMenu;
	private TextView nameView;
	/** 湖畔页的适配器, 第 0 页的 HuPanFirstFragment 经由本界面启动输入主题页 */
	private FragmentAdapter huPanAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Wraps the drawer layout and its menu view; toggle and showContent below drive it.
		slidingMenu = new SlidingMenu((DrawerLayout) findViewById(R.id.main_drawer),
				findViewById(R.id.main_menu));
		nameView = (TextView) findViewById(R.id.menu_name);
		nameView.setText(MyCaches.user.getName());
		// Every id here needs a case in onClick; an id missing from the layout makes findViewById
		// return null and the loop throw.
		int[] ids = { R.id.menu_ydzx, R.id.menu_xldm, R.id.menu_czzb, R.id.menu_xxbl,
				R.id.menu_jlkj, R.id.menu_hupan, R.id.menu_swzl, R.id.menu_syxx, R.id.menu_xxsg,
				R.id.menu_kcb, R.id.menu_wdyy, R.id.menu_ybm, R.id.menu_xx, R.id.menu_tjhy,
				R.id.menu_jltd, R.id.menu_xgzl, R.id.menu_tcdl };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// The news page is the default content.
		showFragment(new YuanDianZiXunFragment());
		// Both friend loaders run on every creation of this activity, setFriendsFromSD first.
		MyCaches.setFriendsFromSD();
		MyCaches.setFriendsFromUrl();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Opens the drawer when closed and closes it when open.
	 */
	public void slide() {
		slidingMenu.toggle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_ydzx:
			showFragment(new YuanDianZiXunFragment());
			break;
		case R.id.menu_xldm:
			showFragment(new AllFragment(MyUrl.XLDM));
			break;
		case R.id.menu_czzb:
			showFragment(new AllFragment(MyUrl.CZZB));
			break;
		case R.id.menu_xxbl:
			showFragment(new AllFragment(MyUrl.XXBL));
			break;
		case R.id.menu_jlkj:
			showFragment(new JiaoLiuFragment(MyUrl.Tiezie));
			break;
		case R.id.menu_hupan:
			showFragment(new HuPanFragment());
			break;
		case R.id.menu_swzl:
			open(new Intent(this, LostAndFoundActivity.class));
			break;
		case R.id.menu_syxx:
			open(new Intent(this, HelpInfoActivity.class).putExtra("newsType", MyUrl.SYXX));
			break;
		case R.id.menu_xxsg:
			open(new Intent(this, HoppyActivity.class));
			break;
		case R.id.menu_kcb:
			open(new Intent(this, CourseActivity.class));
			break;
		case R.id.menu_wdyy:
			open(new Intent(this, BookActivity.class));
			break;
		case R.id.menu_ybm:
			open(new Intent(this, MyExerciseListActivity.class));
			break;
		case R.id.menu_xx:
			open(new Intent(this, FriendMessageActivity.class));
			break;
		case R.id.menu_tjhy:
			open(new Intent(this, AddFriendActivity.class));
			break;
		case R.id.menu_jltd:
			open(new Intent(this, TieZiActivity.class));
			break;
		case R.id.menu_xgzl:
			// Started for a result so onActivityResult can refresh the menu name when the edit
			// returns 1001.
			startActivityForResult(new Intent(this, InformationEditActivity.class),
					EDIT_INFORMATION_REQUEST_CODE);
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			break;
		case R.id.menu_tcdl:
			// Logs out, opens the login screen and finishes, so Back cannot return here; the
			// return skips closing the drawer.
			MyApplication.getInstance().logout();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// Every other case closes the drawer, so the new page or the screen after a returning
		// activity shows the content.
		slidingMenu.showContent();
	}

	private void showFragment(Fragment fragment) {
		// replace leaves a single page fragment in main_content.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}

	private void open(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// huPanAdapter is set only once HuPanFragment has built its view, and page 0 receives the
		// result directly. Any other result with code 1001 refreshes the name from MyCaches.user.
		if (requestCode == HuPanFirstFragment.INPUT_THEME_REQUEST_CODE) {
			huPanAdapter.getFragment(0).onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == 1001) {
			// 资料修改成功, MyCaches.user 已换成新的资料
			nameView.setText(MyCaches.user.getName());
		}
	}

	/** 湖畔: 预约咨询和值班老师两页 */
	public static class HuPanFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.hupan, container, false);
			// Uses the child fragment manager because the pages live inside this fragment; each
			// new view also replaces the activity's huPanAdapter, so results reach the current
			// pager.
			FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
			((MainActivity) getActivity()).huPanAdapter = adapter;
			((ViewPager) v.findViewById(R.id.hupan_pager)).setAdapter(adapter);
			// The page's own menu button toggles the drawer through slide.
			v.findViewById(R.id.hupan_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((MainActivity) getActivity()).slide();
				}
			});
			return v;
		}
	}
}
