// Stands in for the swipe-menu list view library (com.swipemenulistview), which no registry serves.
package com.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, once a menu creator is set, show their menu when swiped left (a swipe
 * right closes it). Each row is the adapter's view followed by the menu buttons of the open row;
 * a button tap closes the menu and reports (position, menu, index).
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuAdapter mMenuAdapter;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchPosition;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mMenuAdapter = new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    /**
     * Shows the menu of the row at position (closing any other); does nothing without a creator.
     */
    public void smoothOpenMenu(int position) {
        // The public library's smoothOpenMenu slides the row open with an animation; this stub
        // only marks the row and rebuilds the list, so the menu appears at once.
        if (mMenuCreator != null && mMenuAdapter != null && position != INVALID_POSITION) {
            mMenuAdapter.openPosition = position;
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    public void closeMenu() {
        if (mMenuAdapter != null && mMenuAdapter.openPosition != INVALID_POSITION) {
            mMenuAdapter.openPosition = INVALID_POSITION;
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // 横向滑动：取消列表自身的按下/点击
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // During a horizontal swipe the row does not follow the finger as it does in the
                // public library; nothing moves until ACTION_UP opens or closes the menu.
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getX() < mDownX) {
                        smoothOpenMenu(mTouchPosition);
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private View createMenuView(final int position) {
        final SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(android.view.Gravity.CENTER);
            button.setBackgroundDrawable(item.background);
            button.setText(item.title);
            if (item.titleSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            }
            button.setTextColor(item.titleColor);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /**
     * Wraps each row of the given adapter with the open row's menu; changes of the given adapter
     * close the menu and refresh the list.
     */
    class MenuAdapter extends BaseAdapter {
        final ListAdapter adapter;
        int openPosition = INVALID_POSITION;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = INVALID_POSITION;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    openPosition = INVALID_POSITION;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
            }
            row.removeAllViews();
            // The content takes the row's leftover width, so an open menu squeezes it. In the
            // public library, the content slides sideways instead.
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition) {
                row.addView(createMenuView(position), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return row;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
