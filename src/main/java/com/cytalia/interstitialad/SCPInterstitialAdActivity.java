/*
 * Shows a full-screen list of promoted apps with a close button that finishes the activity. The
 * list comes from the static ad object's loader and is read once, in onCreate. If that static
 * field is unset when the activity starts, no adapter is attached and the list stays empty.
 */
package com.cytalia.interstitialad;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cytalia.customexitdialog.R;

import android.support.v7.app.AppCompatActivity;

public class SCPInterstitialAdActivity extends AppCompatActivity {

    public FrameLayout adClose;
    public SCPInterstitialAdAdapter mSCPInterstitialAdAdapter;
    /**
     * Shared by all instances and set from outside. It is read only in onCreate, so a list that
     * finishes loading after the screen opens is not shown until the activity is created again.
     */
    public static SCPInterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_activity);
        adClose = (FrameLayout) findViewById(R.id.adClose);
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(interstitialAd !=null){
            // Requires mAdLoader to be non-null. A config still loading gives a null list, which the
            // adapter shows as zero rows.
            mSCPInterstitialAdAdapter = new SCPInterstitialAdAdapter(SCPInterstitialAdActivity.this,interstitialAd.mAdLoader.getAdConfig());
        }
        RecyclerView mRecyclerView = (RecyclerView)findViewById(R.id.adRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        if(mSCPInterstitialAdAdapter!=null) {
            mRecyclerView.setAdapter(mSCPInterstitialAdAdapter);
        }
    }

}
