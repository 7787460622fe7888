/*
 * Fills one product row with an icon, a price with its billing period, a name, a buy count and a
 * remark. setProduct writes into the views looked up in onFinishInflate, so it may only be called
 * after inflation.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class SubShoppingListItem extends LinearLayout {

	private TextView shoppingPrice, shoppingName, shoppingBuyNumber, shoppingDetail;
	private ImageView shoppingIco;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Shared formats, one per billing period; the ￥ sign and the suffix are literal text around a
	 * two-decimal number.
	 */
	private static DecimalFormat day_df = new DecimalFormat("￥0.00/日");
	private static DecimalFormat week_df = new DecimalFormat("￥0.00/周");
	private static DecimalFormat month_df = new DecimalFormat("￥0.00/月");
	private static DecimalFormat quarter_df = new DecimalFormat("￥0.00/季");
	private static DecimalFormat subyear_df = new DecimalFormat("￥0.00/半年");
	private static DecimalFormat year_df = new DecimalFormat("￥0.00/年");

	public SubShoppingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		shoppingIco = (ImageView) findViewById(R.id.shoping_ico);
		shoppingPrice = (TextView) findViewById(R.id.shoping_price);
		shoppingName = (TextView) findViewById(R.id.shoping_name);
		shoppingBuyNumber = (TextView) findViewById(R.id.shopping_buy_number);
		shoppingDetail = (TextView) findViewById(R.id.shoping_detail);
	}

	public void setProduct(Product product) {
		// The options are rebuilt on every call and cache the loaded image both in memory and on
		// disc.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		// A null or empty URL clears any image left from a previous product and shows the app icon
		// as the background instead.
		if (product.getImgUrl() != null && !product.getImgUrl().equals("")) {
			imageLoader.displayImage(product.getImgUrl(), shoppingIco, options);
		} else {
			shoppingIco.setImageDrawable(null);
			shoppingIco.setBackgroundResource(R.drawable.icon);
		}
		// Exact matches on 1, 7, 31, 93, 183 and 365 pick the day, week, month, quarter, half-year
		// and year suffix; e.g. type 7 with a price of 12.5 gives ￥12.50/周. Any other type sets no
		// price text.
		switch (product.getPriceType()) {
		case 1:
			shoppingPrice.setText(day_df.format(product.getUnitPrice()));
			break;
		case 7:
			shoppingPrice.setText(week_df.format(product.getUnitPrice()));
			break;
		case 31:
			shoppingPrice.setText(month_df.format(product.getUnitPrice()));
			break;
		case 93:
			shoppingPrice.setText(quarter_df.format(product.getUnitPrice()));
			break;
		case 183:
			shoppingPrice.setText(subyear_df.format(product.getUnitPrice()));
			break;
		case 365:
			shoppingPrice.setText(year_df.format(product.getUnitPrice()));
			break;
		default:
			break;
		}
		shoppingName.setText(product.getPacketName());
		// Turning the count into a String keeps a number from reaching setText's resource-id
		// overload.
		shoppingBuyNumber.setText(product.getBuyNumber() + "");
		shoppingDetail.setText(product.getRemark());
	}

}
