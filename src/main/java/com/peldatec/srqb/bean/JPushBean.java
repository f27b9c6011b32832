/*
 * Holds one field, newssno, from received push data.
 */
package com.peldatec.srqb.bean;

/**
 * 收到极光推送的数据封装
 * 
 *
 */
public class JPushBean {
    public String newssno;

}
