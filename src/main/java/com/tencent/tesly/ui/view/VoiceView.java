/*
 * Recording-hint window with a volume meter, attached hidden to the WindowManager in the
 * constructor. setVolume maps a raw level onto seven amplitude images. show and hide toggle
 * visibility. destroy removes the view immediately and clears the manager, so it may be called
 * only once.
 */
package com.tencent.tesly.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.tesly.R;

public class VoiceView{

    /**
     * Function: 全局窗口管理器
     * */
    private WindowManager manager;
    /**
     * Function: 当前窗口的布局属性
     * */
    private WindowManager.LayoutParams floatViewParam;
    /**
     * Function: 窗口
     * */
    private View viewVoice;

    private ImageView imageVolume;
    private LinearLayout voiceWholeImage;
    private Context context;
    private Handler handler;

    /**
     * Function: 创建录音提示窗口
     * */
    public VoiceView(Context context){
        this.context = context;
        // Unlike the other floating windows here, no window type is set, so the LayoutParams
        // default type applies.
        manager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        floatViewParam = getDefaultLayoutParams();
        floatViewParam.windowAnimations = android.R.style.Animation_Dialog;
        viewVoice = new ImageView(context);

        viewVoice = LayoutInflater.from(context).inflate(R.layout.voice_rcd_hint_window, null);
        imageVolume = (ImageView)viewVoice.findViewById(R.id.volume);
        voiceWholeImage = (LinearLayout)viewVoice.findViewById(R.id.voice_whole_image);
        viewVoice.setVisibility(View.INVISIBLE);
        // Attached already invisible, so show() only has to flip visibility.
        manager.addView(viewVoice, floatViewParam);
        handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what)
                {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }

        };
    }
    public void destroy()
    {
        // Removal is synchronous; since manager is nulled afterwards, a second destroy() would
        // dereference null.
        manager.removeViewImmediate(viewVoice);
        manager = null;
    }
    public void setVolume(int value)
    {
        // Integer division buckets the value in steps of 7. Examples: 20 / 7 = 2 selects amp2, and
        // 55 / 7 = 7 selects amp7. Values of 49 and above cap at 7. -1 to -6 divide to 0, and
        // lower negatives clamp to 0.
        int index = value/7;
        if (index<0)
        {
            index = 0;
        }
        else if (index >= 7)
        {
            index = 7;
        }
        // findViewById returns null if the layout lacks the volume id, and this check skips the
        // update then.
        if (imageVolume != null)
        {
            // Level 0 shows the same lowest image as level 1.
            switch (index)
            {
                case 0:
                case 1:
                    imageVolume.setImageResource(R.drawable.amp1);
                    break;
                case 2:
                    imageVolume.setImageResource(R.drawable.amp2);
                    break;
                case 3:
                    imageVolume.setImageResource(R.drawable.amp3);
                    break;
                case 4:
                    imageVolume.setImageResource(R.drawable.amp4);
                    break;
                case 5:
                    imageVolume.setImageResource(R.drawable.amp5);
                    break;
                case 6:
                    imageVolume.setImageResource(R.drawable.amp6);
                    break;
                case 7:
                    imageVolume.setImageResource(R.drawable.amp7);
                    break;
            }
        }
    }
    /**
     * FUNCTION: 显示窗口
     * */
    public void show() {
        viewVoice.setVisibility(View.VISIBLE);
    }
    /**
     * FUNCTION: 隐藏窗口
     * */
    public void hide() {
        viewVoice.setVisibility(View.INVISIBLE);
    }
    /**
     * Function: 获取默认窗口参数
     * */
    private LayoutParams getDefaultLayoutParams()
    {
        LayoutParams layoutParams = new LayoutParams();
        // Width and height keep the no-argument defaults, which are match parent in both
        // directions.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        return layoutParams;
    }

}
