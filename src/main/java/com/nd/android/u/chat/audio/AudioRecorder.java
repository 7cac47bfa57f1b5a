/*
 * Singleton MediaPlayer wrapper for voice messages. play stops the current clip, then starts the
 * new one and remembers its path and handler; stop, reached by direct calls, by the completion
 * listener or through stopRecording, reset and release, frees the player and sends the handler's
 * empty message 0 once. All state is guarded by the instance lock.
 */
package com.nd.android.u.chat.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 语音消息播放（全局只放一条）。播放结束或被停止时向播放时传入的 Handler 发一条消息。
 */
public class AudioRecorder {

	private static AudioRecorder instance = new AudioRecorder();

	private MediaPlayer player;
	private String playingFile;
	private Handler doneHandler;

	private AudioRecorder() {
	}

	public static AudioRecorder getInstance() {
		return instance;
	}

	/**
	 * 播放 path 指向的文件，先停止正在播放的那条
	 */
	public synchronized void play(String path, Handler onDone, Context context) throws IOException {
		// Stopping first also notifies the previous clip's handler, so its view can reset before
		// the new clip starts.
		stop();
		File file = new File(path);
		if (!file.exists()) {
			// On a missing file or a failed create the fields stay cleared by stop above and the
			// new handler is never kept or notified.
			throw new IOException("voice file not found: " + path);
		}
		MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
		if (mp == null) {
			throw new IOException("cannot play " + path);
		}
		player = mp;
		playingFile = path;
		doneHandler = onDone;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer finished) {
				synchronized (AudioRecorder.this) {
					// A completion from a player already replaced by a newer play is ignored, so
					// it cannot stop the new clip.
					if (finished == player) {
						stop();
					}
				}
			}
		});
		mp.start();
	}

	/**
	 * 正在播放的文件，没有播放时为 null
	 */
	public synchronized String getPlayingFile() {
		return playingFile;
	}

	public synchronized void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
		playingFile = null;
		// The handler is nulled after sending, so a second stop sends nothing; with nothing
		// playing, stop only clears fields.
		if (doneHandler != null) {
			doneHandler.sendEmptyMessage(0);
			doneHandler = null;
		}
	}

	public void stopRecording() {
		stop();
	}

	public void reset() {
		stop();
	}

	public void release() {
		stop();
	}
}
