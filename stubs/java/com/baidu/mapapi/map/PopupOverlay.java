// Stand-in for the Baidu map SDK 2.x (a native renderer, not rebuilt here): a map popup, never shown, so hiding it does nothing.
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {

	/**
	 * listener is dropped, so onClickedPopup never fires, unlike in the SDK.
	 */
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	public void hidePop() {
	}
}
