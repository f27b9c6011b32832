/*
 * Public-field holder for a collected-items response: status fields, a total, and one rows entry
 * per item with title, picture and dates.
 */
package com.jallatix.android.bean;

import java.util.List;

public class GetMyCollectedBean {
	
	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	public List<rows> rows;
	
	public class rows {
		public String Title;
		public String Picture;
		public String Sno;
		public String NewSno;
		public String CreateDt;
	}
}
