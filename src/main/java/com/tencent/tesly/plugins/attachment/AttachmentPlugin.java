/*
 * Holds constants naming the attachment subfolder and the text and video file extensions; start
 * and stop do nothing.
 */
package com.tencent.tesly.plugins.attachment;

import android.content.Context;

import com.tencent.tesly.plugin.IPlugin;

public class AttachmentPlugin implements IPlugin {
	
	public final static String SUB_FOLDER = "tesly_attachment_file";
	public final static String ext = ".txt";

	
	public final static String ext_video = ".mp4";

	@Override
	public void start(Context context) {
		
	}

	@Override
	public void stop(Context context) {
		
	}
	
}
