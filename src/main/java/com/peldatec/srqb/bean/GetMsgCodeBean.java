/*
 * Verification-code response where rows is a single String, not a list.
 */
package com.peldatec.srqb.bean;

/**
 * 获取验证码
 */
public class GetMsgCodeBean {
	public String errcode;
	public String msg;
	public String rows;
	public boolean success;
	public int total;
}
