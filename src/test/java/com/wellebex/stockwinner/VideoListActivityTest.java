/*
 * Opens the online video list from a home configured with key 14, picks an item and checks the
 * PlayVideoActivity it starts. The listeners of Robolectric's ShadowVideoView are fired by hand,
 * with a MediaPlayer that reports a 320x240 video. play is the shared path to a player, and the
 * tests then fire prepare, completion and error.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.stockwinner.widget.MyVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Online video (configured home key 14): the list, and the player on the chosen item. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	/** Robolectric's player, telling a 320x240 video. */
	private MediaPlayer player = new MediaPlayer() {
		public int getVideoWidth() {
			return 320;
		}

		public int getVideoHeight() {
			return 240;
		}
	};

	@After
	public void tearDown() {
		ServiceScreens.leaveAll();
	}

	private MyVideoView play(int row, String title) {
		VideoListActivity list = ServiceScreens.open(ServiceScreens.configuredHome("14"), "在线视频", VideoListActivity.class);
		ListView lv = list.getListView();
		// The list must hold exactly four videos, so rows 1 and 3 used below are in range.
		assertEquals(4, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(row);
		PlayVideoActivity play = ServiceScreens.follow(list, PlayVideoActivity.class);
		// The dialog shown while the video opens must carry the chosen title.
		assertTrue(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
		return play.findViewById(R.id.surface_view);
	}

	@Test
	public void theChosenVideoPlaysAtTheScreenWidthInItsAspectRatio() {
		MyVideoView view = play(1, "视频二");
		ShadowVideoView video = shadowOf(view);
		assertTrue(video.getVideoPath().endsWith(".3gp"));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Reporting the prepare and idling the looper lets the player size the view and close the
		// loading dialog.
		video.getOnPreparedListener().onPrepared(player);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int width = view.getResources().getDisplayMetrics().widthPixels;
		// The height is the width scaled by 240/320 with integer division; for example, a screen
		// 480 pixels wide gives 480x360.
		assertEquals(width + "x" + width * 240 / 320, lp.width + "x" + lp.height);
		video.getOnCompletionListener().onCompletion(player);
		assertEquals("播放完毕，谢谢观看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVideoThatFailsToOpenClosesTheLoadingDialog() {
		ShadowVideoView video = shadowOf(play(3, "视频四"));
		Dialog loading = ShadowDialog.getLatestDialog();
		// The error must dismiss the same dialog that was captured before it.
		video.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(loading.isShowing());
	}
}
