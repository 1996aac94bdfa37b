/*
 * Receives, in one call, a list of image batches alongside a flat list of image infos.
 */
package com.prirara.screenshot.media;

import com.prirara.screenshot.model.ImageBatch;
import com.prirara.screenshot.model.ImageInfo;

import java.util.List;

public interface ResultCallback {
    void onResult(List<ImageBatch> batches, List<ImageInfo> images);
}
