/*
 * Maps the server's RESULT reply; STATUS is required and MESSAGE optional, and with no setters the
 * values come only from reading XML.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's answer: STATUS 0 on success (MESSAGE then holds the new id), 1 on failure.
 */
@Root(name = "RESULT", strict = false)
public class ResultModel {
	@Element(name = "STATUS")
	private int status;
	@Element(name = "MESSAGE", required = false)
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
