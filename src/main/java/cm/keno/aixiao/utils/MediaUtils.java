package cm.keno.aixiao.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 音频播放的工具类
 *
 */
public class MediaUtils {
	
	/**
	 * id must name a playable audio resource. create prepares it before start, and playback runs
	 * on its own.
	 */
	public static void startMusic(Context context, int id){
		MediaPlayer player = MediaPlayer.create(context, id);
		player.start();
		
	}

}
