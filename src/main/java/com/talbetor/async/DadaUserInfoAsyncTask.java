/*
 * Runs DadaUserInfoModel.autoLogin on an AsyncTask background thread using the Context given at
 * construction; the JSONObject params are not read and doInBackground returns null, so
 * onPostExecute gets no result.
 */
package com.talbetor.async;

import android.content.Context;
import android.os.AsyncTask;

import com.talbetor.model.DadaUserInfoModel;

import org.json.JSONObject;

public class DadaUserInfoAsyncTask extends AsyncTask<JSONObject, String, String> {
    private Context mContext;
    public DadaUserInfoAsyncTask(Context context) {
        mContext = context;
    }
    @Override
    protected String doInBackground(JSONObject... params) {
        DadaUserInfoModel userModel = new DadaUserInfoModel(mContext);
        userModel.autoLogin();
        return null;
    }
}
