/*
 * Shows a searchable, paged list of bus routes fetched as XML from a web service. onCreate wires
 * the views and builds a main-thread Handler before startGetData, because the fetch posts its
 * results to that Handler. A worker thread requests page pageCount for the word in sendContent and
 * turns each bean into a map of three text fields. The Handler then opens or closes a progress
 * dialog and builds or refreshes the list from mData. Pull-to-refresh (onRefresh) goes back to
 * page 0, and load-more (onMore) appends the next page. mData, pageCount and listRouteInfo are
 * shared between these threads and the UI thread.
 */
package com.zennevia.palmhi.conveniency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.RouteInfoBean;
import com.zennevia.palmhi.utils.ButtomMenu;
import com.zennevia.palmhi.utils.ButtomPopupWindow;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteActivity extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener{
    
    private static final String TAG                     = "RouteActivity";
    private Handler                 handler;
    /**
     * "word" is the extras key that carries the search word into this activity, and the same
     * literal names the request parameter in getDataFromNet.
     */
    private static final String     ITEM_CONTENT        = "word";
    private static final String     ITEM_PID            = "pid";
    /**
     * These three keys name the fields of each row map: getData writes them and
     * RouteAdapter.getView reads them back.
     */
    private static final String     ITEM_ROUTE_SUBJECT  = "route1";
    private static final String     ITEM_ROUTE_INFO     = "route3";
    private static final String     ITEM_ROUTE_BRIEF    = "route2";

    private PullDownView            pListRoute;
    private ListView                listRoute;

    private Button                  btnSearch;
    private EditText                etSearch;
    private Bundle                  thisBundle;
    private LinearLayout            ltButtomMenu;
    private ButtomPopupWindow       buttomMenu;
    private TextView                tvErrorHint;

    /**
     * Checked only by getRouteThread, where it chooses between appending to mData and replacing
     * it.
     */
    private boolean                 isMore              = false;
    private String                  sendContent         = "";
    private boolean                 isSearch            = false;
    /**
     * Zero-based page number, sent as the "pid" request parameter. A new search and a refresh
     * reset it to 0, and onMore increments it.
     */
    private int                     pageCount           = 0;
    /**
     * Set by getData when a page has fewer than 30 rows or the fetch returned nothing.
     */
    private boolean                 isFinish            = false;

    private RouteAdapter            adapter;
    private List<Map<String, Object>> mData;
    private List<RouteInfoBean>     listRouteInfo;
    
    private getRouteThread         routeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_traffic);
        initActivity();
        routeHandler();
        startGetData();
    }

    /**
     * A non-empty "word" extra puts the screen in search mode: the box is filled, the bottom menu
     * is shown, and later searches re-run in place instead of opening a new screen.
     */
    private void initActivity() {
        findView();
        setOnClickListener();
        thisBundle = this.getIntent().getExtras();
        if (null != thisBundle) {
            sendContent = thisBundle.getString(ITEM_CONTENT);
            etSearch.setText(sendContent);
            if (!"".equals(sendContent)) {
                isSearch = true;
                ltButtomMenu.setVisibility(View.VISIBLE);
                new ButtomMenu().findViewButtomMenu(RouteActivity.this, ButtomMenu.MENU_TYPE_BOTH);
            }
        }
    }

    private void findView() {
        tvErrorHint = (TextView) findViewById(R.id.tv_route_error_hint);
        ltButtomMenu = (LinearLayout) findViewById(R.id.lt_buttom_menu);
        etSearch = (EditText) findViewById(R.id.editText_Search_route);
        btnSearch = (Button) findViewById(R.id.btn_search_route);
        // Gives the search button focus at startup instead of the edit box.
        btnSearch.requestFocus();
    }

    private void setOnClickListener() {
        btnSearch.setOnClickListener(this);
    }

    /**
     * Only starts a fetch when NetworkManager reports a connection. Otherwise it shows a toast,
     * and no list is built.
     */
    private void startGetData() {

        if (NetworkManager.isOnLine(this)) {
            Message msg = new Message();
            // Sent before the thread starts, so the progress dialog is queued ahead of any result
            // message.
            msg.what = R.id.doGetting;
            handler.sendMessage(msg);

            routeTask = new getRouteThread();
            routeTask.running = true;
            routeTask.start();
        } else {
            Validate.Toast(this, "No networking!");
        }
    }

    /**
     * Converts parsed beans into row maps in the same order. The info field is both station
     * strings joined by a newline. A null list returns null, and an empty list returns an empty
     * one; both mark the data finished.
     */
    private List<Map<String, Object>> getData(List<RouteInfoBean> listRoute) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        if(listRoute != null){
            for (RouteInfoBean routeInfo : listRoute) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(ITEM_ROUTE_SUBJECT, routeInfo.getTitle());
                map.put(ITEM_ROUTE_BRIEF, routeInfo.getSummary());
                map.put(ITEM_ROUTE_INFO, routeInfo.getStation() + "\n"+routeInfo.getStation2());
                list.add(map);
            }
            
            // Fewer than 30 rows is taken as the last page. An empty page also counts as last.
            if (list.size() < 30) {
                isFinish = true;
            }            
            return list;
        } else {
            isFinish = true;
            return null;
        }
    }
    
    //从网络加载数据
    private List<RouteInfoBean> getDataFromNet() {
        
        // Runs a blocking network request and XML parse, so it is called from worker threads here.
        // The request carries the page as "pid" and the search word as "word". The parsed "item"
        // elements become RouteInfoBean objects.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pid", pageCount + "");
        map.put("word", sendContent);

        String xml = NetworkManager.getXML("http://app.example/bus/index.php", map);
        return XmlParse.getXmlList(xml, RouteInfoBean.class, "item");
    }

    private void routeHandler() {
        // The no-argument Handler is built in onCreate, so it binds to the main looper and
        // handleMessage runs on the UI thread. A fetched page comes as obj: only this thread
        // replaces mData, which the adapter reads.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 正在加载，打开进度条
                case R.id.doGetting:
                    Validate.createProgressDialog(RouteActivity.this);
                    Log.e("test handler", "get info");
                    break;
                // 加载成功，关闭进度条，并设置界面
                case R.id.doSuccess:
                    Validate.closeProgressDialog();
                    Log.e("test handler", "get success");

                    // Each success rebuilds the list view and a new adapter. mData is non-null
                    // here because doSuccess is sent only with a page or when it is set.
                    if (msg.obj != null)
                        mData = (List<Map<String, Object>>) msg.obj;
                    setListView();

                    if (mData.size() == 0) {
                        tvErrorHint.setVisibility(View.VISIBLE);
                    }else{
                        tvErrorHint.setVisibility(View.GONE);
                    }
                    
                    break;
                // 更新成功，刷新列表
                case R.id.doUpdateSuccess:
                    // Refresh reuses the existing adapter, so setListView must already have run
                    // once. A failed refresh brings no page and leaves the rows as they were.
                    if (msg.obj != null)
                        mData = (List<Map<String, Object>>) msg.obj;
                    pListRoute.RefreshComplete();
                    adapter.notifyDataSetChanged();
                    break;
                // 加载失败，关闭进度条
                case R.id.doFail:
                    Validate.closeProgressDialog();
                    break;

                }
            }
        };
    }

    /**
     * Runs on every doSuccess. It rebinds the pull-down listener and puts a new adapter on the
     * list, and the adapter reads mData directly.
     */
    private void setListView() {
        pListRoute = (PullDownView) findViewById(R.id.list_route);
        pListRoute.setOnPullDownListener(this);
        listRoute = pListRoute.getListView();

        listRoute.setDividerHeight(0);
        adapter = new RouteAdapter(this);
        adapter.notifyDataSetChanged();
        listRoute.setAdapter(adapter);
        
        pListRoute.setShowFooter();
        listRoute.setOnTouchListener(new View.OnTouchListener() {
            private int     mMotionY;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventY = (int) event.getY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mMotionY = eventY;
                    break;
                }
                // Any drag on the list hides the soft keyboard. Returning false leaves the event
                // to the list, so scrolling still works.
                case MotionEvent.ACTION_MOVE: {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
                    break;
                }

                }
                return false;
            }
        });
            
        Log.e(TAG, "setlist");
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_search_route:
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);

            // A blank or whitespace-only entry does nothing, but a non-blank entry is sent
            // untrimmed.
            if (!"".equals(etSearch.getText().toString().trim())) {
                // In search mode this screen restarts the fetch at page 0 with the new word.
                // Otherwise it opens a RouteActivity carrying the word, and
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the
                // task.
                if (isSearch) {
                    sendContent = etSearch.getText().toString();
                    pageCount = 0;
                    startGetData();
                } else {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString(ITEM_CONTENT, etSearch.getText().toString());
                    intent.putExtras(b);
                    intent.setClass(this, RouteActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            break;

        }
    }

    /**
     * This runs on a new thread and waits 500 ms. It then resets to page 0, and the UI thread
     * replaces mData with the page rather than appending.
     */
    public void onRefresh() {
        new Thread(new Runnable() {

            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                pageCount = 0;
                listRouteInfo = getDataFromNet();
                
                Message msg = new Message();
                msg.what = R.id.doUpdateSuccess;
                // Holds the fresh rows, or null when the fetch failed.
                msg.obj = getData(listRouteInfo);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Fetches the next page on the calling thread and appends it straight to mData. For example,
     * pageCount 0 becomes 1 and the request sends pid=1. A failed fetch appends nothing but still
     * leaves pageCount advanced.
     */
    public void onMore() {
        pageCount++;
        listRouteInfo = getDataFromNet();
        List<Map<String, Object>> moreData = getData(listRouteInfo);
        if (moreData != null) {
            mData.addAll(moreData);
        }
        pListRoute.notifyDidMore();
        // The message has no obj, so the handler keeps the already-extended mData and only
        // notifies the adapter.
        handler.sendEmptyMessage(R.id.doUpdateSuccess);
    }

    public class RouteAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public RouteAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reports zero rows until the first page has set mData.
         */
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the RouteHolder kept in the view tag, so each new row is
         * inflated once and its three TextViews are looked up once.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            RouteHolder holder = null;
            if (convertView == null) {
                holder = new RouteHolder();
                convertView = mInflater.inflate(R.layout.listitem_route, null);
                holder.ItemRouteSubject = (TextView) convertView.findViewById(R.id.item_tv_route_subject);
                holder.ItemRouteBrief = (TextView) convertView.findViewById(R.id.item_tv_route_brief);
                holder.ItemRouteInfo = (TextView) convertView.findViewById(R.id.item_tv_route_info);
                convertView.setTag(holder);
            } else {
                holder = (RouteHolder) convertView.getTag();
            }
            // Any error while filling a row is printed and the row keeps whatever text it showed
            // before.
            try {
                if (mData != null) {
                    holder.ItemRouteSubject.setText((String) mData.get(position).get(ITEM_ROUTE_SUBJECT));
                    holder.ItemRouteBrief.setText((String) mData.get(position).get(ITEM_ROUTE_BRIEF));
                    holder.ItemRouteInfo.setText((String) mData.get(position).get(ITEM_ROUTE_INFO));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    public final class RouteHolder {
        public TextView ItemRouteSubject;
        public TextView ItemRouteBrief;
        public TextView ItemRouteInfo;
        public Button   ItemBtnCall;
    }

    /**
     * Runs the fetch on a worker thread that prepares a Looper. Because running is cleared at the
     * top of the loop, the loop body runs exactly once per start.
     */
    class getRouteThread extends Thread implements Runnable {

        boolean running = true;

        public void run() {
            Looper.prepare();
            while (running) {
                running = false;

                listRouteInfo = getDataFromNet();
                List<Map<String, Object>> data = null;
                if(null != listRouteInfo){
                    // When isMore is set, rows are appended to mData; otherwise they go with
                    // doSuccess and replace it on the UI thread.
                    if (isMore) {
                        mData.addAll(getData(listRouteInfo));
                    } else {
                        data = getData(listRouteInfo);
                    }
                }else{
                    // When the fetch fails but mData already holds rows, doFail is sent here and
                    // doSuccess follows below with a null obj, which redraws the old rows.
                    Message msg1 = new Message();
                    msg1.what = R.id.doFail;
                    handler.sendMessage(msg1);
                }
                
                // On a first load that fails, data and mData are both null, so only doFail is sent
                // and the progress dialog just closes.
                if (null != data || null != mData) {
                    Message msg = new Message();
                    msg.what = R.id.doSuccess;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }else{
                    Message msg1 = new Message();
                    msg1.what = R.id.doFail;
                    handler.sendMessage(msg1);
                }
            }
        }

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // A back key press is consumed and handed to Methods.backdailog instead of the default
        // handling. Other keys return false without calling the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                ret = true;
                Methods.backdailog(RouteActivity.this);
                break;
            }
        }
        return ret;
    }

}
