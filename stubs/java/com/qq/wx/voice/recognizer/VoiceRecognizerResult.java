// Stand-in for the WeChat voice recognition SDK: the recognised words.
package com.qq.wx.voice.recognizer;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizerResult {

    public static class Word {
        public String text;
    }

    public List<Word> words = new ArrayList<Word>();
}
