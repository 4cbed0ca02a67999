/*
 * EditText that, while being built from a layout, loads a replacement font from the assets folder,
 * naming the file by the attribute-given base name and a suffix for the current style.
 */
package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galtefen.crowdmessenger.R;

/**
 * This extends EditText and implements a different font type as attribute
 */
public class MusicEditText extends EditText {

    public MusicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font;
        if (!isInEditMode()) {
            // Same styleable as the text view variant; only index 0, the font base name, is read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicTextView);
            String ttfName = ta.getText(0).toString();
            Typeface tf = getTypeface();
            if (tf != null) {
                if (tf.isBold() && !tf.isItalic()) {
                    font = Typeface.createFromAsset(context.getAssets(),ttfName + "_bold.ttf");
                    setTypeface(font);
                } else if (tf.isItalic() && !tf.isBold()) {
                    font = Typeface.createFromAsset(context.getAssets(),ttfName + "_italic.ttf");
                    setTypeface(font);
                } else if (tf.isBold() && tf.isItalic()) {
                    font = Typeface.createFromAsset(context.getAssets(),ttfName + "_bold_italic.ttf");
                    setTypeface(font);
                }
            }else {
                // With no typeface set yet, the plain file is used, e.g. base name sans loads
                // sans.ttf.
                font = Typeface.createFromAsset(context.getAssets(), ttfName + ".ttf");
                setTypeface(font);
            }
            // Frees the attribute array for reuse once the name has been read.
            ta.recycle();
        }
    }
}
