/*
 * Replaces a TextView's font with one loaded from the app's assets. The base name comes from the
 * first MusicTextView styleable attribute, and a suffix is chosen from the style of the typeface
 * the view already has. A null typeface loads the plain name.ttf.
 */
package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;

public class MusicTextView  extends TextView {
  
		public MusicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The layout preview skips asset loading and keeps the default font.
		if (isInEditMode()) 
			return;
		
/*
-------------------------------------------------------------------------------------------------------------

Extracting the File Name from attrs.xml

-------------------------------------------------------------------------------------------------------------
*/

	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MusicTextView);
	// The attribute is required: a missing value makes getText return null and toString throw.
	String ttfName = a.getText(0).toString();	
	
    Typeface tf = getTypeface();
	
	if(tf != null)
	{
		// A bold italic face matches only the last test and loads name_bold_italic.ttf. A non-null normal
		// face keeps its font.
		if(tf.isBold() && !tf.isItalic())
		{
	    	// The asset must exist under exactly this name, or createFromAsset fails.
	    	Typeface font = Typeface.createFromAsset(context.getAssets(), ttfName+"_bold.ttf");
			setTypeface(font);
		} else if(tf.isItalic() && !tf.isBold()) {
	    	Typeface font = Typeface.createFromAsset(context.getAssets(), ttfName+"_italic.ttf");
			setTypeface(font);
		} else if(tf.isBold() && tf.isItalic()) {
	    	Typeface font = Typeface.createFromAsset(context.getAssets(), ttfName+"_bold_italic.ttf");
			setTypeface(font);
		}
	} else {
		/*
		-------------------------------------------------------------------------------------------------------------
		
		Creating the TypeFace from the plain font file
		
		-------------------------------------------------------------------------------------------------------------
*/
					
		Typeface font = Typeface.createFromAsset(context.getAssets(), ttfName+".ttf");
		
		/*
		-------------------------------------------------------------------------------------------------------------
		
		Assinging the typeface   
		
		-------------------------------------------------------------------------------------------------------------
*/
		
		setTypeface(font);
	}
			
	// Returns the styled attributes to the system once the name has been read.
	a.recycle();		
	
  }
  
  
}
