/*
 * Edit-mode contract for pages: read the state, enter editing, save, and observe state changes.
 */
package com.galnonia.ssnewsgd.tabview;

public interface EditInterface {

	int getEditState();

	void edit();

	void save();

	void setOnEditChangeListener(OnEditChangeListener onEditChangeListener);

}
