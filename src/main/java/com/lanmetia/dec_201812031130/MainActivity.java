/*
 * The main screen of a streaming radio player. It binds to MainRadioService and keeps the play,
 * stop and loading buttons, the now-playing text, the volume bar and the play-time and sleep-timer
 * displays in step with the service. It does this by polling the service's state and by reacting
 * to broadcast actions that RadioUpdateReceiver gets while the activity is resumed. Settings such
 * as "stream1", "lastserver", "autoplay", "timer" and the ad ids are read from and written to the
 * GetThis store. A "DATA_UPDATED" broadcast refreshes the title and ads, requests permissions and
 * starts the in-app update check. The screen also hosts the tab pager, the options menu with
 * theme, share and rate actions, and the banner, interstitial and rewarded ads.
 */
package com.lanmetia.dec_201812031130;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.lanmetia.services.MainRadioService;
import com.lanmetia.tabs.TabAbout;
import com.lanmetia.tabs.TabHome;
import com.lanmetia.tabs.TabNews;
import com.lanmetia.tabs.TabSocial;
import com.lanmetia.utilities.GetThis;
import com.lanmetia.utilities.ServerActionItem;
import com.lanmetia.utilities.ServerActionMenu;
import com.lanmetia.utilities.TabsPagerAdapter;
import com.lanmetia.utilities.ThemeAdapter;
import com.lanmetia.utilities.ThemeAdapterHolder;
import com.lanmetia.utilities.TimerActionItem;
import com.lanmetia.utilities.TimerActionMenu;
import com.androidquery.service.MarketService;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener for the five player buttons wired in onCreate, and
 * OnPermissionCallback so PermissionHelper can report request results back through the
 * onPermission... methods near the end of the class.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,OnPermissionCallback {


/**

 Initialise

 **/


    private static final String TAG="MainActivity";
    /**
     * Requested as one batch after each "DATA_UPDATED" broadcast. onPermissionNeedExplanation also
     * uses this list to find which entries are still declined, so adding a permission here adds it
     * to both the request and the explanation text.
     */
    private final static String[] MULTI_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Passed to startUpdateFlowForResult. The result comes back through onActivityResult, which
     * hands every request code to permissionHelper only.
     */
    private static final int REQUEST_CODE_APP_UPDATE = 100;
    /**
     * Created lazily in onResume and registered there for every action. onPause unregisters it, so
     * broadcasts sent while the activity is paused are not seen here.
     */
    private RadioUpdateReceiver radioUpdateReceiver;
    private ImageView mediaControllerStop, mediaControllerPlay,  mediaControllerLoading, mediaSleepTimer,mediaServerList;
    /**
     * timeVolumeDisplay is shared: updatePlayTimer writes the elapsed play time into it every
     * second, and updateVolumeValue writes the volume percentage, so whichever wrote last is what
     * shows.
     */
    private TextView timerDisplay,timeVolumeDisplay,nowPlaying,bitrateDisplay,toolbarTitle,toolbarSlogan;
    private LinearLayout playerHolder,bannerAds;
    private AppBarLayout appBarLayout;
    private Boolean intIsSetup = false;
    private GetThis gt;
    private _Config config;
    /**
     * Holds the now-playing text saved by buttonModePause so that buttonModePlaying can put it
     * back after a pause; it is emptied once playing resumes.
     */
    private String nowplayingtemp;
    private TabsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private SeekBar volumeBar;
    private AudioManager audioManager;
    private boolean isSingle;
    private InterstitialAd interstitial;
    private RewardedAd mRewardedVideoAd;
    /**
     * True while a rewarded ad request is in flight, from initializeRewardedVideoAds until either
     * load callback runs. The stop button and the watch-ads popup check it before showing the
     * rewarded ad.
     */
    boolean isLoading;
    private AdView adView;
    private ProgressDialog mProgressDialog;
    private Intent bind;
    private String[] neededPermission;
    /**
     * One dialog shared by both getAlertDialog overloads. It is built once; later calls only
     * replace its message and positive button.
     */
    private AlertDialog explanationDialog;
    /**
     * Set only by onPermissionGranted when both storage permissions arrive together. On API 23 and
     * up, takeScreenshot shares just the link text while this is false.
     */
    boolean canShareScreenShots=false;
    private PermissionHelper permissionHelper;
    /**
     * Time of the last stop press that passed the two-minute ad gate in onClick. Because it starts
     * at 0, the first stop press after launch always passes that gate.
     */
    private long lastMillis=0;
    /**
     * Null until checkUpdates runs, which is why onStop checks it before unregistering the install
     * listener.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Reacts to the flexible update's progress. DOWNLOADED offers the install snackbar, while
     * DOWNLOADING and INSTALLING only show a toast. The other states are ignored.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showCompleteUpdate();
        }

        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            Toast.makeText(MainActivity.this, "Downloading updates...", Toast.LENGTH_SHORT).show();
        }

        if (state.installStatus() == InstallStatus.INSTALLING) {
            Toast.makeText(MainActivity.this, "Installing updates...", Toast.LENGTH_SHORT).show();
        }
    };

    // Radio Service Connection
	private MainRadioService radioService;

	/**
	 * Receives the bound service. Everything that reads the real player state (timers, buttons,
	 * metadata) is refreshed inside onServiceConnected, because the binding finishes
	 * asynchronously after onCreate returns.
	 */
	private final ServiceConnection radioConnection = new ServiceConnection() {

		// The binder is cast to MainRadioService.RadioBinder to reach the service instance. From
		// then on radioService is that bound instance rather than the one constructed in onCreate.
		public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG,"SERVICE CONNECTED...");
			radioService = ((MainRadioService.RadioBinder) service).getService();
            // Autoplay starts a stream only when the service is not already running, "autoplay" is
            // on (default true) and "previouslystop" is false. For example, a fresh install with
            // an empty "lastserver" plays "stream1"; after the user pressed stop, reconnecting
            // plays nothing.
            if (!radioService.getRadioStatus()) {
                if (gt.getThisBoolean("autoplay", true)) {
                    // "previouslystop" is set to true by the stop button in onClick, so a stop by
                    // the user survives reopening the screen.
                    if (!gt.getThisBoolean("previouslystop", false)) {

                        // autoplay
                        if ("".equals(gt.getThisString("lastserver", ""))) {
                            radioService.setupPlayer(gt.getThisString("stream1", ""));
                        } else {
                            radioService.setupPlayer(gt.getThisString("lastserver", gt.getThisString("stream1", "")));
                        }
                    }
                }
            }
            // These four refreshes run here as well as in onCreate and onResume, because only now
            // does radioService report the real player state and stream list.
            updatePlayTimer();
            initializeVolumeControl();
            initializePlayerState();
            updateServerButtons();

            // A sleep timer started earlier keeps running in the service; when "timer" is "on" the
            // countdown display is resumed so it reflects the service's remaining time.
            if ("on".equals(gt.getThisString("timer","off"))){
                timerDisplay.setVisibility(View.VISIBLE);
                updateShutDownTimerDisplay("SERVICE CONNECTION");
            }else{
                timerDisplay.setVisibility(View.GONE);
            }

            if(radioService!=null){
                nowPlaying.setText(radioService.getMetaData());
            }

		}

		// Called only when the service connection is lost unexpectedly. Clearing radioService
		// makes the null-checked paths (timers, metadata, server menu) skip the service.
		public void onServiceDisconnected(ComponentName arg0) {
            radioService = null;
            Log.d(TAG,"SERVICE DISCONNECTED...");

		}
	};


/**

 CONFIGURE

 **/



@Override
    protected void onCreate(Bundle savedInstanceState) {        super.onCreate(savedInstanceState);
        // GetThis is built on the application context and holds the stored settings every other
        // method reads, so it has to exist before setTheme and any view setup.
        gt=new GetThis(getApplicationContext());
        config=new _Config();

        // Must come before setContentView so the stored theme applies to the views inflated from
        // activity_main.
        setTheme(gt.getTheme());

        Log.d(TAG,"Integer.MAX_VALUE:"+Integer.MAX_VALUE);
        // Loaded once here. Ad display writes "lastwatcheds" later, but updateBannerAds compares
        // against this copy until the activity is created again.
        lastWatched=gt.getThisLong("lastwatcheds");
        setContentView(R.layout.activity_main);
        // Keeps the display on for as long as this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Gives radioService a non-null value for the init calls further down in onCreate.
        // onServiceConnected later replaces it with the bound instance.
        radioService = new MainRadioService();
        try {
            bind = new Intent(this, MainRadioService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. radioConnection then
            // receives it; a failure here is only logged.
            bindService(bind, radioConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The built-in title is cleared because the name and slogan are shown in the custom
        // toolbarTitle and toolbarSlogan views.
        getSupportActionBar().setTitle(null);
        toolbarTitle =(TextView)findViewById(R.id.toolbarTitle);
        toolbarSlogan=(TextView)findViewById(R.id.toolbarSlogan);

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/ghostclanexpand.otf"),Typeface.NORMAL);
        // A TextView scrolls a marquee only while it is selected, so the title, slogan and
        // now-playing views are all set selected.
        toolbarTitle.setSelected(true);
        toolbarSlogan.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/arial.otf"),Typeface.NORMAL);
        toolbarSlogan.setSelected(true);

        bannerAds=findViewById(R.id.bannerAds);

        mediaControllerStop = (ImageView) this.findViewById(R.id.mediaStopButton);
        mediaControllerPlay = (ImageView) this.findViewById(R.id.mediaPlayButton);
        mediaControllerLoading = (ImageView) this.findViewById(R.id.mediaLoadingButton);
        mediaSleepTimer = (ImageView) this.findViewById(R.id.mediaTimerButton);
        mediaServerList=(ImageView)this.findViewById(R.id.mediaServerListButton);

        timeVolumeDisplay =(TextView)this.findViewById(R.id.timeVolumeDisplay);
		nowPlaying =(TextView)this.findViewById(R.id.nowplaying);
		timerDisplay =(TextView)this.findViewById(R.id.timerDisplay);
		bitrateDisplay=(TextView)this.findViewById(R.id.bitrateDisplay);

		playerHolder=(LinearLayout)this.findViewById(R.id.playerHolder);
		appBarLayout=(AppBarLayout)this.findViewById(R.id.appbar);
        // The gradient and button resources come from GetThis and follow the stored theme, so a
        // theme change takes effect through recreate().
        playerHolder.setBackgroundResource(gt.getGradientTheme());
        appBarLayout.setBackgroundResource(gt.getGradientTheme());

        mediaControllerStop.setBackgroundResource(gt.getPlayerButtonTheme());
        mediaControllerPlay.setBackgroundResource(gt.getPlayerButtonTheme());
        mediaControllerLoading.setBackgroundResource(gt.getPlayerButtonTheme());

        timeVolumeDisplay.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/digital.otf"),Typeface.NORMAL);
        timerDisplay.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/digital.otf"),Typeface.NORMAL);
        bitrateDisplay.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/digital.otf"),Typeface.NORMAL);
        nowPlaying.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/ozone.otf"),Typeface.NORMAL);
        nowPlaying.setSelected(true);

        mediaControllerStop.setOnClickListener(this);
        mediaControllerPlay.setOnClickListener(this);
        mediaControllerLoading.setOnClickListener(this);
        mediaSleepTimer.setOnClickListener(this);
        mediaServerList.setOnClickListener(this);


        // The adapter receives the pager itself. Tabs are added after setAdapter, and
        // notifyDataSetChanged below tells the pager about them.
        mSectionsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager(), mViewPager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to five pages on each side of the current one in memory, which covers all four
        // possible tabs, so switching tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(5);     // keep the tab pages alive

        // Tab order is HOME, NEWS only when "newslinks" is non-empty, then SOCIAL and ABOUT, so
        // the NEWS position depends on stored data.
        mSectionsPagerAdapter.addTabs("HOME", TabHome.class, null);
        if (!"".equals(gt.getThisString("chatlinks", ""))) ;
        if (!"".equals(gt.getThisString("newslinks", ""))) mSectionsPagerAdapter.addTabs("NEWS", TabNews.class, null);
        mSectionsPagerAdapter.addTabs("SOCIAL", TabSocial.class, null);
        mSectionsPagerAdapter.addTabs("ABOUT", TabAbout.class, null);
        mSectionsPagerAdapter.notifyDataSetChanged();



        // Draws the volume bar, buttons and server list once from whatever radioService reports
        // now; onServiceConnected repeats this with the bound service.
        initializeVolumeControl();
		initializePlayerState();
        updateServerButtons();

        // Runs MarketService's version check with the device locale at level 0.
        MarketService marketService=new MarketService(this);
        marketService
                .locale(Locale.getDefault().toString())   // set default Locale
                .level(0)
                .checkVersion();

            // stored setting: 1 = portrait, 2 = landscape
            int orientation=gt.getThisInt("orientation");
            // Any stored value other than 1 or 2, including 0 when the key is absent, leaves the
            // requested orientation unchanged. Case 2 falls through to default, which only breaks.
            switch (orientation){
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                default:
                    break;
            }

        // The stored "name" overrides the app_name resource. The slogan row is shown only when
        // "slogan" is non-empty and hidden otherwise, so an empty value leaves no blank gap.
        toolbarTitle.setText(gt.getThisString("name",getResources().getString(R.string.app_name)));
        if(!"".equals(gt.getThisString("slogan",""))){
            toolbarSlogan.setVisibility(View.VISIBLE);
            toolbarSlogan.setText(gt.getThisString("slogan",""));
        }else {
            toolbarSlogan.setVisibility(View.GONE);
        }

    }

    /**
     * Called on every "DATA_UPDATED" broadcast. It creates a fresh AppUpdateManager, starts a
     * flexible update only when one is available and that type is allowed, and registers the
     * install listener.
     */
    public void checkUpdates(){
        appUpdateManager = AppUpdateManagerFactory.create(this);

// Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            // The current activity making the update request.
                            MainActivity.this,
                            REQUEST_CODE_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    // A failure to launch the update flow is rethrown unchecked from inside the
                    // success listener.
                    throw new RuntimeException(e);
                }
            }
        });
        // Registering here means showCompleteUpdate can fire once the background download
        // finishes, even after this method has returned.
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    @Override
    protected void onStop() {
        // The listener is registered only in checkUpdates, so once it is removed here it stays off
        // until checkUpdates runs again.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onStop();
    }

    /**
     * Shows a snackbar with no timeout that stays until the user acts. INSTALL calls
     * completeUpdate to install the flexible update that has already downloaded.
     */
    private void showCompleteUpdate() {
        Snackbar snackbar = Snackbar.make(
                this.findViewById(android.R.id.content),
                "Update is ready",
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("INSTALL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(Color.GREEN);
        snackbar.show();
    }
    /**
     * Runs after fresh data arrives. If "status_active" is anything other than "true" a blocking
     * dialog appears, but the title, slogan, ads and server button are still refreshed behind it.
     * A missing key counts as "true" here.
     */
    public void  updateContents(){
        if(!"true".equals(gt.getThisString("status_active","true"))){
            destroyApp("This app has been disabled. Please contact the developer.");
        }
        toolbarTitle.setText(gt.getThisString("name",getResources().getString(R.string.app_name)));

        if(!"".equals(gt.getThisString("slogan",""))){
            toolbarSlogan.setVisibility(View.VISIBLE);
            toolbarSlogan.setText(gt.getThisString("slogan",""));
        }else {
            toolbarSlogan.setVisibility(View.GONE);
        }
        updateBannerAds();
        // update server buttons
        updateServerButtons();

    }

    /**
     * Copies the title, slogan and now-playing text before the re-initialisation so the same
     * strings can be written back afterwards. "notfromrotate" is then stored as false.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG,"rotate");
        final String tTitle=toolbarTitle.getText().toString();
        final String tSlogan=toolbarSlogan.getText().toString();
        final String nowPlay=nowPlaying.getText().toString();

        // Only real portrait or landscape changes trigger the refresh; other configuration changes
        // just pass through to super.
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT || newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        initializeVolumeControl();
                        initializePlayerState();
                        updateServerButtons();
                        toolbarTitle.setText(tTitle);
                        toolbarSlogan.setText(tSlogan);
                        nowPlaying.setText(nowPlay);
                        gt.saveThisBoolean("notfromrotate",false,"onRotate");

                    }catch (Exception e){
                        e.printStackTrace();}
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
	        // Frees the banner, unbinds the service, and stops both the sleep-timer ticker and the
	        // play-time ticker. Without this, their TimerTasks would keep posting updates to views
	        // of a destroyed activity.
	        if (adView != null) {
            adView.destroy();
        }
        if(radioService != null) {
            unbindService(radioConnection);
            Log.i(TAG, "Radio Service Destroyed");
        }
        clearShutDownTimer();
        if(playTimer!=null){
            playTimer.cancel();
        }
		super.onDestroy();
	}


	@Override
	protected void onPause(){
	    // Pausing the banner and unregistering the receiver stop work while hidden. onResume
	    // re-reads the player state because any broadcasts sent in between are lost.
	    if(adView !=null){
	        adView.pause();
        }
	    if(radioUpdateReceiver != null) {
            unregisterReceiver(radioUpdateReceiver);
        }
		super.onPause();
	}

    /**
	 * RadioUpdateReceiver
	 *
	 */
	private class RadioUpdateReceiver extends BroadcastReceiver {

		/**
		 * Maps each service action to a UI change. Actions with empty branches, and registered
		 * actions with no branch at all (such as "BUFFERING_START"), change nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

		    if(!intent.getAction().equals("CREATED")){

			}
			// "CONNECTING" and "RECONNECTING" both show the loading button; only the status text
			// differs.
			if (intent.getAction().equals("CONNECTING")) {
                buttonModeBuffering();
			}else if (intent.getAction().equals("NO_INTERNET_CONNECTION")) {
				ShowDialog("CONNECTION PROBLEM","Please check your internet connection and try again.");
			}
			else if (intent.getAction().equals("PLAYING")) {
                buttonModePlaying();

			}else if (intent.getAction().equals("PAUSED")) {
	            buttonModePause();

			}else if (intent.getAction().equals("NO_RESPONSE")) {
                Log.i(TAG, "NORESPONSE TOUCHED");

			}
			else if (intent.getAction().equals("STOPPED")) {
				// The service can report "STOPPED" while it is paused. In that case the screen
				// keeps pause mode; otherwise the play-time ticker is restarted and the play
				// button shown.
				if(radioService.isPaused()) {
				    buttonModePause();
				}else {
					updatePlayTimer();
					buttonModeStop();
				}

			}

			else if (intent.getAction().equals("COMPLETED")) {

			}
			else if (intent.getAction().equals("RECONNECTING")) {
			    buttonModeReconnect();

			}
			else if (intent.getAction().equals("ERROR")) {

			}
			else if (intent.getAction().equals("METADATA_UPDATED")) {
			    // The service's metadata is compared with the current text, so the same title is
			    // not set again.
			    if(!nowPlaying.getText().toString().equals(radioService.getMetaData())){
                    nowPlaying.setText(radioService.getMetaData());
                }


			}
			else if (intent.getAction().equals("ALBUM_UPDATED")) {

			}
			else if (intent.getAction().equals("UPDATE_SERVER")) {

			}else if (intent.getAction().equals("DATA_DOWNLOAD")) {
                Log.d(TAG,"MainActivity Downloading Data");
                // Shows a new progress dialog. It is closed by exitProgressDialog when
                // "DATA_UPDATED" arrives.
                showProgressDialog();
			}else if (intent.getAction().equals("DATA_UPDATED")) {
			    // Order on new data: close the progress dialog, refresh the content, handle a
			    // disabled app, request permissions, then check for an app update.
			    exitProgressDialog();
                updateContents();
			    // When the app is disabled, playback stops and the current "autoplay" value is
			    // copied to "autoplay_current" before "autoplay" is forced off, so the next
			    // service connection does not start a stream. A missing key counts as disabled in
			    // this check.
			    if(!"true".equals(gt.getThisString("status_active",""))){
                    // run some code if apps is disabled
                    if(radioService != null){
                        radioService.exoStop();
                    }
                    gt.saveThisBoolean("autoplay_current",gt.getThisBoolean("autoplay",true),"status_active");
                    gt.saveThisBoolean("autoplay",false,"status_active");
                }
                // permissionHelper is first assigned here. setForceAccepting(false) lets the user
                // refuse, and the results come back through the OnPermissionCallback methods.
                permissionHelper = PermissionHelper.getInstance(MainActivity.this);
                permissionHelper.setForceAccepting(false) // default is false. its here so you know that it exists.
                        .request(MULTI_PERMISSIONS);

                checkUpdates();
			    Log.d(TAG,"MainActivity Data Downloaded");
            }else if (intent.getAction().equals("THEME_UPDATED")) {
                // A theme change rebuilds the activity so onCreate calls setTheme with the new
                // stored values.
                recreate();
                Log.d(TAG,"MainActivity Theme Updated");
            }

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

        // Re-syncs the UI each time the screen comes back, because broadcasts were not received
        // while paused.
        initializeVolumeControl();
        initializePlayerState();
        updateServerButtons();

        if(radioUpdateReceiver == null) {
            radioUpdateReceiver = new RadioUpdateReceiver();
        }
        // The three-argument registerReceiver is used from API 26. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent by this app. Registering the same receiver with one filter
        // per action adds all the filters, and the single unregisterReceiver in onPause removes
        // them all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(radioUpdateReceiver, new IntentFilter("CREATED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("DESTROYED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("STARTED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("CONNECTING"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("START_PREPARING"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("PREPARED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("PLAYING"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("PAUSED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("STOPPED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("COMPLETED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("RECONNECTING"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("NO_INTERNET_CONNECTION"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("ERROR"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("BUFFERING_START"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("BUFFERING_END"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("METADATA_UPDATED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("ALBUM_UPDATED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("NO_RESPONSE"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_DOWNLOAD"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_UPDATED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(radioUpdateReceiver, new IntentFilter("THEME_UPDATED"), Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(radioUpdateReceiver, new IntentFilter("CREATED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("DESTROYED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("STARTED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("CONNECTING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("START_PREPARING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("PREPARED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("PLAYING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("PAUSED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("STOPPED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("COMPLETED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("RECONNECTING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("NO_INTERNET_CONNECTION"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("ERROR"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("BUFFERING_START"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("BUFFERING_END"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("METADATA_UPDATED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("ALBUM_UPDATED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("NO_RESPONSE"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_DOWNLOAD"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_UPDATED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("THEME_UPDATED"));
        }
        if(adView !=null){
            adView.resume();
        }

	}


    /**

    Menus

     **/


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
        if ("com.lanmetia.dec_201812031130".equals(getApplicationContext().getPackageName())) {
        getMenuInflater().inflate(R.menu.menu_main_prototype, menu);
        }else {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, Settings.class));
                break;
            case R.id.action_policy:
                // A failure to open the browser is only logged.
                Intent policyIntent = null;
                try {
                    policyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.radiostation.example/privacy-policy-app/"));
                    startActivity(policyIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_share:
                // Shares a screenshot or just the link, depending on the API level and the storage
                // grant; see takeScreenshot.
                takeScreenshot();
                break;
            // The store page is opened from the interstitial's callbacks when an ad is loaded and
            // allowed; otherwise it opens directly. "show_int" defaults to "true", so only an
            // explicit other value or an empty "int_id" skips the ad.
            case R.id.action_rate:
                try {
                    final Intent rateus = new Intent();
                    rateus.setAction(Intent.ACTION_VIEW);
                    rateus.addCategory(Intent.CATEGORY_BROWSABLE);
                    rateus.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    if ("true".equals(gt.getThisString("show_int", "true"))) {
                        if (!"".equals(gt.getThisString("int_id", ""))) {
                            if (interstitial != null) {
                                // This replaces the reload callback set in initInterstitial, so in
                                // this path the store launch takes over from that reload.
                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        startActivity(rateus);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        startActivity(rateus);
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        startActivity(rateus);
                                    }
                                });
                                interstitial.show(this);
                            } else {
                                startActivity(rateus);
                                Log.d(TAG, "Do Nothing! Interstitial is Null!");
                            }
                        } else {
                            startActivity(rateus);
                            Log.d(TAG, "Do Nothing! Interstitial is disabled!");
                        }
                    } else {
                        startActivity(rateus);
                        Log.d(TAG, "Do Nothing! Interstitial is disabled!");
                    }

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://market.android.com/details?id=" + getApplicationContext().getPackageName())));

                }
                Log.d("PackageName", getApplicationContext().getPackageName());
                break;
            case R.id.action_exit:
                exitApp();
                break;
            case R.id.action_theme:
                // The theme picker lists 21 colours. Apply copies the stored "positionofthemetemp"
                // and "themecolortemp" values into the live theme keys and sets "coloroverride".
                // recreate() then rebuilds the screen so setTheme in onCreate uses them.
                final AppCompatDialog dialog;
                dialog = new AppCompatDialog(MainActivity.this);
                dialog.setContentView(R.layout.dialog_theme);
                ListView themeLists = (ListView) dialog.findViewById(R.id.themeLists);
                Button applyButton = (Button) dialog.findViewById(R.id.applyButton);
                TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                applyButton.setBackgroundResource(gt.getButtonTheme());
                ArrayList<ThemeAdapterHolder> themeItems = new ArrayList<ThemeAdapterHolder>();
                ThemeAdapter themeAdapter = new ThemeAdapter(MainActivity.this, themeItems);
                // keep the same value position of the themeColors and themeNames
                int[] themeColors = new int[]{R.color.theme_red_colorPrimary, R.color.theme_pink_colorPrimary, R.color.theme_purple_colorPrimary, R.color.theme_deeppurple_colorPrimary, R.color.theme_indigo_colorPrimary, R.color.theme_blue_colorPrimary, R.color.theme_lightblue_colorPrimary, R.color.theme_cyan_colorPrimary, R.color.theme_teal_colorPrimary, R.color.theme_green_colorPrimary, R.color.theme_lightgreen_colorPrimary, R.color.theme_lime_colorPrimary, R.color.theme_yellow_colorPrimary, R.color.theme_amber_colorPrimary, R.color.theme_orange_colorPrimary, R.color.theme_deeporange_colorPrimary, R.color.theme_brown_colorPrimary, R.color.theme_grey_colorPrimary, R.color.theme_bluegrey_colorPrimary, R.color.theme_darkgrey_colorPrimary, R.color.theme_blackwhite_colorPrimary};
                String[] themeNames = new String[]{"Red", "Pink", "Purple", "Deep Purple", "Indigo", "Blue", "Light Blue", "Cyan", "Teal", "Green", "Light Green", "Lime", "Yellow", "Amber", "Orange", "Deep Orange", "Brown", "Grey", "Blue Grey", "Dark Grey", "Black White"};
                String[] themeColorNames = new String[]{"red", "pink", "purple", "deeppurple", "indigo", "blue", "lightblue", "cyan", "teal", "green", "lightgreen", "lime", "yellow", "amber", "orange", "deeporange", "brown", "grey", "bluegrey", "darkgrey", "blackwhite"};
                for (int i = 0; i < themeNames.length; i++) {
                    themeAdapter.add(new ThemeAdapterHolder(themeColors[i], themeColorNames[i], themeNames[i]));
                }

                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gt.saveThisInt("positionoftheme", gt.getThisInt("positionofthemetemp"));
                        // If no temporary colour was stored, the config's default colour is saved
                        // instead.
                        gt.saveThisString("themecolor", gt.getThisString("themecolortemp", config.getDefaultColor()));
                        gt.saveThisBoolean("coloroverride", true, "Theme Option");

                        recreate();
                        dialog.dismiss();
                    }
                });

                dialogTitle.setText("SELECT THEME");
                themeLists.setAdapter(themeAdapter);
                dialog.show();
                dialog.setCancelable(true);
                break;
            case R.id.action_suggestion:
                startActivity(new Intent(this, Suggestion.class));
                break;
			default:
				break;

	}

		// The selection is handled above and then still passed to super, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

    /**

     ONCLICK / POPUP MENUS /

     **/

    @Override
        public void onClick(View v) {
            // The loading button also calls exoStop, so pressing it while connecting cancels the
            // connection.
            switch (v.getId()){
                case R.id.mediaLoadingButton:
					radioService.exoStop();
					break;
                case R.id.mediaStopButton:
					radioService.exoStop();
                    // Ads on stop are rate-limited: more than 120000 ms (two minutes) must have
                    // passed since lastMillis. For example, a stop 90 s after a counted stop shows
                    // nothing, while one at 130 s goes on to the coin flip below.
                    if ((System.currentTimeMillis() - lastMillis) > 120000) {
                        // A random coin flip picks between showing the interstitial and offering
                        // the rewarded-video popup followed by the interstitial.
                        if((new Random()).nextBoolean()) {
                            if (interstitial != null) {
                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        initInterstitial();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        gt.saveThisLong("lastwatcheds", System.currentTimeMillis());

                                        hideBannerAds();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        initInterstitial();
                                    }
                                });
                                interstitial.show(this);
                            }
                        }else {
                            // The popup is offered only when a rewarded ad is loaded and no load
                            // is in flight. The interstitial is then shown behind it if one is
                            // ready.
                            if (mRewardedVideoAd != null && !isLoading) {
                                showWatchVideoPopup(getResources().getText(R.string.hate_ads).toString(), getResources().getText(R.string.remove_ads_info).toString());
                                Log.d("ADS", "No video ads to show!, Show Interstitial instead!");
                                if (interstitial != null) {
                                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            initInterstitial();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            gt.saveThisLong("lastwatcheds", System.currentTimeMillis());
                                            hideBannerAds();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            initInterstitial();
                                        }
                                    });
                                    interstitial.show(this);
                                }
                            }
                        }
                    // lastMillis moves forward only for stops that passed the gate, even if
                    // neither ad could actually show.
                    lastMillis = System.currentTimeMillis();
                }
                else {
                    Log.d(TAG, "do nothing! showed below 2 minutes");
                    }
                    // Stored for every stop press, so the next service connection skips autoplay
                    // until the user presses play.
                    gt.saveThisBoolean("previouslystop",true,"Main Stop");
                    break;
                case R.id.mediaPlayButton:
					// Playback uses "lastserver" when one was chosen and falls back to "stream1"
					// otherwise, the same rule autoplay uses in onServiceConnected.
					if("".equals(gt.getThisString("lastserver",""))){
                        // play stream1
                        radioService.setupPlayer(gt.getThisString("stream1",""));
                    }else {
                        radioService.setupPlayer(gt.getThisString("lastserver",gt.getThisString("stream1","")));
                    }
                    Log.d(TAG,"SERVER COUNT = " +gt.getStreamCount());
					break; 	
                case R.id.mediaTimerButton:
					showTimerMenu(v);
					break; 
                case R.id.mediaServerListButton:
                    streamLinkPopup(v);
                    break;
                default:
                        break;
            }
        }

    /**
     * A modal offer that cannot be cancelled by touching outside; only the two buttons close it.
     * "Watch" shows the rewarded ad when loaded and idle, or starts a new load if one is still
     * marked loading. The earned reward is only logged.
     */
    private void showWatchVideoPopup(String title, String message) {
        final AppCompatDialog dialog;
        dialog = new AppCompatDialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_removeads);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView adsTitle = (TextView) dialog.findViewById(R.id.adsTitle);
        TextView adsMessage = (TextView) dialog.findViewById(R.id.adsMessage);
        Button watchAds = (Button) dialog.findViewById(R.id.watchAds);
        ImageView closeAds = (ImageView) dialog.findViewById(R.id.closeAds);

        adsTitle.setText(title);
        adsMessage.setText(message);

        watchAds.setBackgroundResource(gt.getButtonTheme());

        watchAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show ads (video)
                if (mRewardedVideoAd != null) {
                    if (!isLoading) {
                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("ADS", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("ADS", "onAdShowedFullScreenContent");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("ADS", "onAdDismissedFullScreenContent");
                            }
                        });
                        mRewardedVideoAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                Log.d("ADS", "The user earned the reward.");
                            }
                        });
                    } else {
                        initializeRewardedVideoAds();
                    }
                }
                dialog.dismiss();
            }
        });
        closeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**

     VOLUME

     **/


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys move the bar by one step and then apply the bar's clamped progress, so
        // pressing up at the maximum stays at the maximum. Flag 0 sets the music stream without
        // the system volume panel. Back opens the exit dialog instead of finishing the activity,
        // and the menu key is consumed.
        int vol = volumeBar.getProgress();
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeBar.setProgress(vol+1);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBar.getProgress(), 0);
            return true;
        }

        else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeBar.setProgress(vol-1);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBar.getProgress(), 0);
            return true;
        }

        else if(keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in a fixed order and the first match wins, so a service that is both paused and
     * buffering shows pause mode. If no state matches, the buttons keep whatever they showed
     * before.
     */
    public void initializePlayerState(){
        if(radioService != null) {
            if (radioService.isStopped()) {
                buttonModeStop();
            } else if (radioService.isPaused()) {
                buttonModePause();
            } else if (radioService.isBuffering()) {
                buttonModeBuffering();
            } else if (radioService.isPlaying()) {
                buttonModePlaying();
            } else if (radioService.isReconnecting()) {
                buttonModeReconnect();
            }
        }
    }

    /**
     * The bar's range is the music stream's own scale, for example 0 to 15, so progress values are
     * volume indexes, not percentages. Any failure is logged and leaves the bar as it was.
     */
    public void initializeVolumeControl(){
		try {
            volumeBar = (SeekBar) this.findViewById(R.id.mediaVolume);
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    updateVolumeValue();
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                    updateVolumeValue();
                }

                // Only user drags write the stream volume here. Programmatic setProgress calls, as
                // in onKeyDown, report fromUser false, so those callers set the volume themselves.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                    updateVolumeValue();
                }

            });
            updateVolumeValue();

        }catch (Exception e){e.printStackTrace();}

	}

    /**
     * The percentage is truncated, not rounded. For example, progress 7 of max 15 gives 46.67,
     * shown as "VOL:46%". 15 of 15 shows "VOL:MAX" and 0 shows "VOL:MUTE". A max of 0 gives NaN,
     * which casts to 0 and also shows "VOL:MUTE".
     */
    public void updateVolumeValue(){
        float percentage = (float) ((double)volumeBar.getProgress()/volumeBar.getMax()*100.0);
        int volPercent=(int)percentage;
        if(volPercent>=100){
            timeVolumeDisplay.setText("VOL:MAX");
        }else if(volPercent==0){
            timeVolumeDisplay.setText("VOL:MUTE");
        }else {
            timeVolumeDisplay.setText("VOL:" + volPercent + "%");
        }

    }

    /**
     * With one stream or none, the server button is hidden and "lastserver" is cleared, so play
     * and autoplay fall back to "stream1".
     */
    public void updateServerButtons(){
        if(gt.getStreamCount()>1){
            mediaServerList.setVisibility(View.VISIBLE);
        }else{
            mediaServerList.setVisibility(View.GONE);
            gt.saveThisString("lastserver","");
        }
    }

	/**
	 * The stream list is taken from the bound service, and each menu item id is its list index.
	 * With autoplay on, choosing an item switches the stream at once. Otherwise it is stored as
	 * "lastserver" and shown 1-based, so index 0 reads "Server 1 is Ready".
	 */
	public void streamLinkPopup(View v) {
        final ArrayList<String> streamList;
        if(radioService != null) {
            streamList = radioService.getStreamArray();
        }else {
            streamList = null;
        }
        ServerActionMenu menu = new ServerActionMenu(MainActivity.this);
        menu.setHeaderTitle("Select Server".toUpperCase());
        menu.setOnItemSelectedListener(new ServerActionMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ServerActionItem item) {
                if (radioService != null) {

                    if (gt.getThisBoolean("autoplay", true)) {
                        radioService.setupPlayer(streamList.get(item.getItemId()));
                    } else {
                        gt.saveThisString("lastserver", streamList.get(item.getItemId()));
                        nowPlaying.setText("Server " + (item.getItemId() + 1) + " is Ready");
                    }
                    Log.i(TAG, "Menu Item " + item.getItemId());
                }
            }
        });
        for (int i = 0; i < streamList.size(); i++) {
            menu.add(i, "STREAMING SERVER URL "+ (i + 1)).setIcon(getResources().getDrawable(R.drawable.ic_server_list));
        }
        menu.show(v);
    }
	
	/**
	 * "CANCEL TIMER" appears only while "timer" is "on". Ids 1 to 7 map to seconds passed to
	 * startShutdownTimer, for example id 2 gives 3600 s (one hour) and id 7 gives 21600 s (six
	 * hours).
	 */
	public void showTimerMenu(View v){
        TimerActionMenu menu = new TimerActionMenu(MainActivity.this);
        menu.setHeaderTitle("SLEEP TIMER");
        if("on".equals(gt.getThisString("timer",""))) {
            menu.add(0,"CANCEL TIMER").setIcon(getResources().getDrawable(R.drawable.timer_cancel));
        }
        menu.add(1,"30 MINUTES").setIcon(getResources().getDrawable(R.drawable.timer_icon));
        menu.add(2,"1 HOUR").setIcon(getResources().getDrawable(R.drawable.timer_icon));
        menu.add(3,"2 HOURS").setIcon(getResources().getDrawable(R.drawable.timer_icon));
        menu.add(4,"3 HOURS").setIcon(getResources().getDrawable(R.drawable.timer_icon));
        menu.add(5,"4 HOURS").setIcon(getResources().getDrawable(R.drawable.timer_icon));
        menu.add(6,"5 HOURS").setIcon(getResources().getDrawable(R.drawable.timer_icon));
        menu.add(7,"6 HOURS").setIcon(getResources().getDrawable(R.drawable.timer_icon));
		menu.setOnItemSelectedListener(new TimerActionMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TimerActionItem item) {
                switch (item.getItemId()) {
                    case 0:
                        radioService.stopShutdownTimer();
						gt.saveThisString("timer","off");
                        clearShutDownTimer();
						if(radioService!=null){
							radioService.stopShutdownTimer();
						}
                        showToast("SLEEP TIMER CANCELLED");
                        timerDisplay.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Each timer choice clears any running tick task first, so the new
                        // updateShutDownTimerDisplay call leaves just one task updating the
                        // display.
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(1800);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("30 MINUTES SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(3600);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("1 HOUR SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(7200);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("2 HOUR SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(10800);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("3 HOUR SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(14400);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("4 HOUR SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(18000);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("5 HOUR SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        clearShutDownTimer();
                        if(radioService!=null){
                            radioService.startShutdownTimer(21600);
                        }
                        updateShutDownTimerDisplay("Button");
                        showToast("6 HOUR SLEEP TIMER ACTIVE");
                        timerDisplay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        menu.show(v);
	}


    /**

        TIMER

     **/

    public Timer shutDownTimer;
    /**
     * Holds the sleep-timer tick task so clearShutDownTimer can cancel it. updatePlayTimer uses
     * its own local task of the same name, so this field never refers to the play-time task.
     */
    public TimerTask doAsynchronousTask;
    private Timer playTimer;

    /**
     * Cancels and nulls whichever of the timer and task exist; null fields are passed over. The
     * display text is then reset to "SLEEP".
     */
    public void clearShutDownTimer(){
        if(shutDownTimer!=null){
            shutDownTimer.cancel();
            shutDownTimer=null;
        }
        if(doAsynchronousTask!=null){
            doAsynchronousTask.cancel();
            doAsynchronousTask=null;
        }
        timerDisplay.setText("SLEEP");
        Log.i("TIMER","cleared");
    }
	
	/**
	 * Marks the timer "on" and shows the service's remaining time at once, then refreshes it every
	 * 1000 ms starting immediately. The Handler is created on the calling thread, which is the UI
	 * thread for all callers in this class, so the views are touched there. location is used only
	 * as the log tag.
	 */
	public void updateShutDownTimerDisplay(final String location){
		gt.saveThisString("timer","on");
        if(radioService != null) {
            timerDisplay.setText(radioService.getShutdownTimer());
        }
		final Handler handler = new Handler();
        shutDownTimer = new Timer();
		doAsynchronousTask = new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
							public void run() {
								if(radioService != null) {
								timerDisplay.setText(radioService.getShutdownTimer());
									// When the service's stime drops below 1, the ticker stops
									// itself, stores "timer" as "off" and hides the display.
									if(radioService.stime < 1) {
										clearShutDownTimer();
                                        gt.saveThisString("timer","off");
                                        Toast.makeText(MainActivity.this,"TIMERS UP - RADIO STOP",Toast.LENGTH_LONG).show();
                                        timerDisplay.setVisibility(View.GONE);
                                    }
								}
								Log.i(location,"timer");
							}
						});
				}
			};
        shutDownTimer.schedule(doAsynchronousTask, 0, 1000);
	}
	
	public void updatePlayTimer(){
		// Reads radioService directly, so it needs a non-null service when called; the periodic
		// task re-checks for null. Any earlier playTimer is cancelled first, so only one play-time
		// task runs.
		timeVolumeDisplay.setText(radioService.getPlayingTime());
        final Handler handler = new Handler();
        if(playTimer!=null){
            playTimer.cancel();
        }
        playTimer = new Timer();
        TimerTask  doAsynchronousTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if(radioService != null) {
                            timeVolumeDisplay.setText(radioService.getPlayingTime());
                        }
                    }
                });
            }
        };
        playTimer.schedule(doAsynchronousTask, 0, 1000);
	}
	
	/**
	 * Exit Application
	 *
	 */
	private void exitApp() {
		// Three choices: cancel closes the dialog; hide moves the task to the background, leaving
		// the activity and the bound service alive; close calls finishAffinity to finish this
		// activity and the ones below it in the task.
		final AppCompatDialog dialog;
		dialog = new AppCompatDialog(MainActivity.this);
		dialog.setContentView(R.layout.dialog_exit);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_hide = (Button) dialog.findViewById(R.id.btn_hide);
		Button btn_close = (Button) dialog.findViewById(R.id.btn_close);

		btn_cancel.setBackgroundResource(gt.getButtonTheme());
		btn_hide.setBackgroundResource(gt.getButtonTheme());
		btn_close.setBackgroundResource(gt.getButtonTheme());

		btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
		btn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.moveTaskToBack(true);
            }
        });
		btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.finishAffinity();
                finish();
            }
        });

        dialog.show();
			}

    private void destroyApp(String message) {
        // A blocking dialog that neither back nor an outside touch can dismiss. Its close button
        // is the only way out and finishes the app's activities in this task.
        final AppCompatDialog dialog;
        dialog = new AppCompatDialog(MainActivity.this);
        if(!dialog.isShowing()) {
            dialog.setContentView(R.layout.dialog_destroy);
            Button btn_close = (Button) dialog.findViewById(R.id.btn_close);
            TextView messageView = (TextView) dialog.findViewById(R.id.toc_content);
            messageView.setText(message);
            btn_close.setBackgroundResource(gt.getButtonTheme());
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MainActivity.this.finishAffinity();
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

	 /**
     *  Take Screenshot
     *
     */

    private void takeScreenshot() {
        // From API 23 the image is captured only after the storage permissions were granted
        // together; otherwise only the link is shared. Below 23 the capture runs without that
        // check.
        Log.d("SDK_INT=",Build.VERSION.SDK_INT+"");
        Log.d("VERSION CODE=",Build.VERSION_CODES.M+"");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(canShareScreenShots) {
                processImage();
            }else {
                shareMe(null);
            }
        }else {
            processImage();
        }

    }
    /**
     * The decor view's drawing cache is copied with createBitmap before the cache is disabled,
     * because disabling it releases the cached bitmap. The result overwrites screenshot.jpg in the
     * external storage root as a JPEG at quality 100.
     */
    private void processImage(){
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/screenshot.jpg";
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            if (imageFile.exists()) {
                try {
                    imageFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Cannot Delete screenshot.jpg", Toast.LENGTH_SHORT).show();
                }
            }

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            shareMe(imageFile);
        }catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }
    /**
     * Always shares a text link built from the package name and the URI-encoded station name. A
     * screenshot is attached only when imageFile is non-null, through a FileProvider URI whose
     * authority is the package name plus ".fileprovider"; the manifest's provider must use that
     * authority.
     */
    private void shareMe(File imageFile){
        Log.d(TAG,"share me");
        String sharelink="https://www.radiostation.example/shareapp/?appname="+getApplicationContext().getPackageName()+"&name="+Uri.encode(gt.getThisString("name",getResources().getString(R.string.app_name)));
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharelink);
        if(imageFile != null){
            Uri screenshotUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", imageFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        }
        startActivity(Intent.createChooser(sendIntent, "Share "+gt.getThisString("name",getResources().getString(R.string.app_name))));
    }

    /**
     * The buttonMode methods each set which of the three player buttons is visible and write a
     * status line; broadcasts and initializePlayerState pick among them.
     */
    private void buttonModeBuffering(){
        mediaControllerLoading.setVisibility(View.VISIBLE);
        mediaControllerStop.setVisibility(View.GONE);
        mediaControllerPlay.setVisibility(View.GONE);
        nowPlaying.setText("Connecting...");
        Log.d(TAG,"buttonModeBuffering");
    }

    private void buttonModeReconnect(){
        mediaControllerLoading.setVisibility(View.VISIBLE);
        mediaControllerStop.setVisibility(View.GONE);
        mediaControllerPlay.setVisibility(View.GONE);
        nowPlaying.setText("Reconnecting...");
        Log.d(TAG,"buttonModeReconnect");
    }

    /**
     * Stop mode also hides and clears the bitrate, so buttonModePlaying shows it again on the next
     * play.
     */
    private void buttonModeStop(){
        mediaControllerLoading.setVisibility(View.GONE);
        mediaControllerStop.setVisibility(View.GONE);
        mediaControllerPlay.setVisibility(View.VISIBLE);
        nowPlaying.setText("");
        bitrateDisplay.setText("");
        bitrateDisplay.setVisibility(View.GONE);
        Log.d(TAG,"buttonModeStop");
    }

    /**
     * Pause mode changes only the text and leaves the buttons as they were. The saved text lets
     * buttonModePlaying restore the track title after the pause.
     */
    private void buttonModePause(){
        nowplayingtemp=nowPlaying.getText().toString();
        nowPlaying.setText("Paused...");
        Log.d(TAG,"buttonModePause");
    }

    private void buttonModePlaying(){
        mediaControllerLoading.setVisibility(View.GONE);
        mediaControllerStop.setVisibility(View.VISIBLE);
        mediaControllerPlay.setVisibility(View.GONE);
        // Placeholder texts are replaced on playing. "Connecting..." and "Reconnecting..." become
        // "Playing..." until metadata arrives, and "Paused..." becomes the saved title.
        if("Connecting...".equals(nowPlaying.getText().toString())){
            nowPlaying.setText("Playing...");
        }
        if("Reconnecting...".equals(nowPlaying.getText().toString())){
            nowPlaying.setText("Playing...");
        }
        if("Paused...".equals(nowPlaying.getText().toString())){
            nowPlaying.setText(nowplayingtemp);
        }
        nowplayingtemp="";
        if(radioService!=null) {

            // The bitrate appears only when the service returns a value that is neither null nor
            // the literal string "null"; for example "128" is shown as "@128K".
            if((radioService.getBitrate()==null) || ("null".equals(radioService.getBitrate()))) {

            }else {
                bitrateDisplay.setVisibility(View.VISIBLE);
                bitrateDisplay.setText("@" + radioService.getBitrate() + "K");
            }
        }
        Log.d(TAG,"buttonModePlaying");
    }

    /**

     MISC FUNCTIONS

     **/

    public void ShowDialog(String title,String content){
        // A simple alert in the custom style whose OK button only closes it; used here for the
        // no-internet broadcast.
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showToast(String message){
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(){
        // Builds a new dialog on every call and overwrites the field, so exitProgressDialog can
        // only close the most recent one. The user can also cancel it by tapping outside.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Initializing Data");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void exitProgressDialog(){
        if(mProgressDialog !=null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionHelper stays null until the first "DATA_UPDATED" broadcast, so results that
        // arrive earlier would throw here; the exception is only logged.
        try {
            permissionHelper.onActivityForResult(requestCode);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        Log.i("onPermissionGranted", "Permission(s) " + Arrays.toString(permissionName) + " Granted");
        // Both storage permission names must appear in the same granted array. A callback that
        // grants them separately does not set canShareScreenShots.
        if(Arrays.toString(permissionName).contains("android.permission.WRITE_EXTERNAL_STORAGE") && Arrays.toString(permissionName).contains("android.permission.READ_EXTERNAL_STORAGE")){
            canShareScreenShots=true;
            Log.d("PERMISSION","Can share screenshots");
        }
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissionName) + " Declined");
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        Log.i("onPermissionPreGranted", "Permission( " + permissionsName + " ) preGranted");
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
        Log.i("NeedExplanation", "Permission( " + permissionName + " ) needs Explanation");
        // In multi mode the dialog lists every entry of MULTI_PERMISSIONS that is still declined,
        // one per line. In single mode it names only the permission reported.
        if (!isSingle) {
            neededPermission = PermissionHelper.declinedPermissions(this, MULTI_PERMISSIONS);
            StringBuilder permissions = new StringBuilder(neededPermission.length);
            if (neededPermission.length > 0) {
                for (String permission : neededPermission) {
                    permissions.append(permission).append("\n");
                }
            }
            AlertDialog dialog = getAlertDialog(neededPermission, permissions.toString());
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            getAlertDialog(permissionName).show();
        }
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String permissionName) {
        Log.i("ReallyDeclined", "Permission " + permissionName + " can only be granted from settingsScreen");
    }

    @Override
    public void onNoPermissionNeeded() {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }

    public AlertDialog getAlertDialog(final String[] permissions, final String message) {
        // Both overloads reuse the one explanationDialog. Each call rewrites its message and
        // replaces the Request listener, which asks PermissionHelper again after the explanation.
        if (explanationDialog == null) {
            explanationDialog = new AlertDialog.Builder(this).setTitle("Permission Needs Explanation").create();
        }
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permissions);
            }
        });
        explanationDialog.setMessage("Permissions need explanation (" + message + ")");
        return explanationDialog;
    }

    public AlertDialog getAlertDialog(final String permission) {
        if (explanationDialog == null) {
            explanationDialog = new AlertDialog.Builder(this).setTitle("Permission Needs Explanation").create();
        }
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        explanationDialog.setMessage("Permission need explanation (" + permission + ")");
        return explanationDialog;
    }

    /**

     ADS

     **/


    private void initInterstitial() {
        // Loads an interstitial only when "int_id" is non-empty and "show_int" is "true" (default
        // "true"). interstitial stays null until onAdLoaded assigns it.
        Log.i("ADS", "initInterstitial() - Initialized");
        if (!"".equals(gt.getThisString("int_id", ""))) {
            if ("true".equals(gt.getThisString("show_int", "true"))) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.i("ADS", "initInterstitial() - ACTIVATED - " + gt.getThisString("int_id", ""));
                InterstitialAd.load(this, gt.getThisString("int_id", ""), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The interstitial reference will be null until an ad is loaded.
                                interstitial = interstitialAd;
                                Log.i("ADS", "initInterstitial() - onAdLoaded");
                                // This default callback reloads 5000 ms after the ad fails to
                                // show, is shown or is dismissed. Show and failure also clear
                                // interstitial so the same ad is not shown twice. Callers that set
                                // their own callback before show() replace it.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitial = null;

                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("ADS", "initInterstitial() - failed to load ads - onAdFailedToShowFullScreenContent" + " - " + "reloading ads");
                                                initInterstitial();
                                            }
                                        }, 5*1000);

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        interstitial = null;// Set the ad reference to null so you don't show the ad a second time.

                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("ADS", "initInterstitial() - failed to load ads - " +"onAdShowedFullScreenContent"+" - " + "reloading ads");
                                                initInterstitial();
                                            }
                                        }, 5*1000);

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("ADS", "initInterstitial() - The ad was shown." + " - " + "onAdDismissedFullScreenContent" + " - " + "reloading ads");
                                                initInterstitial();
                                            }
                                        }, 5*1000);

                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // A failed load leaves interstitial null and does not retry; the
                                // next attempt comes from another caller of initInterstitial.
                                interstitial = null;
                                Log.i("ADS", "initInterstitial() ERROR-" + loadAdError.getMessage());
                            }
                        });
                Log.i("ADS", "initInterstitial() - setup interstitial ok");
            }
        }
    }

    private void initializeRewardedVideoAds() {
        // Requires a non-empty "rewarded_id" and "show_rewarded" equal to "true", whose default
        // here is empty. It starts a load only when no rewarded ad is held, and isLoading marks
        // the request as in flight until either callback clears it.
        if (!"".equals(gt.getThisString("rewarded_id", ""))) {
            if ("true".equals(gt.getThisString("show_rewarded", ""))) {
                if (mRewardedVideoAd == null) {
                    isLoading = true;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(this, gt.getThisString("rewarded_id", ""),
                            adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    // The mRewardedVideoAd reference will be null until an ad is loaded.
                                    isLoading = false;
                                    mRewardedVideoAd = rewardedAd;
                                    Log.d("ADS", "initializeRewardedVideoAds() - onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    isLoading = false;
                                    mRewardedVideoAd = null;
                                    Log.d("ADS", "initializeRewardedVideoAds() - onAdFailedToLoad");
                                }
                            });

                }
            }
        }
    }

    /**
     * The banner width in dp is the pager's width in pixels divided by the screen density. For
     * example, 1080 px at density 2.625 gives 411 dp. Before layout the pager's width is 0, so the
     * full screen width is used instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = mViewPager.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Requires a non-empty "banner_id" and "show_banner" equal to "true". It builds a new AdView
     * sized by getAdSize, starts its load and adds it to the bannerAds container. The listener
     * callbacks only log.
     */
    private void initializeBannerAds() {

        if (!"".equals(gt.getThisString("banner_id", ""))) {
            if ("true".equals(gt.getThisString("show_banner", ""))) {
                Log.d("ADS", "initializeBannerAds - " + "ok");
                adView = new AdView(this);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.

                        Log.d("ADS", "onAdClicked()");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.

                        Log.d("ADS", "onAdClosed()");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.

                        Log.d("ADS", "onAdFailedToLoad()" + " - " + adError);

                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded
                        // for an ad.

                        Log.d("ADS", "onAdImpression()");
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.

                        Log.d("ADS", "onAdLoaded()");
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.

                        Log.d("ADS", "onAdOpened()");
                    }
                });
                adView.setAdUnitId(gt.getThisString("banner_id", ""));
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                bannerAds.addView(adView);

                Log.d("ADS", "Banner ID:" + gt.getThisString("banner_id", ""));
                Log.d("ADS", "getAdSize:" + getAdSize());

            }
        }
    }

    /**
     * Copy of "lastwatcheds" read in onCreate; the time is in milliseconds since the epoch, and
     * the initial 0 counts as "long ago".
     */
    long lastWatched;
    /**
     * Hides the container and destroys the current AdView. A later updateBannerAds builds a new
     * one.
     */
    public void hideBannerAds(){
        bannerAds.setVisibility(View.GONE);
        if(adView != null){
            adView.destroy();
        }
    }
    private void updateBannerAds(){
        Log.d(TAG,"LASTWATCH_current:" +System.currentTimeMillis());
        Log.d(TAG,"LASTWATCH_watched:" + lastWatched);
        Log.d(TAG,"LASTWATCH_total:" +(System.currentTimeMillis() - lastWatched));
        // The banner is shown and loaded first. The check below can hide it again at once, so
        // within an hour of a watched ad the banner is not displayed. For example, lastWatched 30
        // minutes ago gives 1800000 ms, which is under 3600000 ms, so the banner is hidden and no
        // full-screen ads are loaded.
        bannerAds.setVisibility(View.VISIBLE);
        this.initializeBannerAds();
        // ads are loaded again once an hour has passed since the last watched ad
        if ((System.currentTimeMillis() - lastWatched) > 3600000L) {
            this.initializeRewardedVideoAds();
            this.initInterstitial();
        }else {
            Log.d(TAG,"Will shows ads in: " + ((System.currentTimeMillis() - lastWatched) / 1000) / 60 / 60);
            hideBannerAds();
        }
    }

}
