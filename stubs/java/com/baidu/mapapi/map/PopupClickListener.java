// Stand-in for the Baidu map SDK 2.x (a native renderer, not rebuilt here): clicks on a map popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
