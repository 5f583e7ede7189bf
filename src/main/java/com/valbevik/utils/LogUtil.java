/*
 * Lazily created singleton that stores a log State set through setLogState; DEBUG is the only
 * State value.
 */
package com.valbevik.utils;

/**
 * 日志开关
 */
public class LogUtil {

	public enum State {
		DEBUG
	}

	private static LogUtil instance;
	private State state;

	private LogUtil() {
	}

	public static LogUtil getInstance() {
		if (instance == null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public void setLogState(State state) {
		this.state = state;
	}
}
