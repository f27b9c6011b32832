/*
 * Public-field holder for a message list whose rows have exactly the same fields as the comment
 * rows in GetCommentsBean.
 */
package com.jallatix.android.bean;

import java.util.List;

public class XiaoxiBean {
	
	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	public List<rows> rows;
	
	public class rows {
		public String CommentId;
		public String CreateDt;
		public String Nick;
		public String Image;
		public String Title;
		public String newSno;
		public String Picture;
		public String Sno;
		public String userSno;
		public String Content;
		public int LikeCount;
		public int ReplyCount;
		public int IsLiked;
	}
}
