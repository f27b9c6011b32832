/*
 * Public-field holder for a viewed-log response whose rows carry the same five fields as the
 * collected-items bean.
 */
package com.jallatix.android.bean;

import java.util.List;

public class GetViewedLogBean {
	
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
