/*
 * Picks the concrete question view from two fields of the question. Its type selects the family
 * (radio, checkbox, select, text or file), and for non-file types its content type selects a
 * plain, audio, image or video variant. File questions are split by file subtype instead, and an
 * image content with an image file takes a separate marking view. Only the file family receives
 * the marker, and only some file views receive the answer listener; the other families get just
 * the context, question and state listener. A null question, an empty type or an unrecognized type
 * returns null, which callers must handle.
 */
package com.tencent.tesly.datatask.question;

import android.content.Context;

import com.tencent.tesly.datatask.question.model.CorpusItem;
import com.tencent.tesly.download.util.StringUtils;

public class QuestionViewFactory {

    public static QuestionView create(Context context,
                                      CorpusItem question,
                                      QuestionView.OnStateChangedListener stateListener,
                                      QuestionView.QuestionMarker marker,
                                      QuestionView.OnAnswerChangedListener answerListener) {
        QuestionView view = null;
        // Both guards are needed before switching on the type string, because a switch on a null
        // String throws.
        if (question != null && !StringUtils.isEmpty(question.getType())) {
            switch (question.getType()) {
                case "radio":
                    // Content types other than audio, img and video fall to the plain variant.
                    switch (question.getContentType()) {
                        case "audio":
                            view = new RadioAudioQuestion(context, question, stateListener);
                            break;
                        case "img":
                            view = new RadioImageQuestion(context, question, stateListener);
                            break;
                        case "video":
                            view = new RadioVideoQuestion(context, question, stateListener);
                            break;
                        default:
                            view = new RadioQuestion(context, question, stateListener);
                            break;
                    }
                    break;
                case "checkbox":
                    // The same four-way split as radio, mapped to the checkbox views.
                    switch (question.getContentType()) {
                        case "audio":
                            view = new AudioCheckBoxQuestionView(context, question, stateListener);
                            break;
                        case "img":
                            view = new ImageCheckBoxQuestionView(context, question, stateListener);
                            break;
                        case "video":
                            view = new VideoCheckBoxQuestionView(context, question, stateListener);
                            break;
                        default:
                            view = new CheckBoxQuestionView(context, question, stateListener);
                            break;
                    }
                    break;
                case "select":
                    switch (question.getContentType()) {
                        case "audio":
                            view = new SpinnerAudioQuestion(context, question, stateListener);
                            break;
                        case "img":
                            view = new SpinnerImageQuestion(context, question, stateListener);
                            break;
                        case "video":
                            view = new SpinnerVideoQuestion(context, question, stateListener);
                            break;
                        default:
                            view = new SpinnerQuestion(context, question, stateListener);
                            break;
                    }
                    break;
                case "text":
                    switch (question.getContentType()) {
                        case "audio":
                            view = new TextAudioQuestion(context, question, stateListener);
                            break;
                        case "img":
                            view = new TextImageQuestion(context, question, stateListener);
                            break;
                        case "video":
                            view = new TextVideoQuestion(context, question, stateListener);
                            break;
                        default:
                            view = new TextQuestion(context, question, stateListener);
                            break;
                    }
                    break;
                case "file":
                    // 图片内容且图片文件时使用标记题
                    if ("img".equals(question.getContentType()) && "img".equals(question.getFileType())) {
                        // Receives the marker but not the answer listener.
                        view = new ImageMarkQuestion(context, question, stateListener, marker);
                        break;
                    }
                    switch (question.getFileType()) {
                        case "audio":
                            // Audio files use a view given only the state listener.
                            view = new VoiceQuestion(context, question, stateListener);
                            break;
                        case "img":
                            // Image files without image content use the picker-and-upload view,
                            // whose add button requests the picker with index 1.
                            view = new FileAddQuestionView(context, question, stateListener, marker, answerListener);
                            break;
                        case "video":
                        // Video shares the default branch, so it and any other file subtype get
                        // FileAddQuestion.
                        default:
                            view = new FileAddQuestion(context, question, stateListener, marker, answerListener);
                            break;
                    }

                    break;
            }
        }

        return view;
    }
}
