package com.fenvetia.android.picstitchcollage;

import android.app.Application;

import com.cytalia.customexitdialog.ExitManager;
import com.cytalia.customexitdialog.IExitManager;

public class PhotoApp extends Application
{
	public static IExitManager exitManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//initialize exit manager
		exitManager = new ExitManagerImpl();
		// The static field and ExitManager.mManager hold the same instance.
		ExitManager.mManager = exitManager;
		//start loading the app content
		ExitManager.GetAppContent mGetAppContent = new ExitManager.GetAppContent();
		// Loading starts once per process, from Application.onCreate.
		mGetAppContent.execute();
	}
	
  /**
   * An inner class, so getContext returns the enclosing application.
   */
  public class ExitManagerImpl implements IExitManager {
    @Override
    public Application getContext() {
      return PhotoApp.this; //get application context
    }

    @Override
    public String getConfigUrl() {//url for fetching ad details; runs and tests point it at this machine
      return System.getProperty("exit.config.url", "https://ads.example/v1/apps/15");
    }

    @Override
    public String getTitle() {//exit ad dialog title
      return "Are you sure you want to exit?";
    }

    @Override
    public String getCancelText() {//exit ad dialog cancel button label
      return "CANCEL";
    }

    @Override
    public String getConfirmText() {//exit ad dialog confirm button label
      return "OK";
    }
  };
}
