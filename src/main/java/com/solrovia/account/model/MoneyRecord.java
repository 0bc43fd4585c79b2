package com.solrovia.account.model;

/** One line of the magic-bean income or expenditure list. */
public class MoneyRecord {
	public String Title;
	public String AddTime;
	public String Moeny;
}
