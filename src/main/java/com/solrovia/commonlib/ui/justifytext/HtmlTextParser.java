/*
 * The class is the content handler of the given XMLReader, and parse feeds the html string through
 * it. The SAX callbacks build a running SpannableStringBuilder, which is cut into a paragraph item
 * when a block, image, list or summary starts or a block ends. Bold and italic runs are kept as a
 * stack of start offsets and become StyleSpans when they close. Lists collect trimmed li texts
 * into one item, a summary becomes one item, and each image becomes its own item with its sizes
 * and any enclosing link. Items build up across calls, so a second parse also returns the first
 * results.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

/** Reads article HTML through a SAX reader into JustifyItems: paragraphs, images and app icons, lists and the summary. */
public class HtmlTextParser extends DefaultHandler {
    private final String html;
    private final XMLReader reader;
    private final List<JustifyItem> items = new ArrayList<JustifyItem>();
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private final Deque<int[]> styleStarts = new ArrayDeque<int[]>();
    private JustifyItem listItem;
    private StringBuilder liText;
    private StringBuilder summaryText;
    private String href;

    public HtmlTextParser(String html, XMLReader reader) {
        this.html = html;
        this.reader = reader;
        reader.setContentHandler(this);
    }

    public List<JustifyItem> parse() throws IOException, SAXException, ParserConfigurationException {
        reader.parse(new InputSource(new StringReader(html)));
        // The last paragraph has no following block to flush it, so it is flushed here.
        flushParagraph();
        return items;
    }

    private static String name(String localName, String qName) {
        // localName is used when the reader supplies one and qName otherwise. Lowercasing makes
        // <P> and <p> match.
        return (localName == null || localName.length() == 0 ? qName : localName).toLowerCase();
    }

    private static boolean isBlock(String tag) {
        // Headings are matched by shape: an h followed by one digit.
        return tag.equals("p") || tag.equals("div") || tag.equals("section") || tag.equals("blockquote")
                || (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1)));
    }

    /**
     * Only the leading digits are read: "300px" gives 300, "50%" gives 50, and "auto" or "-5"
     * gives 0.
     */
    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < value.length() && Character.isDigit(value.charAt(i)); i++) {
            n = n * 10 + (value.charAt(i) - '0');
        }
        return n;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        String tag = name(localName, qName);
        // Any of these tags first ends an open summary, so summary text never runs into the block,
        // image or list that follows.
        if (isBlock(tag) || tag.equals("img") || tag.equals("ul") || tag.equals("ol") || tag.equals("summary")) {
            closeSummary();
        }
        if (isBlock(tag)) {
            flushParagraph();
        } else if (tag.equals("br")) {
            appendText("\n");
        } else if (tag.equals("b") || tag.equals("strong")) {
            styleStarts.push(new int[]{text.length(), Typeface.BOLD});
        } else if (tag.equals("i") || tag.equals("em")) {
            styleStarts.push(new int[]{text.length(), Typeface.ITALIC});
        } else if (tag.equals("a")) {
            // The link is kept until </a>, so an img inside the link gets it as its click URL. The
            // link text itself gets no span.
            href = attrs.getValue("href");
        } else if (tag.equals("img")) {
            addImage(attrs);
        } else if (tag.equals("ul") || tag.equals("ol")) {
            flushParagraph();
            // A ul gives type 4 and an ol gives type 5. Text inside the list but outside any li is
            // dropped by appendText.
            listItem = new JustifyItem(tag.equals("ul") ? 4 : 5);
            int start = toInt(attrs.getValue("start"));
            // Only a positive start attribute is stored.
            if (start > 0) {
                listItem.liStartSerialnumber = start;
            }
        } else if (tag.equals("li")) {
            // Each li starts a fresh buffer. An li outside any list collects text that endElement
            // then discards, because listItem is null.
            liText = new StringBuilder();
        } else if (tag.equals("summary")) {
            flushParagraph();
            summaryText = new StringBuilder();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = name(localName, qName);
        if (isBlock(tag)) {
            flushParagraph();
        } else if (tag.equals("b") || tag.equals("strong") || tag.equals("i") || tag.equals("em")) {
            if (!styleStarts.isEmpty()) {
                int[] start = styleStarts.pop();
                // Closing tags pop in nesting order, and a run that added no text gets no span.
                // For example, "Hi " followed by <b>bold</b> spans offsets 3 to 7.
                if (text.length() > start[0]) {
                    text.setSpan(new StyleSpan(start[1]), start[0], text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (tag.equals("a")) {
            href = null;
        } else if (tag.equals("li")) {
            // Items that are only whitespace are not added, and a list whose items were all
            // dropped adds no item at 1088.
            if (listItem != null && liText != null && liText.toString().trim().length() > 0) {
                listItem.getLiLayoutList().add(liText.toString().trim());
            }
            liText = null;
        } else if (tag.equals("ul") || tag.equals("ol")) {
            if (listItem != null && !listItem.getLiLayoutList().isEmpty()) {
                items.add(listItem);
            }
            listItem = null;
        } else if (tag.equals("summary")) {
            closeSummary();
        }
    }

    private void closeSummary() {
        // A summary item has type 6 and holds trimmed plain text. An empty summary adds nothing,
        // and the buffer is cleared in both cases.
        if (summaryText != null && summaryText.toString().trim().length() > 0) {
            JustifyItem item = new JustifyItem(6);
            item.content = summaryText.toString().trim();
            items.add(item);
        }
        summaryText = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Each run of these whitespace characters becomes one space. SAX may deliver one text run
        // in several calls, which is why spaces are merged later in appendText.
        appendText(new String(ch, start, length).replaceAll("[ \\t\\r\\n\\f]+", " "));
    }

    private void appendText(String s) {
        // Text goes first to an open li, then to an open summary, then to the paragraph. Inside a
        // list but outside an li it is dropped.
        if (liText != null) {
            liText.append(s);
        } else if (summaryText != null) {
            summaryText.append(s);
        } else if (listItem == null) {
            int len = text.length();
            // A leading space is dropped at the start of a paragraph or after a space or newline.
            // For example, "a " followed by " b" gives "a b".
            if (s.startsWith(" ") && (len == 0 || text.charAt(len - 1) == ' ' || text.charAt(len - 1) == '\n')) {
                s = s.substring(1);
            }
            text.append(s);
        }
    }

    private void addImage(Attributes attrs) {
        String src = attrs.getValue("src");
        // An img without a src adds nothing and does not end the paragraph.
        if (src == null || src.trim().length() == 0) {
            return;
        }
        flushParagraph();
        String cls = attrs.getValue("class");
        // A class containing appicon gives type 3; otherwise the type is 2.
        JustifyItem item = new JustifyItem(cls != null && cls.contains("appicon") ? 3 : 2);
        item.content = src.trim();
        String dataType = attrs.getValue("data-type");
        item.mDataType = dataType == null ? "" : dataType;
        item.mWidth = toInt(attrs.getValue("width"));
        item.mHeight = toInt(attrs.getValue("height"));
        item.mThumbWidth = toInt(attrs.getValue("thumbwidth"));
        item.mThumbHeight = toInt(attrs.getValue("thumbheight"));
        // This is null unless the img is inside an <a> with an href.
        item.mClickUrl = href;
        items.add(item);
    }

    private void flushParagraph() {
        int start = 0;
        int end = text.length();
        // Any leading whitespace is skipped, including br newlines, but only trailing spaces are
        // trimmed, so a paragraph can end in a newline.
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == ' ') {
            end--;
        }
        if (end > start) {
            JustifyItem item = new JustifyItem(1);
            // subSequence keeps the spans that fall inside the kept range.
            item.content = text.subSequence(start, end);
            items.add(item);
        }
        text = new SpannableStringBuilder();
        // Styles still open across the cut restart at offset 0 of the new text, so a bold run that
        // crosses a block boundary continues in the next paragraph.
        for (int[] open : styleStarts) {
            open[0] = 0;
        }
    }
}
