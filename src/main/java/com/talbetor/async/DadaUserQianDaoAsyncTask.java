/*
 * Constructs a DadaQianDaoModel from the stored Context on an AsyncTask background thread, then
 * returns null without passing any value to the UI thread.
 */
package com.talbetor.async;

import android.content.Context;
import android.os.AsyncTask;

import com.talbetor.model.DadaQianDaoModel;

public class DadaUserQianDaoAsyncTask extends AsyncTask<String, Void, String> {
    private Context mContext;
    public DadaUserQianDaoAsyncTask(Context context) {
        mContext = context;
    }
    @Override
    protected String doInBackground(String... params) {
        DadaQianDaoModel model = new DadaQianDaoModel(mContext);
        return null;
    }
}
