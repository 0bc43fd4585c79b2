// Stand-in for the Changdu reader SDK (com.changdu.bookread.text.ReadProgress), which no registry serves: where a
// reader is in a book.
package com.changdu.bookread.text;

public class ReadProgress {

	public String bookId;
	public String chapterName;
	public String readUrl;
}
