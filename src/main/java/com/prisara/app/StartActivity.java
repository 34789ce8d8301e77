package com.prisara.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prisara.app.common.BaseActivity;

public class StartActivity extends BaseActivity {

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_view);
		// After 2000 ms the runnable opens the guide on a first run, else the home screen, and
		// finishes this activity, so Back does not return to the splash.
		handler.postDelayed(runnable, 2000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			endStartView();
		}
	};

	private void endStartView() {
		if (myApp.isShowGuide()) {
			gotoHomeActivity();
		} else {
			gotoGuideActivity();
		}
	}

	private void gotoGuideActivity() {
		// The flag is set before leaving, so endStartView sends every later launch straight to the
		// home screen.
		myApp.setShowGuide(true);
		Intent intent = new Intent(StartActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();

		// Called right after startActivity and finish so the fade applies to this switch.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	private void gotoHomeActivity() {
		Intent intent = new Intent(StartActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();

		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

}
