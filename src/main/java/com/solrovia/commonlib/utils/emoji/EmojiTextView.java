package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView for text with emoji (already converted by EmojiHelper); the system font draws them. */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
