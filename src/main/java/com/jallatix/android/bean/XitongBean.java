/*
 * Public-field holder for system messages, with status fields and rows but no total field.
 */
package com.jallatix.android.bean;

import java.util.List;

public class XitongBean {
	
	public String errcode;
	public String msg;
	public boolean success;
	public List<rows> rows;
	

	public class rows {
		public String SendId;
		public String Sno;
		public String CreateDt;
		public String Content;
	}
}
