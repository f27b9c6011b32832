/*
 * Status-only holder for a like response: code, message, success flag and total.
 */
package com.peldatec.srqb.bean;

/**
 * 点赞
 * @ClassName:AddLikeCommand
 */
public class AddLikeCommand {
	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	
}
