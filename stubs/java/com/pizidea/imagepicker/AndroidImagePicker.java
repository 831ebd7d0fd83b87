// Stand-in for AndroidImagePicker: the picker's settings, the images of the device's media store, and the images picked from them.
package com.pizidea.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndroidImagePicker {
    /** Select mode: one image. */
    public static final int MODE_SINGLE = 0;
    /** Select mode: up to the select limit. */
    public static final int MODE_MULTI = 1;

    public interface OnPictureTakeCompleteListener {
        void onPictureTakeComplete(String picturePath);
    }

    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bmp, float ratio);
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    private static AndroidImagePicker instance;

    private int selectMode = MODE_MULTI;
    private int selectLimit = 9;
    private boolean shouldShowCamera = true;
    private final List<ImageItem> selectedImages = new ArrayList<ImageItem>();

    private AndroidImagePicker() {
    }

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    public synchronized void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public synchronized int getSelectMode() {
        return selectMode;
    }

    public synchronized void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public synchronized int getSelectLimit() {
        return selectLimit;
    }

    public synchronized void setShouldShowCamera(boolean shouldShowCamera) {
        this.shouldShowCamera = shouldShowCamera;
    }

    public synchronized boolean isShouldShowCamera() {
        return shouldShowCamera;
    }

    /**
     * The images in the device's media store whose files exist, newest first; time is when the
     * image was added, in milliseconds.
     */
    public List<ImageItem> loadImages(Context context) {
        List<ImageItem> images = new ArrayList<ImageItem>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                images.add(new ImageItem(path, cursor.getString(1), cursor.getLong(2) * 1000L));
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    /**
     * Picks the image: in single mode it replaces the picked one; in multi mode it is added
     * unless the limit is reached. Returns whether it is picked now.
     */
    public synchronized boolean addSelectedImageItem(ImageItem item) {
        if (selectedImages.contains(item)) {
            return true;
        }
        if (selectMode == MODE_SINGLE) {
            selectedImages.clear();
        } else if (selectedImages.size() >= selectLimit) {
            return false;
        }
        selectedImages.add(item);
        return true;
    }

    public synchronized void deleteSelectedImageItem(ImageItem item) {
        selectedImages.remove(item);
    }

    public synchronized boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    public synchronized void clearSelectedImages() {
        selectedImages.clear();
    }

    /** The picked images, in the order picked (a copy). */
    public synchronized List<ImageItem> getSelectedImages() {
        return new ArrayList<ImageItem>(selectedImages);
    }
}
