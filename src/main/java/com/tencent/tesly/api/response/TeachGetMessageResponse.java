/*
 * Carries a message list as a BaseResponse wrapping TeachGetMessageResponseData, which holds an
 * ArrayList of TeachGetMessageResponseContent entries with sender, receiver, nicknames, times,
 * text and an int type. Both nested classes are static, so they can be created without an outer
 * response instance. Each toString calls the next one down, so printing the response prints the
 * fields of every message in the list.
 */
package com.tencent.tesly.api.response;

import java.util.ArrayList;

public class TeachGetMessageResponse extends BaseResponse {
	private TeachGetMessageResponseData data;

	public TeachGetMessageResponseData getData() {
		return data;
	}

	public void setData(TeachGetMessageResponseData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "TeachGetMessageResponse{" +
				"data=" + data +
				'}';
	}

	/**
	 * Static, unlike LikeResponseData, so new TeachGetMessageResponseData() works from any class
	 * without an enclosing response.
	 */
	public static class TeachGetMessageResponseData{
		/**
		 * Null until set, and the getter returns the stored ArrayList itself.
		 */
		private ArrayList<TeachGetMessageResponseContent> messageList;

		public ArrayList<TeachGetMessageResponseContent> getMessageList() {
			return messageList;
		}

		public void setMessageList(ArrayList<TeachGetMessageResponseContent> messageList) {
			this.messageList = messageList;
		}

		@Override
		public String toString() {
			return "TeachGetMessageResponseData{" +
					"messageList=" + messageList +
					'}';
		}
	}

	/**
	 * Each instance is one message; every field is a String except msg_type.
	 */
	public static class TeachGetMessageResponseContent{
		private String id;
		private String msg_from;
		private String msg_from_nickname;
		private String msg_to;
		private String msg_to_nickname;
		/**
		 * Reached through two accessor pairs, getTime/setTime and getMsg_time/setMsg_time, which
		 * read and write this one field.
		 */
		private String msg_time;
		private String update_time;
		private String msg;
		/**
		 * An int code with no values defined in this class; it reads 0 until set.
		 */
		private int msg_type;

		public String getMsg_from() {
			return msg_from;
		}

		public void setMsg_from(String msg_from) {
			this.msg_from = msg_from;
		}

		public String getMsg_from_nickname() {
			return msg_from_nickname;
		}

		public void setMsg_from_nickname(String msg_from_nickname) {
			this.msg_from_nickname = msg_from_nickname;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTime() {
			return msg_time;
		}

		public void setTime(String msg_time) {
			this.msg_time = msg_time;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getMsg_to() {
			return msg_to;
		}

		public void setMsg_to(String msg_to) {
			this.msg_to = msg_to;
		}

		public String getMsg_to_nickname() {
			return msg_to_nickname;
		}

		public void setMsg_to_nickname(String msg_to_nickname) {
			this.msg_to_nickname = msg_to_nickname;
		}

		public String getMsg_time() {
			return msg_time;
		}

		public void setMsg_time(String msg_time) {
			this.msg_time = msg_time;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public int getMsg_type() {
			return msg_type;
		}

		public void setMsg_type(int msg_type) {
			this.msg_type = msg_type;
		}

		/**
		 * Prints every field with string values in single quotes, so a null string shows as
		 * 'null'.
		 */
		@Override
		public String toString() {
			return "TeachGetMessageResponseContent{" +
					"id='" + id + '\'' +
					", msg_from='" + msg_from + '\'' +
					", msg_from_nickname='" + msg_from_nickname + '\'' +
					", msg_to='" + msg_to + '\'' +
					", msg_to_nickname='" + msg_to_nickname + '\'' +
					", msg_time='" + msg_time + '\'' +
					", update_time='" + update_time + '\'' +
					", msg='" + msg + '\'' +
					", msg_type=" + msg_type +
					'}';
		}
	}
}
