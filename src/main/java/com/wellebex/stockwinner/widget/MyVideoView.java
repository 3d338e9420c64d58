/*
 * Extends VideoView so a screen can resize it, query the video size and toggle the controls. The
 * constructor installs this class's own prepared and error listeners on VideoView. The overridden
 * setOnPreparedListener only stores the caller's listener, which mPreparedListener calls after
 * recording the MediaPlayer and its size. setVideoScale changes the layout params and records
 * mScaleWidth and mScaleHeight, which onMeasure then follows, so the two always change together.
 */
package com.wellebex.stockwinner.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放控件
 * 
 * A VideoView whose size can be set from code (setVideoScale), which reports the size of the
 * video, and which shows or hides its media controller on request.
 */
public class MyVideoView extends VideoView {
	/**
	 * The loading dialog of the screen. It is dismissed here if the video fails to open, since
	 * onPrepared, where the screen dismisses it, then never comes.
	 */
	private Dialog mDialog;
	private MediaController mMediaController;
	private MediaPlayer mMediaPlayer;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	/** setVideoScale 设置的大小, 0 表示按布局文件的大小 */
	private int mScaleWidth = 0;
	private int mScaleHeight = 0;
	private boolean mHasLayoutSize = false;
	private int mLayoutWidth;
	private int mLayoutHeight;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly because this class overrides setOnPreparedListener to only store
		// the caller's listener; calling the override here would never reach VideoView.
		super.setOnPreparedListener(mPreparedListener);
		super.setOnErrorListener(mErrorListener);
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Kept so updateVideoSize can ask the player again later.
			mMediaPlayer = mp;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// false: VideoView still shows its own error message.
			return false;
		}
	};

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		// Kept here as well as handed to VideoView, because doMediaControlsVisiblity needs it.
		super.setMediaController(controller);
	}

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	/**
	 * Width of the video in pixels, 0 while it is not known yet.
	 */
	public int getVideoWidth() {
		updateVideoSize();
		return mVideoWidth;
	}

	/**
	 * Height of the video in pixels, 0 while it is not known yet.
	 */
	public int getVideoHeight() {
		updateVideoSize();
		return mVideoHeight;
	}

	/**
	 * Some streams tell their size only after onPrepared, so the player is asked again. Once
	 * VideoView has released the player, the last known size stays.
	 */
	private void updateVideoSize() {
		if (mMediaPlayer != null) {
			try {
				mVideoWidth = mMediaPlayer.getVideoWidth();
				mVideoHeight = mMediaPlayer.getVideoHeight();
			} catch (IllegalStateException e) {
				// The player is dropped after its first IllegalStateException, so later calls
				// return the cached size without touching it again.
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * Makes the view width x height pixels, stretching the picture to fill it. 0, 0 gives the
	 * view back its size from the layout, where the picture keeps its aspect ratio.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			return;
		}
		// The layout size is saved on the first call only, so a later 0, 0 always restores it. The
		// values may be the MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
		if (!mHasLayoutSize) {
			mLayoutWidth = lp.width;
			mLayoutHeight = lp.height;
			mHasLayoutSize = true;
		}
		mScaleWidth = width;
		mScaleHeight = height;
		if (width > 0 && height > 0) {
			lp.width = width;
			lp.height = height;
		} else {
			lp.width = mLayoutWidth;
			lp.height = mLayoutHeight;
		}
		// setLayoutParams requests a new layout, which runs onMeasure with the new scale fields.
		setLayoutParams(lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize keeps the given size under an UNSPECIFIED spec and takes the spec's size
		// under AT_MOST or EXACTLY; for example, 640 wide against AT_MOST 480 measures 480.
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			// VideoView would shrink one side to keep the aspect ratio; here the given size wins.
			setMeasuredDimension(getDefaultSize(mScaleWidth, widthMeasureSpec),
					getDefaultSize(mScaleHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 显示/隐藏播放控制条
	 */
	public void doMediaControlsVisiblity() {
		// Does nothing until setMediaController has been called.
		if (mMediaController == null) {
			return;
		}
		if (mMediaController.isShowing()) {
			mMediaController.hide();
		} else {
			mMediaController.show();
		}
	}
}
