/*
 * Shows a paged list of Mahua items downloaded as JSON from a remote API and cached in an ORMLite
 * table. The server's newest page number is fetched in the background at creation, while the
 * lowest and highest page numbers already stored are kept in preferences and reloaded by initPage
 * after each save. The initial load, pull-to-refresh and load-more each run on a new thread that
 * locks the fragment. They read the next rows from the database or download one page, insert new
 * rows, update the page counters and offset, then post a message. A main-thread Handler adds the
 * rows to the top or bottom of the adapter and ends the list's indicator. onCreate must run before
 * initData because the load uses dao, context and the page fields.
 */
package cm.keno.aixiao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cm.keno.aixiao.R;
import cm.keno.aixiao.adapter.CommanAdapter;
import cm.keno.aixiao.adapter.ViewHolder;
import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Mahua;
import cm.keno.aixiao.model.MahuaPage;
import cm.keno.aixiao.utils.HttpUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab0Fragment extends Fragment {
    private final String TAG = "Tab0Fragment";
    private PullToRefreshListView lv;
    private CommanAdapter<Mahua> adapter;
    private Context context;

    private OrmLiteDbHelper ormLiteDbHelper;
    private Dao<Mahua, Integer> dao;
    private final String host = "http://s.kl688.com/api/app2/1_0_0.klmh";
    private String base_url = "http://s.kl688.com/api/app2/1_0_";

    /**
     * Zero means not yet known: it is set by the thread started in setCurrentMaxPage, or fetched
     * on demand by the refresh and initial-load threads; getMaxPage also yields 0 on any failure.
     */
    private int mCurrentMax;//网络返回的当前最大页数（最新）

    private int mCurrentPage;
    /**
     * This and mLocalMaxPage mirror the stored preference values and are refreshed by initPage
     * after each save.
     */
    private int mLoacalMinPage;//本地最小页数
    private int mLocalMaxPage;//本地最大页数
    /**
     * Count of rows already placed in the list; loadLocalData skips this many newest rows, and
     * downloaded rows are added too, so local reads pass over them.
     */
    private int offset = 0;//分页
    /**
     * Page counter for load-more: while it is at or above the stored minimum, rows come from the
     * database; below it, the page under the stored minimum is downloaded.
     */
    private int mCurrentMin;//当前内存中的最小页
    private int pageSize = 20;//一页20条

    /**
     * Backing list handed to the adapter, changed only through the adapter in the Handler.
     */
    private List<Mahua> mList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured first because setCurrentMaxPage's thread and initPage both use
        // it.
        context = getActivity();
        //获取服务器最大页
        setCurrentMaxPage();

        initPage();

        //初始化数据库
        try {
            ormLiteDbHelper = OrmLiteDbHelper.getInstance(context);
            // If this throws, dao stays null and every later database call in this class would
            // fail.
            dao = ormLiteDbHelper.getDao(Mahua.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setCurrentMaxPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询网络最新页数
                mCurrentMax = getMaxPage();
            }
        }).start();
    }

    private void initPage() {
        mLoacalMinPage = PreferenceUtils.getInt(context, Const.MIN_PAGE_MAHUA);
        mLocalMaxPage = PreferenceUtils.getInt(context, Const.MAX_PAGE_MAHUA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab0, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化空间
     */
    private void initViews(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_tab0);//主控列表
        View emptyView = view.findViewById(R.id.pbar_empty_tab0);//空布局
        // The empty view is shown while the adapter has no rows.
        lv.setEmptyView(emptyView);

        initAdapter();
        lv.setAdapter(adapter);
        // The adapter is attached before loading starts, so the Handler's first addTop updates the
        // visible list.
        initData();
        lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Locking the fragment keeps initial load, refresh and load-more from
                        // updating offset and the page counters at the same time.
                        synchronized (Tab0Fragment.this) {
                            //true:下拉，向列表添加数据；
                            List<Mahua> list = new ArrayList<Mahua>();
                            if (mCurrentMax == 0) mCurrentMax = getMaxPage();
                            //下拉刷新
                            int setPage = 0;//设置保存的最新页
                            // Fetches the page above the stored maximum when the server is ahead,
                            // e.g. stored 40 and server 42 give page 41; otherwise it fetches the
                            // page below the stored minimum, e.g. 35 gives 34.
                            if (mLocalMaxPage < mCurrentMax) {
                                setPage = mLocalMaxPage + 1;
                                list = downLoadServerData(true, setPage);

                                if (list != null && list.size() > 0) {
                                    // Saved only when rows came back, so a failed download retries
                                    // the same page on the next pull.
                                    PreferenceUtils.save(context, Const.MAX_PAGE_MAHUA, setPage);
                                    offset += list.size();//接入时偏移相应数据
                                    initPage();
                                    sendMsg(list, SUCCEED_REFRESH);
                                } else {
                                    // The failure message is still needed, because it is what ends
                                    // the refresh indicator.
                                    sendMsg(list, FAILURE_REFRESH);
                                }
                            } else {
                                setPage = mLoacalMinPage - 1;
                                list = downLoadServerData(true, setPage);

                                if (list != null && list.size() > 0) {
                                    PreferenceUtils.save(context, Const.MIN_PAGE_MAHUA, setPage);
                                    offset += list.size();//接入时偏移相应数据
                                    mCurrentMin--;//记忆最小一页；
                                }
                                if (list != null && list.size() > 0) {
                                    initPage();
                                    sendMsg(list, SUCCEED_REFRESH);
                                } else {
                                    sendMsg(list, FAILURE_REFRESH);
                                }
                            }
                        }

                    }
                }).start();


            }
        });
        //从本地读入数据，
        //网络下载数据
        lv.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //滑动到最底部，

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Tab0Fragment.this) {
                            Log.i("onLoadMore", "已经滑动到底部TODO");
                            List<Mahua> list = new ArrayList<Mahua>();
                            //上拉加载更多

                            //false:上拉，向列表添加数据
                            int setPage = 0;//设置保存的最新页
                            // Reads the next database page while mCurrentMin is at or above the stored
                            // minimum; otherwise, or once the stored rows are used up, downloads the page
                            // below the stored minimum.
                            if (mCurrentMin >= mLoacalMinPage) {
                                //无更多数据，尝试查询本地最新页面
                                //查询数据库，

                                //停留一下模拟加载，实际网络不需要
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // Returns null once the database has no rows past the offset; the
                                // offset advances only when rows are read.
                                list = loadLocalData();//内部更新offset
                                // Local rows are used up: go on below the stored minimum from the server.
                                if (list == null) mCurrentMin = mLoacalMinPage - 1;
                            }
                            // Checked again after the counter may have been lowered, so one call
                            // can fall through from an empty local read to a download: stored
                            // minimum 30 with mCurrentMin 30 and no local rows gives mCurrentMin
                            // 29, then page 29 is fetched, and on success the stored minimum
                            // becomes 29 and mCurrentMin 28.
                            if (mCurrentMin < mLoacalMinPage) {
                                //从服务器加载新页面
                                setPage = mLoacalMinPage - 1;
                                list = downLoadServerData(false, setPage);
                                if (list != null && list.size() > 0) {
                                    PreferenceUtils.save(context, Const.MIN_PAGE_MAHUA, setPage);
                                    offset += list.size();//接入时偏移相应数据
                                    mCurrentMin--;//记忆最小一页；
                                }
                            }

                            if (list != null && list.size() > 0) {
                                initPage();
                                sendMsg(list, SUCCEED_LOAD_MORE);
                            } else {
                                sendMsg(list, FAILURE_LOAD_MORE);
                            }
                        }
                    }
                }).start();


            }
        });
    }

    /**
     * 获得数据
     */
    private void initData() {
        //本地数据加载
        //网络连接下载

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Tab0Fragment.this) {
                    // The first local page: offset is still 0 here, so this reads the 20 newest
                    // stored rows.
                    List<Mahua> list = loadLocalData();
                    //若本地不为空;刷新列表
                    if (list != null && list.size() != 0) {
                        mCurrentMin = mLocalMaxPage;//记忆最小一页；

                        sendMsg(list, SUCCEED_REFRESH);
                    } else {//否则，查询网络最大页面
                        //获取当前服务器最大页
                        if (mCurrentMax == 0) {
                            mCurrentMax = getMaxPage();
                            mCurrentMin = mCurrentMax;
                        }
                        int setPage = 0;//设置保存的最新页
                        //网络下载
                        if (mLocalMaxPage == 0) {
                            setPage = mCurrentMax;
                            list = downLoadServerData(true, mCurrentMax);
                        } else if (mCurrentMax > mLocalMaxPage) {
                            setPage = mLocalMaxPage + 1;
                            list = downLoadServerData(true, setPage);
                        }

                        if (list != null && list.size() > 0) {
                            // Minimum and maximum are both set to the page just loaded, so the
                            // stored range becomes that one page, e.g. 42 and 42 on a first run
                            // with server page 42.
                            PreferenceUtils.save(context, Const.MAX_PAGE_MAHUA, setPage);
                            PreferenceUtils.save(context, Const.MIN_PAGE_MAHUA, setPage);
                            offset += list.size();//接入时偏移相应数据
                            initPage();//重置控制值
                            sendMsg(list, SUCCEED_REFRESH);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取当前服务器页数
     */
    private int getMaxPage() {
        int maxPage = 0;
        // The response's "result" value is read as a string and parsed again as a JSON object
        // whose "newmaxpage" is the page count.
        String json = HttpUtils.httpGet(host);
        Log.i(TAG, json);
        JSONObject result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            json = jsonObject.getString("result");
            Log.i(TAG, json);

            result = new JSONObject(json);
            maxPage = result.getInt("newmaxpage");
            Log.i(TAG, "获得Page:" + maxPage);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        // Stays 0 when the request or parsing fails.
        return maxPage;
    }


    private MahuaPage downLoadJoke(int page) {
        MahuaPage joke = new MahuaPage();

        // The page number and a fixed suffix are appended to base_url, e.g. page 41 ends in
        // "41.klmh".
        String url = base_url + page + ".klmh";
        Log.i(TAG, "url\n" + url);

        String json = HttpUtils.httpGet(url);
        // An empty response yields null; a JSON error instead returns the partly filled page,
        // whose data may be unset.
        if (TextUtils.isEmpty(json)) {
            joke = null;
        } else {
            JSONObject jo = null;
            JSONObject joResult = null;
            JSONArray jArray = null;
            try {
                jo = new JSONObject(json);
                joResult = jo.getJSONObject("result");

                jArray = joResult.getJSONArray("data");

                joke.setRet(joResult.getInt("ret"));
                joke.setCpagenum(joResult.getInt("cpagenum"));

                if (jArray != null) {
                    Log.i(TAG, "麻花长度：" + jArray.length());
                    List<Mahua> list = new ArrayList<Mahua>();

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject contentJo = (JSONObject) jArray.get(i);

                        String id = contentJo.getString("id");
                        String title = contentJo.getString("title");

                        JSONArray contentJArray = contentJo.getJSONArray("content");
                        // Only the first element of each item's content array is used, as its
                        // text.
                        JSONObject contentJo0 = (JSONObject) contentJArray.get(0);
                        String content = contentJo0.getString("c");
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                            // The Java literal matches the four characters backslash, r,
                            // backslash, n in the text, not real line breaks, and each such run
                            // becomes one space.
                            content = content.replace("\\r\\n", " ");//用空格替换换行，显示在一行中
                            Mahua item = new Mahua(id, title, content);
                            list.add(item);
                        }
                        Log.i(TAG, title + "\t" + content);
                    }
                    joke.setData(list);
                    return joke;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return joke;
    }

    private List<Mahua> downLoadServerData(boolean isLoadHeader, int currentPage) {
        MahuaPage joke = downLoadJoke(currentPage);
        List<Mahua> list = null;
        // Returns null unless at least one item was parsed; any rows found are written to the
        // database before being returned.
        if (joke != null && (joke.getData() != null && joke.getData().size() > 0)) {//网络数据下载成功
            insertList(joke.getData());
            list = joke.getData();

        }
        return list;
    }

    /**
     * 将下载数据插入数据库
     */
    private void insertList(List<Mahua> list) {
        //写入数据库中，去掉已有数据；

        for (int i = list.size() - 1; i >= 0; i--) {
            // Walks the page from last to first, so rows are created in reverse; if _id grows with
            // each insert, loadLocalData's descending _id order gives them back in page order.
            Mahua item = list.get(i);
            try {
                List<Mahua> exsitList = dao.queryForEq("id", item.getId());

                // Duplicates are found by the "id" column and skipped without updating the stored
                // row; a SQLException skips only that one item.
                if (exsitList == null || exsitList.size() <= 0) {//只插入数据库中没有的条目；根据id判断
                    dao.create(list.get(i));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    private List<Mahua> loadLocalData() {
        try {
            // Newest _id first, skipping offset rows and taking pageSize: offset 40 returns rows
            // 41 to 60 of that order.
            List<Mahua> list = dao.queryBuilder()
                    .orderBy("_id", false).offset(Long.valueOf(offset)).limit(Long.valueOf(pageSize)).query();  //分页第二三页用
            if (list != null && list.size() > 0) {
                offset += list.size();//偏移值更新
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "loadLocalData:" + e);
        }
        // Both an empty result and a database error give null.
        return null;
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new CommanAdapter<Mahua>(mList, context, R.layout.item_tab0) {
            @Override
            public void convert(Mahua item, ViewHolder viewHolder) {
                TextView tvTitle = viewHolder.getView(R.id.tv_title_tab0_item);
                TextView tvContent = viewHolder.getView(R.id.tv_content_tab0_item);
                // Concatenating with "" turns a null title or content into the text "null" instead
                // of throwing.
                tvTitle.setText("" + item.getTitle());
                tvContent.setText("" + item.getContent());
            }
        };
    }

    /**
     * 发送消息
     */
    private void sendMsg(Object obj, int msgWhat) {
        // The Handler, built without a looper argument, uses the looper of the thread that
        // constructs the fragment, so rows reach the adapter off the worker threads.
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.what = msgWhat;
        handler.sendMessage(msg);

    }

    /**
     * Message codes read by the Handler below; both failure codes only end the matching indicator.
     */
    private final int SUCCEED_REFRESH = 1;//下拉刷新成功，
    private final int FAILURE_REFRESH = 2;//下拉刷新失败，网络不可用，无更多数据
    private final int SUCCEED_LOAD_MORE = 3;//上拉加载更多，
    private final int FAILURE_LOAD_MORE = 4;
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED_REFRESH:
                    List<Mahua> list = (List<Mahua>) msg.obj;
                    // New rows from the initial load or a refresh are added through addTop, then
                    // the pull indicator is closed.
                    adapter.addTop(list, false);
                    lv.onRefreshComplete();
                    break;
                case FAILURE_REFRESH:
                    lv.onRefreshComplete();
                    break;
                case SUCCEED_LOAD_MORE:
                    List<Mahua> moreList = (List<Mahua>) msg.obj;
                    // Load-more rows are added through addBottom before the footer indicator is
                    // closed.
                    adapter.addBottom(moreList, false);
                    lv.onLoadMoreComplete();
                    break;
                case FAILURE_LOAD_MORE:
                    lv.onLoadMoreComplete();
                    break;
            }
        }
    };

}
