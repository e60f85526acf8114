/*
 * Serializable pair of a name and a string value for one filter setting.
 */
package com.jalsatix.lomotest;

import java.io.Serializable;

public class Param implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String value;
}
