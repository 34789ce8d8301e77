/*
 * One zoomable page of a full-size image viewer: the bitmap given to the constructor is shown in a
 * ZoomImageView created as the fragment's whole view.
 */
package com.prisara.app.ui.mystore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisara.app.ui.widget.ZoomImageView;

/*
 * 大图浏览中的一页，可缩放
 */
public class PictrueFragment extends Fragment {
	private Bitmap bitmap;

	/**
	 * The no-argument constructor leaves bitmap null, so a fragment built this way, for example
	 * when the system recreates it, shows an empty zoom view.
	 */
	public PictrueFragment() {
	}

	public PictrueFragment(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ZoomImageView zoomImageView = new ZoomImageView(getActivity(), null);
		if (bitmap != null) {
			zoomImageView.setImageBitmap(bitmap);
		}
		return zoomImageView;
	}
}
