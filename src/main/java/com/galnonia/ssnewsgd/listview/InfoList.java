/*
 * Builds a static vertical list of news rows for one second-level category, with no adapter or
 * view recycling. Each initList call clears the layout, inflates one row per Info and adds a
 * divider between rows; the category's latest flag picks which row layout and item class are used.
 * Tapping a row stores its news id as watched, recolors that row's title and pushes a detail
 * fragment, given the category id, onto the host activity's tab stack.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.CategoryL2;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.listitem.InfoListItem;
import com.galnonia.ssnewsgd.listitem.InfoListItemNew;

import java.util.List;

public class InfoList extends LinearLayout {
	public InfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public InfoList(Context context) {
        this(context, null);
    }
	

	public void initList(CategoryL2 category2L){
		
		// Clearing first lets initList be called again for another category without rows piling
		// up; a null info list then leaves the layout empty.
		if(this.getChildCount()>0){
			this.removeAllViews();
		}
		final List<Info> infos = category2L.getInfos2L();
		// The numeric id is turned into text once, because the detail fragment takes the column as
		// a string and every click listener captures this value.
		final String categoryId = category2L.getCategoryId()+"";
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		if(infos!=null){
			// A flag of 1 uses the info_item layout with its background cleared; any other value
			// uses info_item_new2. Both branches share the same click and divider logic.
			if(category2L.getIfLatest()==1){
				for(int i=0;i<infos.size();i++){
					final Info mInfo = infos.get(i);
					// Inflating with attachToRoot false gives the row layout params from this
					// parent without adding it, so the explicit addView below places it.
					final InfoListItem infoListItem = (InfoListItem) inflater.inflate(R.layout.info_item, this,false);
					infoListItem.setInfo(mInfo);
					infoListItem.setBgNull();
					infoListItem.setTag(mInfo.getNewsId());
					infoListItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							WatchedInfoCache.setInfoId(getContext(), mInfo.getNewsId());
							infoListItem.setTitleColor();
							InfoDetailFragment gInfoDetailFragment = new InfoDetailFragment();
							gInfoDetailFragment.setInfoId(mInfo.getNewsId());
							gInfoDetailFragment.setAllColumn(categoryId);
							((MainActivity)getContext()).getTabHost().pushFragment(gInfoDetailFragment, true);
						}
					});
					addView(infoListItem);
					
					// Dividers go only between rows: for 3 infos, rows 0 and 1 get one after them
					// and row 2 does not, giving 5 children. The height of 2 is in pixels.
					if(i!=infos.size()-1){
						View line = new View(getContext());
						line.setBackgroundResource(R.drawable.quotation_div_line);
						line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
						addView(line);
					}
					
				}
			}else{
				for(int i=0;i<infos.size();i++){
					final Info mInfo = infos.get(i);
					final InfoListItemNew infoListItem = (InfoListItemNew) inflater.inflate(R.layout.info_item_new2, this,false);
					infoListItem.setInfo(mInfo);
					infoListItem.setTag(mInfo.getNewsId());
					infoListItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							WatchedInfoCache.setInfoId(getContext(), mInfo.getNewsId());
							infoListItem.setTitleColor();
							InfoDetailFragment gInfoDetailFragment = new InfoDetailFragment();
							gInfoDetailFragment.setInfoId(mInfo.getNewsId());
							gInfoDetailFragment.setAllColumn(categoryId);
							((MainActivity)getContext()).getTabHost().pushFragment(gInfoDetailFragment, true);
						}
					});
					addView(infoListItem);
					if(i!=infos.size()-1){
						View line = new View(getContext());
						line.setBackgroundResource(R.drawable.quotation_div_line);
						line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
						addView(line);
					}
				}
			}
		}
	}
}
