/*
 * Binds a row of already inflated tab item layouts to an array of tab models. create walks each
 * child, finds its icon, title and badge views by type, fills in the title and icon, and wires a
 * click that highlights the item and then notifies the listener. The other methods index into the
 * resulting itemsList, so create must run first. Icons come from drawable resources or, for a
 * non-empty imgeurl, from the network through the universal image loader.
 */
package com.quaralia.yb.webloader;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.common.ImageOptionsHelper;
import com.quaralia.frame.core.controls.tabbar.TabbarItem;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.yb.model.YBTabIconModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * tab 的点击事件处理
 */
public class CustomFrmBar {

    /**
     * 底部菜单的tab数组
     */
    private YBTabIconModel[] tabModels;
    /**
     *图片加载器
     */
    ImageLoader imageLoader;
    /**
     * 父容器--底部菜单的父布局文件
     */
    private LinearLayout llTabbar;

    /**
     * Holds one entry per child of llTabbar, in child order, filled by create. Entry i matches
     * tabModels[i].
     */
    public ArrayList<TabbarItem> itemsList = new ArrayList<TabbarItem>();

    /**
     * 未选择的字体颜色
     */
    private int normalColor = Color.GRAY;
    /**
     * 选中后的字体颜色
     */
    private int selectedColor = 0;
    /**
     * 字体颜色
     */
    private int textColor = Color.GRAY;

    /**
     * The listener is optional; without it, clicks still move the highlight.
     */
    private FrmTabbarListener tabbarListener;

    /**
     * Resets every child to its normal look, then highlights one. tabModels and itemsList must
     * have at least as many entries as the bar has children, so create() has to run first. Icons
     * loaded from imgeurl are left as they are.
     */
    public void changeSelectedIcon(int index) {
        for (int i = 0; i < llTabbar.getChildCount(); i++) {
            YBTabIconModel tabModel = tabModels[i];
            itemsList.get(i).tvTitle.setTextColor(normalColor);//还原
            if ("".equals(tabModel.imgeurl)) {
                itemsList.get(i).ivIcon.setImageResource(tabModel.normalIcon);
            }
        }
        // An index past the created items only clears the highlight. For example, 5 on a two-tab
        // bar leaves every tab normal.
        if (index < itemsList.size()) {
            itemsList.get(index).tvTitle.setTextColor(selectedColor);
            if ("".equals(tabModels[index].imgeurl)) {
                itemsList.get(index).ivIcon.setImageResource(tabModels[index].selectedIcon);
            }
        }
    }

    /**
     * The row is looked up by the resource name llTabbar in the given activity's current layout.
     */
    public CustomFrmBar(Activity activity, YBTabIconModel[] tabModels) {
        this.tabModels = tabModels;
        //切记在传入的activity中一定要在R文件中加入ID
        llTabbar = (LinearLayout) activity.findViewById(ResManager.getIdByName("llTabbar"));
    }

    public CustomFrmBar(View llTabbarView, YBTabIconModel[] tabModels) {
        this.tabModels = tabModels;
        this.llTabbar = (LinearLayout) llTabbarView;
    }

    /**
     * The given color also becomes the unselected title color used by create and
     * changeSelectedIcon.
     */
    public CustomFrmBar(View llTabbarView, YBTabIconModel[] tabModels, int textColor) {
        this.tabModels = tabModels;
        this.llTabbar = (LinearLayout) llTabbarView;
        this.textColor = textColor;
        this.normalColor = textColor;
    }

    public void create() {

        // The universal image loader singleton is used only for tabs whose imgeurl is not empty.
        imageLoader = ImageLoader.getInstance();

        for (int i = 0; i < llTabbar.getChildCount(); i++) {
            RelativeLayout item = (RelativeLayout) llTabbar.getChildAt(i);
            // Each listener captures its own position, so the second child always reports 1.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tabbarItemClick(index);
                }
            });

            TabbarItem tabItem = new TabbarItem();
            // Each item needs an ImageView, a TextView and a RelativeLayout whose first child is
            // the badge TextView. A later child of the same type replaces an earlier one.
            for (int j = 0; j < item.getChildCount(); j++) {
                View view = item.getChildAt(j);
                if (view instanceof ImageView) {//加载图标
                    tabItem.ivIcon = (ImageView) view;
                } else if (view instanceof TextView) {//加载文字
                    tabItem.tvTitle = (TextView) view;
                    tabItem.tvTitle.setTextColor(normalColor);//默认未选中颜色
                } else if (view instanceof RelativeLayout) {//角标放在相对布局中，取其第一个子控件
                    tabItem.tvTips = (TextView) ((RelativeLayout) view).getChildAt(0);
                }
            }
            // The model at the same position fills this item, so tabModels needs at least as many
            // entries as the row has children.
            YBTabIconModel tabModel = tabModels[i];
            tabItem.tvTitle.setText(tabModel.title);
            if ("".equals(tabModel.imgeurl)) {
                tabItem.ivIcon.setImageResource(tabModel.normalIcon);//为图标做默认赋值
            } else {
                imageLoader.displayImage(tabModel.imgeurl, tabItem.ivIcon, ImageOptionsHelper.createOptions(0, R.drawable.img_man_head_bg, false, false));//异步获取图片地址（网络地址）
            }

            itemsList.add(tabItem);
        }
    }

    public void setItemTipsValue(int index, String value) {
        // Null, blank or "0" hides the badge. Longer than two characters after trimming shows
        // "99", so "120" becomes "99", while " 7" is shown untrimmed.
        if (value != null && value.trim().length() != 0 && !"0".equals(value.trim())) {
            String val = value.trim().length() > 2 ? "99" : value;
            itemsList.get(index).tvTips.setVisibility(View.VISIBLE);
            itemsList.get(index).tvTips.setText(val);
        } else {
            itemsList.get(index).tvTips.setVisibility(View.GONE);
        }
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * The highlight changes before the listener runs, so a listener that refuses the click must
     * restore it, as YB_TabbarFragment does.
     */
    public void tabbarItemClick(int index) {
        changeSelectedIcon(index);
        if (tabbarListener != null) {
            tabbarListener.tabbarItemClickListener(index);
        }
    }

    /**
     * 设置自定义点击监听器
     * @param tabbarListener
     */
    public void setTabbarListener(FrmTabbarListener tabbarListener) {
        this.tabbarListener = tabbarListener;
    }

    /**
     * Receives the zero-based position of the clicked item.
     */
    public interface FrmTabbarListener {
        public void tabbarItemClickListener(int index);
    }
}
