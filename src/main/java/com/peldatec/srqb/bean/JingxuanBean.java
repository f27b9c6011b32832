/*
 * Public-field holder for selectable rows with name, parent id and order.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class JingxuanBean {
	
	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	public List<rows> rows;
	public class rows {
		public String Sno;
		public String Name;
		public String Pid;
		/**
		 * IsTop is a boolean here, while HasSubscribed is a String.
		 */
		public boolean IsTop;
		public int No;
		public String HasSubscribed;
	}

}
