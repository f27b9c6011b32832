/*
 * Verification result carrying only the status fields.
 */
package com.peldatec.srqb.bean;

/**
 * 验证短信验证码
 * 
 *
 */
public class VerifyMsgCodebean {
	
	public String errcode;
	public String msg;
	public boolean success;
}
