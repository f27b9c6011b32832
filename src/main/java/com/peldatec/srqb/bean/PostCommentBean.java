/*
 * Comment post response: status fields plus a top-level Sno.
 */
package com.peldatec.srqb.bean;

/**
 * 评论
 * 
 *
 */
public class PostCommentBean {
	
	public String errcode;
	public String msg;
	public String Sno;
	public boolean success;
	public int total;
}
