package com.tencent.tesly.ui;

/**
 * 消息中心 - 页面
 */
public class MessageCenterActivity extends BaseActivity {

}
