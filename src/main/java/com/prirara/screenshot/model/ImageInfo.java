/*
 * Carries one media item's fields and its selection flag, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the same fields in the
 * same order, with the two booleans stored as single bytes. CREATOR rebuilds instances through
 * that constructor.
 */
package com.prirara.screenshot.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.screenshot.adapter.SelectableItem;

/**
 * 图片信息模型类，封装图片文件信息
 */
public class ImageInfo extends SelectableItem implements Parcelable {

    public int mediaId;
    public String path;
    public String name;
    public Uri uri;
    public long size;
    public int width;
    public int height;
    public long dateAdded;
    public String mediaType;
    public long duration;
    public boolean isImage;

    /**
     * Parcelable的创建者，用于反序列化
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        /**
         * 从Parcel对象创建ImageInfo实例
         * @param in Parcel对象
         * @return ImageInfo实例
         */
        @Override
        public final ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        /**
         * 创建指定大小的ImageInfo数组
         * @param size 数组大小
         * @return ImageInfo数组
         */
        @Override
        public final ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    /**
     * 将对象写入Parcel
     * @param dest Parcel对象
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: any field that is added or moved must change the
        // Parcel constructor in the same way, or every later read lands on the wrong value.
        dest.writeInt(mediaId);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateAdded);
        dest.writeString(mediaType);
        dest.writeLong(duration);
        // selected comes from SelectableItem, so selection state survives the trip; 1 means true
        // and 0 means false.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isImage ? 1 : 0));
    }

    /**
     * 构造函数，创建空的ImageInfo对象
     */
    public ImageInfo() {
    }

    /**
     * 从Parcel重建ImageInfo对象
     * @param in Parcel对象
     */
    protected ImageInfo(Parcel in) {
        this.mediaId = in.readInt();
        this.path = in.readString();
        this.name = in.readString();
        // The Uri is read with the Uri class loader so that its Parcelable creator can be found.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.dateAdded = in.readLong();
        this.mediaType = in.readString();
        this.duration = in.readLong();
        // Any nonzero byte counts as true, which matches the 1/0 written by writeToParcel.
        this.selected = in.readByte() != 0;
        this.isImage = in.readByte() != 0;
    }

    /**
     * 描述Parcel中包含的特殊对象类型
     * @return 位掩码，此处为0
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
