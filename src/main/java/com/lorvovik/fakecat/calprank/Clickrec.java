/*
 * Shows a screen with a banner ad and one button that opens the Recordvoice screen. The ad is
 * requested once in onCreate, and any exception while finding or loading the ad view is ignored.
 */
package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Clickrec extends Activity{
    Button rec;
    AdView adView;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clickrec);
        rec=(Button) findViewById(R.id.clickrec);
        try
        {
            adView = (AdView) this.findViewById(R.id.adView);
            //Initiate a generic request to load it with an ad
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch(Exception ex){}
        // The listener is attached after the ad block, so the button still works even if loading
        // the ad threw.
        rec.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent obj=new Intent(Clickrec.this,Recordvoice.class);
                startActivity(obj);
            }
        });
    }

}
