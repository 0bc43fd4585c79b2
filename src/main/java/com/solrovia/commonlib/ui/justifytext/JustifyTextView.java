/*
 * Draws justified text by hand: onDraw takes each line break from the TextView's own layout, trims
 * trailing whitespace, and spreads the remaining characters evenly across the width between the
 * paddings. Lines that end a paragraph or have fewer than two characters are drawn as they are.
 * Any character-style span sends the whole text to normal TextView drawing.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose lines, except each paragraph's last and styled text, are spread to both edges. */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanText(Spanned text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        CharSequence text = getText();
        // Without a layout there are no line breaks to follow, and drawing one character at a time
        // would drop span styling such as colors, so both cases use the stock drawing.
        if (layout == null || (text instanceof Spanned
                && ((Spanned) text).getSpans(0, text.length(), CharacterStyle.class).length > 0)) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        int width = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
            line = paragraphEnd ? line.replace("\n", "") : line.replaceAll("\\s+$", "");
            float x = getTotalPaddingLeft();
            float y = getTotalPaddingTop() + layout.getLineBaseline(i);
            int chars = line.codePointCount(0, line.length());
            if (paragraphEnd || chars < 2) {
                canvas.drawText(line, x, y, paint);
                continue;
            }
            // Spreads the leftover width over the gaps between code points: a 300px area holding a
            // 240px line of 7 characters gives (300 - 240) / 6 = 10px after each character.
            float gap = (width - paint.measureText(line)) / (chars - 1);
            // Steps by code point so that a surrogate pair is measured and drawn as one character.
            for (int j = 0; j < line.length(); ) {
                int next = line.offsetByCodePoints(j, 1);
                String c = line.substring(j, next);
                canvas.drawText(c, x, y, paint);
                x += paint.measureText(c) + gap;
                j = next;
            }
        }
    }
}
