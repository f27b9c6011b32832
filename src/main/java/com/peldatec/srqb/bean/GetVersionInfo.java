/*
 * Public-field holder for version records, one rows entry per version with its details.
 */
package com.peldatec.srqb.bean;

import java.util.List;

public class GetVersionInfo {
	
	public String errcode;
	public String msg;
	public boolean success;
	public List<rows> rows;
	
	public class rows {

		public String Sno;
		/**
		 * Integer version number, while every other field in a row is a String.
		 */
		public int InternalVersion;
		public String VersionRem;
		public String CreateDt;
		public String UpdateDt;
		public String VersionDetail;
		public String Logo;
		public String DownloadLink;
		public String AppName;
		public String CreateBy;
		public String LastChangeDt;
		public String LastChangeBy;
	}
}
