/*
 * Pairs one TextView with one ImageView in fields that are visible only inside com.adapter.
 */
package com.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyView {
	TextView textView;
	ImageView imageView;
}
