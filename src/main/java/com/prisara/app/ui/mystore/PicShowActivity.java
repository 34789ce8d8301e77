/*
 * Shows one image full screen. The imageUrl extra is passed to ImageLoader, and when the bitmap
 * arrives it is wrapped in a new ZoomImageView added to the image_rl container. A failed load
 * closes the screen.
 */
package com.prisara.app.ui.mystore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.prisara.app.R;
import com.prisara.app.handler.ImageLoader;
import com.prisara.app.ui.widget.ZoomImageView;

/**
 * ClassName:       PicShowActivity
 * Package:         com.prisara.app.ui.mystore
 */
public class PicShowActivity extends Activity {
    private ImageButton imageBack;
    private RelativeLayout image_rl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pic_show);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        image_rl = (RelativeLayout) findViewById(R.id.image_rl);
        imageBack = (ImageButton) findViewById(R.id.imageBack);
        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageLoader.getInstance().asyncLoadBitmap(imageUrl,
                new ImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Bitmap bmp, String url) {
                        // A null bitmap means the load failed, and the screen closes instead of
                        // staying blank.
                        if (bmp != null) {
                            // The view is built in code with a null AttributeSet and added inside
                            // the callback, so nothing appears until the image is ready.
                            ZoomImageView zoomImageView = new ZoomImageView(
                                    PicShowActivity.this, null);
                            zoomImageView.setImageBitmap(bmp);
                            image_rl.addView(zoomImageView);
                        }else {
                            finish();
                        }
                    }
                });
    }
}
