/*
 * Public-field holder for channel rows, each with id, name, order number and parent id.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class GetChannelBean {

	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	public List<rows> rows;
	public class rows {
		public String ChannelId;
		public String Name;
		public String No;
		public String ParentId;
		public String Sno;
	}
}
