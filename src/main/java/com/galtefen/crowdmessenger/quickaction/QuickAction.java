package com.galtefen.crowdmessenger.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;

/**
 * Popup menu of ActionItems shown at an anchor view, with an arrow pointing at the anchor. It opens
 * below the anchor, or above it when there is more room above.
 */
public class QuickAction {

	/**
	 * Orientation 1 lists the items in a column (popup_vertical); any other value lays them out in
	 * a row (popup_horizontal).
	 */
	private static final int VERTICAL = 1;

	private LayoutInflater inflater;
	private WindowManager windowManager;
	private PopupWindow window;
	private View rootView;
	private ViewGroup track;
	private View scroller;
	// height the list has in the layout, before show() cuts it down
	private int scrollerHeight;
	private ImageView arrowUp, arrowDown;
	private OnActionItemClickListener onActionItemClickListener;
	// position the next added item gets
	private int childPos = 0;

	public QuickAction(Context context, int orientation) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if (orientation == VERTICAL) {
			rootView = inflater.inflate(R.layout.popup_vertical, null);
		} else {
			rootView = inflater.inflate(R.layout.popup_horizontal, null);
		}
		track = (ViewGroup) rootView.findViewById(R.id.tracks);
		scroller = rootView.findViewById(R.id.scroller);
		scrollerHeight = scroller.getLayoutParams().height;
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);
		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		window = new PopupWindow(context);
		window.setContentView(rootView);
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A background, even an empty one, is what lets a touch outside the popup dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	/**
	 * Adds a row after the rows added before. With isSeparator a divider line shows below the
	 * row's title.
	 */
	public void addActionItem(final ActionItem action, boolean isSeparator) {
		View row = inflater.inflate(R.layout.popup_dialog_row, null);
		TextView txtTitle = (TextView) row.findViewById(R.id.text_item);
		View separator = row.findViewById(R.id.view1);

		txtTitle.setText(action.getTitle());
		if (isSeparator) {
			separator.setVisibility(View.VISIBLE);
		} else {
			separator.setVisibility(View.GONE);
		}

		final int pos = childPos;
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onActionItemClickListener != null) {
					onActionItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				// Every item closes the menu once it is handled.
				window.dismiss();
			}
		});
		row.setFocusable(true);
		row.setClickable(true);

		track.addView(row);
		childPos++;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		onActionItemClickListener = listener;
	}

	/**
	 * Shows the popup at the anchor. It is kept inside the screen width, and its list is cut down
	 * to the room left above or below the anchor.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		scroller.getLayoutParams().height = scrollerHeight;
		// Both arrows still take their room here, so the measured height fits either side.
		rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = rootView.getMeasuredWidth();
		int rootHeight = rootView.getMeasuredHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Starts at the anchor's left edge and moves left when it would run off the screen.
		int xPos = anchorRect.left;
		if (xPos + rootWidth > screenWidth) {
			xPos = screenWidth - rootWidth;
		}
		if (xPos < 0) {
			xPos = 0;
		}
		int arrowPos = anchorRect.centerX() - xPos;

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		boolean onTop = dyTop > dyBottom;
		// Height of everything in the popup except the list
		int extraHeight = rootHeight - scroller.getMeasuredHeight();

		int yPos;
		if (onTop) {
			if (rootHeight > dyTop) {
				yPos = 0;
				scroller.getLayoutParams().height = dyTop - extraHeight;
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			if (rootHeight > dyBottom) {
				scroller.getLayoutParams().height = dyBottom - extraHeight;
			}
		}

		showArrow(onTop, arrowPos);
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * A popup above the anchor points down at it, one below points up. The other arrow stays
	 * invisible but keeps its room, so the measured height stays right.
	 */
	private void showArrow(boolean onTop, int requestedX) {
		ImageView showArrow = onTop ? arrowDown : arrowUp;
		ImageView hideArrow = onTop ? arrowUp : arrowDown;

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		param.leftMargin = requestedX - showArrow.getMeasuredWidth() / 2;
		showArrow.setVisibility(View.VISIBLE);
		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * The popup grows from the side where the anchor is: the left quarter of the screen, the right
	 * quarter, or the middle.
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		if (requestedX <= screenWidth / 4) {
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
		} else if (requestedX >= screenWidth * 3 / 4) {
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
		} else {
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
		}
	}

	/**
	 * Called with the menu, the item's position in the order added, and its action id.
	 */
	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}
}
