/*
 * Shows locally stored jokes in a pull-to-refresh list that pages through a database table newest
 * first, resuming at the row where the user last was. Each load runs loadLocalData on a new
 * background thread and passes the rows to the handler as a message code. On the main thread, the
 * handler adds them to the adapter at the top or the bottom and ends the list's refresh or
 * load-more state. Two offsets mark the loaded window. mTopOffset is the first row shown and
 * mOffset is the next row below. Both start from a saved preference, and the first visible row is
 * saved back on destroy. Other methods fetch and parse joke pages from a server, and any row can
 * be collected locally or shared.
 */
package cm.keno.aixiao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.keno.aixiao.R;
import cm.keno.aixiao.adapter.CommanAdapter;
import cm.keno.aixiao.adapter.ViewHolder;
import cm.keno.aixiao.constants.Const;
import cm.keno.aixiao.constants.JokeType;
import cm.keno.aixiao.control.PullToRefreshListView;
import cm.keno.aixiao.control.utils.PreferenceUtils;
import cm.keno.aixiao.control.utils.ShareUtils;
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.helper.OrmLiteDbHelper;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.Mahua;
import cm.keno.aixiao.model.MahuaPage;
import cm.keno.aixiao.model.ReturnReulst;
import cm.keno.aixiao.utils.HttpUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends Fragment {
    private final String TAG = "Tab0Fragment";
    /**
     * Queried by getMaxPage for the newest page number; downLoadJoke builds its page URLs from
     * base_url instead.
     */
    private final String host = "http://s.kl688.com/api/app2/1_0_0.klmh";
    /**
     * A page URL is this prefix plus the page number plus .klmh, so page 3 becomes the prefix
     * followed by 3.klmh.
     */
    private String base_url = "http://s.kl688.com/api/app2/1_0_";
    private PullToRefreshListView lv;
    private List<Jokes> mList;
    /**
     * Row index, in newest-first order, of the first joke in the adapter; pull-to-refresh loads
     * rows above it and lowers it, and at 0 nothing is left above.
     */
    private int mTopOffset = 0;
    /**
     * Row index of the next joke to load at the bottom; it grows by the size of each returned
     * page.
     */
    private int mOffset = 0;
    /**
     * Rows per query in loadLocalData; it changes only briefly during a short top load.
     */
    private int mPageSize = 20;
    /**
     * Content text size in sp, read from preferences in onCreate and applied in convert.
     */
    private float mTextSize = 18.0F;
    private CommanAdapter<Jokes> adapter;
    private Context context;
    private Dao<Jokes, Integer> dao;
    private OrmLiteDbHelper ormLiteDbHelper;
    private int mCurrentMin;
    private int mCurrentMax;

    public TabFragment() {
        mList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mTextSize = PreferenceUtils.getFloat(context, Const.APP_TEXT_ZISE);
        try {
            ormLiteDbHelper = OrmLiteDbHelper.getInstance(context);
            dao = ormLiteDbHelper.getDao(Jokes.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Both offsets start at the saved row, so downward and upward loading meet there; e.g. a
        // saved 45 loads rows 45 to 64 first and rows 25 to 44 on the first refresh.
        mOffset = PreferenceUtils.getInt(context, Const.OFFSET_TAB);
        mTopOffset = mOffset;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab0, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // List positions count from mTopOffset, so adding it gives the row in table terms; e.g.
        // first visible 5 with mTopOffset 40 saves 45, and the next onCreate starts both offsets
        // there.
        int pos = lv.getFirstVisiblePosition() + mTopOffset;
        Log.i(TAG, "POS=" + pos);
        PreferenceUtils.save(context, Const.OFFSET_TAB, pos);
    }

    /**
     * Notifying the adapter reruns convert on the shown rows, which reads the new mTextSize.
     */
    public void resetTextSize(float textSize) {
        mTextSize = textSize;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_tab0);
        View emptyView = view.findViewById(R.id.pbar_empty_tab0);
        // The empty view shows until the first page reaches the adapter.
        lv.setEmptyView(emptyView);
        initAdapter();
        lv.setAdapter(adapter);
        // initData must run after the adapter is set, because its result is added to that adapter
        // through the handler.
        initData();
        lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        // At 0 the newest row is already shown, so the refresh only ends with
                        // FAILURE_REFRESH and a toast.
                        if (mTopOffset > 0) {
                            List<Jokes> list = null;
                            // With more than 20 rows above, it takes the 20 just above; e.g.
                            // mTopOffset 45 loads rows 25 to 44 and then lowers mTopOffset to 25.
                            if (mTopOffset > 20) {
                                int offset = mTopOffset - 20;
                                list = loadLocalData(offset);
                            } else {
                                // Fewer than 20 rows remain above, so the page size is shrunk to
                                // exactly that count for one query from row 0, e.g. 7 loads rows 0
                                // to 6; it is then restored to 20 for later loads. The lock keeps
                                // other loads from reading the shrunk size meanwhile.
                                synchronized (TabFragment.this) {
                                    mPageSize = mTopOffset;
                                    list = loadLocalData(0);
                                    mPageSize = 20;
                                }
                            }
                            try {
                                // Pauses 200 ms before posting; an interrupt is printed and the
                                // result is still posted.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (list != null && list.size() > 0) {
                                // Lowered by the rows actually returned, so a short page keeps the
                                // index matched to the first shown row.
                                mTopOffset = mTopOffset - list.size();
                                msg.obj = list;
                                msg.what = SUCCEED_LOAD_TOP_MORE;
                                handler.sendMessage(msg);
                            } else {
                                // A null or empty result, including a failed query, only ends the
                                // refresh.
                                handler.sendEmptyMessage(FAILURE_LOAD_TOP_MORE);
                            }
                        } else {
                            handler.sendEmptyMessage(FAILURE_REFRESH);
                        }
                    }
                }).start();
            }

        });
        lv.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("onLoadMore", "已经滑动到底部TODO");
                        // Continues from mOffset. A short last page advances it by fewer rows, and
                        // the next call gets an empty list and only ends the load-more state.
                        List<Jokes> list = loadLocalData(mOffset);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        if (list != null && list.size() != 0) {
                            msg.obj = list;
                            mOffset += list.size();
                            // SUCCEED_LOAD_MORE appends these rows at the bottom.
                            msg.what = SUCCEED_LOAD_MORE;
                        } else {
                            msg.what = FAILURE_LOAD_MORE;
                        }
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first page starts at the saved offset, not at row 0. It is reported like a
                // bottom load, so it is appended and mOffset moves past it.
                List<Jokes> list = loadLocalData(mOffset);
                Message msg = handler.obtainMessage();
                if (list != null && list.size() != 0) {
                    mOffset += list.size();
                    msg.obj = list;
                    msg.what = SUCCEED_LOAD_MORE;
                } else {
                    msg.what = FAILURE_LOAD_MORE;
                }
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Fetches host and reads result as a string that holds a second JSON document, then returns
     * its newmaxpage; any parse or other exception leaves the result at 0.
     */
    private int getMaxPage() {
        int maxPage = 0;
        String json = HttpUtils.httpGet(host);
        Log.i(TAG, json);
        try {
            JSONObject jo = new JSONObject(json);
            json = jo.getString("result");
            Log.i(TAG, json);
            maxPage = new JSONObject(json).getInt("newmaxpage");
            Log.i(TAG, "获得Page:" + maxPage);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e + "");
        } catch (Exception e) {
            Log.e(TAG, e + "");
        }
        return maxPage;
    }

    /**
     * Returns null only when the body is empty. On a JSON error the partly filled page is
     * returned, possibly with no data list.
     */
    private MahuaPage downLoadJoke(int maxPage) {
        MahuaPage mMahuaPage = new MahuaPage();
        String url = base_url + maxPage + ".klmh";
        Log.i(TAG, "url\n" + url);
        String json = HttpUtils.httpGet(url);
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject joResult = jo.getJSONObject("result");
            JSONArray jArray = joResult.getJSONArray("data");
            mMahuaPage.setRet(joResult.getInt("ret"));
            mMahuaPage.setCpagenum(joResult.getInt("cpagenum"));
            if (jArray != null) {
                Log.i(TAG, "麻花长度：" + jArray.length());
                JSONObject contentJo = null;
                JSONArray contentJa = null;
                String id, title, content;
                List<Mahua> list = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    contentJo = (JSONObject) jArray.get(i);
                    id = contentJo.getString("id");
                    title = contentJo.getString("title");
                    contentJa = contentJo.getJSONArray("content");
                    // Only the c field of the first content element is kept as the joke text.
                    content = ((JSONObject) contentJa.get(0)).getString("c");
                    // Items with an empty title or content are dropped, so the list can be shorter
                    // than jArray.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        // The pattern is literal backslash text, not real line breaks, so escaped
                        // line breaks left in the text become spaces.
                        content = content.replace("\\r\\n", " ");
                        list.add(new Mahua(id, title, content));
                    }
                    Log.i(TAG, title + "	" + content);
                }
                mMahuaPage.setData(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMahuaPage;
    }

    /**
     * 从服务器下载数据
     *
     * @param maxPage      当前最大页码
     */
    private List<Mahua> downLoadServerData(boolean isLoadHeader, int maxPage) {
        // Returns the parsed items, or null when the page is missing or has none; isLoadHeader
        // does not affect the result.
        MahuaPage mMahuaPage = downLoadJoke(maxPage);
        if (mMahuaPage != null && mMahuaPage.getData() != null && mMahuaPage.getData().size() > 0) {
            return mMahuaPage.getData();
        } else {
            return null;
        }
    }
    private final int SUCCEED_REFRESH = 1;
    private final int FAILURE_REFRESH = 2;
    private final int SUCCEED_LOAD_MORE = 3;
    private final int FAILURE_LOAD_MORE = 4;
    private final int SUCCEED_LOAD_TOP_MORE = 5;
    private final int FAILURE_LOAD_TOP_MORE = 6;
    /**
     * Built without a Looper, so it handles messages on the thread that constructs the fragment;
     * the background loads post here so adapter and list changes happen on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // SUCCEED_REFRESH and SUCCEED_LOAD_TOP_MORE are handled alike: the rows are
                // prepended and the pull-down state ends.
                case SUCCEED_REFRESH:
                    List<Jokes> list = (List<Jokes>) msg.obj;
                    adapter.addTop(list, false);
                    lv.onRefreshComplete();
                    break;
                case FAILURE_REFRESH:
                    lv.onRefreshComplete();
                    Toast.makeText(context, "开启加载网络数据", Toast.LENGTH_SHORT).show();
                    break;
                // The initial load and each pull-up arrive here, and their rows are appended.
                case SUCCEED_LOAD_MORE:
                    @SuppressWarnings("unchecked")
                    List<Jokes> moreList = (List<Jokes>) msg.obj;
                    adapter.addBottom(moreList, false);
                    lv.onLoadMoreComplete();
                    break;
                case FAILURE_LOAD_MORE:
                    lv.onLoadMoreComplete();
                    break;
                case SUCCEED_LOAD_TOP_MORE:
                    List<Jokes> moreTopList = (List<Jokes>) msg.obj;
                    adapter.addTop(moreTopList, false);
                    lv.onRefreshComplete();
                    break;
                case FAILURE_LOAD_TOP_MORE:
                    lv.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }


    };

    private void insertList(List<Jokes> list) {
    }

    /**
     * Synchronized on the fragment, the same lock the short top load holds, so that nested call
     * reenters while other loads wait until mPageSize is restored. Sorting by _id descending makes
     * offset 0 the newest row, and a SQLException returns null, which callers treat as failure.
     */
    private synchronized List<Jokes> loadLocalData(int offset) {
        List<Jokes> list = null;
        try {
            list = dao.queryBuilder().orderBy("_id", false).offset((long) offset).limit((long) mPageSize)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "loadLocalData:" + e);
        }
        return list;
    }

    private void initAdapter() {
        adapter = new CommanAdapter<Jokes>(mList, context, R.layout.item_tab0) {
            @Override
            public void convert(final Jokes item, ViewHolder viewHolder) {
                TextView tvTitle = viewHolder.getView(R.id.tv_title_tab0_item);
                TextView tvContent = viewHolder.getView(R.id.tv_content_tab0_item);
                // Concatenating with an empty string shows a null title or content as the text
                // null instead of failing.
                tvTitle.setText(item.getTitle() + "");
                tvContent.setText(item.getContent() + "");
                // The size is set on every bind, so a changed mTextSize applies as soon as rows
                // rebind.
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                RelativeLayout llCollect = viewHolder.getView(R.id.rl_collect_item_tab0);
                RelativeLayout llShake = viewHolder.getView(R.id.rl_share_item_tab0);

                llCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击收藏
                        LocalJoke lj = new LocalJoke(item.get_id() + "", JokeType.JieCao.getValue(), item.getContent());
                        // Stores the row's id, the JieCao type value and the content as a
                        // LocalJoke, and the message from CURDHelper is shown whether or not the
                        // insert succeeded.
                        ReturnReulst rr = CURDHelper.insert(context, lj);
                        if (rr.isSucceed()) {
                            Toast.makeText(context, rr.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, rr.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                llShake.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击分享
                        ShareUtils.showShare(getActivity(), item.getContent());
                    }
                });
            }
        };
    }

    /**
     * Asks for confirmation with the row count in the title. Only the positive button submits the
     * list, and dismissing the dialog sends nothing.
     */
    private void submitDataToServer(final List<Jokes> moreList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否保存到服务器：" + moreList.size());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CURDHelper.submitDatas(moreList);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
