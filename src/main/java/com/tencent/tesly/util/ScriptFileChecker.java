/*
 * Decides whether a path may be used: null paths, existing directories and paths ending, ignoring
 * case, in one of the listed script extensions are refused. Any other path is accepted, even one
 * that does not exist, and every path passes if the extension list comes back null or empty.
 */
package com.tencent.tesly.util;

import com.tencent.bugly.sdk.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ScriptFileChecker {

    private static String scriptExtensions = ".php;.html;.js;.py";

    public static boolean isAllowedFile(String inputPath) {
        if (inputPath == null) {
            return false;
        } else {

            File inputFile = new File(inputPath);

            if (inputFile.exists() && inputFile.isDirectory()) {
                return false;
            }

            List<String> scriptExtensionList = FileUtils.getInstance().getExtList(scriptExtensions);
            if (scriptExtensionList != null && scriptExtensionList.size() > 0) {
                for (String extension : scriptExtensionList) {
                    // Compares the last extension.length() characters ignoring case, so "a.JS"
                    // matches ".js"; a path shorter than the extension gives a negative offset and
                    // does not match.
                    if (inputPath.regionMatches(true, inputPath.length() - extension.length(), extension, 0, extension.length())) {
                        return false;
                    }
                }
            } else {
                return true;
            }

        }
        return true;
    }

}
