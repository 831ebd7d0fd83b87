/*
 * Feedback entry that pairs a text with a status flag; the no-argument constructor marks it
 * STATUS_NEW (0) and leaves the text null, while the other constructor takes any status and text
 * given.
 */
package com.tencent.tesly.feedback.model;

public class FeedbackItem {
    public static int STATUS_NEW = 0;
    public static int STATUS_SENT = 1;
    public int status;
	public String text;

    public FeedbackItem() {
        this.status = STATUS_NEW;
    }

	public FeedbackItem(int status, String text) {
        this.status = status;
		this.text = text;
	}

    public int getStatus() {
        return status;
    }

	public String getText() {
		return text;
	}
}
