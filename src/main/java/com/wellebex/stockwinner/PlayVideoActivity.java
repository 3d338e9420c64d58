/*
 * Plays the video whose URL arrives in the intent extras and shows a progress dialog until the
 * player is prepared. Once prepared, a handler polls every 100 ms until the video's width is
 * known, then sizes the view to the screen width with the video's aspect ratio. On rotation,
 * landscape fills the screen, while portrait shows either full or default size; a double tap
 * toggles between those two and a single tap toggles the media controls. The playback position
 * survives stop and resume through a static field.
 */
package com.wellebex.stockwinner;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.Toast;

import com.wellebex.stockwinner.widget.MyVideoView;

public class PlayVideoActivity extends AbstractActivity {
	private static final String TAG = "PlayVideoActivity";

	/**
	 * Static, so the value outlives this instance when a rotation recreates it. onStop writes it
	 * and onResume seeks to it; a fresh start (no saved state) resets it, so a new video starts at
	 * the beginning.
	 */
	private static int lastPosition = 0;

	// 默认
	private static final int SCREEN_DEFAULT = 2;
	// 横屏全屏
	private static final int SCREEN_LANDSCAPE_FULL = 0;
	// 竖屏全屏
	private static final int SCREEN_PORTRAIT_FULL = 1;

	/**
	 * Refreshed by getScreenSize before every size change, so after a rotation these hold the
	 * current display size.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	private MyVideoView mVideoView;

	/**
	 * Starts true. It becomes false once the handler applies the first default size, and each
	 * portrait double tap flips it.
	 */
	private boolean isPortrailFull = true;
	
	private Dialog dialog;

	private String path = "";

	int mWidth = 0;
	int mHeight = 0;
	int videoWidth = 0;
	int videoHeight = 0;

	/**
	 * Expects extras carrying "videoUrl" and "title"; the title becomes the loading dialog's
	 * message.
	 */
	public void onWellebexCreate(Bundle icicle) {

		Bundle b = getIntent().getExtras();
		if (icicle == null) {
			lastPosition = 0;
		}

		setContentView(R.layout.playvideo_activity);

		path = b.getString("videoUrl");

		dialog = ProgressDialog.show(PlayVideoActivity.this, "正在加载...", b.getString("title"));

		mVideoView = (MyVideoView) findViewById(R.id.surface_view);

		mVideoView.setVideoPath(path);

		// 增加控制器(播放|停止|快进|后退)
		MediaController controller = new MediaController(this);
		mVideoView.setMediaController(controller);

		mVideoView.requestFocus();

		mVideoView.setDialog(dialog);
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				// Alpha 0 makes the background fully transparent once frames are available.
				mVideoView.setBackgroundColor(Color.argb(0, 0, 255, 0));
				mVideoView.setVideoScale(0, 0);

				dialog.dismiss();
				// Starts the size polling in the handler below; the message code is not checked
				// there.
				handler.sendEmptyMessageDelayed(1, 0);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {

				Toast.makeText(PlayVideoActivity.this, "播放完毕，谢谢观看",
						Toast.LENGTH_LONG).show();

			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first launch, with lastPosition reset to 0, so a fresh video starts from
		// the beginning.
		mVideoView.seekTo(lastPosition);
		mVideoView.start();
	}
	@Override
	protected void onStop() {
		// Pausing before reading the position means the saved value is where playback actually
		// stopped.
		mVideoView.pause();
		lastPosition = mVideoView.getCurrentPosition();
		super.onStop();
	}
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// 判断设备方向
		changeOrientation();

	}

	private void changeOrientation() {

		// Landscape always fills the screen whatever isPortrailFull says, and the flag is left
		// unchanged; orientations other than landscape and portrait change nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			setVideoScale(SCREEN_LANDSCAPE_FULL);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (isPortrailFull) {

				setVideoScale(SCREEN_PORTRAIT_FULL);

			} else {

				setVideoScale(SCREEN_DEFAULT);

			}

		}
	}

	/**
	 * Double tap toggles only in portrait; in landscape nothing is resized and the flag is kept.
	 */
	private void changeInPortrait() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (isPortrailFull) {

				setVideoScale(SCREEN_DEFAULT);

			} else {

				setVideoScale(SCREEN_PORTRAIT_FULL);

			}

			isPortrailFull = !isPortrailFull;

		}

	}

	private void setVideoScale(int flag) {

		// Re-read on each call so the full-screen cases use the dimensions for the current
		// orientation.
		getScreenSize();

		switch (flag) {

		case SCREEN_LANDSCAPE_FULL:

			mVideoView.setVideoScale(screenWidth, screenHeight);

			break;

		case SCREEN_PORTRAIT_FULL:

			mVideoView.setVideoScale(screenWidth, screenHeight);

			break;

		case SCREEN_DEFAULT:

			// android 获取视频播放大小的方法
			videoWidth = mVideoView.getVideoWidth();
			videoHeight = mVideoView.getVideoHeight();

			setDefaultSize();

			break;

		}

	}

	/**
	 * Example: on a 1080x1920 screen, a 1280x720 video gives 1080*720/1280 = 607, which is below
	 * 1910, so the height is 607. If the video size is unknown, the height is 1080*.62 = 669. On a
	 * 1920x1080 screen, a 720x1280 video gives 3413, which is not below 1070, so the height stays
	 * at 1190.
	 */
	private void setDefaultSize() {

		mWidth = screenWidth;

		mHeight = (int) (mWidth * .62);

		if (videoWidth > 0 && videoHeight > 0) {

			// Multiplying before dividing keeps integer precision.
			int temp = mWidth * videoHeight / videoWidth;

			if (temp < screenHeight - 10) {
				mHeight = temp;
			}
		}

		mVideoView.setVideoScale(mWidth, mHeight);

	}

	private void getScreenSize() {

		Display mDisplay = this.getWindowManager().getDefaultDisplay();

		screenHeight = mDisplay.getHeight();
		screenWidth = mDisplay.getWidth();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch goes to the detector, but the result of the superclass handler is still
		// returned.
		mGestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		return super.onTouchEvent(event);

	}

	/**
	 * onSingleTapConfirmed fires only once no second tap follows, so a double tap does not also
	 * toggle the controls.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {

					mVideoView.doMediaControlsVisiblity();

					return true;
				}

				public boolean onDoubleTap(MotionEvent e) {

					changeInPortrait();

					return true;
				}

				public void onLongPress(MotionEvent e) {

				}
			});

	/**
	 * Retries every 100 ms with no limit until the player reports a positive width.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			videoWidth = mVideoView.getVideoWidth();
			if (videoWidth <= 0) {
				handler.sendEmptyMessageDelayed(1, 100);
			} else {
				setVideoScale(SCREEN_DEFAULT);
				isPortrailFull = false;
			}

			super.handleMessage(msg);

		}
	};

}
