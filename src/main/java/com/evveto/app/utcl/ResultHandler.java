/*
 * Handler that ignores the message content and fires the loader's callback.
 */
package com.evveto.app.utcl;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that built the loader and hands its source and logo to the callback.
 */
public final class ResultHandler extends Handler {

    private RemoteConfigLoader loader;

    public ResultHandler(RemoteConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        // Source and logo are read at delivery, so the loader must set them before sending.
        loader.callback.onLoaded(loader.source, loader.logo);
    }

}
