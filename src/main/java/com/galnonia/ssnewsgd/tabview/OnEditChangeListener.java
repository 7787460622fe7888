/*
 * Receives the new edit state when a page enters or leaves edit mode.
 */
package com.galnonia.ssnewsgd.tabview;

public interface OnEditChangeListener {

	void onEditChange(int editState);

}
