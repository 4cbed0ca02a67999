/*
 * Button that swaps its typeface for a font file from the app assets, chosen from a base name in
 * its layout attributes plus the bold or italic style it already has.
 */
package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.galtefen.crowdmessenger.R;

/**
 * This extends Button and implements a different font type as attribute
 */
public class MusicButton extends Button {

	public MusicButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface font;
		// Edit-mode previews skip the asset load.
		if (!isInEditMode()) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicTextView);
			String ttfName = ta.getText(0).toString();
			Typeface tf = getTypeface();
			// A non-null typeface with neither bold nor italic matches no branch and is kept; e.g.
			// base name sans with bold gives sans_bold.ttf.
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
				font = Typeface.createFromAsset(context.getAssets(), ttfName + ".ttf");
				setTypeface(font);
			}
			ta.recycle();
		}
	}
}
