/*
 * Shows four share targets from popup_share in a full-width popup that slides in with the
 * dialog_bottom style. All four LinearLayouts share one click listener, so the caller must tell
 * the choice apart by the clicked view, for instance its id: haoyou, pengyouquan, qq or qqzone. A
 * touch released above pop_layout dismisses the window.
 */
package com.pridanex.overwrite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pridanex.main.R;

public class SharePopupWindow extends PopupWindow
{

	private LinearLayout haoyou;

	private LinearLayout pengyouquan;

	private LinearLayout qq;

	private LinearLayout qqzone;

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_share, null);
		haoyou = (LinearLayout) mMenuView.findViewById(R.id.haoyou);
		pengyouquan = (LinearLayout) mMenuView.findViewById(R.id.pengyouquan);
		qq = (LinearLayout) mMenuView.findViewById(R.id.qq);
		qqzone = (LinearLayout) mMenuView.findViewById(R.id.qqzone);

		// 设置按钮监听
		qq.setOnClickListener(itemsOnClick);
		// The same listener instance is attached to each option, so adding a fifth option means
		// adding its id to the caller's dispatch as well.
		qqzone.setOnClickListener(itemsOnClick);
		haoyou.setOnClickListener(itemsOnClick);
		pengyouquan.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.dialog_bottom);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// The release position is in mMenuView's coordinates and is compared with
				// pop_layout's top. With the panel top at y=600, a release at y=420 dismisses the
				// popup and one at y=700 does not. Returning true consumes every touch on the
				// content view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
