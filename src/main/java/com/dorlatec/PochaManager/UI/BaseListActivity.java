/*
 * ListActivity counterpart of BaseActivity. onCreate initialises the PartidaPochaManager singleton
 * with the application context, then sets up the ad view for this activity.
 */
package com.dorlatec.PochaManager.UI;

import android.app.ListActivity;
import android.os.Bundle;

import com.dorlatec.PochaManager.Domain.AdManager;
import com.dorlatec.PochaManager.Domain.PartidaPochaManager;

public class BaseListActivity extends ListActivity
{

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		PartidaPochaManager.getInstance().init(this.getApplicationContext());
		AdManager.InitAdView(this);
	}

}
