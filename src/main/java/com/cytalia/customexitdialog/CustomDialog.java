/*
 * Shows a dialog with a title, a confirm button, a cancel button and a list of AppDetails entries.
 * The list is a three-column grid when the layout type is GRID and a horizontal row otherwise. The
 * text setters store their strings and apply them only once onCreate has found the views, so
 * callers can set texts before show. Button taps go through onClick to whichever confirm or cancel
 * listener the caller assigned. Item taps open that app's store page.
 */
package com.cytalia.customexitdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cytalia.models.AppDetails;
import com.cytalia.models.GridSpacingItemDecoration;

import java.util.List;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Kept so that text set before onCreate can still be applied once the views exist.
     */
    public String mCancelTextString;
    public String mConfirmTextString;
    public String mTitleTextString;

    public Button mCancelText;
    public Button mOkText;
    public TextView mTitleText;
    public RecyclerView mainRecyclerView;

    /**
     * Used for the layout managers, the adapter and for starting the store activity.
     */
    public Context context = null;

    public CustomDialogClickListener mConfirmClickListener;
    public CustomDialogClickListener mCancelClickListener;
    public List<AppDetails> mConfig;

    /**
     * Only a default; the constructor overwrites it with the caller's type.
     */
    public ExitManager.TYPE mLayoutType=ExitManager.TYPE.LINEAR;
    public CustomDialogImageAdapter customDialogImageAdapter;

    /**
     * Receives the dialog itself, so a handler can dismiss it.
     */
    public interface CustomDialogClickListener {
        void onButtonClick(CustomDialog dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutManager layoutManager;
        GridSpacingItemDecoration spacingDecoration=null;
        // Starts as the horizontal row; the GRID branch replaces it. This works because
        // GridLayoutManager is a LinearLayoutManager.
        layoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        if (mLayoutType== ExitManager.TYPE.GRID) {
            setContentView(R.layout.activity_custom_dialog);
            // Three matches the grid's span count on the next line.
            spacingDecoration= new GridSpacingItemDecoration(3, 10, false);
            layoutManager = new GridLayoutManager(context,3);
        }
        else
            setContentView(R.layout.activity_custom_dialog_new);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainRecyclerView=findViewById(R.id.mainRecyclerView);
        if(spacingDecoration!=null)
        mainRecyclerView.addItemDecoration(spacingDecoration);

        mTitleText = (TextView) findViewById(R.id.titleText);
        mOkText = (Button) findViewById(R.id.okText);
        mCancelText = (Button) findViewById(R.id.cancelText);
        mOkText.setOnClickListener(this);
        mCancelText.setOnClickListener(this);
        // Applies strings stored by setters called before show. When those setters ran, the views
        // were still null, so they skipped setText.
        setTitle(mTitleTextString);
        setConfirmText(mConfirmTextString);
        setCancelText(mCancelTextString);

        // mConfig is passed through unchanged. A null list gives zero items, because getItemCount
        // treats null as empty.
        customDialogImageAdapter =new CustomDialogImageAdapter(context,mConfig);
        mainRecyclerView.setLayoutManager(layoutManager);
        mainRecyclerView.setAdapter(customDialogImageAdapter);
        mainRecyclerView.invalidate();

        // Opens the selected app's store page; with no store app, the tap does nothing
        customDialogImageAdapter.onItemSelect = new CustomDialogImageAdapter.OnItemSelect() {
            @Override
            public void onItemSelected(int position) {
                String linkVal = "market://details?id=" + mConfig.get(position).applink;
                Intent in=new Intent("android.intent.action.VIEW", Uri.parse(linkVal));
                try {
                    context.startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public CustomDialog(Context context, List<AppDetails> config,ExitManager.TYPE layoutType) {
        super(context);
        this.context = context;
        mConfig=config;
        // The back key and outside touches do not close the dialog, so the button listeners decide
        // when it closes.
        setCancelable(false);
        mLayoutType=layoutType;
    }


    /**
     * Null text leaves the button's layout text in place. Each setter returns this so calls can be
     * chained.
     */
    public CustomDialog setCancelText(String cancelText) {
        mCancelTextString = cancelText;
        if (mCancelText != null && mCancelTextString != null) {
            mCancelText.setText(mCancelTextString);
        }
        return this;
    }

    public CustomDialog setConfirmText(String confirmText) {
        mConfirmTextString = confirmText;
        if (mOkText != null && mConfirmTextString != null) {
            mOkText.setText(mConfirmTextString);
        }
        return this;
    }

    /**
     * Overloads Dialog.setTitle. Calls with a String resolve here and set the titleText view, not
     * the window title.
     */
    public CustomDialog setTitle(String title) {
        mTitleTextString = title;
        if (mTitleText != null && mTitleTextString != null) {
            mTitleText.setText(mTitleTextString);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. If the matching listener is null, the tap does nothing and the
        // dialog stays open.
        if (v.getId() == R.id.okText) {
            if (mConfirmClickListener == null) {
                return;
            }

            mConfirmClickListener.onButtonClick(this);
        } else if (v.getId() == R.id.cancelText) {
            if (mCancelClickListener == null) {
                return;
            }
            mCancelClickListener.onButtonClick(this);
        }
    }
}
