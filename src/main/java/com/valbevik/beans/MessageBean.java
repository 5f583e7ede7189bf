/*
 * Serializable message record: sender id, integer send type (0 until assigned), send time and
 * content. It has getters only.
 */
package com.valbevik.beans;

import java.io.Serializable;

public class MessageBean implements Serializable{

	private String send_id;
	private	int send_type;
	private	String send_time;
	private String content;
	
	public String getSend_id() {
		return send_id;
	}
	public int getSend_type() {
		return send_type;
	}
	public String getSend_time() {
		return send_time;
	}
	public String getContent() {
		return content;
	}
	
}
