/*
 * Callback that receives the id of the newly checked tab view.
 */
package com.galnonia.ssnewsgd.view;

public interface OnCheckedChangeListener {

	void onCheckedChanged(int checkedId);

}
