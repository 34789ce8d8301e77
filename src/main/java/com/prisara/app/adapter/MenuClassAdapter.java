/*
 * Shows a column of GoodsClass categories. The selected one has red text, the second separator and
 * a full-colour icon; the others have black text, the first separator and a grayscale icon made
 * with BitmapUtil.bitmap2Gray. Categories whose gc_id is null or "-1" use the bundled degault
 * drawable instead of loading bean.image through the shared Universal Image Loader. The list is
 * given once in the constructor, and getView reads the public fields isSelected, gc_id, image and
 * gc_name directly.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.model.GoodsClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MenuClassAdapter extends BaseAdapter {

  private Context context;
  /**
   * The list passed to the constructor. Changes to it show after notifyDataSetChanged, since no
   * setter replaces it.
   */
  private ArrayList<GoodsClass> items;
  private DisplayImageOptions options;
  private ImageLoader imageLoader = ImageLoader.getInstance();

  public MenuClassAdapter(Context context, ArrayList<GoodsClass> items) {
    this.context = context;
    this.items = items;

    // Missing or failed images fall back to default_goods. Results are cached both in memory and
    // on disk, decoded as RGB_565 and stretched to the view size.
    options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_goods)
        .showImageOnFail(R.drawable.default_goods)
        .cacheInMemory(true).cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    // Configures the loader singleton with defaults before any displayImage call in getView.
    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
  }

  public int getCount() {
    // A null list gives zero rows instead of throwing.
    return (null == items) ? 0 : items.size();
  }

  public Object getItem(int position) {
    return items.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Rows are recycled through the holder kept in the view tag. Every field that depends on
   * selection is set in both branches so a reused row shows no stale state.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_mune_class,
          null);
      viewHolder = new ViewHolder();
      viewHolder.textBrandName = (TextView) convertView
          .findViewById(R.id.item_good_name);
      viewHolder.item_good_image = (ImageView) convertView
          .findViewById(R.id.item_good_image);
      viewHolder.item_good_xian = convertView.findViewById(R.id.item_good_xian);
      viewHolder.item_good_xian_2 = convertView.findViewById(R.id.item_good_xian_2);
      
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    GoodsClass bean = items.get(position);
    Resources resources = context.getResources();
    // The anonymous listeners below can capture only a final local, so the holder is copied here.
    final ViewHolder finalHolder = viewHolder;
    if (bean.isSelected) {
      viewHolder.textBrandName
          .setTextColor(resources.getColor(R.color.red));
      viewHolder.item_good_xian.setVisibility(View.GONE);
      viewHolder.item_good_xian_2.setVisibility(View.VISIBLE);
      // A null or "-1" id never reaches the network; the local drawable is read through
      // BitmapUtil.
      if(bean.gc_id==null||bean.gc_id.equals("-1")){
          viewHolder.item_good_image.setImageBitmap(BitmapUtil.ReadBitmapById(context,R.drawable.degault));
        }else{
          // When loading finishes, the listener puts the loaded bitmap on the holder's image view
          // in full colour.
          imageLoader.displayImage(bean.image, viewHolder.item_good_image,options, new SimpleImageLoadingListener(){
              @Override
              public void onLoadingComplete(String imageUri, View view,
                      Bitmap loadedImage) {
                  super.onLoadingComplete(imageUri, view, loadedImage);
                  finalHolder.item_good_image.setImageBitmap(loadedImage);
              }
          });
        }
    } else {
      viewHolder.textBrandName.setTextColor(resources
          .getColor(R.color.black));
      viewHolder.item_good_xian.setVisibility(View.VISIBLE);
      viewHolder.item_good_xian_2.setVisibility(View.GONE);
      if(bean.gc_id==null||bean.gc_id.equals("-1")){
        // Unselected placeholder rows get the same local drawable, converted to grayscale.
        viewHolder.item_good_image.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(context,R.drawable.degault)));
      }else{
        imageLoader.displayImage(bean.image, viewHolder.item_good_image,options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The loaded bitmap is converted to grayscale before it is set, replacing the
                // colour image.
                finalHolder.item_good_image.setImageBitmap(BitmapUtil.bitmap2Gray(loadedImage));
            }
        });
      }
    }
    // The name is set after either branch, so it is refreshed for selected and unselected rows
    // alike.
    viewHolder.textBrandName.setText(bean.gc_name);
    return convertView;
  }

  class ViewHolder {
    TextView textBrandName;
    View item_good_xian,item_good_xian_2;
    ImageView item_good_image;
  }
}
