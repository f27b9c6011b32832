/*
 * Public-field holder for a two-level item tree: each tree node lists its children under the same
 * status fields.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class AllItemBean {
	
	public String errcode;
	public String msg;
	public boolean success;
	public int total;
	public List<tree> tree;
	public class tree{
		public String id;
		public String No;
		public String ParentId;
		public String text;
		public boolean HasSubscribed;		
		public String IsTop;
		public List<children> children;
	}
	public class children{
		public String id;
		public String No;
		public String ParentId;
		public String text;	
		public String IsTop;
		/**
		 * Boxed Boolean here may be null, while tree.HasSubscribed is a primitive defaulting to
		 * false.
		 */
		public Boolean HasSubscribed;
	}
}
