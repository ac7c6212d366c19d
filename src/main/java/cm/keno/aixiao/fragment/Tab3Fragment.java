/*
 * Shows a pull-to-refresh list of JokeItem entries fetched page by page from a remote JSON
 * endpoint, with collect and share actions on each row and an adjustable text size. onCreate reads
 * the stored text size and builds the adapter over mList. onCreateView attaches it, starts a
 * pull-mode load and registers the refresh and load-more listeners. reload fetches and parses on a
 * background thread and posts one of four codes to the main-thread handler, which adds rows,
 * advances mPage and ends the loading state. resetTextSize changes mTextSize, which convert reads
 * each time a row is bound.
 */
package cm.keno.aixiao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import cm.keno.aixiao.helper.CURDHelper;
import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.JokeItem;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.ReturnReulst;
import cm.keno.aixiao.utils.HttpUtils;
import cm.keno.aixiao.utils.JsonUtils;
import cm.keno.aixiao.utils.UnicodeConverter;

import java.util.ArrayList;
import java.util.List;

public class Tab3Fragment extends Fragment {

    private final String TAG="Tab3Fragment";
    /**
     * Created once in onCreate and kept when the view is made again, so a new list view reattaches
     * the same rows.
     */
    private CommanAdapter<JokeItem> adapter;
    private PullToRefreshListView lv;

    private Context context ;

    /**
     * Base URL; reload appends page, type and like_count.
     */
    private final String host = "http://jianstory.com/rest/images/new?";
    /**
     * Moves on only after a pull fills an empty list or a load-more brings rows.
     */
    private int mPage = 1; // 当前页码
    /**
     * Sent as the like_count query value, 10, not as a page size.
     */
    private int mCount = 10;

    private int mRqcnt = 1;// 请求的次数

    /**
     * Backing list shared with the adapter. Its size tells handler whether a pull result is the
     * first page.
     */
    private List<JokeItem> mList ;

    /**
     * Size in sp, applied to each row's text when it is bound.
     */
    private float mTextSize = 18;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         context = getActivity();
        // Read before the adapter exists, so the first rows already use the stored size.
        mTextSize = PreferenceUtils.getFloat(context, Const.APP_TEXT_ZISE);
         mList =new ArrayList<>();
        adapter = new CommanAdapter<JokeItem>(mList, context,
                R.layout.item_tab1) {
            @Override
            public void convert(final JokeItem item, ViewHolder viewHolder) {
                TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content_tab1_item);
                // getContent() must not be null here; the + "" shows "null" for null text.
                tvContent.setText(item.getContent().getText() + "");
                // Applied on every bind, so a changed mTextSize reaches each row when it is
                // redrawn.
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);

                RelativeLayout llCollect = (RelativeLayout) viewHolder.getView(R.id.rl_collect_item);
                RelativeLayout llShake = (RelativeLayout) viewHolder.getView(R.id.rl_share_item);
                llCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the item under its id with the DUANZI type value. CURDHelper's
                        // message is toasted whatever the outcome.
                        LocalJoke joke = new LocalJoke(item.getId(), JokeType.DUANZI.getValue(),item.getContent().getText());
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
                          // Shows a short toast; the content object is joined to the text in its
                          // string form.
                          Toast.makeText(context, "分享---"+item.getContent(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_tab2 layout and its lv_tab2 list.
        View view = inflater.inflate(R.layout.fragment_tab2, null);
        initViews(view);
        setEventListener();
        return view;
    }

    private void initViews(View view) {
        // Attached before the first load, so rows added by handler show in this list.
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_tab2);
        lv.setAdapter(adapter);
        // First load is pull mode for mPage. On a view made again, mList is not empty, so the rows
        // that come back are dropped.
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
     * Changes the size read by convert. notifyDataSetChanged rebinds the visible rows so they take
     * it at once. If the adapter is not yet built, only the field changes.
     */
    public void resetTextSize(float textSize){
        mTextSize = textSize;
        if(adapter !=null)
        adapter.notifyDataSetChanged();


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
     * main thread, where views and mPage may be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<JokeItem> list;
            switch (msg.what){
                case LOAD_MORE_SUCCESS:
                    Log.i(TAG,"LOAD_MORE_SUCCESS");
                    list = (List<JokeItem>) msg.obj;
                    // Appends the page below the existing rows. mPage moves on only after rows
                    // arrived.
                    adapter.addBottom(list,false);
                    mPage ++;
                    lv.onLoadMoreComplete();
                    // Copies each new item's text into a Jokes with id 0 and a fixed title.
                    List<Jokes> moreList = new ArrayList<Jokes>();
                    for (int i = 0; i < list.size(); i++) {
                        JokeItem jokeItem = list.get(i);
                        moreList.add(new Jokes(0,"无标题",jokeItem.getContent().getText()));
                    }
                    break;
                case LOAD_MORE_FAILURE:
                    Log.i(TAG,"LOAD_MORE_FAILURE");
                    // Only ends the loading state. mPage is unchanged, so the next load-more asks
                    // for the same page.
                    lv.onLoadMoreComplete();
                    break;
                case PULL_LOAD_SUCCESS:
                    list = (List<JokeItem>)msg.obj;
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
            // For page 2 this gives host + "page=2&type=2&like_count=10".
            final String url = host + "page=" + page + "&type=2" + "&like_count=" + mCount;
        Log.i("page", url);
        // A new thread per call. Results come back only as handler messages, so views are touched
        // only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<JokeItem> list = new ArrayList<JokeItem>();
                    // Fetching, unescaping and parsing all run on this worker thread.
                    String json = HttpUtils.get(url);
                    json = UnicodeConverter.convertUnicodeToString(json);
                    Log.d("JsonTab3",json);
                    // The parser returns the list directly. A null return would throw at
                    // list.size(), and the catch below would post the failure code.
                    list = JsonUtils.convertJsonTo贱神段子s(json);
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
                }  catch (Exception e) {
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
