/*
 * Base activity that shows alert dialogs through showAlertDialog and keeps a reference to the last
 * one it built. A new request dismisses that dialog first if it is still showing, and onDestroy
 * dismisses whatever is still open.
 */
package com.fenvetia.android.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.fenvetia.android.picstitchcollage.R;

public class AlertActivity extends AppCompatActivity {
	
	private Dialog dialog;
	/**
	 * Holds only the most recent dialog built by showAlertDialog.
	 */
	private AlertDialog alertDialog;
	
	
	public void showAlert(final Context context, final String title, final String message){
		showAlertDialog(context, null, title, message, null, 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}

				}, null);
	}
	
	public void showAlertDialog(final Context context, final String title, final String message, final String buttonOneText, final String buttonTwoText, 
			final DialogInterface.OnClickListener buttonOneListener, final DialogInterface.OnClickListener buttonTwoListener) {
		final AlertDialog.Builder builder;

		//Dismiss old dialog
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		
		// Every dialog uses the app's AlertDialogCustom theme.
		builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);

		
		builder.setMessage(message)
		.setPositiveButton(buttonOneText,buttonOneListener);
		// A null or empty title falls back to the generic R.string.alert title.
		if(TextUtils.isEmpty(title))
			builder.setTitle(R.string.alert);
		else
			builder.setTitle(title);
		
		// A null or empty second label gives a dialog with only the positive button.
		if(!TextUtils.isEmpty(buttonTwoText))
			builder.setNegativeButton(buttonTwoText,buttonTwoListener);
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onDestroy() {
		// Any dialog still showing is dismissed when the activity is destroyed, so no dialog
		// window outlives it.
		super.onDestroy();
		
		//Dismiss Dialog
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
		
		//Dismiss Alert Dialog
		if(alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
	}
	
}
