package com.solrovia.discover.bean;

import java.util.Map;

/** Extra analytics parameters by key, from the domain config. */
public class EventConfigBean extends DomainNameBean {

	public Map<String, String> getEventConfigMap() {
		return getDomainNameMap();
	}
}
