/*
 * Base class for activities. In onCreate it casts the application to DadaApplication and then runs
 * the subclass hooks in a fixed order: loadLayout supplies the content layout, mContext is set to
 * this activity, and then findView, regListener and loadData run, followed by addActivity. This
 * class never calls reqServer. One progress dialog field is created on first show and released
 * when the activity is removed or destroyed.
 */
package com.talbetor.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talbetor.application.DadaApplication;
import com.valsato.conventlift.weight.CustomProgressDialog;

public abstract class BaseActivity extends Activity{
    protected DadaApplication dadaApplication;
    public Handler dadaHandler;
    public Context mContext;
    protected String activityName;
    private CustomProgressDialog progress;

    protected abstract int loadLayout();

    protected abstract void findView();

    protected abstract void regListener();

    protected abstract void loadData();

    protected abstract void reqServer();

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        // The cast throws ClassCastException unless the app's Application object is a
        // DadaApplication.
        dadaApplication = (DadaApplication) getApplication();
        initView();
        addActivity();
    }

    public void intiHandler(){
    }

    public void addActivity(){
    }
    @Override
    protected void onDestroy() {
        // not removeProgressDialog(): subclasses override it and dismiss a dialog they may never have made
        if(progress != null) {
            progress.dismiss();
            progress = null;
        }
        super.onDestroy();
    }

    /**
     * setContentView must run before findView so that subclass lookups find the inflated views.
     * mContext is set before the hooks so they can use it.
     */
    private void initView(){
        int layout = loadLayout();
        setContentView(layout);
        mContext = this;
        findView();
        regListener();
        loadData();
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Starts the target through mContext, which initView sets, and returns this current activity,
     * not the new one.
     */
    protected Activity intentTo(Class<?> clas) {
        Intent intent = new Intent(mContext, clas);
        mContext.startActivity(intent);
        return this;
    }
    protected Activity intentTo(Class<?> clas,String type) {
        Intent intent = new Intent(mContext, clas);
        // The receiving activity reads the string under the key "type".
        intent.putExtra("type", type);
        mContext.startActivity(intent);
        return this;
    }
    //显示进度条Dialog
    public void showProgressDialog() {
        // Creates the dialog only once; later calls show the same instance.
        if(progress == null) {
            progress = CustomProgressDialog.createDialog(mContext);
        }
        if(progress != null) {
            progress.show();
            progress.setCancelable(false);
        }
    }
    //取消进度条Dialog
    public void removeProgressDialog() {
        if(progress != null) {
            progress.dismiss();
            // Clearing the field lets the next showProgressDialog build a new dialog.
            progress = null;
        }
    }

    public void alertDisplay(String content) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(dadaApplication, content, Toast.LENGTH_SHORT).show();
    }
}
