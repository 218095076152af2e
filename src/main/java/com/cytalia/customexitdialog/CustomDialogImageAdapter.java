/*
 * Binds each AppDetails to a row that shows its icon, loaded by Glide, and its app name. Every
 * item uses the same row layout. A tap on a row reports its position to onItemSelect.
 */
package com.cytalia.customexitdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.cytalia.models.AppDetails;
import com.bumptech.glide.Glide;

import java.util.List;

public class CustomDialogImageAdapter extends RecyclerView.Adapter {
    public List<AppDetails> appDetailsList;
    public Context context;
    /**
     * Read when a row is bound. Rows bound while it is null get no click listener, and setting it
     * later does not update rows that are already bound.
     */
    public OnItemSelect onItemSelect;
    public CustomDialogImageAdapter(Context context, List<AppDetails> appDetailsList) {
        this.appDetailsList = appDetailsList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return appDetailsList == null ? 0 : appDetailsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself. The parent is passed only
     * so the row gets its layout params.
     */
    public CustomDialogImageHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.activity_custom_dialog_image_adapter, parent, false);
        return new CustomDialogImageHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CustomDialogImageHolder holder = (CustomDialogImageHolder) viewHolder;
        // Glide loads iconPath asynchronously into the row's image.
        Glide.with(context).load(appDetailsList.get(position).iconPath).into(holder.appNameImage);
        holder.appNameText.setText(appDetailsList.get(position).appName);
        // The listener captures the position from bind time and reports that index into the list.
        if (this.onItemSelect != null) {
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogImageAdapter.this.onItemSelect.onItemSelected(position);
                }
            });
        }

    }

    /**
     * Looks up the three views once per row, so binding does not search the view tree again.
     */
    public class CustomDialogImageHolder extends RecyclerView.ViewHolder {
        public TextView appNameText;
        public ImageView appNameImage;
        public RelativeLayout mainLayout;

        public CustomDialogImageHolder(View itemView) {
            super(itemView);
            appNameImage = (ImageView) itemView.findViewById(R.id.appNameImage);
            appNameText = (TextView) itemView.findViewById(R.id.appNameText);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
        }

    }

    public interface OnItemSelect {
        void onItemSelected(int position);
    }

}
