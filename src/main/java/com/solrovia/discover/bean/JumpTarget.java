package com.solrovia.discover.bean;

import java.io.Serializable;

/** Where a card, banner or ad click leads: a jump type with its url and id. */
public class JumpTarget implements Serializable {

	public int type;
	public String relateUrl;
	public String relateId;
}
