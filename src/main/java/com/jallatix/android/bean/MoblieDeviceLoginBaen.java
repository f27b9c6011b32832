/*
 * Holds only the three status fields errcode, msg and success.
 */
package com.jallatix.android.bean;

public class MoblieDeviceLoginBaen {
	
	public String errcode;
	public String msg;
	public boolean success;
}
