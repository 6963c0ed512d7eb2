/*
 * Shows the installed version name, and opens the url_app_market string as a view intent when the
 * logo is tapped. The version is read from PackageManager for this package. If that lookup throws,
 * the text "n/d" is shown instead.
 */
package com.dorlatec.PochaManager.UI;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatec.PochaManager.R;

public class InfoActivity extends BaseActivity implements android.view.View.OnClickListener
{
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// The layout comes before super.onCreate so the base class's ad setup runs against it.
		setContentView(R.layout.info);

		super.onCreate (savedInstanceState);
		
		ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgLogo.setOnClickListener(this);
		
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		
		try {
			PackageManager manager = this.getPackageManager();
			// Flags 0 requests no extra package details; only versionName is used.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			tvVersion.setText(info.versionName);
			
		} catch (Exception e) {
			tvVersion.setText("n/d");
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the logo is registered with this listener, so it is the only case handled.
		switch (v.getId()) {
			case R.id.imgLogo: {
				Intent im = new Intent(Intent.ACTION_VIEW);
				im.setData(Uri.parse(getResources().getString(R.string.url_app_market)));
				startActivity(im);
				break;
			}
		}
		
	}

}
