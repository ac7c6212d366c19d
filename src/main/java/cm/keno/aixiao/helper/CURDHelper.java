/*
 * Static data-access calls over the shared OrmLiteDbHelper. Saved LocalJoke rows are added,
 * removed and paged newest first, while Jokes rows are counted and handed out one unread row at a
 * time, each hand-out stamping readTime so the row leaves the unread set. SQL failures are printed
 * and turned into a neutral value (0, null, an empty Jokes or a failed ReturnReulst) rather than
 * thrown. submitDatas stands apart: it posts a Jokes list as JSON on a new thread.
 */
package cm.keno.aixiao.helper;

import android.content.Context;
import android.util.Log;

import cm.keno.aixiao.model.Jokes;
import cm.keno.aixiao.model.LocalJoke;
import cm.keno.aixiao.model.ReturnReulst;
import cm.keno.aixiao.utils.HttpUtils;
import cm.keno.aixiao.utils.JsonUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class CURDHelper {
	private static String TAG = "CURDHelper";
	public static ReturnReulst insert(Context context,LocalJoke entity){
		ReturnReulst ret = new ReturnReulst();
		OrmLiteDbHelper helper = OrmLiteDbHelper.getInstance(context);
		Dao<LocalJoke, Integer> dao;
		try {
			dao = helper.getDao(LocalJoke.class);
			// A row counts as the same only when both Id and type match, so one Id may be saved
			// once per type.
			LocalJoke results = dao.queryBuilder().where().eq("Id", entity.Id).and().eq("type", entity.type).queryForFirst();
			// A duplicate is reported with the time the stored row was saved. A stored row without
			// one does not count, and the entity is created again.
			if(results!=null && results.getUpdateTime()!=null){
				String dateStr = DateHelper.formatDateToStr(results.getUpdateTime());
				String msg = "已在"+dateStr+"收藏";
				ret.setResult(false, msg);
			}else{
				dao.create(entity);
				ret.setResult(true, "收藏成功");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ret.setResult(false , "保存异常");
		}
		return ret;
	}
	
	public static ReturnReulst delete(Context context,LocalJoke entity){
		OrmLiteDbHelper helper = OrmLiteDbHelper.getInstance(context);
		ReturnReulst ret = new ReturnReulst();
		try {
			Dao<LocalJoke, Integer> dao = helper.getDao(LocalJoke.class);
			// dao.delete returns the number of rows removed, so 0 means no stored row matched the
			// entity.
			int result = dao.delete(entity);
			if(result!=0){
				String msg = "成功删除";
				ret.setResult(true, msg);
			}else{
				ret.setResult(false, "删除失败");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ret.setResult(false, "删除失败");
	      }
		  return ret;
	}
	
	public static int getJokesCount(Context context) {
		int count = 0;
		OrmLiteDbHelper helper = OrmLiteDbHelper.getInstance(context);
		Dao<Jokes, Integer> dao;
		try {
		    dao = helper.getDao(Jokes.class);
		    long queryForCount = dao.queryBuilder().countOf();
			// The count is narrowed from long to int, and a failure gives 0, the same as an empty
			// table.
			count = (int) queryForCount;
		   } catch (SQLException e) {
		     e.printStackTrace();
	        }
		return count;
	}
	
	/** Counts the jokes not read yet (readTime null). On failure it gives 0. */
	public static int getUnreadJokesCount(Context context) {
		int count = 0;
		try {
			Dao<Jokes, Integer> dao = OrmLiteDbHelper.getInstance(context).getDao(Jokes.class);
			count = (int) dao.queryBuilder().where().isNull("readTime").countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public static List<LocalJoke> getJokeList(Context context, int offset, int limit) {
		List<LocalJoke> mahuaList = null;
		OrmLiteDbHelper helper = OrmLiteDbHelper.getInstance(context);
		Dao<LocalJoke, Integer> dao;
		try {
		    dao = helper.getDao(LocalJoke.class);
		    // Newest updateTime comes first, and offset and limit page through that order. The
		    // list stays null if the query fails.
		    mahuaList = dao.queryBuilder().orderBy("updateTime", false).offset((long) offset).limit((long) limit).query();
		   } catch (SQLException e) {
		     e.printStackTrace();
	        }
		return mahuaList;
	}
	
	public static LocalJoke getJoke(Context context,int offset) {
		// offset indexes the newest-first order: 0 gives the most recently saved joke and 1 the
		// one before it. Past the end the result is null.
		List<LocalJoke> jokesList=getJokeList(context, offset, 1);	
		if(jokesList!=null&&jokesList.size()>0){
			return jokesList.get(0);
		}
		return null;
	}
	public static Jokes getRandomJoke(Context context,int offset){
		Jokes result = new Jokes();
		List<Jokes> jokesList;
		OrmLiteDbHelper helper = OrmLiteDbHelper.getInstance(context);
		Dao<Jokes, Integer> dao;
		try {
			dao = helper.getDao(Jokes.class);
			// No ordering is set, so which unread row sits at offset is up to the database.
			// Because the row is then stamped read, calling twice with offset 0 returns two
			// different jokes.
			jokesList = dao.queryBuilder().offset((long)offset).limit((long)1).where().isNull("readTime").query();
			if(jokesList!=null&&jokesList.size()>0){
				result=jokesList.get(0);
				result.setReadTime(new Date());
				dao.update(result);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// When no unread row is found at offset, the result is the fresh empty Jokes, not null.
		return result;
	}

	public static Jokes getLastReadJoke(Context context,Date lastReadTime) {
		Jokes result = new Jokes();
		OrmLiteDbHelper helper = OrmLiteDbHelper.getInstance(context);
		Dao<Jokes, Integer> dao;
		try {
			dao = helper.getDao(Jokes.class);
			// Takes the latest read time strictly before lastReadTime, which is the joke read just
			// before that one. queryForFirst gives null when there is none, replacing the empty
			// default.
			result= dao.queryBuilder().orderBy("readTime", false).where().lt("readTime",lastReadTime).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	public static void submitDatas(final List<Jokes> jokes){
		// Runs off the caller's thread and returns at once. The server reply is only logged, and
		// any failure is just printed.
		new Thread( new Runnable() {
			@Override
			public void run() {			
				final String url = "http://203.0.113.10:8023/joke/insertJokes";
				try {
					String joStr=JsonUtils.initJsonStr(jokes);
					String postSubmit = HttpUtils.postSubmit(url,  joStr);
					Log.e(TAG, postSubmit);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
