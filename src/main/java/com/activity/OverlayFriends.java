/*
 * Marker layer for a map of friends. Tapping a marker opens MySpaceShowActivity with a UserID
 * taken from that marker's title, and tapping elsewhere on the map hides the popup. The popup is a
 * static field tied to CFriendsMapsActivity.mMapView, so every new overlay replaces the earlier
 * one.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

class OverlayFriends extends ItemizedOverlay<OverlayItem> {
    public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
    /**
     * 用于显示pop
     */
    static PopupOverlay pop = null;
    public Context mContext = null;

    Toast mToast = null;

    public OverlayFriends(Drawable marker, Context context,MapView mapView) {
       super(marker,mapView);
       mContext = context;

       // One Toast is made on the first popup click and its text is reset on later clicks.
       pop = new PopupOverlay(CFriendsMapsActivity.mMapView, new PopupClickListener() {
           @Override
           public void onClickedPopup(int index) {
               if (mToast == null) {
                   mToast = Toast.makeText(mContext,
                           "popup item :" + index + " is clicked.",
                           Toast.LENGTH_SHORT);
               } else {
                   mToast.setText("popup item :" + index + " is clicked.");
               }
               mToast.show();
           }
       });
    }

    /**
     * 处理item的点击
     */
    public boolean onTap(int index) {
    	// Example: a marker titled "item7" passes "7" as UserID.
    	String strGetID = getItem(index).getTitle().replace("item","");
    	
    	Intent intent = new Intent();  
        Bundle bundle = new Bundle();  
        bundle.putString("UserID", strGetID);  
        
        intent.putExtras(bundle);  
        
        intent.setClass(mContext, MySpaceShowActivity.class);
        mContext.startActivity(intent);
        
		return true;
    }
/**
 *  map 上的点击响应事件
 *  如果在广场界面使用，有周边用户的响应事件，此处可hidePop地图上坐标显示
 */
    public boolean onTap(GeoPoint pt, MapView mMapView) {
        	// Hides the popup first, then hands the tap to the superclass; false is returned
        	// regardless of what the superclass does with it.
        	if (pop != null) {
            pop.hidePop();
        	}
        super.onTap(pt,mMapView);
        return false;
    }
}
