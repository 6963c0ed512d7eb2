/*
 * Loads an AdMob banner into the activity's view with id adView. Before building the request, it
 * registers every device id in the ADMOB_TEST_DEVICES string array as a test device.
 */
package com.dorlatec.PochaManager.Domain;

import android.app.Activity;

import com.dorlatec.PochaManager.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdManager
{
    public static void InitAdView(Activity ownerActivity)
    {
        AdView av = (AdView)ownerActivity.findViewById(R.id.adView);

        // Layouts without an adView element skip ad loading without error.
        if (av!=null)
        {
            AdRequest.Builder arBuilder = new AdRequest.Builder();

            // Testeo
            String[] deviceIds = ownerActivity.getResources().getStringArray(R.array.ADMOB_TEST_DEVICES);
            for(String id : deviceIds)
            {
                arBuilder = arBuilder.addTestDevice(id);
            }

            AdRequest ar = arBuilder.build();
            av.loadAd(ar);
        }
    }

}
