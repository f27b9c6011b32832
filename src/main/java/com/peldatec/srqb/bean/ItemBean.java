package com.peldatec.srqb.bean;

/**
 * @ClassName: ItemBean
 * @Description: 封装listview中的item内容
 * 
 */
public class ItemBean {
	/*** item的文本 */
	public String itemTxt;
	/**
	 * isChecked is false until it is set.
	 */
	public boolean isChecked;

}
