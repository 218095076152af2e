/*
 * Downloads a list of promoted apps from a URL and keeps it for readers. The constructor starts
 * the download at once on an AsyncTask. The background step fetches the text, parses it with Gson
 * and drops the running app's own entry. The result is stored on the main thread when the task
 * finishes, so getAdConfig returns null until then and after any failure.
 */
package com.cytalia.interstitialad;

import android.content.Context;
import android.os.AsyncTask;

import com.cytalia.customexitdialog.HttpHandler;
import com.cytalia.models.AppDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class SCPInterstitialAdLoader {

    public String mAdURL;
    public Context mContext;
    public List<AppDetails> mAdConfig;

    public SCPInterstitialAdLoader(Context context, String URL){
        this.mAdURL = URL;
        this.mContext = context;
        new GetAdContent().execute();
    }

    public List<AppDetails> getAdConfig() {
        return mAdConfig;
    }

    /* AsyncTask for fetch updated ad configuration */
    public class GetAdContent extends AsyncTask<Void, Void, List<AppDetails>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public List<AppDetails> doInBackground(Void... arg0) {

            return fetchAdConfig();
        }

        @Override
        public void onPostExecute(List<AppDetails> result) {
            super.onPostExecute(result);
            // This is the only assignment, and it runs on the main thread. Readers on that thread
            // see either null or the completed list.
            mAdConfig = result;
        }
    }

    /**
     * Runs on the background thread. Returns null when the fetch returns null or its body is not a
     * list of entries.
     */
    private List<AppDetails> fetchAdConfig(){
        HttpHandler sh = new HttpHandler();
        String jsonStr = sh.fetch(mAdURL);
        if (jsonStr != null) {
            List<AppDetails> config;
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AppDetails objects instead of untyped maps.
            Type type = new TypeToken<List<AppDetails>>(){}.getType();
            try {
                config = gson.fromJson(jsonStr, type);
            } catch (JsonSyntaxException e) {
                return null;
            }
            removeOwnAppDetails(config);
            return config;
        }
        return null;
    }

    /**
     * Removes entries in place through the iterator, which avoids the exception a for-each loop
     * would raise. Any entry whose link equals this app's package name is dropped, so the app is
     * not listed among its own ads.
     */
    private void removeOwnAppDetails(List<AppDetails> config){
        if(config != null) {
            Iterator<AppDetails> itr = config.iterator();
            while (itr.hasNext()) {
                if (itr.next().applink.equals(mContext.getPackageName())) {
                    itr.remove();
                }
            }
        }
    }
}
