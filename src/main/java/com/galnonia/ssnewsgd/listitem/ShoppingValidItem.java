/*
 * Shows a product's name, its end date and its icon, and also acts as a request callback. On
 * result id 1142 it shows a dialog whose button reopens the order screen through the hosting
 * MainActivity; on any other id it shows the server's message. init stores the request handle,
 * must follow inflation, and can also be replaced through the accessor pair.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.fragment.ShoppingOrderFragment;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.net.Request;
import com.galnonia.ssnewsgd.net.Response;
import com.galnonia.ssnewsgd.response.AllOrdersResponse;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;
import com.galnonia.ssnewsgd.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ShoppingValidItem extends LinearLayout implements OnRequestSuccess {

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView shopingName;
	private TextView shopingDetail;
	private ImageView shoppingIco;
	private OnNetRequest mOnNetRequest;

	public ShoppingValidItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnNetRequest getmOnNetRequest() {
		return mOnNetRequest;
	}

	public void setmOnNetRequest(OnNetRequest mOnNetRequest) {
		this.mOnNetRequest = mOnNetRequest;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		shopingName = (TextView) this.findViewById(R.id.shoping_name);
		shopingDetail = (TextView) this.findViewById(R.id.shoping_detail);
		shoppingIco = (ImageView) this.findViewById(R.id.shoping_ico);
	}

	public void init(Product product, OnNetRequest onNetRequest) {
		this.mOnNetRequest = onNetRequest;
		shopingName.setText(product.getPacketName());
		// The end time must be non-null and at least ten characters long; only its date part is
		// shown, with dashes turned into dots.
		shopingDetail.setText(product.getEndtime().substring(0, 10).replace(
				"-", "."));
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		if (product.getImgUrl() != null && !product.getImgUrl().equals("")) {
			// The URL is split after its first '='; the tail is URL-encoded and the head kept as
			// is, so a space in the file name becomes '+'.
			int fileNameIndex = product.getImgUrl().trim().trim().indexOf("=")+1;
            String fileName = product.getImgUrl().trim().trim().substring(fileNameIndex);
            String url = product.getImgUrl().trim().substring(0,fileNameIndex);

            fileName= URLEncoder.encode(fileName);

            imageLoader.displayImage(url+fileName,shoppingIco, options);
		} else {
			// Clearing the drawable keeps a reused row from showing the previous image over the
			// placeholder background.
			shoppingIco.setImageDrawable(null);
			shoppingIco.setBackgroundResource(R.drawable.icon);
		}
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(product.getId(), product.getEndtime());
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
			// Alias for use inside the anonymous listener, where this refers to the listener.
			final ShoppingValidItem shoppingItem = this;
			Util.showMsg(
					this.getContext(),
					"已成功取消订单！",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After dismissal the context is cast, so the row must live in a
							// MainActivity.
							dialog.dismiss();
							 ((MainActivity) shoppingItem.getContext()).getTabHost().pushFragment(new ShoppingOrderFragment(), true);
						}
					});
		} else {
			// The message is read from the cast response.
			Util.showMsg(this.getContext(), allOrdersResponse.getResultMsg());
		}
	}

	@Override
	public void OnFailed(Request request, Response response) {

	}
}
