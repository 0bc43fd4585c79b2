package com.solrovia.discover.bean;

import java.io.Serializable;

/** An entry of the discover card list. */
public class DiscoverItem implements Serializable {
}
