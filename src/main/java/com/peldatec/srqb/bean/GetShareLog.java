/*
 * Public-field holder for a paged share log, with rows joining share, news and user fields.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class GetShareLog {

	public String errcode;
	public String msg;
	public int pageindex;
	public boolean success;
	/**
	 * Uses totalCount and pageindex instead of the total field the other beans use.
	 */
	public int totalCount;
	public List<rows> rows;
	

	public class rows {

		public int rowNo;
		public String shareSno;
		public String shareRem;
		public String shareCreateDt;
		public String newsSno;
		public String newsTitle;
		public String newsPicture;
		public String userSno;
		public String userNick;
		public String userPicture;
	}
}
