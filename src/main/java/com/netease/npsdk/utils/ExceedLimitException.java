/*
 * A checked exception whose toString returns only the stored message.
 */
package com.netease.npsdk.utils;

public class ExceedLimitException extends Exception {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the constructors that take a message, so toString returns null after the no-arg
	 * or cause-only constructors.
	 */
	String message;

	public ExceedLimitException() {
		super();
	}

	public ExceedLimitException(String message) {
		super(message);
		this.message = message;
	}

	public ExceedLimitException(Throwable cause) {
		super(cause);
	}

	public ExceedLimitException(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
	}

	@Override
	public String toString(){
		return message;
	}

}
