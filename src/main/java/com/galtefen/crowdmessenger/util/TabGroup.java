/*
 * Turns a radio group into a fragment tab bar. Checking a button builds a Fragment by reflection
 * from the class name in that button's tag. The fragment goes into the container whose id name is
 * this group's tag, and the change is recorded on the back stack. The context must be a
 * FragmentActivity, since its fragment manager is taken in the constructor.
 */
package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class TabGroup extends RadioGroup implements
		RadioGroup.OnCheckedChangeListener {
	private final String TAG = this.getClass().getSimpleName();

	private Context ctx;
	private FragmentManager fragmentManager;

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.ctx = context;
		this.setOnCheckedChangeListener(this);

		fragmentManager = ((FragmentActivity) ctx).getSupportFragmentManager();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);

		// Null when the check is cleared and checkedId is -1.
		if (rb != null) {
			Log.i(TAG, "checkedId : " + checkedId + "\t\t Fragment  : "
					+ rb.getTag().toString() + "\t\t Container :"
					+ this.getTag().toString());

			try {
				// The class needs a public no-argument constructor; a class that is not a Fragment
				// fails the cast, which is not caught.
				Class<?> clazz = Class.forName(rb.getTag().toString());
				Fragment fragment = (Fragment) clazz.newInstance();

				int rid = ctx
						.getResources()
						.getIdentifier(this.getTag().toString(), "id",
								ctx.getPackageName());

				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				fragmentTransaction.replace(rid, fragment, rb.getTag()
						.toString());
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}
}
