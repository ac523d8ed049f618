/*
 * Text-entry screen that returns what the user typed. It shows the inherited navigation bar's
 * right-hand label as a submit action and puts a single EditText in the content area. A tap on
 * that label finishes with RESULT_OK and the text stored under the CONTENT extra.
 */
package com.quaralia.frame.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 文字输入页（意见反馈）：点击导航栏“提交”把输入的文字以extra "content" 返回
 */
public class FrmInputActivity extends MOABaseActivity {
    public static final String CONTENT = "content";

    EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未传viewtitle时用默认标题
        if (getIntent().getStringExtra("viewtitle") == null) {
            getNbBar().setNBTitle("意见反馈");
        }
        getNbBar().nbRightText.setText("提交");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        etContent = new EditText(this);
        etContent.setHint("请输入内容");
        setLayout(etContent);
    }

    @Override
    public void onNBRight() {
        Intent data = new Intent();
        data.putExtra(CONTENT, etContent.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
