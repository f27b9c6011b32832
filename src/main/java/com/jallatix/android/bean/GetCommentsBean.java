/*
 * Plain public-field holder for a comment-list response: status fields errcode, msg, success and
 * total, plus one rows entry per comment.
 */
package com.jallatix.android.bean;

import java.util.List;

public class GetCommentsBean {
	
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
		/**
		 * Spelled newSno with a lower-case n here, unlike NewSno in the collected and viewed-log
		 * beans.
		 */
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
