/*
 * Stand-in for the in-app billing library, which is not rebuilt here: the answers a purchase
 * request can get.
 */
package com.wisesharksoftware.billing;

public class Consts {
	public enum ResponseCode {
		RESULT_OK, RESULT_ERROR
	}
}
