/*
 * Wraps a scan listener. When the media scanner finishes a path, it broadcasts a scan-file intent
 * with the resulting URI through the stored context, then forwards path and URI to the wrapped
 * listener if one is set.
 */
package com.prirara.module.screenshot.device;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final Context appContext;
    final MediaScannerConnection.OnScanCompletedListener delegate;

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // The URI is null when the scan failed, and the broadcast is still sent, with no data.
        intent.setData(uri);
        appContext.sendBroadcast(intent);
        MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = this.delegate;
        if (onScanCompletedListener != null) {
            onScanCompletedListener.onScanCompleted(path, uri);
        }
    }

    MediaScanListener(Context context, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener) {
        this.appContext = context;
        this.delegate = onScanCompletedListener;
    }
}
