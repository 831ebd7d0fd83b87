/*
 * Groups state for fetching gift information: a response holder, a Handler, success (1) and
 * failure (0) codes, and an inner Runnable meant to run on a thread.
 */
package com.tencent.tesly.util;

import android.os.Handler;

import com.tencent.tesly.api.response.GiftBaseInfoResponse;

/**
 * 线程使用的工具类   
 * 
 * */
public class ThreadUtil {
	
	GiftBaseInfoResponse giftBaseInfoResponse = null;
	Handler giftHandler = null;
	
	private static final int HTTP_REQ_SUCCESS = 1;
    private static final int HTTP_REQ_FAIL = 0;

    
    /**
     * 获取礼品的线程
     * 
     * */
    class GiftBaseInfoThread implements Runnable{

		@Override
		public void run() {
		}
    	
    }
}
