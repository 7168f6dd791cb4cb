/*
 * Plays a live or on-demand video stream full-screen on a SurfaceView with an overlay of playback
 * controls. onCreate builds the stream URL from the session login data or from defaults plus the
 * intent extras, and registers for surface callbacks. onStart starts the once-a-second control
 * updater, then waits in a background task for the surface before creating and preparing the
 * MediaPlayer. Playback begins only once both the prepared flag and the video-size flag are set.
 * For on-demand streams, the position is saved on stop and offered back as a resume choice on the
 * next play.
 */
package io.galronia.ad.uiactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;
import io.galronia.ad.R;
import io.galronia.ad.model.ApplicationConstants;
import io.galronia.ad.model.Params;
import io.galronia.ad.model.Server_info;
import io.galronia.ad.model.UserLoginDetails;
import io.galronia.ad.services.ConstantData;
import io.galronia.ad.services.UserSessionManager;
import io.galronia.ad.services.WebServiceCall;
import io.galronia.ad.utility.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomeMediaPlayer_Activity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Shared singleton holding default credentials and the list of watched-stream durations, which
     * decides whether a resume prompt is shown.
     */
    private ConstantData constantData;
    private TextView startduration, endduration, txt_loading;
    private TableRow tablerow_sacletofillletterboxbutton;
    private ImageButton buttonclose, buttonscaletofillletterboxbutton, buttonreverse, buttonfarword, buttonPlayPause, buttonvolume;
    /**
     * handlerSeekbar drives the once-a-second control update; handlerOverlay hides the control
     * overlay after a delay.
     */
    private Handler handlerSeekbar, handlerOverlay;
    private Runnable runnableSeekbar, runnableOverlay;
    private ProgressDialog pDialog;
    /**
     * Filled in by getSessionData and getIntentData before setDefault builds the playback URI from
     * them.
     */
    private String streamerID, streamerBaseUrl, streamType, username, userpassword, usertype, appUserid, appSubsid;
    private LinearLayout container;
    private FrameLayout overlay;
    private SeekBar seekbar;
    /**
     * Set by surfaceCreated and surfaceDestroyed on the UI thread and polled by the background
     * task in onStart, hence volatile.
     */
    private volatile boolean isVideoReadyToPlay;
    private MediaPlayer mMediaPlayer;
    /**
     * Only mPreview is bound to a view; its holder is the display target passed to the
     * MediaPlayer.
     */
    private SurfaceView surface, mPreview;
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder holder;
    private Context context;
    /**
     * Screen size is captured once in setDefault; vHight and vWidth hold the last size reported by
     * onVideoSizeChanged.
     */
    private int sWidth, sHight, vHight, vWidth;
    private Uri uri;
    private UserSessionManager session;
    /**
     * Acquired in onCreate and released in onDestroy, keeping the screen on for the whole life of
     * the activity.
     */
    protected PowerManager.WakeLock mWakeLock;
    private static final String MEDIA = "media";
    /**
     * Together with mIsVideoReadyToBePlayed, gates startVideoPlayback; both are reset by
     * doCleanUp.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    /**
     * Desired play state; startVideoPlayback starts or pauses the player to match it, and the
     * play/pause button flips it.
     */
    boolean isVideoPalying = true;
    /**
     * 0 until the seek bar max has been set from the player duration. doCleanUp does not reset it,
     * so this happens at most once per activity instance.
     */
    int durationSet = 0;
    /**
     * Ensures the streaming report is sent at most once per activity instance.
     */
    int userStreamingSent = 0;
    boolean isVideoMute = false;
    /**
     * Tracks whether fullscreen mode is currently on, for the toggle button.
     */
    boolean issacaled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_customeediaplayer);
        // A SCREEN_DIM_WAKE_LOCK keeps the screen from turning off while the video is open.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        // init ends by chaining through getSessionData, getIntentData and setDefault, so the URI
        // and surface callback are in place before onStart runs.
        init();
        setButtonsClickable();
    }

    private void init() {
        context = this;
        session = new UserSessionManager(context);
        constantData = ConstantData.getInstance();
        mPreview = findViewById(R.id.surface);
        container = findViewById(R.id.container);
        overlay = findViewById(R.id.overlay);
        seekbar = findViewById(R.id.seekbar);
        startduration = findViewById(R.id.txt_startduration);
        endduration = findViewById(R.id.txt_totalduration);
        txt_loading = findViewById(R.id.txt_loading);

        tablerow_sacletofillletterboxbutton = findViewById(R.id.tablerow_sacletofillletterboxbutton);
        buttonclose = findViewById(R.id.img_close);
        buttonscaletofillletterboxbutton = findViewById(R.id.img_sacletofillletterboxbutton);
        buttonreverse = findViewById(R.id.img_reverse);
        buttonPlayPause = findViewById(R.id.img_plypause);
        buttonfarword = findViewById(R.id.img_farword);
        buttonvolume = findViewById(R.id.img_volume);

        buttonPlayPause.setImageResource(R.drawable.icon_play);
        // Tints every control button grey through the shared utility.
        int color = context.getResources().getColor(R.color.grey);
        Utilities.colourOverlay(color, buttonclose, buttonscaletofillletterboxbutton, buttonPlayPause, buttonreverse, buttonfarword, buttonvolume);
        getSessionData();
    }

    /**
     * Picks the credentials and server base URL used in the stream path. Logged-in users get them
     * from JSON stored in the session; everyone else gets the defaults.
     */
    private void getSessionData() {
        if (session.isUserLoggedIn()) {
            try {
                Gson gson = new Gson();
                HashMap<String, String> user = session.getUserDetails();
                String loginDetails = user.get(ApplicationConstants.KEY_LOGIN_INFO);
                Type loginDetailsList = new TypeToken<List<UserLoginDetails>>() {
                }.getType();
                ArrayList<UserLoginDetails> data = gson.fromJson(loginDetails, loginDetailsList);

                // Each entry overwrites the fields, so with several stored login records the last
                // one wins.
                for (UserLoginDetails loginDetail : data) {
                    appUserid = loginDetail.getAppuserid();
                    appSubsid = loginDetail.getAppsubsid();
                    username = loginDetail.getUsername();
                    userpassword = loginDetail.getUserpassword();
                    usertype = loginDetail.getUsertype();
                }

                HashMap<String, String> iptvBaseUrl = session.getServerInfo();
                String serverInfo = iptvBaseUrl.get(ApplicationConstants.Server_Info);
                Server_info server_info = gson.fromJson(serverInfo, Server_info.class);
                streamerBaseUrl = "http://" + server_info.getUrl() + ":" + server_info.getPort();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            username = constantData.getDefault_UserName();
            userpassword = constantData.getDefault_Password();
            streamerBaseUrl = ApplicationConstants.baseurl;
        }
        getIntentData();
    }

    /**
     * Reads streamType and streamerID from the intent extras and builds the URL. Live streams use
     * the .ts suffix, and on-demand streams use the extension extra. Any other type leaves the URL
     * empty.
     */
    private void getIntentData() {
        streamType = getIntent().getExtras().getString("streamType");
        streamerID = getIntent().getExtras().getString("streamerID");
        String url = "";
        if (streamType.equalsIgnoreCase(ApplicationConstants.LIVETV)) {
            // Path layout is base + live segment + /user/password/id.ts, with credentials embedded
            // in the path rather than sent as headers.
            url = streamerBaseUrl + ApplicationConstants.live + "/" + username + "/" + userpassword + "/" + streamerID + ".ts";
        } else if (streamType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {
            String extension = getIntent().getExtras().getString("extension");
            url = streamerBaseUrl + ApplicationConstants.movie + "/" + username + "/" + userpassword + "/" + streamerID + "." + extension;
        }
        setDefault(url);
    }

    /**
     * Stores the screen size for setSize, parses the URL and hooks this activity into the surface
     * lifecycle so surfaceCreated can release the waiting task in onStart.
     */
    private void setDefault(String url) {
        sWidth = getScreenWidth();
        sHight = getScreenHeight();
        uri = Uri.parse(url);
        container.setVisibility(View.VISIBLE);
        holder = mPreview.getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        // Push-buffer surface type for video output; the value is ignored on newer platform
        // versions.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void setButtonsClickable() {
        buttonclose.setClickable(true);
        buttonscaletofillletterboxbutton.setClickable(true);
        buttonreverse.setClickable(true);
        buttonPlayPause.setClickable(true);
        buttonfarword.setClickable(true);
        buttonvolume.setClickable(true);
    }

    /**
     * Listeners are attached in onStart. The 30-second skip buttons are wired only for on-demand
     * streams, so on live streams they stay inert.
     */
    private void setEventHandler() {
        buttonclose.setOnClickListener(this);
        buttonscaletofillletterboxbutton.setOnClickListener(this);
        buttonvolume.setOnClickListener(this);
        buttonPlayPause.setOnClickListener(this);
        if (streamType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {
            buttonreverse.setOnClickListener(this);
            buttonfarword.setOnClickListener(this);
        }
    }

    /**
     * Runs on the UI thread from onPostExecute once the surface exists. prepare() is synchronous,
     * so it blocks until the stream can be played or throws.
     */
    private void playVideo() {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.prepare();

            // Playback itself starts from onPrepared or onVideoSizeChanged, once both readiness
            // flags are true.
            mMediaPlayer.setOnBufferingUpdateListener(CustomeMediaPlayer_Activity.this);
            mMediaPlayer.setOnCompletionListener(CustomeMediaPlayer_Activity.this);
            mMediaPlayer.setOnPreparedListener(CustomeMediaPlayer_Activity.this);
            mMediaPlayer.setOnVideoSizeChangedListener(CustomeMediaPlayer_Activity.this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A resume prompt is offered only for on-demand streams that have some saved watch
            // history and a non-zero saved position for this stream ID.
            if (streamType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {
                if (constantData.getWatchedStreamerDurationLists() != null && constantData.getWatchedStreamerDurationLists().size() > 0) {
                    int position = session.getStreamerDurationIfExist(streamerID);
                    if (position != 0) {
                        resumePlayAlert(position);
                    }
                }
            }
            txt_loading.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.showFailAlertDialog(context, R.string.txt_unknownerror, R.string.msg_unknownerror);
        }
    }

    /**
     * Uses system-wide display metrics, which report the full display in its current orientation
     * rather than the activity window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
    }

    /**
     * Each size report recomputes the layout; setSize marks the size as known, which may be the
     * last condition needed to start.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        vHight = height;
        vWidth = width;
        setSize();
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    /**
     * Recomputes the view layout for the new orientation, since setSize chooses its target width
     * by orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSize();
    }

    /**
     * One of the two start conditions; whichever of onPrepared or onVideoSizeChanged arrives
     * second triggers startVideoPlayback.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Clearing the flag makes a later onStart wait again for a new surface before playing.
        isVideoReadyToPlay = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        isVideoReadyToPlay = true;
    }

    /**
     * Runs on each start, including a return from the background. onStop released the player, so a
     * fresh one is built here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        doCleanUp();
        setupControls();
        setEventHandler();
        txt_loading.setVisibility(View.VISIBLE);
        // The task only waits off the UI thread; playVideo runs in onPostExecute so the player is
        // created and prepared on the UI thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Wait until the surface has been created
                while (!isVideoReadyToPlay) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                playVideo();
            }
        }.execute();

    }

    /**
     * Stops the control updater and, for on-demand streams stopped before the end, saves the
     * duration and current position so the next play can offer to resume there.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handlerSeekbar.removeCallbacks(runnableSeekbar);
        if (streamType.equalsIgnoreCase(ApplicationConstants.ONDEMAND) && mMediaPlayer != null) {
            int duration = mMediaPlayer.getDuration();
            int currentPosition = mMediaPlayer.getCurrentPosition();
            if (currentPosition < duration) {
                session.create_ConstantEpisodeDurationList(streamerID, duration, currentPosition);
            }
        }
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onDestroy() {
        // Releases the wake lock acquired in onCreate before the rest of the teardown.
        mWakeLock.release();
        super.onDestroy();
        releaseMediaPlayer();
        doCleanUp();

    }

    /**
     * Nulling the field lets the control updater, click handlers and pause task detect that no
     * player is active.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * Applies isVideoPalying to the player and swaps the play/pause icon to match. It requires
     * mMediaPlayer to be non-null.
     */
    private void startVideoPlayback() {
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        if (isVideoPalying) {
            buttonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
            mMediaPlayer.start();
        } else {
            buttonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            mMediaPlayer.pause();
        }
    }

    /**
     * Fits the video to the screen width, keeping its aspect ratio. For 1280x720 in portrait on a
     * 1080-pixel-wide screen, the ratio is 1.777..., the height is (int)(1080/1.777...)=607 and
     * the width is (int)(1.777...*607)=1079.
     */
    private void setSize() {
        mVideoWidth = vWidth;
        mVideoHeight = vHight;
        // A 0x0 or 1x1 report returns before the ratio is computed and leaves mIsVideoSizeKnown
        // unchanged, so playback keeps waiting for a real size.
        if (mVideoWidth * mVideoHeight <= 1) {
            return;
        }
        // Fit the video to the screen width while keeping its aspect ratio
        float aspectRatio = (float) vWidth / vHight;
        int orientation = getResources().getConfiguration().orientation;
        boolean isPort = orientation == Configuration.ORIENTATION_PORTRAIT;
        int width = 0;
        // In landscape the height captured in setDefault is used as the target width, because
        // those values are not re-read on rotation.
        if (!isPort) {
            width = sHight;
        } else if (isPort) {
            width = sWidth;
        }
        int height = (int) (width / aspectRatio);
        // Recomputing the width from the truncated height keeps width and height in exact ratio,
        // at the cost of up to a pixel of width.
        int w = (int) (aspectRatio * height);
        if (holder != null) {
            holder.setFixedSize(mVideoWidth, mVideoHeight);
        }
        ViewGroup.LayoutParams layoutParams = mPreview.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = height;
        mPreview.setLayoutParams(layoutParams);
        mPreview.invalidate();
        mIsVideoSizeKnown = true;
    }

    /**
     * Starts the self-reposting one-second updater and wires the seek bar and overlay auto-hide.
     * The updater is cancelled in onStop.
     */
    private void setupControls() {
        handlerSeekbar = new Handler();
        // onStart runs on the UI thread, so runOnUiThread executes this first tick immediately;
        // later ticks come from handlerSeekbar.
        runOnUiThread(runnableSeekbar = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    if (durationSet == 0) {
                        seekbar.setMax(mMediaPlayer.getDuration());
                        durationSet = 1;
                    }
                    long dduration = mMediaPlayer.getDuration();
                    long dcurrentDuration = mMediaPlayer.getCurrentPosition();
                    long ddremaingDuration = (dduration - dcurrentDuration);

                    // Times are formatted from milliseconds. For example, 3,725,000 ms gives hours
                    // 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, so the long form is
                    // 01:02:05 and the short form is 02:05.
                    String dcurrentDurationsmallShowTimeFormat = String.format(
                            "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(dcurrentDuration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(dcurrentDuration) % TimeUnit.MINUTES.toSeconds(1));

                    String dcurrentDurationLargeShowTimeFormat = String.format(
                            "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(dcurrentDuration), TimeUnit.MILLISECONDS.toMinutes(dcurrentDuration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(dcurrentDuration) % TimeUnit.MINUTES.toSeconds(1));

                    String durationHour = (String.format("%02d", TimeUnit.MILLISECONDS.toHours(dduration)));
                    // The hour part of the total duration picks the format. Streams under an hour
                    // show mm:ss for both the elapsed and remaining times.
                    if (durationHour.equalsIgnoreCase("00")) {
                        startduration.setText(dcurrentDurationsmallShowTimeFormat);
                    } else {
                        startduration.setText(dcurrentDurationLargeShowTimeFormat);
                    }

                    String dremingDurationsmallShowTimeFormat = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ddremaingDuration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(ddremaingDuration) % TimeUnit.MINUTES.toSeconds(1));
                    String dremingDurationLargeShowTimeFormat = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(ddremaingDuration), TimeUnit.MILLISECONDS.toMinutes(ddremaingDuration) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(ddremaingDuration) % TimeUnit.MINUTES.toSeconds(1));
                    if (streamType.equalsIgnoreCase(ApplicationConstants.ONDEMAND)) {
                        if (durationHour.equalsIgnoreCase("00")) {
                            // When the remaining time rounds down to 00:00, the end is reached.
                            // The activity closes 1.5 s later; otherwise the remaining time is
                            // shown with a leading minus sign.
                            if (dremingDurationsmallShowTimeFormat.equalsIgnoreCase("00:00")) {
                                endduration.setText(dremingDurationsmallShowTimeFormat);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1500);
                            } else {
                                endduration.setText("-" + dremingDurationsmallShowTimeFormat);
                            }
                        } else {
                            if (dremingDurationLargeShowTimeFormat.equalsIgnoreCase("00:00:00")) {
                                endduration.setText(dremingDurationLargeShowTimeFormat);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1500);
                            } else {
                                endduration.setText("-" + dremingDurationLargeShowTimeFormat);
                            }
                        }
                    } else if (streamType.equalsIgnoreCase(ApplicationConstants.LIVETV)) {
                        // Live streams have no meaningful remaining time, so a fixed zero label is
                        // shown.
                        endduration.setText("00:00:00");
                    }

                    seekbar.setProgress(mMediaPlayer.getCurrentPosition());

                    // The streaming report goes out on the first tick that finds a player, and
                    // never again for this activity instance.
                    if (userStreamingSent == 0) {
                        Userstreaming();
                        userStreamingSent++;
                    }
                }
                // Reposts itself every second even while no player exists, so it resumes updating
                // once playVideo creates one.
                handlerSeekbar.postDelayed(this, 1000);
            }
        });

        // Seekbar Listener
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the updater's own setProgress calls report
                // fromUser as false and are ignored here.
                if ((mMediaPlayer != null) && fromUser) {
                    mMediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Overlay handler which will display and hide the top view after 5 sec
        handlerOverlay = new Handler();
        runnableOverlay = new Runnable() {
            @Override
            public void run() {
                overlay.setVisibility(View.GONE);
            }
        };
        handlerOverlay.postDelayed(runnableOverlay, 5000);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.VISIBLE);
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 5000);
            }
        });
    }

    /**
     * Pauses playback and shows a bottom sheet that cannot be dismissed without a choice. One
     * option resumes at the saved position in milliseconds; the other keeps the current position.
     */
    private void resumePlayAlert(final int resumeplay) {
        // The pause runs from a task that waits for the player and then pauses it a second later,
        // overriding a start from onPrepared.
        new pauseVideoPlayer().execute();
        View view = getLayoutInflater().inflate(R.layout.prompt_bottom_alert_resumeplay, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView selection1 = view.findViewById(R.id.tv_selection1);
        TextView selection2 = view.findViewById(R.id.tv_selection2);
        title.setText(getResources().getString(R.string.txt_selectplayback));
        selection1.setText(getResources().getString(R.string.btn_resumeplaying));
        selection2.setText(getResources().getString(R.string.btn_startfrombeginning));
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        selection1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayer.seekTo(resumeplay);
                buttonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
                mMediaPlayer.start();
                mBottomSheetDialog.dismiss();
            }
        });
        selection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the beginning relies on the player still being at its freshly
                // prepared position, so no seek is done.
                buttonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
                mMediaPlayer.start();
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Entering fullscreen sets the window flag and immersive system UI flags on the container;
     * leaving clears only the window flag.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Dispatches all control buttons. Reverse and forward seek 30,000 ms from the current
     * position, so at 45,000 ms reverse seeks to 15,000.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_sacletofillletterboxbutton:
                if (issacaled) {
                    toggleFullscreen(false);
                    issacaled = false;
                } else {
                    toggleFullscreen(true);
                    issacaled = true;
                }
                break;
            case R.id.img_reverse:
                if (mMediaPlayer == null) {
                    return;
                } else {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.seekTo(currentPosition - (30 * 1000));
                }
                break;
            case R.id.img_plypause:
                if (mMediaPlayer != null) {
                    // Flips the desired state to the opposite of what the player is doing, and
                    // lets startVideoPlayback apply it and update the icon.
                    if (mMediaPlayer.isPlaying()) {
                        isVideoPalying = false;
                        startVideoPlayback();
                    } else {
                        isVideoPalying = true;
                        startVideoPlayback();
                    }
                }
                break;
            case R.id.img_farword:
                if (mMediaPlayer == null) {
                    return;
                } else {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.seekTo(currentPosition + (30 * 1000));
                }
                break;
            case R.id.img_volume:
                if (mMediaPlayer != null) {
                    // Mute sets both channels to 0.0 on the player only, and unmute restores 1.0;
                    // the device volume is not changed.
                    if (!isVideoMute) {
                        mMediaPlayer.setVolume(0.0f, 0.0f);
                        isVideoMute = true;
                        buttonvolume.setImageDrawable(getResources().getDrawable(R.drawable.icon_volume_minimum));
                    } else {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                        isVideoMute = false;
                        buttonvolume.setImageDrawable(getResources().getDrawable(R.drawable.icon_volume_maximum));
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Reports the stream being watched only for logged-in users whose stored user type matches the
     * premium constant.
     */
    private void Userstreaming() {
        if (session.isUserLoggedIn()) {
            if (ApplicationConstants.Premium.equalsIgnoreCase(usertype)) {
                new userstreaming().execute(streamerID, appUserid, appSubsid);
            }
        }
    }


    /**
     * Posts the stream ID, app user ID and subscription ID to the user-streaming endpoint off the
     * UI thread. The response is not used.
     */
    public class userstreaming extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<Params> ParamsList = new ArrayList<Params>();
            ParamsList.add(new Params("streamid", params[0]));
            ParamsList.add(new Params("appuserid", params[1]));
            ParamsList.add(new Params("appsubsid", params[2]));
            return WebServiceCall.APIService(ApplicationConstants.userstreaming, ParamsList);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Waits in the background until mMediaPlayer is assigned, then pauses it and shows the play
     * icon one second later on the UI thread.
     */
    public class pauseVideoPlayer extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Wait until the media player has been created
            while (mMediaPlayer == null) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The player may have been released during the delay, so it is checked again
                    // before pausing.
                    if (mMediaPlayer != null) {
                        buttonPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
                        mMediaPlayer.pause();
                    }
                }
            }, 1000);
        }
    }
}
