/*
 * Server reply to adding a keyword: a result flag, a message, and the keyword's id and text.
 */
package com.jallatix.android.bean2;

public class AddKeyWorldBean {

    public boolean retsuccess;
    public String retmessage;
    public String keyid;
    public String keyword;

}
