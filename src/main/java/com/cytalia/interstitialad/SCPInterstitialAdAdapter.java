/*
 * Binds each app entry to one row that shows its icon, loaded by Glide from the entry's path, and
 * its name. Tapping a row builds a market details URI from the entry's link and passes it to the
 * store opener. The list reference is stored as given, so later changes by its owner change what
 * the rows show. A null list counts as zero rows, so binding never runs for it.
 */
package com.cytalia.interstitialad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.cytalia.customexitdialog.R;
import com.cytalia.models.AppDetails;
import com.bumptech.glide.Glide;

import java.util.List;

public class SCPInterstitialAdAdapter extends RecyclerView.Adapter {

    public Context mContext;
    public List<AppDetails> mAdConfig;

    public SCPInterstitialAdAdapter(Context context, List<AppDetails> configs){
        this.mContext = context;
        this.mAdConfig = configs;
    }

    @Override
    public int getItemCount() {
        return mAdConfig != null ? mAdConfig.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createAdDisplay(parent);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * still passed so the row's layout parameters are resolved against it.
     */
    public AdDisplay createAdDisplay(ViewGroup parent){
        View view = LayoutInflater.from(mContext).inflate(R.layout.interstitial_ad_adapter, parent, false);
        return new AdDisplay(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder base, final int position) {
        AdDisplay display = (AdDisplay)base;
        Glide.with(mContext).load(mAdConfig.get(position).iconPath).into(display.adIcon);
        display.adName.setText(mAdConfig.get(position).appName);
        display.adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStoreForApp("market://details?id="+mAdConfig.get(position).applink);
            }
        });
    }


    /**
     * Looks up the row's child views once, so binding does not search the view tree each time a
     * row is reused.
     */
    public class AdDisplay extends RecyclerView.ViewHolder {
        public ImageView adIcon;
        public TextView adName;
        public LinearLayout adInstall, adLayout;

        public AdDisplay(View view) {
            super(view);
            adIcon = (ImageView)view.findViewById(R.id.adIcon);
            adName = (TextView)view.findViewById(R.id.adName);
            adInstall = (LinearLayout)view.findViewById(R.id.adInstall);
            adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
        }
    }

    /**
     * Opens the app's store page, given as a full market URI. With no store app to open it, the
     * tap does nothing.
     */
    void openPlayStoreForApp(String storeUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
