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
	 * on its own; the player is released once it has played.
	 */
	public static void startMusic(Context context, int id){
		MediaPlayer player = MediaPlayer.create(context, id);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
		
	}

}
