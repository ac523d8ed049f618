/*
 * Copies intent extras onto a fresh EJSModel; a missing extra keeps the model's own default value.
 */
package com.quaralia.webloader.action;

import android.content.Intent;

import com.quaralia.webloader.model.EJSModel;

/**
 * 由Intent的参数构造页面设置，缺少的参数取EJSModel的默认值。
 */
public class WebloaderAction {

	public static EJSModel getEJSModel(Intent intent) {
		EJSModel model = new EJSModel();
		// pageUrl and customAPIPath are overwritten only when their extra exists, so an absent key
		// never replaces the default with null; pageTitle, by contrast, becomes null when neither
		// title extra is present.
		if (intent.hasExtra("PAGE_URL"))
			model.pageUrl = intent.getStringExtra("PAGE_URL");
		// 标题：PAGE_TITLE 优先，其次 viewtitle
		model.pageTitle = intent.hasExtra("PAGE_TITLE") ? intent.getStringExtra("PAGE_TITLE") : intent.getStringExtra("viewtitle");
		if (intent.hasExtra("customAPIPath"))
			model.customAPIPath = intent.getStringExtra("customAPIPath");
		model.hrefEnable = intent.getBooleanExtra("hrefEnable", model.hrefEnable);
		model.showNavigation = intent.getBooleanExtra("showNavigation", model.showNavigation);
		model.showBackButton = intent.getBooleanExtra("showBackButton", model.showBackButton);
		model.isListenerSysBack = intent.getBooleanExtra("isListenerSysBack", model.isListenerSysBack);
		return model;
	}
}
