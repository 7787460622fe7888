/*
 * Fills an order row with a product's icon, name and plain unit price, plus a validity range that
 * runs from its deadline to the deadline plus one period. The end date is computed here and stored
 * into the product through setEndtime, so binding also changes the product it shows.
 * onFinishInflate must have run before setProduct, since the views are only looked up there.
 */
package com.galnonia.ssnewsgd.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonia.ssnewsgd.R;
import com.galnonia.ssnewsgd.listbean.Product;
import com.galnonia.ssnewsgd.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ShoppingMyOrderListItem extends LinearLayout{

    private ImageView shoppingIco;
    private TextView shoppingPrice;
    private TextView shoppingName;
    private TextView shoppingDeadline;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One shared format with two decimals and no period suffix.
     */
    private static DecimalFormat df = new DecimalFormat("￥0.00");

    public ShoppingMyOrderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        shoppingIco = (ImageView) this.findViewById(R.id.shopping_ico);
        shoppingPrice = (TextView) this.findViewById(R.id.shopping_price);
        shoppingName = (TextView) this.findViewById(R.id.shopping_name);
        shoppingDeadline = (TextView) this.findViewById(R.id.shopping_deadline);
    }

    public void setProduct(Product product){
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        if(product.getImgUrl()!=null&&!product.getImgUrl().equals("")){
            // The image URL is passed on exactly as the product holds it, without encoding.
            imageLoader.displayImage(product.getImgUrl(),shoppingIco, options);
        }else{
            shoppingIco.setImageDrawable(null);
            shoppingIco.setBackgroundResource(R.drawable.icon);
        }
        // A null name leaves the view's earlier text in place, so a reused row can keep the
        // previous product's name.
        if(product.getPacketName()!=null){
            shoppingName.setText(product.getPacketName());
        }
        // Starts at now and is replaced by the deadline's first ten characters when they parse
        // with Util.sdfS.
        Calendar c = Calendar.getInstance();
        if(product.getDeadlineTime()!=null&&product.getDeadlineTime().length()>0){
            try {
                c.setTime(Util.sdfS.parse(product.getDeadlineTime().substring(0,10)));
            } catch (ParseException e) {
                e.printStackTrace();
                c.setTime(new Date());
            }
        }

        // Formatted before the period is added, so it holds the start of the range.
        String curDate = Util.sdfS.format(c.getTime());
        // Each case adds one period in days and stores the result as the end; any other price type
        // keeps the product's existing end time.
        switch(product.getPriceType()){
            case 1:
                c.add(Calendar.DATE, 1);
                product.setEndtime(Util.sdfS.format(c.getTime()));
                break;
            case 7:
                c.add(Calendar.DATE, 7);
                product.setEndtime(Util.sdfS.format(c.getTime()));
                break;
            case 31:
                c.add(Calendar.DATE, 31);
                product.setEndtime(Util.sdfS.format(c.getTime()));
                break;
            case 93:
                c.add(Calendar.DATE, 93);
                product.setEndtime(Util.sdfS.format(c.getTime()));
                break;
            case 183:
                c.add(Calendar.DATE, 183);
                product.setEndtime(Util.sdfS.format(c.getTime()));
                break;
            case 365:
                c.add(Calendar.DATE, 365);
                product.setEndtime(Util.sdfS.format(c.getTime()));
                break;
        }
        // Dashes become dots in both dates, and the end time must be non-null and at least ten
        // characters long, or substring throws.
        shoppingDeadline.setText(curDate.replace("-",".")+"-"+product.getEndtime().substring(0,10).replace("-","."));
        shoppingPrice.setText(df.format(product.getUnitPrice()));
    }
}
