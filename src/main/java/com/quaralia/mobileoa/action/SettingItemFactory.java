/*
 * Builds the rows of the settings screen as SetItem objects. Each pairs a title with a click
 * action that opens a screen, checks for updates or clears cached data. The returned list holds
 * cache cleaning, feedback and software update, in that order.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.frame.core.controls.ToastUtil;
import com.quaralia.frame.core.file.FileUtil;
import com.quaralia.frame.core.utils.DeviceIdUtil;
import com.quaralia.frame.update.UpdateChecker;
import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.mobileoa.actys.MOASecuritySettingActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOAThemeSetActivity;
import com.quaralia.mobileoa.model.SetItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettingItemFactory {

	/**
	 * The activity the listeners launch screens from and show toasts on.
	 */
	Activity activity;
	
	public SettingItemFactory(Activity activity){
		this.activity = activity;
	}
	
	public List<SetItem> buildSettingItems() {
		// Copied into a final local so the anonymous listeners can capture it.
		final Activity activity = this.activity;
		List<SetItem> setItems = new ArrayList<>();
		
		// 主题设置（不加入列表）
        SetItem themeSetItem = new SetItem("主题设置", null, new SetItem.SetItemClickListener() {
            @Override
            public void click() {
                Intent intent = new Intent(activity, MOAThemeSetActivity.class);
                activity.startActivity(intent);
            }
        });
		
		// 安全设置（不加入列表）
		SetItem securitySetItem = new SetItem("安全设置", null, new SetItem.SetItemClickListener() {
			@Override
			public void click() {
				Intent intent = new Intent(activity, MOASecuritySettingActivity.class);
				activity.startActivity(intent);
			}
		});
		
		// 缓存清理
		SetItem cleanItem = new SetItem("缓存清理", null, new SetItem.SetItemClickListener(){
			@Override
			public void click() {
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				ToastUtil.showToast(activity, "清理完成");
				// The cast throws ClassCastException unless the activity given to the constructor
				// is an MOASettingActivity.
				MOASettingActivity settingActivity=(MOASettingActivity)activity;
				settingActivity.clearWebViewCache();
				MOASettingActivity.clearCookies(settingActivity);
				settingActivity.updateCache();
			}
		});
		// The tip is computed once, when the list is built, from the size of the image loader's
		// disk cache directory. It does not change until the list is built again.
		cleanItem.tips = FileUtil.formatFileSize(FileUtil.getSize(ImageLoader.getInstance().getDiskCache().getDirectory()) * 1024L);
		setItems.add(cleanItem);
		
		// 意见反馈
		SetItem feedItem = new SetItem("意见反馈", null, new SetItem.SetItemClickListener(){
			@Override
			public void click() {
				Intent intent = new Intent(activity, FrmInputActivity.class);
				activity.startActivity(intent);
			}
		});
		setItems.add(feedItem);
		
		// 软件更新
		SetItem updateItem = new SetItem("软件更新", null, new SetItem.SetItemClickListener(){
			@Override
			public void click() {
				// The toast saying the app is already up to date is shown only from the callback's
				// deal method.
				UpdateChecker.checkUpdate(activity, new UpdateChecker.UpdateCallback() {
					@Override
					public void deal() {
	        			ToastUtil.showToast(activity, "当前已经是最新版本");
					}
				});
			}
		});
		// The version tip is read once from DeviceIdUtil when the list is built.
		updateItem.tips = "当前版本V" + DeviceIdUtil.getVersionName(activity);
		setItems.add(updateItem);
		
        // 关于（不加入列表）
		SetItem aboutItem = new SetItem("关于", null, new SetItem.SetItemClickListener(){
			@Override
			public void click() {
				Intent intent = new Intent(activity, MOAAboutActivity.class);
				activity.startActivity(intent);
			}
		});
		
		return setItems;
	}

}
