package com.solrovia.account.model;

/** One row of the account tab's list. */
public class AccountItem {
	public int strId;
	public boolean isShowPoint;
	public boolean isHideItem;
	public String rightTip;
}
