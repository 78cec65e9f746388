/*
 * Inflates the share sheet, routes all of its buttons to one listener supplied by the caller, and
 * exposes only show and dismiss on the wrapped PopupWindow.
 */
package com.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sybelor.seeyou.R;

//底部弹出的分享平台选择窗口，取消也交给调用者的监听（其先dismiss）。
//包装而不继承PopupWindow：继承时showAtLocation(findViewById(..), ..)在新SDK上与showAtLocation(IBinder, ..)有歧义
public class SelectPicPopupWindow {
	private final PopupWindow mPopupWindow;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.share_pop, null);
		// All four buttons share one listener, so it must tell them apart by view id.
		mMenuView.findViewById(R.id.btn_share_platform1).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_share_platform2).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_share_platform3).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		// The last argument makes the window focusable; it fills the width and takes the height of
		// its content.
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// ARGB translucent black, alpha 0xb0 of 0xff, as the sheet's own background.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
