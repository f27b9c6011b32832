/*
 * Public-field holder for a paged news response, with the news list nested inside rows.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class ContentBean {

	/**
	 * An int here, whereas most other beans hold errcode as a String.
	 */
	public int errcode;
	public String msg;
	public boolean success;
	public int total;
	/**
	 * Wraps the news list together with pageIndex.
	 */
	public RowsBean rows;
	public class RowsBean{
		public List<NewsBean> news;
		public int pageIndex;
	}
	public class NewsBean{
		public String Title;
		public String Source;
		public String Picture;
		public String Sno;
		public String LinkUrl;
		public String picturelib;
	}
}
