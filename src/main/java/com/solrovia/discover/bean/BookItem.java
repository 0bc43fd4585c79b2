package com.solrovia.discover.bean;

import java.io.Serializable;

/** A book recommended on the reader's last page. */
public class BookItem implements Serializable {

	public String bookId;
	public String bookName;
	public String imgUrl;
	public String href;
}
