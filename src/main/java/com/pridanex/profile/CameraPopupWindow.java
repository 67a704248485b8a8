/*
 * Builds a full-width bottom popup from popup_camera with camera, photo and cancel items. The
 * caller's listener receives clicks on camera and photo, while cancel and taps above the
 * pop_layout panel close the popup itself.
 */
package com.pridanex.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pridanex.main.R;

public class CameraPopupWindow extends PopupWindow {

    private LinearLayout btn_cancel;
    private LinearLayout btn_camera, btn_photo;
    private View mMenuView;

    @SuppressLint({"InflateParams", "InlinedApi"})
    public CameraPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_camera, null);
        btn_cancel = (LinearLayout) mMenuView.findViewById(R.id.cancel);
        btn_camera = (LinearLayout) mMenuView.findViewById(R.id.camera_btn);
        btn_photo = (LinearLayout) mMenuView.findViewById(R.id.photo_btn);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag goes on the host activity's window, not the popup's, so it stays in effect
            // after the popup closes.
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_camera.setOnClickListener(itemsOnClick);
        // Both items share one listener, so the view passed to onClick is what tells them apart.
        btn_photo.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.dialog_bottom);
        //实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //应对键盘,与键盘高度一致
        this.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is measured in mMenuView's coordinates, the same ones
                // event.getY() uses. For example, with the panel starting at y=900, a release at
                // y=400 dismisses the popup and one at y=1000 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the root, including touches that don't
                // dismiss.
                return true;
            }
        });

    }

}
