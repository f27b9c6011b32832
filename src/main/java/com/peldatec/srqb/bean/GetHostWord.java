/*
 * Public-field holder for word rows, each pairing Content with an integer Count.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class GetHostWord {
	
	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	public List<rows> rows;
	
	public class rows {
		
		public String Content;
		public int Count;

	}
}
