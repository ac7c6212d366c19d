/*
 * Shows a pull-to-refresh list of Duanzi items fetched page by page from a remote JSON endpoint,
 * with collect and share actions on each row. onCreate builds the adapter over mList. onCreateView
 * attaches it, starts a pull-mode load and registers the refresh and load-more listeners. reload
 * fetches and parses on a plain background thread and reports back by posting one of four message
 * codes to handler. On the main thread, handler adds rows through the adapter, advances mPage and
 * ends the list's loading state.
 */
package cm.keno.aixiao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.keno.aixiao.R;
import cm.keno.aixiao.adapter.CommanAdapter;
import cm.keno.aixiao.adapter.ViewHolder;
import cm.keno.aixiao.constants.JokeType;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.ShareUtils;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.Duanzi;
import cm.keno.aixiao.model.DuanziPage;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.ReturnReulst;
import cm.keno.aixiao.utils.HttpUtils;
import cm.keno.aixiao.utils.JsonUtils;
import cm.keno.aixiao.utils.UnicodeConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab2Fragment extends Fragment {

    private final String TAG="Tab2Fragment";
    /**
     * Created once in onCreate and kept when the view is made again, so a new list view reattaches
     * the same rows.
     */
    private CommanAdapter<Duanzi> adapter;
    private PullToRefreshListView lv;

    /**
     * Activity captured in onCreate, used for the adapter, the toasts and the database insert.
     */
    private Context context ;

    /**
     * Base URL; reload appends the query parameters.
     */
    private final String host = "http://duanzi.duowan.com/index.php?r=duanzi/topicList&";
    /**
     * Moves on only after a pull fills an empty list or a load-more brings rows.
     */
    private int mPage = 1; // 当前页码
    /**
     * Sent as pageSize, so each page asks for 30 items.
     */
    private int mCount = 30;// 每页的数据数

    private int mRqcnt = 1;// 请求的次数

    /**
     * Backing list shared with the adapter. Its size tells handler whether a pull result is the
     * first page.
     */
    private List<Duanzi> mList ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         context = getActivity();
         mList =new ArrayList<Duanzi>();
        adapter = new CommanAdapter<Duanzi>(mList, context,
                R.layout.item_tab1) {
            @Override
            public void convert(final Duanzi item, ViewHolder viewHolder) {
                TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content_tab1_item);
                // The + "" shows the text "null" when content is null.
                tvContent.setText(item.getContent() + "");

                RelativeLayout llCollect = (RelativeLayout) viewHolder.getView(R.id.rl_collect_item);
                RelativeLayout llShake = (RelativeLayout) viewHolder.getView(R.id.rl_share_item);
                llCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the item under its art_id with the JIONGWEN type value. The
                        // message from CURDHelper is toasted whatever the outcome.
                        LocalJoke joke = new LocalJoke(item.getArt_id(), JokeType.JIONGWEN.getValue(),item.getContent());
                        ReturnReulst returnReulst = CURDHelper.insert(context, joke);
                        if(returnReulst.isSucceed()){
                            Toast.makeText(context, returnReulst.getMsg(), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, returnReulst.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });
                llShake.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity() is read at click time, not at bind time.
                        ShareUtils.showShare(getActivity(), item.getContent());
                    }
                });
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab2, null);
        initViews(view);
        // Listeners are set after initViews, which assigns lv.
        setEventListener();
        return view;
    }

    private void initViews(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_tab2);

        // Attached before the first load, so rows added by handler show in this list.
        lv.setAdapter(adapter);

        reload(mPage, mRqcnt, true);
    }

    private void setEventListener(){
        // 下拉刷新事件
        lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always asks for page 1.
                reload(1,mRqcnt,true);
            }
        });
        //上拉加载更多的监听事件
        lv.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("onLoadMore","已经滑动到底部TODO");
                 // Load-more asks for mPage, which handler advances only on success.
                 reload(mPage,mRqcnt,false);
            }
        });
    }


    /**
     * Message codes from the worker thread. Each request posts one, chosen by its mode and by
     * whether it produced rows.
     */
    private static final int LOAD_MORE_SUCCESS = 1;
    private static final int LOAD_MORE_FAILURE = 2;
    private static final int PULL_LOAD_SUCCESS = 3;
    private static final int PULL_LOAD_FAILURE = 4;
    /**
     * Created during construction, so it binds to the constructing thread's Looper, normally the
     * main thread. That is where views and mPage may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<Duanzi> list;
            switch (msg.what){
                case LOAD_MORE_SUCCESS:
                    Log.i(TAG,"LOAD_MORE_SUCCESS");
                    list = (List<Duanzi>) msg.obj;
                    // Appends the page below the existing rows. mPage moves on only after rows
                    // arrived.
                    adapter.addBottom(list,false);
                    mPage ++;
                    lv.onLoadMoreComplete();
                    break;
                case LOAD_MORE_FAILURE:
                    Log.i(TAG,"LOAD_MORE_FAILURE");
                    // Only ends the loading state. mPage is unchanged, so the next load-more asks
                    // for the same page again.
                    lv.onLoadMoreComplete();
                    break;
                case PULL_LOAD_SUCCESS:
                    list = (List<Duanzi>)msg.obj;
                    // Only the first page fills the list. A later refresh, or a view made again,
                    // brings rows that are listed already, so it adds nothing.
                    //当前页没加载
                    if(mList.size()==0){
                        mPage++;
                        adapter.addTop(list,false);
                    }
                    lv.onRefreshComplete(); //刷新完成
                    Log.i(TAG,"PULL_LOAD_SUCCESS");
                    break;
                case PULL_LOAD_FAILURE:
                    Log.i(TAG,"PULL_LOAD_FAILURE");
                    // Ends the refresh animation and leaves the rows as they are.
                    lv.onRefreshComplete();
                    break;
            }
        }
    };

   private void reload(int page, int rqcnt,final boolean isPull ) {
            // For page 3 this gives host + "pageSize=30&app_version=200&page=3&sort=1".
            final String url = host + "pageSize=" + mCount + "&app_version=" + "200" + "&page="
                    + page + "&sort=1";
        Log.i("page", url);
        // A new thread per call. Results return only as handler messages, so no view is touched
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Duanzi> list = new ArrayList<Duanzi>();
                    DuanziPage obj = new DuanziPage();
                    String json = HttpUtils.httpGet(url);
                    Log.i("Json", json);
                    json = UnicodeConverter.convertUnicodeToString(json);
                    Log.d("Json", json);

                    // Only the string under "result" is parsed. Any exception posts the failure
                    // code for the current mode.
                    obj = JsonUtils.ConvertJsonToDuanzi(new JSONObject(json).getString("result"));
                    if (obj != null) {
                        list = obj.dzList;
                    }
                    // Takes a message from the handler's pool, already aimed at handler.
                    Message msg= handler.obtainMessage();
                    if(isPull){
                        // An empty page counts as a failure, so the adapter is untouched and mPage
                        // does not move.
                        if(list.size()>0){
                            msg.what = PULL_LOAD_SUCCESS;
                            msg.obj = list;
                            handler.sendMessage(msg);
                        }else{
                            handler.sendEmptyMessage(PULL_LOAD_FAILURE);
                        }
                    }else{
                        if(list.size()>0){
                            msg.what = LOAD_MORE_SUCCESS;
                            msg.obj = list;
                            handler.sendMessage(msg);
                        }else{
                            handler.sendEmptyMessage(LOAD_MORE_FAILURE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(isPull ? PULL_LOAD_FAILURE : LOAD_MORE_FAILURE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("erro",""+e.toString());
                    if(isPull){
                        handler.sendEmptyMessage(PULL_LOAD_FAILURE);
                    } else {
                        handler.sendEmptyMessage(LOAD_MORE_FAILURE);
                    }
                }
            }
        }).start();
    }
}
