/*
 * Builds the side menu: onActivityCreated hides the bar from getNbBar(), inflates the layout,
 * fills the user name, the login role read from stored preferences and a line with the app name
 * and version, and wires the clicks. onResume applies the current theme background and reloads the
 * head photo each time the menu comes back. Clicking setItem opens MOASettingActivity and clicking
 * collectionItem opens CQ_SFQHActivity. onHiddenChanged re-reads the stored role whenever the menu
 * is shown or hidden.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.common.ImageOptionsHelper;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.frame.common.theme.ThemeManager;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.frame.core.resource.ThemeResUtil;
import com.quaralia.mobileoa.action.OaActionUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.yb.activity.CQ_SFQHActivity;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主页菜单
 */
public class MOALeftMenuFragment extends MOABaseFragment implements View.OnClickListener {

	private RoundedImageView headImageView;

	private static final String TAG = "MOALeftMenuFragment";

	private ImageLoader imageLoader;

	private LinearLayout setItem;

	private LinearLayout collectionItem;

	private TextView tvName;

	private TextView tvSf;

	private TextView tvInfo;
	
	/**
	 * Preference key for the role text; it is read at creation and again on every hide or show
	 * change, so the label follows the stored value.
	 */
	private static String LoginRole="loginRole";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_leftmenu_fragment);
		headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		headImageView.setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(MOABaseInfo.getUserDisplayName());

		tvSf = (TextView) findViewById(R.id.tvSf);
		tvSf.setText(PrefStore.getValue(LoginRole));

		tvInfo = (TextView) findViewById(R.id.tvInfo);
		// The version line is the app name, a literal V and the version name, e.g. app name OA
		// with version 6.1 gives OAV6.1.
		tvInfo.setText(getString(R.string.app_name) + "V" + DeviceIdUtil.getVersionName(getActivity()));

		// displayPhoto uses this loader and headImageView, both set in this method, so it works
		// only after onActivityCreated has run.
		imageLoader = ImageLoader.getInstance();

		setItem = (LinearLayout) findViewById(R.id.setItem);

		collectionItem = (LinearLayout) findViewById(R.id.collectionItem);

		collectionItem.setOnClickListener(this);
		setItem.setOnClickListener(this);

	}

	public void displayPhoto() {
		imageLoader.displayImage(OaActionUtil.getUserPhotoUrl(), headImageView,
				ImageOptionsHelper.createOptions(0, R.drawable.img_man_head_bg, false, false));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//在左侧列表获取背景
		findViewById(R.id.leftContent)
				.setBackgroundResource(
						ThemeResUtil.getThemeBackgroundId(ThemeManager.getInstance()
								.currentTheme));
		// The photo is reloaded on every resume from the same URL whose cache entries
		// UploadPhotoAction clears, so a new photo shows once its cache is gone.
		displayPhoto();

	}

	@Override
	public void onClick(View v) {
		if (v == setItem) {
			startActivity(new Intent(getActivity(), MOASettingActivity.class));
		} else if (v == collectionItem) {
			startActivity(new Intent(getActivity(), CQ_SFQHActivity.class));
		} else if (v == headImageView) {
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		tvSf.setText(PrefStore.getValue(LoginRole));

		Log.d(TAG, "onHiddenChanged() called with: hidden = [" + hidden + "]");
	}
}
