/*
 * Lists the sub-columns given to init and, on a tap, pushes a detail-list fragment for the tapped
 * CategoryL2 onto the main activity's tab host.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.fragment.InfoL2DetaiListlFragment;
import com.galnonia.ssnewsgd.listadapter.InfoL2ListAdapter;

import java.util.ArrayList;

public class InfoL2ListView extends BaseListView {
	public InfoL2ListView(Context context) {
		this(context, null);
	}

	public InfoL2ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InfoL2DetaiListlFragment infoL2DetailFragment = new InfoL2DetaiListlFragment();
				// Positions whose item is null are skipped, so no fragment without a category is
				// pushed.
				if (getItemAtPosition(position) != null) {
					infoL2DetailFragment
							.setCategoryL2((CategoryL2) getItemAtPosition(position));
					((MainActivity) getContext()).getTabHost().pushFragment(
							infoL2DetailFragment, true);
				}
			}
		});
	}

	public void init(ArrayList<CategoryL2> dataList) {
		// The adapter is created only once, so later calls with a different list are ignored.
		if (getAdapter() == null) {
			ListAdapter adapter = new InfoL2ListAdapter(getContext(),
					R.layout.info_l2_list_item, dataList);
			setAdapter(adapter);
		}
	}

}
