/*
 * Maps a question type to a short display tag: recording, image, video or attachment for file
 * questions, chosen by the file subtype, and multiple-choice or dropdown for the others. Empty or
 * other types return null, and QuestionView then hides the tag view.
 */
package com.tencent.tesly.datatask.question;

import android.text.TextUtils;

public class QuestionTypeLabel {

    public static String getTypeLabel(String type, String content) {
        String typeLabel = null;
        if (!TextUtils.isEmpty(type)) {
            if ("file".equals(type)) {
                typeLabel = "audio".equals(content) ? "录音题" :
                        ("img".equals(content) ? "图片题" :
                        ("video".equals(content) ? "视频题" : "附件题"));
            } else if ("checkbox".equals(type)) {
                typeLabel = "多选题";
            } else if ("select".equals(type)) {
                typeLabel = "下拉题";
            }
        }
        return typeLabel;
    }
}
