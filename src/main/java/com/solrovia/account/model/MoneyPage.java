package com.solrovia.account.model;

import java.util.ArrayList;
import java.util.List;

/** One page of magic-bean income or expenditure. */
public class MoneyPage {
	public boolean hasNex;
	public List<MoneyRecord> magicBeanList = new ArrayList<MoneyRecord>();
}
