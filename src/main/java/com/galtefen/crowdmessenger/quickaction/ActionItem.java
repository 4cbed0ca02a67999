package com.galtefen.crowdmessenger.quickaction;

/**
 * One entry of a QuickAction menu. The action id is handed back to the click listener, so the
 * caller tells the entries apart by it rather than by their position.
 */
public class ActionItem {

	private int actionId;
	private String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
