package com.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapManagerTest extends AppTestBase {

	private static int colour(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void aRecycledRowKeepsTheImageOfItsLastUrl() throws Exception {
		String male = "http://203.0.113.10/img/head_m.png";
		String female = "http://203.0.113.10/img/head_f.png";
		Bitmap placeholder = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		BitmapManager.INSTANCE.setPlaceholder(placeholder);
		ImageView femaleView = new ImageView(RuntimeEnvironment.getApplication());
		BitmapManager.INSTANCE.loadBitmap(female, femaleView, 20, 20);
		waitUntil(() -> ((BitmapDrawable) femaleView.getDrawable()).getBitmap() != placeholder);

		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		ImageView maleView = new ImageView(RuntimeEnvironment.getApplication());
		BitmapManager.INSTANCE.loadBitmap(male, row, 20, 20);
		BitmapManager.INSTANCE.loadBitmap(male, maleView, 20, 20);
		BitmapManager.INSTANCE.loadBitmap(female, row, 20, 20);
		waitUntil(() -> ((BitmapDrawable) maleView.getDrawable()).getBitmap() != placeholder);
		Thread.sleep(300);
		waitUntil(() -> true);
		assertEquals(colour(femaleView), colour(row));
		assertEquals(false, colour(maleView) == colour(row));
	}
}
