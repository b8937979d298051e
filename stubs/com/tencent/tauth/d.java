/*
 * Stand-in for the QQ sign-in SDK's error (obfuscated name d): code a, message b, detail c.
 */
package com.tencent.tauth;

public class d {
	public final int a;
	public final String b;
	public final String c;

	public d(int code, String message, String detail) {
		a = code;
		b = message;
		c = detail;
	}
}
