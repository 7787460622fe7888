/*
 * Shows one order: its id, status text, submit time and a nested OrderList of its products, and
 * checks whether every product matches a cached category. It also serves as a request callback. On
 * result id 1142 it shows a dialog whose button reopens the order screen through the hosting
 * MainActivity, and on any other id it shows the server's message. setShopping stores the request
 * handle and must follow inflation.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.fragment.ShoppingOrderFragment;
import com.galnonia.ssnewsgd.listbean.Orders;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.listview.OrderList;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.AllOrdersResponse;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingOrderItem extends LinearLayout implements OnRequestSuccess {

	private TextView shoppingOrder;
	private TextView shoppingStatus;
	private TextView shoppingTime;
	private OrderList orderList;
	private OnNetRequest mOnNetRequest;
	/**
	 * Becomes true once any bound product has isComb equal to 1.
	 */
	private boolean hasComb = false;
	public ShoppingOrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		shoppingOrder = (TextView) this.findViewById(R.id.shopping_order);
		shoppingStatus = (TextView) this.findViewById(R.id.shopping_status);
		shoppingTime = (TextView) this.findViewById(R.id.shopping_time);
		orderList = (OrderList) findViewById(R.id.order_list);
	}

	public void setShopping(Orders order ,OnNetRequest onNetRequest ){
		this.mOnNetRequest = onNetRequest;
		shoppingOrder.setText(""+order.getOrderid()) ;
		shoppingStatus.setText(order.getStatusDescription());
		shoppingTime.setText(order.getSubmittime());
		List<Product> productList = order.getProducts();
		// An empty or null product list leaves orderList and ifExist as they were from the last
		// bind.
		if(productList!=null&&productList.size()>0){
			orderList.initList(productList,order.getStatus(),order.getPaymode());
			this.ifExist = ifExist(productList);
		}
		Map<Integer,String> map = new HashMap<Integer, String>();
		if(productList!=null){
			for(Product pro : productList){
				map.put(pro.getId(), pro.getEndtime());
				if(pro.getIsComb()==1){
					hasComb = true;
				}
			}
		}
	}

	@Override
	public void setOnNetRequest(OnNetRequest onNetRequest) {

	}

	@Override
	public void OnSuccess(Request request, Response response) {
		// The cast comes first, so a response of another type throws before the result id is
		// checked.
		AllOrdersResponse allOrdersResponse = (AllOrdersResponse) response;
		if (response.getResultId() == 1142) {
			// The anonymous listener needs this alias, since this inside it refers to the
			// listener.
			final ShoppingOrderItem shoppingItem = this;
			Util.showMsg(
					this.getContext(),
					"已成功取消订单！",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is dismissed first; the cast that follows requires the
							// row's context to be a MainActivity.
							dialog.dismiss();
							 ((MainActivity) shoppingItem.getContext()).getTabHost().pushFragment(new ShoppingOrderFragment(), true);
						}
					});
		} else {
			// Any other result id shows the message carried by the response.
			Util.showMsg(this.getContext(), allOrdersResponse.getResultMsg());
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {

	}
	/**
	 * Starts true and is replaced only when setShopping receives a non-empty list.
	 */
	private boolean ifExist = true;

	/**
	 * Counts the products that some category's package id matches, and returns true when every
	 * product matches. Without the cache the result is true.
	 */
	public boolean ifExist(List<Product> productList){
		// A missing cache counts as every product matching.
		CategoryCache categoryCache = (CategoryCache) CacheUtil.getCache(this.getContext(), 2);
		if(categoryCache!=null){
			ArrayList<Category> list =categoryCache.getList(1);
			int count = 0;
			// The break counts each product once even when several categories share its id. With
			// three products and two matched, count is 2 and the result is false; an empty list
			// gives 0 equal to 0 and true.
			for(int j = 0;j<productList.size();j++){
				for(int i =0;i<list.size();i++){
					if(list.get(i).getPackageId()==productList.get(j).getId()){
						count++;
						break;
					}
				}
			}
			if(count == productList.size())
				return true;
			else
				return false;
		}else{
			return true;
		}
	}
}
