/*
 * Draws 27 labels, "#" then A to Z, evenly spaced down its height, and maps a touch's y position
 * to one of them. While the finger is down, it shows that letter in the attached text view and
 * scrolls the attached list to the section's first row. On release or cancel, it hides the text
 * view. setListView and setTextView must both be called before any touch, because onTouchEvent
 * uses both without null checks.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A column of "#" and A-Z beside a list: touching a letter shows it in the text view and scrolls
 * the list to the first row of that section (the list's adapter is a SectionIndexer of letters).
 */
public class SideBar extends View {

    /**
     * Package-private. The first character of each entry is what gets passed to the adapter as the
     * section.
     */
    static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal row. For a height of 540 the rows are 20 high, the text is 16,
        // and the first baseline sits at 16.
        float rowHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(rowHeight * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 100 on a 540-high bar gives 100 / 540 * 27 = 5, which is "E". The clamp
        // below keeps drags above or below the view on "#" or "Z".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // A release or cancel only hides the letter and does not scroll.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            textView.setVisibility(View.GONE);
            return true;
        }
        textView.setText(LETTERS[index]);
        textView.setVisibility(View.VISIBLE);
        Adapter adapter = listView.getAdapter();
        // A list with header or footer views wraps its adapter, so the SectionIndexer has to be
        // unwrapped first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            // The letter's char is widened to an int and passed as the section index, so the
            // adapter must map character codes, for example 'A' = 65, to positions.
            int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index].charAt(0));
            // setSelection counts header rows, while the indexer's positions do not, so the header
            // count is added.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
        return true;
    }
}
