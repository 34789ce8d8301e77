/*
 * Binds CartList goods on the order confirmation screen. Each row shows the price (replaced by
 * dingPrice when that is non-empty), the name, the quantity, a gift icon, an invoice label, the
 * spec text and an image loaded by a new MyBackAsynaTask. The abroad flag is read once in the
 * constructor, only when the context is an AboradOrder, and it controls the abroad badge and the
 * name indent on every row. initGoodsSpecInfo turns a spec_info string into a colour swatch plus
 * name/value rows inside the row's specInfoScrollView.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.ColorUtils;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.model.CartList;
import com.prisara.app.ui.mystore.AboradOrder;

import java.util.ArrayList;

public class OrderConfirmGoodsItemAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<CartList> goodList;
    /**
     * When non-empty, this one price is shown on every row in place of each item's own goods
     * price.
     */
    private String dingPrice;

    /**
     * Only the value "1" shows the abroad badge. It stays null when the context is not an
     * AboradOrder.
     */
    private String is_abroad;

    public OrderConfirmGoodsItemAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);

        // The flag is read here only, so a later change in the activity reaches this adapter only
        // through a new instance.
        if(ctx instanceof AboradOrder){
            is_abroad = ((AboradOrder) ctx).getIsAborad();
        }
    }

    @Override
    public int getCount() {
        return goodList == null ? 0 : goodList.size();
    }

    @Override
    public Object getItem(int index) {
        return goodList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    public ArrayList<CartList> getGoodList() {
        return goodList;
    }

    public void setGoodList(ArrayList<CartList> goodList) {
        this.goodList = goodList;
    }

    /**
     * Wraps the text in a font tag, for example ("5", "#ff0000") gives <font
     * color="#ff0000">5</font>. Neither argument is escaped.
     */
    protected String getColorString(String text, String color) {
        String colorful = "<font color=\"" + color + "\">" + text + "</font>";

        return colorful;
    }

    public View getView(int position, View convertView,
            ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_confirm_goods_item, null);
            vh = new ViewHolder();
            vh.imageGoodsPic = (ImageView) convertView
                    .findViewById(R.id.imageGoodsPic);
            vh.textGoodsName = (TextView) convertView
                    .findViewById(R.id.textGoodsName);
            vh.textGoodsPrice = (TextView) convertView
                    .findViewById(R.id.textGoodsPrice);
            vh.textGoodsNUM = (TextView) convertView
                    .findViewById(R.id.textGoodsNUM);
            vh.imageZengIco = (ImageView) convertView.findViewById(R.id.imageZengIco);
            vh.goods_abroad = (ImageView) convertView.findViewById(R.id.goods_abroad);

            vh.textGoodsNameSpe=(TextView) convertView.findViewById(R.id.textGoodsNameSpe);

            vh.goods_invoice = (TextView) convertView.findViewById(R.id.goods_invoice);
            vh.specInfoScrollView = (LinearLayout)convertView.findViewById(R.id.specInfoScrollView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep the children added on earlier binds, so the spec container is emptied
        // first.
        vh.specInfoScrollView.removeAllViews();
        CartList bean = goodList.get(position);
        // Both branches fill the same text_prict format string; only the price value passed to it
        // differs.
        if(TextUtils.isEmpty(dingPrice)){
            vh.textGoodsPrice.setText(ctx.getString(R.string.text_prict,
                    bean.getGoods_price()));
        }else{
            vh.textGoodsPrice.setText(ctx.getString(R.string.text_prict,
                    dingPrice));
        }

        if(is_abroad!=null&&is_abroad.equals("1")){
            vh.goods_abroad.setVisibility(View.VISIBLE);
            // Non-breaking spaces are not collapsed by Html.fromHtml, so they push the name right
            // while the badge is visible.
            vh.textGoodsName
            .setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+bean.getGoods_name()));
        }else{
            vh.goods_abroad.setVisibility(View.GONE);
            vh.textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
        }
        vh.textGoodsNUM
                .setText(bean.getGoods_num());
        // The gift flag is compared with the string "true", and the invoice flag below with "1".
        // Both getters must return non-null values.
        if (bean.getPremiums().equals("true")) {
            vh.imageZengIco.setVisibility(View.VISIBLE);
        } else {
            vh.imageZengIco.setVisibility(View.GONE);
        }
        // The invoice label is shown for every value except "1".
        if (bean.getGoods_invoice().equals("1")) {
            vh.goods_invoice.setVisibility(View.GONE);
        } else {
            vh.goods_invoice.setVisibility(View.VISIBLE);
        }

        // Spec text is hidden when it is empty or the literal "null".
        if (!TextUtils.isEmpty(bean.getGoods_spec())&&!bean.getGoods_spec().equals("null")) {
            vh.textGoodsNameSpe.setVisibility(View.VISIBLE);
            vh.textGoodsNameSpe
            .setText((bean.getGoods_spec()));
        } else {
            vh.textGoodsNameSpe.setVisibility(View.GONE);
        }

        // A new task is created and started on each bind, so scrolling starts one image load per
        // bound row.
        MyBackAsynaTask ft = new MyBackAsynaTask(
                bean.getGoods_image_url(), vh.imageGoodsPic, ctx);
        ft.execute(new String[0]);

        return convertView;
    }

    /**
     * For example, {"颜色":"x","size":"L"} loses its braces and quotes and becomes 颜色:x,size:L.
     * Splitting on commas and then colons sets the colour name to x and adds a row with "size:"
     * and "L".
     */
    private void initGoodsSpecInfo(ViewHolder vh, CartList bean) {
        String spec_info = bean.getSpec_info();
        // Empty input, "null" and an empty JSON array "[]" add no views.
        if (!TextUtils.isEmpty(spec_info) && !"null".equals(spec_info.trim()) && !"[]".equals(spec_info.trim())) {
            spec_info = spec_info.replaceAll("\\{", "");
            spec_info = spec_info.replaceAll("\\}", "");
            spec_info = spec_info.replaceAll("\"", "");
            String[] specs = spec_info.split(",");

            Drawable colorNameDrawable=null;
            Drawable colorValueDrawable=null;
            String colorName = null;
            ArrayList<View> specViewList = new ArrayList<View>();
            for (String spec : specs) {
                // Only the text between the first and second colon becomes the value. A pair with
                // no colon gets an empty value.
                String[] specItemKV = spec.split(":");
                String itemKey = specItemKV[0];
                String itemValue = specItemKV.length > 1 ? specItemKV[1] : "";

                //如果有"颜色"则用颜色名作为背景色
                if("颜色".equals(itemKey)){
                    colorName = itemValue;
                    colorNameDrawable = ColorUtils.getColorDrawable(ctx, itemValue);
                }else if("颜色值".equals(itemKey)){
                    colorValueDrawable = ColorUtils.createDrawable(itemValue);
                }else{
                    View specLayout = inflater.inflate(R.layout.spec_others_layout, null);
                    TextView specNameText = (TextView)specLayout.findViewById(R.id.specNameText);
                    TextView specValueText = (TextView)specLayout.findViewById(R.id.specValueText);

                    specNameText.setText(itemKey+":");
                    specValueText.setText(itemValue);
                    specViewList.add(specLayout);
                }
            }
            // At most one colour layout is added, before the other rows. The drawable from the
            // colour name wins, then the one from the colour value.
            View colorLayout = inflater.inflate(R.layout.spec_color_layout, null);
            ImageView colorImg=(ImageView)colorLayout.findViewById(R.id.goodsColorImg);
            if (colorNameDrawable != null) {
                colorImg.setBackgroundDrawable(colorNameDrawable);
                vh.specInfoScrollView.addView(colorLayout);
            } else if (colorValueDrawable != null) {
                colorImg.setBackgroundDrawable(colorValueDrawable);
                vh.specInfoScrollView.addView(colorLayout);
            } else if (!TextUtils.isEmpty(colorName)) {
                TextView goodsColorNameText = (TextView)colorLayout.findViewById(R.id.goodsColorNameText);
                goodsColorNameText.setVisibility(View.VISIBLE);
                colorImg.setVisibility(View.GONE);
                goodsColorNameText.setText(colorName);
                vh.specInfoScrollView.addView(colorLayout);
            }


            // Other spec rows follow in the order they appeared in spec_info.
            for (View view : specViewList) {
                vh.specInfoScrollView.addView(view);
            }
        }
    }

    public class ViewHolder {
        LinearLayout specInfoScrollView;

        ImageView imageGoodsPic;
        TextView textGoodsName;
        TextView textGoodsPrice;
        TextView textGoodsNUM;
        ImageView imageZengIco;
        ImageView goods_abroad;
        //商品规格信息
        TextView textGoodsNameSpe;
        TextView goods_invoice;
    }
}
