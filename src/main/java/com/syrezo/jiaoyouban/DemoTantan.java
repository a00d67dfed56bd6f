/*
 * Shows swipeable cards fetched one page at a time from a server endpoint, where each card is a
 * list of Hp_ItBean items. When the fling container reports that the adapter is about to run out,
 * the listener requests the current pageNum and then advances it. The response replaces Hplist
 * with the new page and refreshes the CardAdapter. The REQ flag is shared between the listener and
 * the response callbacks so that only one page request is outstanding at a time, and swiped cards
 * are removed from the head of Hplist.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.SharedPreferences;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.bean.HP_InterestBean;
import com.valsato.convenientlift.bean.Hp_ItBean;
import com.valsato.convenientlift.flingswipe.CardAdapter;
import com.valsato.convenientlift.flingswipe.SwipeFlingAdapterView;
import com.valsato.convenientlift.parser.HP_Interest_parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DemoTantan extends BaseActivity {

    private AbHttpUtil mAbHttpUtil;
    private SwipeFlingAdapterView flingContainer;
    private List<List<Hp_ItBean>> Hplist;
    private CardAdapter adapter;
    /**
     * This is the next page to request; reqServe reads it, and it is advanced only after that call
     * returns.
     */
    int pageNum = 1;
    private boolean REQ = true;

    @Override
    protected int loadLayout() {
        return R.layout.demo;
    }

    @Override
    protected void findView() {
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);

    }

    @Override
    protected void regListener() {

    }

    @Override
    protected void loadData() {

        Hplist = new ArrayList<List<Hp_ItBean>>();

        adapter = new CardAdapter(this, Hplist, false);
        flingContainer.setAdapter(adapter);
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the
                // Adapter (/AdapterView)
                Hplist.remove(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

            }

            @Override
            public void onRightCardExit(Object dataObject) {

            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

                // Only one page request at a time; reset when the response arrives
                if (REQ) {
                    REQ = false;
                    // reqServe builds the URL from pageNum before the increment, so with pageNum 1
                    // this requests page 1 and leaves pageNum at 2.
                    reqServe();
                    pageNum = pageNum + 1;
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                flingContainer.getSelectedView();
            }
        });

    }

    @Override
    protected void reqServer() {

    }

    protected void reqServe() {
        if (!NetUtil.hasNetwork(mContext)) {
            ToastUtil.show(mContext, "请检查网络");
            REQ = true;
            // Decrementing here cancels the increment the caller makes right after reqServe
            // returns: pageNum 1 becomes 0 and then 1 again, so the same page is asked for next
            // time.
            pageNum = pageNum - 1;
            return;
        } else {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            System.out.println(pageNum);
            SharedPreferences mSharedPre = mContext.getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE);
            String token = mSharedPre.getString("token", "");

            // The page number is part of the URL path rather than a request parameter, so params
            // stays empty.
            String url = "https://203.0.113.10:8081/home/you/" + pageNum;
            System.out.println("url     " + url);
            mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerI(), DadaApplication.context, token);
        }

    }

    class AbFileHttpResponseListenerI extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, String content) {

            System.out.println("content     " + content);
            HP_Interest_parser parser = new HP_Interest_parser();

            HP_InterestBean hib = (HP_InterestBean) parser.parse(content);
            if (hib != null) {
                if (hib.getCode().equals("200")) {
                    // The new page replaces all cards left in Hplist rather than being appended to
                    // them.
                    Hplist.clear();
                    Hplist.addAll(hib.getList());
                    adapter.notifyDataSetChanged();
                    REQ = true;

                } else {
                    // A non-200 code shows the server's message and clears the REQ guard, so the
                    // next about-to-empty callback can request again.
                    ToastUtil.show(mContext, hib.getMsg());
                    REQ = true;
                }
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            REQ = true;
        }

        @Override
        public void onFinish() {

        }

    }

}
