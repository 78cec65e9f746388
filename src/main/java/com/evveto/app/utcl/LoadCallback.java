/*
 * Callback that receives a source object together with a loaded bitmap.
 */
package com.evveto.app.utcl;

import android.graphics.Bitmap;

public interface LoadCallback {

    public void onLoaded(Object source, Bitmap image);

}
