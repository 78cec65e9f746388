/*
 * Wraps a PopupWindow around a ListView fed by an ArrayAdapter. Callers add items, set a listener
 * and show the menu under an anchor view, all before the tap.
 */
package com.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sybelor.seeyou.R;

/**
 * Drop-down menu of text items. Tapping an item reports its position and closes the menu.
 */
public class PopMenu {

	private ArrayAdapter<String> adapter;
	private PopupWindow popupWindow;
	/**
	 * Read at tap time, so it can be set or replaced after the menu is shown; while it is null, a
	 * tap only closes the menu.
	 */
	private OnItemClickListener listener;

	public PopMenu(Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(position);
				}
				// Dismissed after the listener returns, so the listener still runs while the menu
				// is on screen.
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the menu or the back key close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Being focusable lets the window take key events instead of the activity beneath it.
		popupWindow.setFocusable(true);
	}

	public void addItems(String[] items) {
		// Appends after any earlier items, so reported positions count across all calls; duplicate
		// strings are kept as separate rows.
		adapter.addAll(items);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public interface OnItemClickListener {
		public void onItemClick(int index);
	}
}
