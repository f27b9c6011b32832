/*
 * Public-field holder mapping a nickname lookup to rows of Sno and Nick pairs.
 */
package com.jallatix.android.bean;

import java.util.List;

/**
 * 根据用户昵称获到用户id
 */
public class GetUserUidBean {

		public String errcode;
		public String msg;
		public boolean success;
		/**
		 * Private with no accessor, so only code inside this class can read it.
		 */
		private int total;
		public List<rows> rows;
	
	public class rows {
		
		public String Sno;
		public String Nick;

	}
}
