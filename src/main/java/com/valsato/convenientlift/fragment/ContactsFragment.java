/*
 * Shows the contacts screen, which has four lists (friends, fans, followed users and groups)
 * chosen by a radio group. Each person list comes either from its local cache or, when that
 * cache's checkIs returns true, from a POST to an endpoint that setddifferentContacts picks. The
 * response text goes through resultHandler, which parses it, adds first-letter keys via filledData
 * and posts message 1001 so the handler sorts and rebinds the list. Group data is parsed into maps
 * by solveHandlerGroupData and handed to setGroupData, which posts 200 and 300. The text of the
 * add label doubles as the key for which person list is current.
 */
package com.valsato.convenientlift.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.talbetor.cache.DadaConcernCache;
import com.talbetor.cache.DadaContactsCache;
import com.talbetor.cache.DadaFansCache;
import com.talbetor.cache.DadaGroupCache;
import com.talbetor.model.DadaGroupModel;
import com.talbetor.utils.DadaCommonMethods;
import com.hyphenate.chat.EMGroup;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.valsato.convenientlift.CreateGroupActivity;
import com.valsato.convenientlift.DadaGroupChatActivity;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.Select_Add_Friend;
import com.valsato.convenientlift.adapter.SortAdapter;
import com.valsato.convenientlift.bean.MyFriendBean;
import com.valsato.convenientlift.bean.MyFriendList;
import com.valsato.convenientlift.parser.MyContactsFriend_Parser;
import com.valsato.convenientlift.slidbar.CharacterParser;
import com.valsato.convenientlift.slidbar.PinyinComparator;
import com.valsato.convenientlift.slidbar.SideBar;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.decode.ImageLoaderManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends BaseFragment {

    private ListView mListView;
    private ListView mGroupListView;
    private TextView mAdd;
    private AbHttpUtil mAbHttpUtil;
    private String url;
    private List<MyFriendList> list;
    private SideBar sideBar;
    private SortAdapter adapter;

    private TextView dialog;
    private TextView person_count;
    //汉字转换成汉语拼音的类
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列
     */
    private PinyinComparator pinyinComparator;


    private RadioGroup radio_group;
    private RadioButton rb1, rb2, rb3, rb4;
    /**
     * Starts at 4, so loadData checks the group button and labels the action button for creating a
     * group.
     */
    int position = 4;
    private TextView add;
    int groupCount;
    /**
     * Row count of the last person list that resultHandler handled, shown in person_count as
     * "<n>人".
     */
    private int listcut;
    private int groupListcut;

    private ArrayList<Bitmap> bitlist;
    private List<EMGroup> groupList;

    private DadaContactsCache cache;
    private DadaFansCache fansCache;
    private DadaConcernCache concernCache;

    private String owner;
    private DadaGroupCache groupCache;
    private DadaGroupModel groupModel;
    /**
     * A no-argument Handler runs messages on the looper of the thread that created it. 200 binds
     * the group adapter and closes the progress dialog, 300 shows the group count, and 1001 sorts
     * and rebinds the person list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200:
                    mGroupListView.setAdapter(ada);
                    removeProgressDialog();
                    break;
                case 300:
                    // setGroupData assigns groupList1 before posting 300, so the list is set when
                    // this runs.
                    groupCount = groupList1.size();
                    add.setText("群组数：");
                    person_count.setText("" + groupCount + "组");
                    break;
                case 1001:
                    // 根据a-z进行排序源数据
                    if (list != null && list.size() > 0) {
                        // Sorting is done here, after filledData has set each row's first letter,
                        // and before a new adapter is built from the same list.
                        Collections.sort(list, pinyinComparator);
                    }
                    // A fresh SortAdapter is built on every 1001 message, so the side bar's
                    // section lookups always see the newest sorted list.
                    adapter = new SortAdapter(mContext, list);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected int loadLayout() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void findView(View view) {
        mListView = (ListView) view.findViewById(R.id.list);
        mGroupListView = (ListView) view.findViewById(R.id.grouplist);
        mAdd = (TextView) view.findViewById(R.id.add_firend);
        rb1 = (RadioButton) view.findViewById(R.id.con_fir);
        rb2 = (RadioButton) view.findViewById(R.id.con_fensi);
        rb3 = (RadioButton) view.findViewById(R.id.con_con);
        rb4 = (RadioButton) view.findViewById(R.id.con_group);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        person_count = (TextView) view.findViewById(R.id.person_count);
        add = (TextView) view.findViewById(R.id.add);
        radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
    }

    @Override
    protected void regListener() {
    }

    @Override
    protected void loadData(LayoutInflater inflater) {
        cache = new DadaContactsCache(mContext);
        fansCache = new DadaFansCache(mContext);
        concernCache = new DadaConcernCache(mContext);
        groupCache = new DadaGroupCache(mContext);
        groupModel = new DadaGroupModel(mContext, this, groupCache);

        // Reads "dada_no" from the private "userinfo" preferences and falls back to "" when the
        // key is absent.
        owner = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("dada_no", "");
        bitlist = new ArrayList<Bitmap>();
        groupList = new ArrayList<EMGroup>();
        url = "http://api.carpool.example/my/friend";

        // The radio listener is registered further down, so checking a button here triggers no
        // load. Loading is left to loadContacts.
        if (position == 1) {
            mAdd.setText("添加");
            rb1.setChecked(true);
        } else if (position == 2) {
            mAdd.setText("添加");
            rb2.setChecked(true);
        } else if (position == 3) {
            mAdd.setText("添加");
            rb3.setChecked(true);
        } else if (position == 4) {
            mAdd.setText("创建群组");
            rb4.setChecked(true);
        }

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, and the scroll position is then
                // left as it is.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        //查询好友信息
        list = new ArrayList<MyFriendList>();
        ada = new MyGroupAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The row id replaces the click position. For the group list,
                // MyGroupAdapter.getItemId returns the position, so both values match there.
                arg2 = (int) arg3;
                MyFriendList ml = (MyFriendList) adapter.getItem(arg2);
                Intent in = new Intent(getActivity(), NewSelfActivity.class);
                in.putExtra("userid", ml.getUser_id());
                in.putExtra("nick_name", ml.getNick_name());
                in.putExtra("dada_no", ml.getDada_no());
                startActivity(in);
            }
        });

        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int args, long arg3) {
                args = (int) arg3;
                // The group's "gu_group_hxid" value becomes the chat target, and CHATTYPE_GROUP
                // (2) marks the chat as a group chat.
                final String groupId = groupList1.get((int) args).get("gu_group_hxid").toString();
                Intent in = new Intent(mContext, DadaGroupChatActivity.class);
                in.putExtra("to_username", groupId);
                in.putExtra("chatType", CHATTYPE_GROUP);
                startActivity(in);
            }
        });

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.con_fir:
                        mAdd.setText("添加");
                        position = 1;
                        mGroupListView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.VISIBLE);
                        // When data comes from the network, listcut still holds the previous
                        // list's count on the next line, and resultHandler corrects it once the
                        // response arrives.
                        getFriendDada();
                        person_count.setText(listcut + "人");

                        break;
                    case R.id.con_fensi:
                        mAdd.setText("添加");
                        person_count.setText("");
                        add.setVisibility(View.GONE);
                        position = 2;
                        getFasDada();
                        mGroupListView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.VISIBLE);
                        person_count.setVisibility(View.VISIBLE);
                        add.setVisibility(View.VISIBLE);
                        person_count.setText(listcut + "人");

                        break;
                    case R.id.con_con:
                        mAdd.setText("添加");
                        person_count.setText("");
                        position = 3;
                        getConcernDada();
                        mGroupListView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.VISIBLE);
                        person_count.setText(listcut + "人");

                        break;
                    case R.id.con_group:
                        // "0组" is shown until message 300 sets the real count from groupList1.
                        add.setText("群组数：");
                        person_count.setText("0组");
                        mAdd.setText("创建群组");
                        mGroupListView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        sideBar.setVisibility(View.GONE);
                        position = 4;
                        getGroupData1();
                        break;
                }
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action follows its own label. Only the group tab sets the
                // create-group text, and every other tab opens the add-friend screen.
                if (mAdd.getText().equals("创建群组")) {
                    Intent in = new Intent(getActivity(), CreateGroupActivity.class);
                    startActivity(in);
                } else {
                    Intent in = new Intent(getActivity(), Select_Add_Friend.class);
                    startActivity(in);
                }

            }
        });

    }

    /**
     * 为ListView填充数据
     */
    private List<MyFriendList> filledData(List<MyFriendList> date) {
        List<MyFriendList> mSortList = new ArrayList<MyFriendList>();
        if (date == null) {
            mSortList = null;
        } else {
            if (date.size() > 0) {
                for (int i = 0; i < date.size(); i++) {
                    MyFriendList sortModel = new MyFriendList();
                    //汉字转换成拼音
                    String selling = characterParser.getSelling(date.get(i).getNick_name());
                    // An empty spelling gives "#". For example, a spelling "zhang" gives "Z",
                    // while one starting with "3" gives "3", which then fails the letter test and
                    // becomes "#".
                    String sortString = selling.isEmpty() ? "#" : selling.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setFirst_charter(sortString.toUpperCase());
                    } else {
                        sortModel.setFirst_charter("#");
                    }
                    sortModel.setAvatar_img(date.get(i).getAvatar_img());
                    sortModel.setAvatar_thumb_img(date.get(i).getAvatar_thumb_img());
                    sortModel.setCheck(date.get(i).isCheck());
                    sortModel.setDada_no(date.get(i).getDada_no());
                    sortModel.setNick_name(date.get(i).getNick_name());
                    sortModel.setOwner_id(date.get(i).getOwner_id());
                    sortModel.setUser_id(date.get(i).getUser_id());
                    mSortList.add(sortModel);
                }
            } else {
                Toast.makeText(getActivity(), "您的朋友书为空哦", Toast.LENGTH_SHORT).show();
            }

        }
        return mSortList;

    }

    @Override
    public void requestServer() {
    }

    /**
     * setddifferentContacts sets url and the add label before the request is sent, so the label
     * passed to the listener names this request's list. With no network, a toast is shown and the
     * dialog that the caller opened is closed.
     */
    public void requestServers(String type) {
        if (NetUtil.hasNetwork(mContext)) {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            setddifferentContacts(type);
            String token = user.getToken();
            System.out.println(url + "!!!!");
            // The label text is captured now, so onSuccess can tell whether the user has switched
            // lists before the response arrives.
            mAbHttpUtil.post(url, params, new AbFileHttpResponseListener(add.getText().toString()), DadaApplication.context, token);
        } else {
            ToastUtil.show(mContext, "请检查网络");
            removeProgressDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新加载数据
        loadContacts();
        MobclickAgent.onPageStart("MainScreen");
    }

    /**
     * Reloads whichever list's radio button is checked. Each person branch fetches, then sets the
     * count label and shows the letter side bar.
     */
    public void loadContacts() {
        if (rb1.isChecked()) {
            getFriendDada();
            add.setText("朋友数：");
            person_count.setText(listcut + "人");
            System.out.println("click1" + listcut);
            mGroupListView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        }
        if (rb2.isChecked()) {
            getFasDada();
            add.setText("粉丝数：");
            person_count.setText(listcut + "人");
            System.out.println("click2" + listcut);
            mListView.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);

        }
        if (rb3.isChecked()) {
            getConcernDada();
            add.setText("关注数：");
            person_count.setText(listcut + "人");
            System.out.println("click3" + listcut);
            mListView.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }
        if (rb4.isChecked()) {
            // For groups the label is cleared here. Message 300 later sets it to the group-count
            // text with the count.
            add.setText("");
            mListView.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);
            getGroupData1();
            System.out.println("click4" + groupListcut);
            sideBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }


    /************************** 群组相关 ****************************/
    public static final int CHATTYPE_GROUP = 2;
    ArrayList<Map<String, Object>> groupList1;
    private MyGroupAdapter ada;

    private List<EMGroup> onwerGroupList;
    private List<EMGroup> otherGroupList;

    /**
     * Reads groupList1 directly. getCount returns 0 while groupList1 is still null, so the list
     * can be bound before any group data exists.
     */
    class MyGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupList1 == null ? 0 : groupList1.size();
        }

        @Override
        public Object getItem(int position) {
            return groupList1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate adapter_group_item and keep their views in a ViewHolder tag, and
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_group_item, null);
                holder.avater_img = (ImageView) convertView.findViewById(R.id.avater_img);
                holder.avater_owner = (ImageView) convertView.findViewById(R.id.avater_owner);
                holder.tvName = (TextView) convertView.findViewById(R.id.chat_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each map must hold "group_title" and "group_avatar". solveHandlerGroupData puts all
            // six keys into every map it builds.
            holder.tvName.setText(groupList1.get(position).get("group_title").toString());
            String url = groupList1.get(position).get("group_avatar").toString();
            System.out.println("******" + url);
            // Loads the avatar asynchronously, with quntouxiang as the placeholder, through the
            // shared ImageLoaderManager instance.
            ImageLoaderManager.getInstance().displayImage(url, holder.avater_img, R.drawable.quntouxiang, 120);
            return convertView;
        }
    }

    class ViewHolder {
        private ImageView avater_img;
        private ImageView avater_owner;
        private TextView tvName;
    }

    /**
     * Holds the add label text as it was when the request was sent.
     */
    class AbFileHttpResponseListener extends AbStringHttpResponseListener {

        private final String type;

        AbFileHttpResponseListener(String type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            // The response is shown only if that list is still current. For example, if a friends
            // request ("朋友数：") is followed by a switch to fans, the label becomes "粉丝数：", so the
            // late friends response is cached but not displayed.
            if (type.equals(add.getText().toString())) {
                resultHandler(content);
            }
            // 按请求时的列表类型缓存返回数据
            switch (type) {
                case "粉丝数：":
                    fansCache.saveFansData(content);
                    break;
                case "关注数：":
                    concernCache.saveConcernData(content);
                    break;
                case "朋友数：":
                    cache.saveContactsData(content);
                    break;
            }
        }

        @Override
        public void onStart() {
            // Each request opens the progress dialog, and onFailure and onFinish both close it.
            showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            System.out.println("content  Failure  " + content);
            removeProgressDialog();
        }

        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }

    /**
     * Requests group data through groupModel with the user's token.
     */
    private void reqGroup() {
        getGroupData();
    }

    private void getGroupData() {
        String token = user.getToken();
        groupModel.getGroupData(token);
    }

    /**
     * 从网络地址加载图片
     **/
    public Bitmap returnBitMap(String url) {

        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Starts the given activity with "to_username" set to the given username.
     */
    private void intentTo(Class<?> clas, String username) {
        Intent intent = new Intent(mContext, clas);
        intent.putExtra("to_username", username);
        mContext.startActivity(intent);
    }

    /**
     * When cache.checkIs() is true, the list is fetched from the server. Otherwise the cached text
     * is used. setddifferentContacts runs before resultHandler so that the url and the add label
     * match the friend list.
     */
    private void getFriendDada() {
        if (cache.checkIs()) {
            showProgressDialog();
            requestServers("friend");
        } else {
            String data = cache.getContactsData();
            setddifferentContacts("friend");
            resultHandler(data);
        }
    }

    /**
     * Same path as getFriendDada for the fans list, using fansCache and the "fensi" type.
     */
    private void getFasDada() {
        if (fansCache.checkIs()) {
            showProgressDialog();
            requestServers("fensi");
        } else {
            String data = fansCache.getFansData();
            setddifferentContacts("fensi");
            resultHandler(data);
        }
    }

    /**
     * Same path for followed users, using concernCache and the "guanzhu" type.
     */
    private void getConcernDada() {
        if (concernCache.checkIs()) {
            showProgressDialog();
            requestServers("guanzhu");
        } else {
            String data = concernCache.getConcernData();
            setddifferentContacts("guanzhu");
            resultHandler(data);
        }
    }

    /**
     * When groupCache.checkIs() is true, groupModel is asked for the groups with the user's token.
     * Otherwise the cached text is parsed directly.
     */
    private void getGroupData1() {
        if (groupCache.checkIs()) {
            showProgressDialog();
            String token = user.getToken();
            groupModel.getGroupData(token);
        } else {
            String data = groupCache.getGroupData();
            solveHandlerGroupData(data);
        }
    }

    /**
     * Parses the response with MyContactsFriend_Parser. For code "200" with a list, the list is
     * replaced by filledData's copy. For other codes, the raw list is taken without first letters.
     * If parsing gives null, list is left unchanged, but message 1001 is still posted and rebinds
     * it.
     */
    private void resultHandler(final String content) {
        System.out.println("content  success  " + content);
        final String type = add.getText().toString();
        final String md5 = DadaCommonMethods.getSHA(content);
        MyFriendBean mf = (MyFriendBean) new MyContactsFriend_Parser().parse(content);
        if (mf != null) {
            if (mf.getCode().equals("200")) {
                if (mf.getList() != null) {
                    // Clearing empties the list object the current SortAdapter holds, and message
                    // 1001 then swaps in the new adapter.
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    list = mf.getList();
                    list = filledData(list);
                    listcut = (list != null) ? list.size() : 0;
                    person_count.setText(listcut + "人");
                    System.out.println("请求网络" + listcut);
                }
            } else {
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                // listcut is 0 if the response carries no list.
                listcut = 0;
                list = mf.getList();
                listcut = (list != null) ? list.size() : 0;
                person_count.setText(listcut + "人");
                System.out.println("请求网络" + listcut);
            }
        }
        // The sort and the adapter swap are deferred to the handler rather than done inline.
        handler.sendEmptyMessage(1001);

    }

    /**
     * "fensi", "guanzhu" and "friend" each pick an endpoint and a count label. Any other type
     * leaves url and the label unchanged.
     */
    private void setddifferentContacts(String type) {
        if (type.equals("fensi")) {
            url = "http://api.carpool.example/my/followed";
            add.setText("粉丝数：");
        } else if (type.equals("guanzhu")) {
            url = "http://api.carpool.example/my/follow";
            add.setText("关注数：");
        } else if (type.equals("friend")) {
            url = "http://api.carpool.example/my/friend";
            add.setText("朋友数：");
        }
    }


    /**
     * Assigns the group list, then posts 200 (bind and close the dialog) before 300 (show the
     * count), so the adapter is bound before the count label changes.
     */
    public void setGroupData(ArrayList<Map<String, Object>> groupList1) {
        this.groupList1 = groupList1;
        handler.sendEmptyMessage(200);
        handler.sendEmptyMessage(300);
    }

    /**
     * A null input yields an empty group list. Each entry of "groups" must hold six string fields.
     * A missing field raises JSONException, which is printed, so setGroupData is not called and
     * the previous groups and any open dialog stay as they were.
     */
    public void solveHandlerGroupData(String data) {
        ArrayList<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
        Log.i("TAG", "进行测试啦");
        if (data == null) setGroupData(groupList);
        else {
            try {
                JSONObject o = new JSONObject(data);
                JSONArray array = o.getJSONArray("groups");
                for (int i = 0; i < array.length(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    JSONObject jsonObject = array.getJSONObject(i);
                    String gu_group_id = jsonObject.getString("gu_group_id");
                    String gu_group_hxid = jsonObject.getString("gu_group_hxid");
                    String group_title = jsonObject.getString("group_title");
                    String group_city = jsonObject.getString("group_city");
                    String group_desc = jsonObject.getString("group_desc");
                    String group_avatar = jsonObject.getString("group_avatar");
                    map.put("gu_group_id", gu_group_id);
                    map.put("gu_group_hxid", gu_group_hxid);
                    map.put("group_title", group_title);
                    map.put("group_city", group_city);
                    map.put("group_desc", group_desc);
                    map.put("group_avatar", group_avatar);

                    groupList.add(map);
                }
                setGroupData(groupList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
