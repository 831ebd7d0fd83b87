/*
 * Supplies image streams to Universal Image Loader for URIs it has no built-in scheme for. Paths
 * under external storage are opened as files. Anything else goes to the base handler, and a fixed
 * drawable resource is used instead if that throws.
 */
package com.tencent.tesly.util;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 外部存储中的文件直接读取，其它的用默认方式加载，如果失败则尝试加载占位图片
 */
public class FallbackImageDownloader extends BaseImageDownloader {

    public FallbackImageDownloader(Context ctx) {
        super(ctx);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        InputStream stream;
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

        // 如果是文件直接给下载
        if (imageUri.startsWith(externalStorageDirectory)) {
            stream = new FileInputStream(imageUri);
        } else {
            try {
                stream = super.getStreamFromOtherSource(imageUri, extra);
            } catch (Exception e) {
                // 加载图片失败的话尝试加载默认图片
                stream = getStreamFromDrawable(ImageDownloader.Scheme.DRAWABLE.wrap("2130837678"), extra);
            }
        }
        return stream;
    }
}
