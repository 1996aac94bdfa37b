package com.prirara.screenshot.model;

import com.prirara.screenshot.adapter.SelectableItem;

import java.util.List;

/**
 * 图片分组模型类，包含一个时间戳和一组图片信息
 */
public final class ImageBatch extends SelectableItem {

  /** 时间戳 */
  public long timestamp;

  /** 图片列表 */
  public List<ImageInfo> images;
}
