package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.galtefen.crowdmessenger.R;

/**
 * RadioButton whose font is loaded from assets, using the file name given in the first attribute
 * of the MusicTextView styleable.
 */
public class MusicRadioButton  extends RadioButton {		
    
	
	public MusicRadioButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Returning early keeps the layout preview from touching assets.
		if (isInEditMode()) 
			return;

/*
		-------------------------------------------------------------------------------------------------------------

		Extracting the File Name from attrs.xml

		-------------------------------------------------------------------------------------------------------------
*/
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MusicTextView);
		// The font name attribute must be set, since it is read with no null check.
		String ttfName = a.getText(0).toString();
		
		Typeface tf = getTypeface();

		// Only a null typeface loads the plain file. A non-null typeface with normal style keeps
		// its current font.
		if(tf != null)
		{
			// A bold italic face matches only the last test and loads the _bold_italic file. For
			// example, the name "body" becomes "body_bold.ttf" for a bold face.
			if(tf.isBold() && !tf.isItalic())
			{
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
				
		// The TypedArray is recycled only after the font name has been read.
		a.recycle();		
	}		  
}
