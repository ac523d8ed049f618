/*
 * One settings row: the settings list shows title and tips, and calls listener.click() when the
 * row is tapped.
 */
package com.quaralia.mobileoa.model;

/**
 * 设置页的一行：标题、提示文字和点击动作
 */
public class SetItem {
	public String title;
	public String tips;
	public SetItemClickListener listener;

	public SetItem(String title, String tips, SetItemClickListener listener) {
		this.title = title;
		this.tips = tips;
		this.listener = listener;
	}

	public interface SetItemClickListener {
		void click();
	}
}
