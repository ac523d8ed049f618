/*
 * Builds a dialog in code that is anchored to the bottom of the screen: a vertical list of item
 * buttons sits above a separate cancel button. addItems appends the buttons, and each one
 * remembers its position. A tap dismisses the sheet first and then reports that position to the
 * listener, if one is set. The cancel button only dismisses the sheet.
 */
package com.quaralia.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaralia.frame.R;

/**
 * 底部弹出的操作菜单：每项一个按钮，最下面是取消按钮
 */
public class ActionSheet extends Dialog {

	public interface OnItemClickListener {
		/** index 为 addItems 的顺序，从 0 开始 */
		void onItemClick(int index);
	}

	private LinearLayout itemsLayout;
	private Button cancelButton;
	private OnItemClickListener onItemClickListener;

	public ActionSheet(Context context) {
		super(context, R.style.ActionSheetStyleIOS7);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#EEEEEE"));

		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(itemsLayout);

		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 16;
		root.addView(cancelButton, lp);

		// requestWindowFeature has to run before setContentView, because the platform rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void addItems(String... titles) {
		for (String title : titles) {
			// The index is the child count before the add, so it keeps counting across calls. For
			// example, addItems("A","B") followed by addItems("C") gives C the index 2.
			final int index = itemsLayout.getChildCount();
			Button button = new Button(getContext());
			button.setText(title);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the callback, so the listener can open another
					// dialog without this one still showing. With no listener set, a tap just
					// closes the sheet.
					dismiss();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(index);
					}
				}
			});
			itemsLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}
}
