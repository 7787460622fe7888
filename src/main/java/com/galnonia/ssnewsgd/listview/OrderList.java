/*
 * Builds a static vertical list of order products. Each initList call clears the old rows and
 * inflates one ShoppingOrderListItem per product, passing each one the shared order state and
 * payment mode; rows get no click handling here.
 */
package com.galnonia.ssnewsgd.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.listitem.ShoppingOrderListItem;

import java.util.List;

public class OrderList extends LinearLayout {
	public OrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public OrderList(Context context) {
        this(context, null);
    }
	

	public void initList(List<Product> productList, int orderState, String paymode){
		
		if(this.getChildCount()>0){
			this.removeAllViews();
		}

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// A null list leaves the layout empty after clearing.
		if(productList!=null){
			for(int i=0;i<productList.size();i++){
				final Product infoProduct = productList.get(i);
				final ShoppingOrderListItem shoppingOrderListItem = (ShoppingOrderListItem) inflater.inflate(R.layout.shopping_orders_shopping_item, this,false);
				shoppingOrderListItem.setProduct(infoProduct, orderState, paymode);
				addView(shoppingOrderListItem);
				// Dividers sit only between products; their ImageView height wraps the divider
				// drawable instead of using a fixed pixel height.
				if(i!=productList.size()-1){
					ImageView line = new ImageView(getContext());
					line.setImageResource(R.drawable.quotation_div_line);
					line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					addView(line);
				}
			
			}
		}
	}
}
