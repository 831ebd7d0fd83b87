package com.tencent.tesly.util;

import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.sdk.utils.ZipUtil;

import java.io.File;

public class ZipUtils {


    // 将该目录下对应的文件打包
    public static String zip(String zipFileName) {
        // The returned name is built before the null check, so null input gives "null.zip";
        // null is returned when compression fails.
        String zip =  zipFileName + ".zip";
        if (zipFileName != null) {
            File file = new File(zipFileName);
            try {
                LogUtils.d("create zip file : " + zip);
                ZipUtil.getInstance().compress(file.listFiles(), zip, true);
            } catch (Exception e) {
                LogUtils.e("zip file error:" + Log.getStackTraceString(e));
                return null;
            }
        }
        return zip;
    }
}
