/*
 * Keeps a plain-text index of saved feedback drafts, one line per draft in the file returned by
 * AppFileUtils.getFeedbackDraftPath(). Each line holds three fields joined by ';': the draft
 * directory, its creation time and its description. saveRecord and removeRecord both read the
 * whole file, filter it by path prefix and write it all back.
 */
package com.tencent.tesly.feedback;

import android.text.TextUtils;

import com.tencent.tesly.util.AppFileUtils;

import java.util.ArrayList;

public class DraftRecordStore {

    public static void saveRecord(String path, String createTime, String content) {
        // For example, path "/sd/b1", time "123" and an empty content give "/sd/b1;123;" followed
        // by the placeholder text.
        String reocrd = String.format("%s;%s;%s", path, createTime,
                TextUtils.isEmpty(content) ? "未填写" : content);

        ArrayList<String> recordStore = AppFileUtils.readLinesToList(AppFileUtils.getFeedbackDraftPath());
        ArrayList<String> tmpStore = new ArrayList<String>();
        for (String aStore : recordStore) {
            // Any line whose path field equals the path is dropped, so saving again replaces the
            // old record instead of duplicating it.
            if (!aStore.startsWith(path + ";")) {
                tmpStore.add(aStore);
            }
        }

        // The new record goes to index 0, so the list returned by getRecords() is newest first.
        tmpStore.add(0, reocrd);
        AppFileUtils.writeLinesToFile(AppFileUtils.getFeedbackDraftPath(), tmpStore);

    }

    public static void removeRecord(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A whole record line can be passed as well as a bare path, because everything from the
        // first ';' on is cut off: "/sd/b1;123;desc" becomes "/sd/b1".
        if (path.indexOf(";") != -1) {
            path = path.substring(0, path.indexOf(";"));
        }

        ArrayList<String> recordStore = AppFileUtils.readLinesToList(AppFileUtils.getFeedbackDraftPath());
        ArrayList<String> tmpStore = new ArrayList<String>();
        for (String aStore : recordStore) {
            if (!aStore.startsWith(path + ";")) {
                tmpStore.add(aStore);
            }
        }

        AppFileUtils.writeLinesToFile(AppFileUtils.getFeedbackDraftPath(), tmpStore);
    }

    public static ArrayList<String> getRecords() {
        return AppFileUtils.readLinesToList(AppFileUtils.getFeedbackDraftPath());
    }
}
