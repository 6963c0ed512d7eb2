/*
 * Abstract base for plain activities. Its onCreate initialises the PartidaPochaManager singleton
 * with the application context, which is not tied to any single activity, and then sets up the ad
 * view for the activity.
 */
package com.dorlatec.PochaManager.UI;

import android.app.Activity;
import android.os.Bundle;

import com.dorlatec.PochaManager.Domain.AdManager;
import com.dorlatec.PochaManager.Domain.PartidaPochaManager;

public abstract class BaseActivity extends Activity
{

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		PartidaPochaManager.getInstance().init(this.getApplicationContext());
		AdManager.InitAdView(this);
	}
}
