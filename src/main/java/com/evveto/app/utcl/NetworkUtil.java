/*
 * Blocking download helpers that pass the address through Server.url and then read a URL stream,
 * so they must not run on the main thread; neither keeps any state.
 */
package com.evveto.app.utcl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.net.Server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Downloads for RemoteConfigLoader's worker thread; both return null on any failure.
 */
public final class NetworkUtil {

    public static String fetchConfig(Context context, String source) {
        try {
            // The body is decoded as UTF-8 whatever charset the server declares.
            Reader reader = new InputStreamReader(new URL(Server.url(source)).openStream(), "UTF-8");
            StringBuilder config = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) != -1;) {
                config.append(buffer, 0, n);
            }
            reader.close();
            return config.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null result also comes from decodeStream when the bytes are not an image, not only from a
     * network error.
     */
    public static Bitmap fetchBitmap(String url) {
        try {
            InputStream is = new URL(Server.url(url)).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
