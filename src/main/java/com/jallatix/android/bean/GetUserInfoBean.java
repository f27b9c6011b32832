/*
 * Public-field holder for a user-info response, where rows is a single object rather than a list.
 */
package com.jallatix.android.bean;

import java.util.List;

/**
 * 获取个人信息
 * @ClassName:GetUserInfoBean
 */
public class GetUserInfoBean {
	
	public String errcode;
	public String msg;
	/**
	 * The profile fields sit one level deeper, in rows.Table, a list of Table entries.
	 */
	public Rows rows;
	public boolean success;
	public int total;
	
	public class Rows{
		public List<Table> Table;
		public class Table{
			public String Image;
			public String Nick;
			public String Sign;
			public int Sex ;
		}
	}
}
