/*
 * Shows a pull-to-refresh list of text items fetched page by page from a remote JSON endpoint.
 * initViews wires the list and starts the first load. Pull-down and load-more both go through
 * reload, which builds the request URL, records the mode in mIsPullRefresh and starts a
 * DownloadTask. The task fetches, unescapes and parses the JSON off the main thread. Its
 * onPostExecute then adds rows to the shared mList, advances mPage and mRqcnt, and creates or
 * refreshes the Tab1Adapter.
 */
package cm.keno.aixiao.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cm.keno.aixiao.R;
import cm.keno.aixiao.adapter.Tab1Adapter;
import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.Qiushi;
import cm.keno.aixiao.model.QiushiResult;
import cm.keno.aixiao.utils.HttpUtils;
import cm.keno.aixiao.utils.JsonUtils;
import cm.keno.aixiao.utils.UnicodeConverter;

import java.util.ArrayList;
import java.util.List;

/***
 * 主界面第一个fragment
 */
public class Tab1Fragment extends Fragment {

    /**
     * Last URL built by reload; each DownloadTask receives it as its only parameter.
     */
    private String url;
    private PullToRefreshListView lv;

    private final String host = "http://m2.qiushibaike.com/article/list/text?";
    /**
     * Page asked for by load-more. It moves on in onPostExecute after the first page fills an
     * empty list and after each load-more.
     */
    private int mPage = 1; // 当前页码
    private int mCount = 30;// 每页的数据数

    /**
     * Sent as the rqcnt query value. It grows by one after every finished request of either mode,
     * so the first request sends 1 and the next sends 2.
     */
    private int mRqcnt = 1;// 请求的次数

    private int mCurrentSrollState ;

    // 下拉刷新
    private boolean mIsPullRefresh = true;
    private int mRqcnt_pullRefresh = 1; //下拉刷新的次数

    private Tab1Adapter adapter;
    /**
     * Single backing list for all rows. The adapter is given this same list, so rows appended here
     * show after a notify.
     */
    private List<Qiushi> mList = new ArrayList<Qiushi>();

    /**
     * Default size, used until onCreate reads the stored preference.
     */
    private float mTextSize = 18;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists; the adapter only gets a size later, through resetTextSize.
        mTextSize = PreferenceUtils.getFloat(getActivity(),Const.APP_TEXT_ZISE);
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1, null);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_tab1);
        View emptyView = view.findViewById(R.id.pbar_empty);
        lv.setEmptyView(emptyView);
        // A view made again for a kept fragment shows the rows loaded before.
        if (adapter != null) lv.setAdapter(adapter);
        // First load is pull mode for mPage, which is 1 on a new fragment. On a view made again,
        // mList is not empty, so the pull branch adds no rows.
        reload(mPage,mRqcnt,true);
        // 下拉刷新事件
        lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always asks for page 1. Its rows land only when mList is still empty.
                reload(1,mRqcnt,true);
            }
        });
        //上拉加载更多的监听事件
        lv.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.i("onLoadMore","已经滑动到底部TODO");
                // Load-more asks for mPage, which onPostExecute advances after each load-more.
                reload(mPage,mRqcnt,false);
            }
        });
    }

    private void reload(int page,int rqcnt,boolean isPull) {
        // For page 2 and rqcnt 3 this gives host + "page=2&count=30&rqcnt=3". The count value is
        // fixed text, not mCount.
        url = host + "page=" + page + "&count=30" + "&rqcnt=" + rqcnt;
        Log.i("page", url);
        // 利用异步任务下载数据
        mIsPullRefresh = isPull;
        new DownloadTask().execute(url);
    }


    /**
     * Builds and shows a dialog whose title ends with moreList.size(); with 30 items the title
     * ends in 30.
     */
    private void submitDataToServer(List<Jokes> moreList){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否保存到服务器："+moreList.size());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Stores the size and, once the first result has created the adapter, passes it on and redraws
     * rows. Before that, only mTextSize changes.
     */
    public void resetTextSize(float textSize) {
        mTextSize = textSize;
        if(adapter !=null){
            adapter.setTextSize(mTextSize);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One request: doInBackground runs on a worker thread; onPostExecute runs on the main thread,
     * where fields and views are changed.
     */
    class DownloadTask extends AsyncTask<String, Void, List<Qiushi>> {
        // The mode of this request, taken when it starts, so a later request does not change it.
        private final boolean isPull = mIsPullRefresh;

        @Override
        protected List<Qiushi> doInBackground(String... params) {
            // Starts empty, so a failure in fetching, unescaping or parsing returns an empty list,
            // not null.
            List<Qiushi> list = new ArrayList<Qiushi>();
            QiushiResult obj = new QiushiResult();
            try {
                Log.i("url", params[0]);
                String json = HttpUtils.httpGet(params[0]);
                Log.i("Json", json);
                json = UnicodeConverter.convertUnicodeToString(json);
                Log.d("Json", json);
                obj = JsonUtils.ConvertJsonToQiuShi(json);
                if (obj != null) {
                    list = obj.items;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;

        }

        @Override
        protected void onPostExecute(List<Qiushi> result) {
            super.onPostExecute(result);


            // Pull mode ends the refresh animation. Rows are taken only into an empty list, and
            // mPage then becomes 2, so the next load-more asks for page 2.
            if(isPull){
                mRqcnt ++;
                lv.onRefreshComplete();
                //如果当前下拉刷新没有加载
                if(mList.size()==0){
                    mList.addAll(result);
                    mPage++;
                }
            }else{
                mPage ++;
                mRqcnt ++;
                lv.onLoadMoreComplete();
                mList.addAll(result);
            }

            // The adapter is made on the first result, after mList already holds it. Later results
            // reset its list and notify.
            if (adapter == null) {
                adapter = new Tab1Adapter(mList, getActivity());
                lv.setAdapter(adapter);
            } else {
                adapter.setList(mList);
                adapter.notifyDataSetChanged();
            }

            // Copies each result's content into a Jokes with id 0 and a fixed title. The + ""
            // turns a null content into the text "null".
            List<Jokes> moreList = new ArrayList<Jokes>();
            for (int i = 0; i < result.size(); i++) {
                Qiushi item = result.get(i);
                moreList.add(new Jokes(0,"无标题",item.getContent()+""));
            }

        }
    }

}
