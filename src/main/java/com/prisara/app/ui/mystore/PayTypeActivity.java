/*
 * Shows a payment-type screen; tapping the back icon or the online option simply closes it.
 */
package com.prisara.app.ui.mystore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class PayTypeActivity extends  BaseActivity {
	@ViewInject(id=R.id.imageBack)
	private ImageView imageBack;
	@ViewInject(id = R.id.zaixian)
	private TextView zaixian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_type);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// No setResult call is made, so a caller waiting for a result gets RESULT_CANCELED
		// whichever view is tapped.
		zaixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
