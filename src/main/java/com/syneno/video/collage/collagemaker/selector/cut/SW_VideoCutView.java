/*
 * Lets the user pick a start and end time inside a video and previews that range. setVideoPath
 * must be called first: it probes the file with VideoProbe, sets the range to the full duration,
 * wires the seek bar, starts playback and starts a FrameLoader thread that extracts five square
 * thumbnails. Seek bar changes reach updateRange, which turns the fractions into millisecond
 * cutStart and cutEnd, updates the labels and seeks the preview. Taps and drags on the cut strip
 * map an x coordinate to a preview seek, and PlaybackTicker polls playback to move the split line
 * and stop at cutEnd. Confirm writes the range into the VideoItem for the listener, and cancel,
 * confirm and destroy all end in reset(); the frames list is shared with the loader thread under
 * the frameView1 lock.
 */
package com.syneno.video.collage.collagemaker.selector.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import org.library.res.R2;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁切
 * 
 */
public class SW_VideoCutView extends RelativeLayout {

	/**
	 * 开始位置 结束位置
	 */
	private int cutStart = 0, cutEnd = -1;
	/**
	 * 视频长度
	 */
	private int totalDuration;
	/**
	 * 视频取值范围
	 */
	private int rangeStart, rangeEnd;
	/**
	 * 裁切SeekBar
	 */
	SW_VideoCutSeekBar seekBar;
	/**
	 * 预览时间 左、中、右
	 */
	private TextView leftTimeView, centerTimeView, rightTimeView;
	private Context context;
	private CutListener listener;
	private VideoView videoView = null;

	ImageView frameView1, frameView2, frameView3, frameView4, frameView5;
	private ImageView playButton = null;
	View splitLine = null;
	Handler handler = new Handler();
	/**
	 * Width in pixels of the touch strip, fixed at 300dp in initView; positions in milliseconds
	 * are mapped linearly onto it.
	 */
	int seekWidthPx = 0;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the cut strip.
	 */
	boolean touching = false;
	/**
	 * Set by destroy(); FrameLoader checks it between frames and its posted binding skips once it
	 * is set.
	 */
	boolean destroyed = false;
	/**
	 * Cropped thumbnails in timeline order, filled from the loader thread; every read and
	 * replacement happens under the frameView1 lock.
	 */
	List<Bitmap> frames;
	/**
	 * Positions requested while a seek is in flight; after the seek completes only the last one is
	 * replayed.
	 */
	List<Integer> pendingSeeks = new ArrayList<Integer>();
	/**
	 * True from seekPreview's seekTo until the player's seek-complete callback clears it.
	 */
	boolean seeking = false;
	/**
	 * Last preview position requested, so a repeat request for the same position is ignored.
	 */
	int seekPosition = 0;

	private Bitmap leftCursorBitmap;
	private Bitmap rightCursorBitmap;
	
	/**
	 * Volatile because FrameLoader reads it on its own thread; null means no video, and most
	 * handlers then do nothing.
	 */
	volatile String videoPath = null;
	/**
	 * Probe result for the current video, supplying its duration in milliseconds, size and
	 * rotation.
	 */
	VideoProbe videoInfo = null;
	VideoItem videoItem = null;

	public SW_VideoCutView(Context context) {
		super(context);
		// Placeholder range of 0 to 100 with a total of 100, so that initView's label and the seek
		// bar have values before any video is set.
		setRange(0, 100, 100);
		initView(context);
	}

	public SW_VideoCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRange(0, 100, 100);
		initView(context);
	}

	public SW_VideoCutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRange(0, 100, 100);
		initView(context);
	}

	/**
	 * Treats selectLeft and selectRight as fractions of totalDuration; with 20000 ms and a left
	 * value of 0.25 the start is 5000 ms, shown as 00:05.0.
	 */
	private void updateRange(float selectLeft, float selectRight, boolean isleft) {
		this.leftTimeView.setVisibility(View.VISIBLE);
		this.leftTimeView.setText(formatTime((int) (selectLeft * this.totalDuration), false));
		this.rightTimeView.setVisibility(View.VISIBLE);
		this.rightTimeView.setText(formatTime((int) (selectRight * this.totalDuration), false));
		this.centerTimeView.setText(formatTime((int) ((selectRight - selectLeft) * this.totalDuration), true));
		// The listener gets the start time as both its left and current time.
		if (listener != null)
			listener.onTimeChanged((int) (selectLeft * this.totalDuration), (int) (selectLeft * this.totalDuration),
					(int) (selectRight * this.totalDuration));

		if (this.videoView != null && this.videoPath != null) {

			int start = (int) (selectLeft * this.totalDuration);
			// the start did not move, so preview the end of the range instead
			int position = !isleft && (int) (selectLeft * this.totalDuration) == this.cutStart
					? (int) (selectRight * this.totalDuration)
					: start;
			// Posted to the handler so the pause and seek run on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						pausePlayback();
						// Recording the position lets a following seekPreview to the same spot
						// return early.
						seekPosition = position;
						videoView.seekTo(position);
						// The split line is moved 50 ms later, reading the VideoView position
						// after the seek was issued.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								updateSeekHandle();
							}
						}, 50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// cutStart is stored only after the preview position is chosen, because that choice
		// compares against the previous start.
		this.cutStart = (int) (selectLeft * this.totalDuration);
		this.cutEnd = (int) (selectRight * this.totalDuration);

	}

	/**
	 * Coalesces seeks: while one is in flight, new positions are queued; moves to 1000, 1500 and
	 * 2000 ms during one seek result in a single later seek to 2000.
	 */
	private void seekPreview(int position) {
		if (seeking) {
			pendingSeeks.add(new Integer(position));
		} else {
			if (seekPosition == position) {
				return;
			}
			seekPosition = position;
			seeking = true;
			if (this.videoView != null && this.videoPath != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							videoView.seekTo(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Sets both the allowed range and the cut bounds; the seek bar and the labels are left
	 * unchanged.
	 */
	private void setRange(int start, int end, int totalDuration) {
		this.rangeStart = start;
		this.rangeEnd = end;
		this.totalDuration = totalDuration;
		this.cutStart = start;
		this.cutEnd = end;
	}

	private void initView(Context context) {
		this.context = context;
		destroyed = false;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		seekBar = (SW_VideoCutSeekBar) inflater.inflate(
				R2.ResLayout.muti_res_video_cut_view, this, true).findViewById(R2.ResId.seekbar);

		seekBar.setVideoDuration(100);
		seekBar.setSelectRange(0, 100);
		// Cursor bitmaps are decoded only when missing or recycled; destroy() recycles them and
		// sets them to null, and setVideoPath decodes them again.
		if (leftCursorBitmap == null || leftCursorBitmap.isRecycled()) {
			leftCursorBitmap = BitmapFactory.decodeResource(this.context.getResources(),
					R2.ResDrawable.video_cut_left);
		}
		if (rightCursorBitmap == null || rightCursorBitmap.isRecycled()) {
			rightCursorBitmap = BitmapFactory.decodeResource(this.context.getResources(),
					R2.ResDrawable.video_cut_right);
		}
		seekBar.setCursorBitmaps(leftCursorBitmap, rightCursorBitmap);

		splitLine = findViewById(R2.ResId.seek_splite);

		leftTimeView = findViewById(R2.ResId.leftTimerDesc);
		rightTimeView = findViewById(R2.ResId.rightTimerDesc);
		centerTimeView = findViewById(R2.ResId.centerTimerDesc);
		// Before any video this formats 100 - 0 = 100 ms, which shows as the total label followed
		// by 00:00.1.
		centerTimeView.setText(formatTime(rangeEnd - rangeStart, true));

		findViewById(R2.ResId.cut_bar_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
				reset();
			}
		});
		findViewById(R2.ResId.cut_bar_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm acts only after a successful probe; a range covering the whole video is
				// stored as uncut, any other range as its millisecond bounds.
				if (listener != null && videoInfo != null) {
					if (videoItem != null) {
						if (cutStart == 0 && cutEnd == videoInfo.getDuration()) {
							videoItem.setFrameInfo(false, 0, totalDuration);
						} else {
							videoItem.setFrameInfo(true, cutStart, cutEnd);
						}
					}
					listener.onConfirm(videoItem);
				}
				// reset() runs after onConfirm because it sets videoItem to null.
				reset();
			}
		});

		setupTimeline(3);

		videoView = this.findViewById(R2.ResId.video_view);
		// On completion the play button is shown, the split line returns to the left edge, and the
		// video is paused at cutStart.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (videoView != null && videoPath != null) {
							try {
								playButton.setVisibility(View.VISIBLE);
								if (splitLine != null) {
									FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) splitLine
											.getLayoutParams();
									lp.leftMargin = 0;
									splitLine.setLayoutParams(lp);
								}
								videoView.pause();
								videoView.seekTo(cutStart);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
		// The seek-complete listener installed here is the only shown place that clears the
		// seeking flag.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp != null) {
					if (listener != null) {
						listener.onPrepared();
					}
					mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							seeking = false;
							if (handler == null) {
								return;
							} else {
								// The callback may arrive off the view's thread, so the pending
								// queue is drained through the handler.
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Only the newest pending position is replayed; older ones
										// are dropped.
										if (pendingSeeks != null && pendingSeeks.size() > 0) {
											int pos = pendingSeeks.get(pendingSeeks.size() - 1);
											pendingSeeks.clear();
											seekPreview(pos);
										}
										updateSeekHandle();
									}
								});
							}
						}
					});
				}
			}
		});
		playButton = this.findViewById(R2.ResId.video_play_btn);
		playButton.setVisibility(View.INVISIBLE);
		findViewById(R2.ResId.video_container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the video toggles playback; when the position is at or within 100 ms of
				// cutEnd, for example 7950 with cutEnd 8000, playback restarts from cutStart.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (videoView != null && videoPath != null) {
							try {
								if (videoView.isPlaying()) {
									videoView.pause();
									playButton.setVisibility(View.VISIBLE);
								} else {
									int pos = videoView.getCurrentPosition();
									if (pos >= cutEnd || cutEnd - pos < 100) {
										videoView.seekTo(cutStart);
									}
									videoView.start();
									// Starts the ticker that moves the split line and stops
									// playback at cutEnd.
									schedulePlaybackTick();
									playButton.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});

		frameView1 = this.findViewById(R2.ResId.imgView1);
		frameView2 = this.findViewById(R2.ResId.imgView2);
		frameView3 = this.findViewById(R2.ResId.imgView3);
		frameView4 = this.findViewById(R2.ResId.imgView4);
		frameView5 = this.findViewById(R2.ResId.imgView5);

		seekWidthPx = DensityUtils.dpToPx(this.context, 300.0f);
		final View container = findViewById(R2.ResId.cut_container);
		container.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (videoPath != null && videoInfo != null) {

					// Clamps x to the strip width and maps it linearly: with a width of 900 px, x
					// = 450 and a 10000 ms video, the position is 5000 ms.
					float x = event.getX();
					if (x < 0) {
						x = 0.0f;
					}
					if (x > seekWidthPx) {
						x = seekWidthPx;
					}

					double xd = x * videoInfo.getDuration();
					xd = xd * 1.0 / seekWidthPx;
					final int position = (int) xd;

					switch (event.getAction()) {
						// A press only pauses playback and returns true so that the later events
						// of the gesture arrive.
						case MotionEvent.ACTION_DOWN:
							touching = true;
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (videoView != null && videoPath != null) {
										try {
											pausePlayback();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

							});
							return true;
						// Release and cancel fall through so that the final finger position is
						// also previewed.
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							touching = false;
							// falls through
						case MotionEvent.ACTION_MOVE:
							seekPreview(position);
							break;
						default:
							break;

					}
				}
				// Events are consumed even when no video is loaded.
				return true;
			}

		});
	}

	/**
	 * Expects any drawable on the view to be a BitmapDrawable; the image is detached from the view
	 * before its bitmap is recycled, so the view no longer draws it.
	 */
	private void releaseImage(ImageView targetImageView) {

		if (targetImageView != null) {
			BitmapDrawable drawable = (BitmapDrawable) targetImageView.getDrawable();
			if (drawable != null) {
				targetImageView.setBackgroundResource(0);
				drawable.setCallback(null);
				Bitmap bm = drawable.getBitmap();
				targetImageView.setImageBitmap(null);
				if (bm != null) {
					if (!bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
		}
	}

	/**
	 * 设置信息
	 * 
	 */
	private void loadVideo(String videoPath) {
		// If parsing throws, videoInfo keeps its previous value; setVideoPath clears it first, so
		// in that path it stays null.
		try {
			videoInfo = VideoProbe.parse(videoPath);
			if (videoInfo != null) {
				int duration = videoInfo.getDuration();
				setRange(0, duration, duration);
				leftTimeView.setText(formatTime(0, false));
				rightTimeView.setText(formatTime(duration, false));
				centerTimeView.setText(formatTime(duration, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupTimeline(int thumbCnt) {

		resetState();
	}

	private void resetState() {

	}

	/**
	 * Pauses only when the video is playing, and then shows the play button.
	 */
	private void pausePlayback() {
		try {
			if (videoView != null && videoPath != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
					playButton.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void schedulePlaybackTick() {
		// Runs a tick after 300 ms; each tick posts the next one itself while the video is still
		// playing.
		handler.postDelayed(new PlaybackTicker(), 300);
	}

	private void updateSeekHandle() {
		if (videoView != null && videoInfo != null) {
			int length = videoView.getCurrentPosition();
			long duration = videoInfo.getDuration();
			// Maps the position onto the strip: 5000 ms of a 10000 ms video on a 900 px strip
			// gives a left margin of 450.
			int offset = (int) (length * seekWidthPx * 1.0f / duration);
			if (this.splitLine != null) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.splitLine.getLayoutParams();
				lp.leftMargin = offset;
				this.splitLine.setLayoutParams(lp);
			}
		}
	}

	/**
	 * For 65432 ms: 65 whole seconds, so 1 minute and 5 seconds; the remainder 432 gives the
	 * tenths digit 4, so the result is 01:05.4. Values of zero or less give 00:00 with no tenths
	 * digit.
	 */
	public String formatTime(int position, boolean isTotal) {
		String totalKey = this.context.getResources().getString(R2.ResString.video_total);
		if (position <= 0) {
			return isTotal ? totalKey + "00:00" : "00:00";
		}
		int tempseconds = (int) Math.floor((float) position / 1000);
		int minutes = (int) Math.floor((float) tempseconds / 60);
		int seconds = tempseconds - minutes * 60;
		int memSecond = (int) (position - tempseconds * 1000);
		int ms = (int) Math.floor((float) (memSecond) * 1.0f / (float) (100));
		return (isTotal ? totalKey : "")
				+ (minutes >= 10 ? "" : "0") + minutes
				+ ":"
				+ (seconds >= 10 ? "" : "0") + seconds
				+ "." + (ms >= 10 ? 0 : ms);
	}

	/**
	 * Resumes from the current position without seeking to cutStart, and needs a probed video and
	 * a path.
	 */
	public void play() {
		if (this.videoInfo != null) {
			if (this.videoPath != null) {
				try {
					playButton.setVisibility(View.INVISIBLE);
					videoView.start();
					schedulePlaybackTick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void pause() {
		if (this.videoInfo != null) {
			if (this.videoPath != null) {
				try {
					playButton.setVisibility(View.VISIBLE);
					videoView.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets destroyed first so that a running FrameLoader stops and its pending UI posts skip, then
	 * frees the seek bar, cursors and thumbnails.
	 */
	public void destroy() {
		this.destroyed = true;
		resetState();

		if (seekBar != null) {
			seekBar.release();
		}
		if (leftCursorBitmap != null) {
			if (!leftCursorBitmap.isRecycled()) {
				leftCursorBitmap.recycle();
			}
			leftCursorBitmap = null;
		}

		if (rightCursorBitmap != null) {
			if (!rightCursorBitmap.isRecycled()) {
				rightCursorBitmap.recycle();
			}
			rightCursorBitmap = null;
		}

		releaseImage(frameView1);
		releaseImage(frameView2);
		releaseImage(frameView3);
		releaseImage(frameView4);
		releaseImage(frameView5);
		reset();
	}

	/**
	 * Clearing the path and the frames under the frameView1 lock lets a running FrameLoader see
	 * its list replaced and stop.
	 */
	public void reset() {
		this.videoItem = null;
		synchronized (this.frameView1) {
			this.videoPath = null;
			releaseImage(this.frameView1);
			releaseImage(this.frameView2);
			releaseImage(this.frameView3);
			releaseImage(this.frameView4);
			releaseImage(this.frameView5);
			if (frames != null) {
				for (int i = 0; i < frames.size(); i++) {
					Bitmap b = frames.remove(0);
					if (b != null && !b.isRecycled()) {
						b.recycle();
					}
				}
				frames = null;
			}
		}
		// Goes back to the placeholder range of 0 to 100.
		setRange(0, 100, 100);
		// Playback is stopped only if a video was probed.
		if (this.videoInfo != null) {
			try {
				videoView.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (seekBar != null) {
			// The listener is removed so that later seek bar changes no longer reach updateRange.
			seekBar.setOnSeekChangeListener(null);
			seekBar.setSelectRange(0, 100);
			seekBar.setVideoDuration(100);
		}
		// videoInfo is cleared last; handlers that check it then do nothing.
		this.videoInfo = null;
	}

	public void setOnCutClickListener(CutListener listener) {
		this.listener = listener;
	}
	
	/**
	 * All times passed to onTimeChanged are in milliseconds.
	 */
	public interface CutListener {
		public void onCancel();

		public void onTimeChanged(int leftTime, int currentTime, int rightTime);

		public void onConfirm(VideoItem item);
		
		public void onPrepared();
	}

	/**
	 * Runs on its own thread and takes five frames at multiples of one fifth of the duration: for
	 * 10000 ms, the frames are at 0, 2, 4, 6 and 8 seconds.
	 */
	class FrameLoader implements Runnable {
		// The list made for this loader's video; a later video or reset() replaces the field.
		final List<Bitmap> target = frames;

		@Override
		public void run() {
			if (videoPath != null && videoInfo != null) {
				try {
					MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
					System.currentTimeMillis();
					metadataRetriever.setDataSource(videoPath);
					System.currentTimeMillis();

					int interval = (int) (videoInfo.getDuration() * 1.0f / 5.0f);
					// Videos whose fifth is 100 ms or less get no thumbnails.
					if (interval > 100) {
						int size = DensityUtils.dpToPx(context, 60.0f);
						for (int i = 0; i < 5 && !destroyed; i++) {
							// getFrameAtTime takes microseconds, so the millisecond offset is
							// multiplied by 1000.
							Bitmap bitmap = metadataRetriever.getFrameAtTime(i * interval * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
							if (bitmap == null || bitmap.isRecycled()) {
								continue;
							}
							if (videoPath != null && !destroyed) {
								int bw = bitmap.getWidth();
								int bh = bitmap.getHeight();
								// Center-crops to a square: a 1920x1080 frame uses a 1080 square
								// at x offset 420, scaled into a size-by-size bitmap with 2 bytes
								// per pixel.
								Bitmap swap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
								Canvas canvas = new Canvas(swap);
								int scaleSize = bw > bh ? bh : bw;
								int xoff = (bw - scaleSize) / 2;
								int yoff = (bh - scaleSize) / 2;
								canvas.drawBitmap(bitmap, new Rect(xoff, yoff, xoff + scaleSize, yoff + scaleSize), new Rect(0, 0, size, size), null);
								bitmap.recycle();
								// A list other than this loader's means reset() or setVideoPath
								// dropped it, so loading stops. The lock is the one they take.
								synchronized (frameView1) {
									if (frames != null && frames == target) {
										frames.add(swap);
									} else {
										swap.recycle();
										break;
									}
								}
								// Binds every thumbnail loaded so far on the handler's thread,
								// under the lock, and skips the binding if the video was cleared.
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (frameView1 != null && !destroyed) {
											synchronized (frameView1) {
												if (videoPath == null) {
													return;
												}
												if (frameView1 != null && frames != null && frames.size() >= 1) {
													Bitmap bitmap1 = frames.get(0);
													if (bitmap1 != null && !bitmap1.isRecycled()) {
														frameView1.setImageBitmap(bitmap1);
													}
												}
												if (frameView2 != null && frames != null && frames.size() >= 2) {
													Bitmap bitmap2 = frames.get(1);
													if (bitmap2 != null && !bitmap2.isRecycled()) {
														frameView2.setImageBitmap(bitmap2);
													}
												}
												if (frameView3 != null && frames != null && frames.size() >= 3) {
													Bitmap bitmap3 = frames.get(2);
													if (bitmap3 != null && !bitmap3.isRecycled()) {
														frameView3.setImageBitmap(bitmap3);
													}
												}
												if (frameView4 != null && frames != null && frames.size() >= 4) {
													Bitmap bitmap4 = frames.get(3);
													if (bitmap4 != null && !bitmap4.isRecycled()) {
														frameView4.setImageBitmap(bitmap4);
													}
												}
												if (frameView5 != null && frames != null && frames.size() >= 5) {
													Bitmap bitmap5 = frames.get(4);
													if (bitmap5 != null && !bitmap5.isRecycled()) {
														frameView5.setImageBitmap(bitmap5);
													}
												}
											}
										}
									}
								});
							} else {
								// The frame is dropped when the path was cleared or the view was
								// destroyed.
								bitmap.recycle();
							}

						}
					}
					metadataRetriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null item clears only the path; videoItem is kept and nothing else below runs.
	 */
	public void setVideoPath(final VideoItem selectedVideo) {
		if(selectedVideo == null){
			videoPath = null;
		}else{
			videoItem = selectedVideo;
			videoPath = selectedVideo.getFilePath();	
		}
		if (videoPath != null && videoView != null) {
			try {
				// Clearing videoInfo before probing means that a failed probe skips the whole
				// setup below.
				videoInfo = null;
				setRange(0, 100, 100);
				loadVideo(this.videoPath);
				if (videoInfo != null) {
					cutStart = 0;
					cutEnd = videoInfo.getDuration();
					if (seekBar != null) {
						// The old listener is removed before the seek bar gets the new duration.
						seekBar.setOnSeekChangeListener(null);
						seekBar.setSelectRange(0, videoInfo.getDuration());
						seekBar.setVideoDuration(videoInfo.getDuration());

						if (leftCursorBitmap == null || leftCursorBitmap.isRecycled()) {
							leftCursorBitmap = BitmapFactory.decodeResource(context.getResources(),
									R2.ResDrawable.video_cut_left);
						}
						if (rightCursorBitmap == null || rightCursorBitmap.isRecycled()) {
							rightCursorBitmap = BitmapFactory.decodeResource(context.getResources(),
									R2.ResDrawable.video_cut_right);
						}

						seekBar.setCursorBitmaps(leftCursorBitmap, rightCursorBitmap);
						// Moving the left handle hides the start and end labels that updateRange
						// has just shown.
						seekBar.setOnSeekChangeListener(new SW_VideoCutSeekBar.OnSeekChangeListener() {
							@Override
							public void onSeekChange(SW_VideoCutSeekBar seekBar, float minValue, float maxValue, boolean isMin) {
								updateRange(minValue, maxValue, isMin);
								if (isMin) {
									leftTimeView.setVisibility(View.INVISIBLE);
									rightTimeView.setVisibility(View.INVISIBLE);
								}
							}
						});
						seekBar.invalidate();
					}
					
					// Copies the probed size, duration and rotation into the item so that the
					// listener gets probed values.
					if(videoInfo.getWidth() != selectedVideo.getWidth()){
						selectedVideo.setWidth(videoInfo.getWidth());
					}
					if(videoInfo.getHeight() !=selectedVideo.getHeight() ){
						selectedVideo.setHeight(videoInfo.getHeight());
					}
					if(videoInfo.getDuration() !=selectedVideo.getDuration() ){
						selectedVideo.setDuration(videoInfo.getDuration());
					}
					selectedVideo.setRotation(videoInfo.getRotation());
					
					
					// The previous video is stopped before the new path is set and played.
					videoView.stopPlayback();
					videoView.setVideoPath(videoPath);
					videoView.start();
					playButton.setVisibility(View.INVISIBLE);
					
					if(selectedVideo != null ){
						// Old thumbnails are freed and a fresh list is made under the lock; the
						// new FrameLoader keeps this list as its target, so an older loader still
						// running sees a different list and stops.
						synchronized (this.frameView1) {
							releaseImage(this.frameView1);
							releaseImage(this.frameView2);
							releaseImage(this.frameView3);
							releaseImage(this.frameView4);
							releaseImage(this.frameView5);
							if (frames != null) {
								for (int i = 0; i < frames.size(); i++) {
									Bitmap b = frames.remove(0);
									if (b != null && !b.isRecycled()) {
										b.recycle();
									}
								}
								frames = null;
							}
							frames = new ArrayList<>();
						}
						new Thread(new FrameLoader()).start();
					}

					// Starts the tick loop for the new video.
					schedulePlaybackTick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each tick pauses at cutEnd once it is reached; when less than 200 ms remain, for example
	 * position 7850 with cutEnd 8000, a pause and seek to cutEnd is posted after 150 ms.
	 */
	class PlaybackTicker implements Runnable {

		@Override
		public void run() {
			if (videoPath != null && videoInfo != null) {
				try {
					if (videoView != null) {
						int pos = videoView.getCurrentPosition();
						if (pos >= cutEnd) {
							videoView.pause();
							videoView.seekTo(cutEnd);
						} else {
							updateSeekHandle();
							if ((cutEnd - pos) < 200) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											videoView.pause();
											videoView.seekTo(cutEnd);
										} catch (Exception e) {
										}
									}
								}, cutEnd - pos);
							}
							// The loop reschedules itself only while playing, so it ends after any
							// pause.
							if (videoView.isPlaying()) {
								schedulePlaybackTick();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
