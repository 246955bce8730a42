/*
 * Builds one styled line from a list of tags. The separator goes only between tags, and only each
 * tag's own text is coloured.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * One line of tags, each in its own colour, joined by a separator.
 */
public class TagView extends TextView {

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<Tag> tags, String separator) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Tag tag : tags) {
            // The separator depends on text already being present, so there is none before the
            // first tag. A first tag with empty text also drops the separator before the second
            // tag. An empty list sets empty text.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            int start = builder.length();
            builder.append(tag.text);
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto the separator appended
            // right after this span.
            builder.setSpan(new ForegroundColorSpan(tag.color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    /**
     * Text and colour are fixed at construction. color is a packed colour int, as
     * ForegroundColorSpan expects.
     */
    public static class Tag {
        private final String text;
        private final int color;

        public Tag(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}
