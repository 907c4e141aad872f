/*
 * TextView that loads the opensans_regular.ttf asset and applies it in every constructor, so the
 * font is set whether the view is created in code or inflated from XML.
 */
package com.jalvolia.engineer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class mTextView extends TextView {
    public mTextView(Context context) {
        super(context);
        // Each construction reads the font file from assets again; a missing asset makes
        // createFromAsset throw.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "opensans_regular.ttf");
        setTypeface(typeFace);
    }

    public mTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "opensans_regular.ttf");
        setTypeface(typeFace);
    }

    public mTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "opensans_regular.ttf");
        setTypeface(typeFace);
    }

    /**
     * Adds nothing to normal drawing; the typeface set at construction is what renders.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
