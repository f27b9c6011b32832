/*
 * Holds only the status fields errcode, msg and success.
 */
package com.peldatec.srqb.bean;

/**
 * 封装qq绑定的json数据
 * 
 * 
 */
public class MobileLoginWithQQBaen {
	public String errcode;
	public String msg;
	public boolean success;
}
