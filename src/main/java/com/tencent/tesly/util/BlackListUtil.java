/*
 * Accepts a file name unless it is null, names an existing directory, or ends with one of the
 * extensions in blackFileExt. The extension match ignores case.
 */
package com.tencent.tesly.util;

import com.tencent.bugly.sdk.utils.FileUtils;

import java.io.File;
import java.util.List;

public class BlackListUtil {
  
  private static String blackFileExt = ".php;.html;.js;.py";
  
  public static boolean isFileValid(String fileName) {
    if (fileName != null) {
      File file = new File(fileName);
      if (file.exists() && file.isDirectory()) {
        return false;
      } else {
        List<String> extlist = FileUtils.getInstance().getExtList(blackFileExt);
        if (extlist!= null && extlist.size() > 0){
          for (String ext : extlist) {
            // This compares the tail of the name, so "Index.HTML" matches ".html". A name shorter
            // than the extension gives a negative offset, and regionMatches then returns false.
            if (fileName.regionMatches(true, fileName.length() - ext.length(), ext, 0, ext.length())) {
              return false;
            }
          }
          return true;
        } else {
          //如果没有屏蔽配置，直接测试
          return true;
        }
      }
    } else {
      return false;
    }
  }
}
