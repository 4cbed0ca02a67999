/*
 * Shows progress as a clipped image over a fixed track image, both inflated from the
 * round_progress layout into this RelativeLayout. setup reads the initial max and progress from
 * XML. setProgress swaps the progress image's background to a red, orange or green clip drawable
 * and sets its level from value/max. A new max takes effect at the next setProgress.
 */
package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtefen.crowdmessenger.R;

/**
 * A View that displays progress to the user.
 */
public class MusicProgressBar extends RelativeLayout {

    private ImageView trackDrawableImageView;
    private ImageView progressDrawableImageView;
    private double max = 100;

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the images, so setup can find them by id.
        li.inflate(R.layout.round_progress, this);
        setup(context, attrs);
    }

	public double getMaxDouble() {
		return max;
	}
	

    public void setMax(double max) {
		this.max = max;
	}


	protected void setup(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
        progressDrawableImageView = (ImageView)findViewById(R.id.progress_drawable_image_view);
        trackDrawableImageView = (ImageView)findViewById(R.id.track_image_view);

        trackDrawableImageView.setBackgroundResource(R.drawable.progressbarhorizontal1);

        // Read straight from the AttributeSet by namespace URI and name; absent attributes give 0
        // and 100.
        int progress = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galtefen.crowdmessenger", "progress", 0);

        int max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galtefen.crowdmessenger", "max", 100);
        setMax(max);
        // Max is set first, so the initial level is computed against the layout's max.
        setProgress(progress);

        a.recycle();
    }


    public void setProgress(Integer value) {
        // The int argument widens to the double overload, so this method does not call itself; a
        // null value throws on unboxing.
        setProgress(value.intValue());
    }
    
    public void setProgress(double value) {
    	if(value == 0.0) {
    		progressDrawableImageView.setBackgroundResource(R.drawable.red_progress_clip);
    	} else if(value <= 20.0) {
            progressDrawableImageView.setBackgroundResource(R.drawable.red_progress_clip);
        } else if(value <= 80.0) {
            progressDrawableImageView.setBackgroundResource(R.drawable.orange_progress_clip);
        } else {
            progressDrawableImageView.setBackgroundResource(R.drawable.green_progress_clip);
        }

        ClipDrawable drawable = (ClipDrawable) progressDrawableImageView.getBackground();
        // Colour follows the raw value, while the level follows value/max on ClipDrawable's 0 to
        // 10000 scale: value 30 with max 120 is orange at level 2500.
        double percent = value/max;
        int level = (int)Math.floor(percent * 10000);

        drawable.setLevel(level);
    }

}
