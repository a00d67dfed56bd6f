/*
 * Collects a ride route from a form and publishes it. The user picks a role (owner or passenger),
 * start and end points returned by SearchAddressActivity, a departure time from DayDialog, and for
 * owners a car from AllCarListActivity; the car can also be prefilled from a car-list request made
 * on load. Results arrive through onActivityResult into shared fields (coordinates, city, carId),
 * which reqServer reads, validates and packs into a string map for DadaSendRouteModel.
 * handlerSendRouteDada then either opens RouteSuccIntereActivity or, when the launching intent's
 * "type" is "user_gride", posts via reqRoot and finishes when that succeeds.
 */
package com.valsato.convenientlift;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.maps2d.model.LatLng;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaSendRouteModel;
import com.talbetor.pojo.User;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AuthCar_Bean;
import com.valsato.convenientlift.bean.Car_listitem;
import com.valsato.convenientlift.dialog.DayDialog;
import com.valsato.convenientlift.parser.AuthCar_Parser;
import com.valsato.convenientlift.person.AllCarListActivity;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registered in regListener routes to this class's onClick, which dispatches
 * on the view id.
 */
public class NewPubRouteActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBack;

    private RelativeLayout startAdd;
    private RelativeLayout endAdd;
    private RelativeLayout dataTime;
    private RelativeLayout auto_context;

    private CheckBox iamOwner, iamPassagers, ck_autoContext, ls;
    private CheckBox week1, week2, week3, week4, week5, week6, week7;

    private Button pubBtn;

    // 从哪儿里搜索地址
    private int FROM = 1021;
    // 向哪儿里搜索地址
    private int TO = 1022;

    /**
     * Request code for the car picker; onActivityResult accepts result code 1005 or 1234 for it
     * and treats both the same.
     */
    private int CAR = 1023;

    private TextView tvstartadd;
    private TextView tvendadd;
    private TextView tvDate;
    private TextView tvCarType;

    /**
     * End-point latitude, parsed from the "lat" extra of the TO result and sent as to_lat.
     */
    private double lati;
    /**
     * End-point longitude, sent as to_lng.
     */
    private double lngi;

    /**
     * Start-point latitude from the FROM result, sent as from_lat and passed on to
     * RouteSuccIntereActivity.
     */
    private double latistart;
    private double lngistart;
    private LatLng mFromLocation;
    private LatLng mToLocation;
    /**
     * Free-text message sent unchanged as the "message" parameter.
     */
    private TextView mTxtMessage;
    /**
     * typeid comes from the "typeid" intent extra: "1" opens the timed section, and it is sent as
     * type_id and forwarded as "routetype". type comes from the "type" extra: "user_gride" makes a
     * successful publish call reqRoot instead of opening the success screen.
     */
    private String typeid, type;

    private RelativeLayout carType;

    /**
     * Car brand id sent as car_brand_id for owners; set by the car picker's "id" extra or by the
     * newest approved car in the list response.
     */
    private String carId;

    private String plate_number;

    private AbHttpUtil mAbHttpUtil;

    /**
     * Static handle to the live instance; onDestroy clears it only while it still points here, so
     * an older instance being destroyed cannot clear a newer one's handle.
     */
    public static NewPubRouteActivity newpub;

    private ProgressDialog progress;

    /**
     * Rebuilt on every timed publish from the checked weekday boxes; keys are the digit strings
     * "1" to "7".
     */
    private Map<String, Integer> weekMap;

    private int root;

    /**
     * Starts as "北京市" in loadData and is replaced by the start result's "city" extra, which may be
     * null; each use therefore falls back to "北京市".
     */
    private String city;

    // 记录当前点击的控件
    private View mSelectAddressView;

    /**
     * Either "owner" or "passenger"; while empty, reqServer stops at its first check and asks for
     * a role.
     */
    private String roleType;

    @Override
    protected int loadLayout() {
        return R.layout.activity_pubroute_new;
    }

    @Override
    protected void findView() {
        mBack = (ImageButton) findViewById(R.id.back);
        tvDate = (TextView) findViewById(R.id.date);
        // The map is created here, with the views, so reqServer never finds it null.
        weekMap = new HashMap<String, Integer>();
        startAdd = (RelativeLayout) findViewById(R.id.start_add);
        endAdd = (RelativeLayout) findViewById(R.id.end_add);
        dataTime = (RelativeLayout) findViewById(R.id.datatime);
        auto_context = (RelativeLayout) findViewById(R.id.normalroad_context);
        iamOwner = (CheckBox) findViewById(R.id.iamowner);
        iamPassagers = (CheckBox) findViewById(R.id.iampassagers);
        ck_autoContext = (CheckBox) findViewById(R.id.set_normalroad);
        ls = (CheckBox) findViewById(R.id.ls);
        week1 = (CheckBox) findViewById(R.id.week1);
        week2 = (CheckBox) findViewById(R.id.week2);
        week3 = (CheckBox) findViewById(R.id.week3);
        week4 = (CheckBox) findViewById(R.id.week4);
        week5 = (CheckBox) findViewById(R.id.week5);
        week6 = (CheckBox) findViewById(R.id.week6);
        week7 = (CheckBox) findViewById(R.id.week7);
        pubBtn = (Button) findViewById(R.id.df_publishBtn);
        carType = (RelativeLayout) findViewById(R.id.carType);
        tvendadd = (TextView) findViewById(R.id.endaddtext);
        tvstartadd = (TextView) findViewById(R.id.startaddtext);
        tvCarType = (TextView) findViewById(R.id.cartext);
        mTxtMessage = (TextView) findViewById(R.id.txt_message);

    }

    @Override
    protected void regListener() {
        mBack.setOnClickListener(this);

        iamOwner.setOnClickListener(this);
        iamPassagers.setOnClickListener(this);
        ck_autoContext.setOnClickListener(this);
        ls.setOnClickListener(this);

        startAdd.setOnClickListener(this);
        endAdd.setOnClickListener(this);
        dataTime.setOnClickListener(this);
        carType.setOnClickListener(this);
        pubBtn.setOnClickListener(this);

        week1.setOnClickListener(this);
        week2.setOnClickListener(this);
        week3.setOnClickListener(this);
        week4.setOnClickListener(this);
        week5.setOnClickListener(this);
        week6.setOnClickListener(this);
        week7.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        // The car list is requested before the intent is read, so the car label can be filled in
        // as soon as the response arrives.
        getRZCarData();

        newpub = this;

        Intent intent = getIntent();
        // Kept in the field type and checked again after publishing to choose the follow-up
        // screen.
        type = intent.getStringExtra("type");
        /* 接收定时路线 */
        typeid = intent.getStringExtra("typeid");
        //判断是否为定时路线
        if (typeid.equals("1")) {
            // Timed mode is made visible and checked, with the instant box cleared, so the form
            // opens ready for weekday selection.
            auto_context.setVisibility(View.VISIBLE);
            ck_autoContext.setChecked(true);
            ls.setChecked(false);
        }
        city = "北京市";
        //获取用户信息
        User dadauser = dadaApplication.user;
        if (dadauser != null) {
            String role = dadauser.getRole();
            // Only "passenger" and "owner" preset the form; any other value leaves roleType empty
            // and both boxes as the layout defines them.
            if (!role.equals("")) {
                if (role.equals("passenger")) {
                    iamPassagers.setChecked(true);
                    // Passengers have no car, so the car row is hidden; reqServer checks the car
                    // label only while this row is visible.
                    carType.setVisibility(View.GONE);
                    roleType = "passenger";
                } else if (role.equals("owner")) {
                    iamOwner.setChecked(true);
                    carType.setVisibility(View.VISIBLE);
                    roleType = "owner";
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; it is paired with the onPause call below for each
        // screen visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compared by identity before clearing, for the reason given at the field.
        if (newpub == this) {
            newpub = null;
        }
    }

    @Override
    protected void reqServer() {
        //获取用户填好的信息
        String from_addr = tvstartadd.getText().toString();
        String to_addr = tvendadd.getText().toString();
        // The submitted time comes from the label's tag, which holds DayDialog's full time; the
        // visible text is only its display form. With no tag, start_time stays null and validation
        // stops.
        String start_time = null;
        if (tvDate.getTag() != null) {
            start_time = tvDate.getTag().toString();
        }
        // This local shadows the field type; here it is the car label's text, not the intent
        // extra.
        String type = tvCarType.getText().toString();
        String message = mTxtMessage.getText().toString();

        //判断验证现在发布为私家车还是乘客
        if (TextUtils.isEmpty(roleType)) {
            ToastUtil.show(mContext, "请选择身份");
        }
        //进行字段验证
        else if (carType.getVisibility() == View.VISIBLE
                && (type.equals("座驾选择"))) {
            ToastUtil.show(mContext,
                    getString(R.string.publish_itinerary_car_choose_tips));

        } else if (from_addr.equals("选择起点")) {
            ToastUtil.show(mContext,
                    getString(R.string.publish_itinerary_start_address_tips));

        } else if (to_addr.equals("选择终点")) {
            ToastUtil.show(mContext,
                    getString(R.string.publish_itinerary_end_address_tips));

        } else if (TextUtils.isEmpty(start_time)) {
            ToastUtil.show(mContext,
                    getString(R.string.publish_itinerary_start_time_tips));
        }
        //所有字段验证通过
        else {
            // Without a network no request is built and only a toast appears.
            if (NetUtil.hasNetwork(mContext)) {
                mAbHttpUtil = AbHttpUtil.getInstance(mContext);
                mAbHttpUtil.setDebug(true);
                // 建立路线
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("from_addr", from_addr);
                param.put("to_addr", to_addr);
                param.put("from_lng", lngistart + "");
                param.put("from_lat", latistart + "");
                param.put("to_lng", lngi + "");
                param.put("to_lat", lati + "");
                param.put("start_time", start_time);
                param.put("message", message);
                param.put("type_id", typeid);
                System.out.println(param + "??????");
                // city can be null after a start result that carried no "city" extra, so the
                // default is applied here.
                if (city != null) {
                    param.put("city", city);
                } else {
                    param.put("city", "北京市");
                }
                // 如果选择的是定时路线，添加自动发布参数
                if (ck_autoContext.isChecked()) {
                    param.put("auto", "true");
                    System.out.println("..............................");
                    StringBuffer sb = new StringBuffer();
                    // Cleared first so weekdays unchecked since an earlier attempt are not sent
                    // again.
                    weekMap.clear();
                    if (week1.isChecked()) {
                        weekMap.put("1", 1);
                    }
                    if (week2.isChecked()) {
                        weekMap.put("2", 2);
                    }
                    if (week3.isChecked()) {
                        weekMap.put("3", 3);
                    }
                    if (week4.isChecked()) {
                        weekMap.put("4", 4);
                    }
                    if (week5.isChecked()) {
                        weekMap.put("5", 5);
                    }
                    if (week6.isChecked()) {
                        weekMap.put("6", 6);
                    }
                    if (week7.isChecked()) {
                        weekMap.put("7", 7);
                    }
                    if (weekMap.size() > 0) {
                        // The keys are sorted as strings; because every key is a single digit,
                        // that matches numeric order.
                        Object[] key = weekMap.keySet().toArray();
                        Arrays.sort(key);
                        for (int i = 0; i < key.length; i++) {
                            System.out.println(weekMap.get(key[i]));
                            int s = weekMap.get(key[i]);
                            sb.append("," + s);
                        }
                        // Each day is appended with a leading comma and the first comma is cut
                        // off: with week2, week5 and week7 checked, sb is ",2,5,7" and repeatweek
                        // becomes "2,5,7" with route_type "2".
                        String week = sb.toString().substring(1);
                        System.out.println("weekMap" + weekMap.size()
                                + weekMap.toString() + week);

                        param.put("repeatweek", week);
                        param.put("route_type", "2");
                    } else {
                        // Timed mode with no weekday checked sends an empty repeatweek and adds no
                        // route_type key.
                        param.put("repeatweek", "");
                    }
                } else {
                    param.put("auto", "false");
                    param.put("repeatweek", "");
                    param.put("route_type", "1");
                }

                if ("owner".equals(roleType)) {
                    //身份为私家车的时候进行车辆判断
                    if (TextUtils.isEmpty(roleType)) {
                        ToastUtil.show(mContext, getString(R.string.publish_itinerary_car_type_tips));
                        return;
                    }

                    // 身份为私家车车辆编号可以为空
                    if (!TextUtils.isEmpty(plate_number)) {
                        param.put("plate_number", plate_number);
                    }
                    // carId may still be null here if neither the picker nor the car-list response
                    // set it.
                    param.put("car_brand_id", carId);

                    if (TextUtils.isEmpty(type)) {
                        ToastUtil.show(mContext, "请选择座驾");
                        return;
                    }
                }
                // The role goes out under the key "type", for owners and passengers alike.
                param.put("type", roleType);

                dadaApplication.user.getToken();
                System.out.println(param);
                // Every validation above has passed; the request itself is delegated.
                sendRoute(param);
            } else {
                ToastUtil.show(mContext, "请检查网络");
            }
        }
    }

    /**
     * Posts an empty parameter set with the user's token; its listener closes this screen once the
     * post succeeds.
     */
    public void reqRoot() {
        if (NetUtil.hasNetwork(mContext)) {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            String url = "http://29.carpool-api.example/user/user_guide_route_finish";
            AbRequestParams params = new AbRequestParams();

            String token = dadaApplication.user.getToken();

            mAbHttpUtil.post(url, params, new AbFileHttpResponseListen(),
                    DadaApplication.context, token);
        } else {
            ToastUtil.show(mContext, "请检查网络");
        }
    }

    @Override
    public void onClick(View v) {

        // The clicked view is recorded before the dispatch for every click, including back.
        mSelectAddressView = v;

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //身份设置为乘客
            case R.id.iampassagers:
                // A CheckBox has already toggled itself when its click listener runs, so the code
                // forces this box checked and the other unchecked. Clicking the checked box
                // therefore leaves it checked, and the two roles stay mutually exclusive.
                if (iamOwner.isChecked()) {
                    iamOwner.setChecked(false);
                }
                iamPassagers.setChecked(true);
                roleType = "passenger";
                //私家车隐藏
                carType.setVisibility(View.GONE);
                break;

            //身份设置私家车
            case R.id.iamowner:
                //取消按钮复选框
                if (iamPassagers.isChecked()) {
                    iamPassagers.setChecked(false);
                }
                //设置按钮复选框
                iamOwner.setChecked(true);
                roleType = "owner";
                //显示私家车
                carType.setVisibility(View.VISIBLE);
                break;

            //规划起点
            case R.id.start_add:
                // The "type" extra tells SearchAddressActivity which end is being chosen; the
                // result comes back under request code FROM with result code 1003.
                Intent in = new Intent(this, SearchAddressActivity.class);
                in.putExtra("type", "from");
                startActivityForResult(in, FROM);
                break;

            //规划终点
            case R.id.end_add:
                // Same search screen for the end point; it must answer request TO with result code
                // 1004.
                Intent ins = new Intent(this, SearchAddressActivity.class);
                ins.putExtra("type", "to");
                startActivityForResult(ins, TO);
                break;

            //点击显示系统时间
            case R.id.datatime:
                // The dialog is final so the confirm listener can read its times and dismiss it.
                final DayDialog dialog = new DayDialog(this);
                dialog.show();
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The tag stores the full time for submission while the text shows the
                        // shorter form; reqServer reads only the tag.
                        tvDate.setTag(dialog.getFullTime());
                        tvDate.setText(dialog.getTime());
                        tvDate.setTextColor(getResources().getColor(
                                R.color.chat_content_color));
                    }
                });
                break;

            /**
             * 点击车俩信息 跳转信息
             */
            case R.id.carType:
                Intent intent = new Intent(this, AllCarListActivity.class);
                // The picked car comes back under request code CAR and fills the car label and
                // carId.
                startActivityForResult(intent, CAR);
                break;

            // 选择定时
            case R.id.set_normalroad:
                // Timed and instant are kept mutually exclusive by the same forced-check pattern
                // as the role boxes; timed also shows the weekday section.
                if (ls.isChecked()) {
                    ls.setChecked(false);
                }
                ck_autoContext.setChecked(true);
                auto_context.setVisibility(View.VISIBLE);
                break;

            // 发布
            case R.id.df_publishBtn:
                reqServer();
                break;

            // 即时
            case R.id.ls:
                if (ck_autoContext.isChecked()) {
                    ck_autoContext.setChecked(false);
                }
                // Instant mode hides the weekday section, and reqServer then ignores the weekday
                // boxes because the timed box is unchecked.
                ls.setChecked(true);
                auto_context.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Shows the timed-route section exactly when the timed box is checked, and hides it otherwise.
     */
    public void AutoCheckboxStatus() {
        if (ck_autoContext.isChecked()) {
            auto_context.setVisibility(View.VISIBLE);
        } else {
            auto_context.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs both the matching request code and the specific result code; any other
        // pair, including a cancelled picker, changes nothing. Missing or non-numeric "lat"/"lng"
        // extras make parseDouble throw.
        if (requestCode == FROM && resultCode == 1003) {

            tvstartadd.setText(data.getStringExtra("title"));
            latistart = Double.parseDouble(data.getStringExtra("lat"));
            lngistart = Double.parseDouble(data.getStringExtra("lng"));
            mToLocation = new LatLng(latistart, lngistart);
            System.out.println(latistart + "****" + lngistart + "*from****"
                    + mToLocation);
            // The start point's "city" extra replaces the current city, which later goes into both
            // the publish request and the success intent.
            city = data.getStringExtra("city");
            System.out.println(">>>>>>>>>>>" + city);

        } else if (requestCode == TO && resultCode == 1004) {

            tvendadd.setText(data.getStringExtra("title"));
            tvendadd.setTextColor(getResources().getColor(
                    R.color.chat_content_color));
            // These fields, not mToLocation, are what reqServer sends as to_lat and to_lng.
            lati = Double.parseDouble(data.getStringExtra("lat"));
            lngi = Double.parseDouble(data.getStringExtra("lng"));
            mToLocation = new LatLng(lngi, lati);
            System.out.println(Double.parseDouble(data.getStringExtra("lat"))
                    + "****" + data.getStringExtra("lat") + "*to****"
                    + mToLocation);
        } else if (requestCode == CAR && resultCode == 1005) {
            // Both car result codes are handled identically; the label is "pname" and "name"
            // joined by two spaces.
            tvCarType.setText(data.getStringExtra("pname") + " " + " "
                    + data.getStringExtra("name"));
            carId = data.getStringExtra("id");
            System.out.println("1005#" + carId);
        } else if (requestCode == CAR && resultCode == 1234) {
            tvCarType.setText(data.getStringExtra("pname") + " " + " "
                    + data.getStringExtra("name"));
            carId = data.getStringExtra("id");
            System.out.println("4444" + carId);
        }
        // The superclass is called after local handling, for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Parses strTime with the given SimpleDateFormat pattern and returns epoch milliseconds in the
     * device's default time zone; an unparseable string is printed and yields 0 instead of an
     * exception.
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        } else {
            long l = date.getTime();
            return l;

        }
    }

    /**
     * Posts with an empty body and the user's token; the response is handled by
     * AbFileHttpResponseListene, which may prefill the car label.
     */
    private void getRZCarData() {
        if (NetUtil.hasNetwork(mContext)) {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            String url = "http://29.carpool-api.example/car/getList";
            AbRequestParams params = new AbRequestParams();
            // 请求参数
            String token = dadaApplication.user.getToken();
            mAbHttpUtil.post(url, params,
                    new AbFileHttpResponseListene(),
                    DadaApplication.context,
                    token);

        } else {
            ToastUtil.show(mContext, "请检查网络");
        }
    }

    /**
     * Parses the car list and keeps only entries whose status is "approved". It converts each
     * entry's recorded time to milliseconds and finds the latest with maidn, and each entry with
     * that time then sets the label and carId, so on a tie the last one wins. With times 5, 9 and
     * 9, the third entry is used.
     */
    class AbFileHttpResponseListene extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success  " + content);
            AuthCar_Bean ab = (AuthCar_Bean) new AuthCar_Parser().parse(content);
            if (ab != null) {
                // A code other than "200" is ignored without a message; only a null parse result
                // shows a toast.
                if (ab.getCode().equals("200")) {
                    List<Car_listitem> rzdataList = new ArrayList<Car_listitem>();
                    List<Car_listitem> dataList = ab.getList();
                    for (int i = 0; i < dataList.size(); i++) {
                        Car_listitem car_listitem = dataList.get(i);
                        if ("approved".equals(car_listitem.getStatus())) {
                            rzdataList.add(car_listitem);
                        }
                    }
                    List ll = new ArrayList<Long>();
                    // The size check keeps maidn from ever receiving an empty list, which it
                    // cannot handle.
                    if (rzdataList.size() > 0) {
                        for (int i = 0; i < rzdataList.size(); i++) {
                            long d = stringToLong(rzdataList.get(i).getDate_recorded(), "yyyy-MM-dd HH:mm:ss");
                            System.out
                                    .println("9999999" + d);
                            ll.add(d);
                        }
                        Long max = maidn(ll);
                        for (int i = 0; i < rzdataList.size(); i++) {
                            long d = stringToLong(rzdataList.get(i).getDate_recorded(), "yyyy-MM-dd HH:mm:ss");
                            // long compared with Long unboxes the Long, so this is a numeric
                            // comparison, not a reference one.
                            if (d == max) {
                                tvCarType.setText(rzdataList.get(i).getName());
                                carId = rzdataList.get(i).getCar_brand_id();
                                System.out
                                        .println("LLLLLLLLLLLLLLLLLLLLLL"
                                                + carId);
                            }
                        }
                    }
                }
            } else {
                ToastUtil.show(mContext, "没有获取到数据");
            }
        }
    }

    /**
     * Returns the largest value by a linear scan; the list must be non-empty, since element 0
     * seeds the maximum. For [3, 7, 5] it returns 7. Index 0 is compared with itself, which
     * changes nothing.
     */
    public Long maidn(List<Long> dlist) {
        Long max = dlist.get(0);
        for (int i = 0; i < dlist.size(); i++) {
            if (max < dlist.get(i)) {
                max = dlist.get(i);
            }
        }
        return max;
    }

    @Override
    public void showProgressDialog() {
        // A new dialog is created on each call and replaces the field, so removeProgressDialog
        // dismisses only the most recent one; it must have run at least once before any dismissal.
        progress = new ProgressDialog(mContext);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by touching outside it, so it stays up until a listener
        // dismisses it.
        progress.setMessage("请稍候···");
        progress.show();
    }

    @Override
    public void removeProgressDialog() {
        // Called from both onFailure and onFinish in the listeners, so one request can dismiss the
        // same dialog twice.
        progress.dismiss();
    }

    /**
     * 发布线路
     *
     * @param param
     */
    public void sendRoute(HashMap<String, String> param){
        // The model is built with this activity as its second argument and is given the validated
        // parameter map.
        DadaSendRouteModel model = new DadaSendRouteModel(mContext, this);
        model.sendRoute(param);
    }

    /**
     * 发布线路之后的操作
     */
    public void handlerSendRouteDada() {
        // The progress dialog is dismissed before branching, so it is gone whichever screen comes
        // next.
        removeProgressDialog();
        if (type != null) {
            if (type.equals("user_gride")) {
                // The "user_gride" flow posts once more and lets that response close this screen
                // rather than opening the success page.
                reqRoot();
            } else {
                Intent in = new Intent(NewPubRouteActivity.this,
                        RouteSuccIntereActivity.class);
                // Only the start coordinates are forwarded, as strings, e.g. a longitude of 116.3
                // becomes "116.3", together with role, typeid and city.
                in.putExtra("from_lng", lngistart + "");
                in.putExtra("from_lat", latistart + "");
                System.out.println(lngistart + "PPPPPPP" + latistart);
                in.putExtra("type", roleType);
                in.putExtra("routetype", typeid);
                System.out.println("luxian*&&&&&&&&&&&&&&&&&&&fa" + typeid);
                if (city != null) {
                    in.putExtra("city", city);
                } else {
                    in.putExtra("city", "北京市");
                }
                startActivity(in);
            }
        } else {
            // With no "type" extra the success page is opened exactly as in the non-guide branch
            // above.
            Intent in = new Intent(NewPubRouteActivity.this,
                    RouteSuccIntereActivity.class);
            in.putExtra("from_lng", lngistart + "");
            in.putExtra("from_lat", latistart + "");
            System.out.println(lngistart + "HHHHHH" + latistart);
            in.putExtra("type", roleType);
            in.putExtra("routetype", typeid);

            System.out.println("luxian*&&&&&&&&&&&&&&&&&&&fa" + typeid);
            if (city != null) {
                in.putExtra("city", city);
            } else {
                in.putExtra("city", "北京市");
            }
            System.out.println();
            startActivity(in);
        }
    }

    /**
     * Reads the JSON body's result_code, where a missing code counts as 0 and is treated as
     * failure with a toast. A 200 follows the same branching as handlerSendRouteDada, and
     * malformed JSON is only printed.
     */
    class AbFileHttpResponseListenerImpl extends
            AbStringHttpResponseListener {
        // 获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success  " + content);
            try {
                JSONObject json = new JSONObject(content);
                int result_code = json.optInt("result_code", 0);
                if (result_code == 200) {

                    if (type != null) {
                        if (type.equals("user_gride")) {
                            reqRoot();
                        } else {
                            Intent in = new Intent(NewPubRouteActivity.this,
                                    RouteSuccIntereActivity.class);
                            in.putExtra("from_lng", lngistart + "");
                            in.putExtra("from_lat", latistart + "");
                            System.out.println(lngistart + "PPPPPPP"
                                    + latistart);
                            in.putExtra("type", roleType);
                            in.putExtra("routetype", typeid);
                            System.out
                                    .println("luxian*&&&&&&&&&&&&&&&&&&&fa"
                                            + typeid);
                            if (city != null) {
                                in.putExtra("city", city);
                            } else {
                                in.putExtra("city", "北京市");
                            }
                            startActivity(in);
                        }
                    } else {
                        Intent in = new Intent(NewPubRouteActivity.this,
                                RouteSuccIntereActivity.class);
                        in.putExtra("from_lng", lngistart + "");
                        in.putExtra("from_lat", latistart + "");
                        System.out.println(lngistart + "HHHHHH" + latistart);
                        in.putExtra("type", roleType);
                        in.putExtra("routetype", typeid);

                        System.out
                                .println("luxian*&&&&&&&&&&&&&&&&&&&fa" + typeid);
                        if (city != null) {
                            in.putExtra("city", city);
                        } else {
                            in.putExtra("city", "北京市");
                        }
                        System.out.println();
                        startActivity(in);
                    }
                } else if (result_code != 200) {
                    ToastUtil.show(mContext, "发布线路出现了错误");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 开始执行前
        @Override
        public void onStart() {
            // The dialog is shown when the request starts; both onFailure and onFinish dismiss it.
            showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            removeProgressDialog();
        }

        // 完成后调用，失败，成功
        @Override
        public void onFinish() {
            removeProgressDialog();
        }

    }

    /**
     * Callback for reqRoot: any successful response finishes the activity, whatever its body,
     * while start and failure only show or dismiss the progress dialog.
     */
    class AbFileHttpResponseListen extends AbStringHttpResponseListener {
        // 获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success root " + content);
            // Success closes this screen without checking the body, so a server error reported in
            // a 2xx response still ends the flow.
            finish();
        }

        // 开始执行前
        @Override
        public void onStart() {
            showProgressDialog();
        }

        // 失败，调用
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            removeProgressDialog();
        }

        @Override
        public void onFinish() {
            removeProgressDialog();
        }

    }


}
