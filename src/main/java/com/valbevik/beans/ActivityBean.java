/*
 * Read-only record of an activity: title, brief, start and end times kept as raw strings, company
 * id, position image, position, source, and an integer status. The class declares no setters or
 * constructors, so nothing in it assigns these fields.
 */
package com.valbevik.beans;

public class ActivityBean {

	private String id;
	private String title;
	private String brief;
	private String start_time;
	private String end_time;
	private String company_id;
	private String position_img;
	private String position;
	private String source;
	/**
	 * Stays 0 until something outside this class assigns it.
	 */
	private int activity_status;
	
	public int getActivity_status() {
		return activity_status;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getBrief() {
		return brief;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getCompany_id() {
		return company_id;
	}
	public String getPosition_img() {
		return position_img;
	}
	public String getPosition() {
		return position;
	}
	public String getSource() {
		return source;
	}
}
