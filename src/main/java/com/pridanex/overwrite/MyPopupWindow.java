/*
 * Shows the popup_newdetail layout as a full-width popup that animates in with the dialog_bottom
 * style. Its EditText reports edits to the caller's TextWatcher, and its send button calls the
 * caller's click listener. The window is focusable so the EditText can receive input, and the
 * keyboard is toggled while it is built. A tap released above pop_layout only dismisses it; the
 * text is not copied anywhere.
 */
package com.pridanex.overwrite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridanex.main.R;

public class MyPopupWindow extends PopupWindow
{
	private Button btn_send;

	private View mMenuView;

	private EditText eText;
	

	@SuppressLint("InflateParams")
	public MyPopupWindow(final Activity context, View.OnClickListener itemsOnClick,TextWatcher mTextWatcher)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_newdetail, null);
		btn_send = (Button) mMenuView.findViewById(R.id.send);
		eText = (EditText) mMenuView.findViewById(R.id.Comment_edit);
		eText.addTextChangedListener(mTextWatcher);
		eText.setFocusable(true);

		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard between shown and hidden, so it hides a keyboard
		// that is already open instead of keeping it.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// 设置按钮监听
		btn_send.setOnClickListener(itemsOnClick);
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
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				
				// The release y, in mMenuView's coordinates, is tested against pop_layout's top.
				// With the panel starting at y=600, a release at y=420 dismisses the popup and one
				// at y=700 does not. Returning true consumes all touches on the content view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for IME_ACTION_DONE tells the TextView the Done key was handled,
				// so its default handling does not run. Other actions return false.
				if (actionId == EditorInfo.IME_ACTION_DONE) {				
					return true;
				}
				return false;
			}
		});

	}

}
