/*
 * Runs the full-screen live TV screen. It loads categories and channels through view models, plays
 * the chosen channel's stream in an ExoPlayer, and shows channel info, a now/next EPG card and a
 * day-by-day programme guide above the video. A single string LiveData, currentView, names the
 * active overlay. Key handlers, click handlers and adapter callbacks change it, and
 * onCurrentViewChange compares it with oldViewState to run the MotionLayout transitions. Channel
 * changes go through setAndPlay, whose 500 ms debounce ends in prepareChannelAndPlay, which
 * requests EPG info and rebuilds the main player in playExo. Player state changes drive a
 * buffering watchdog and an error retry that share one reopen timer, and worker threads load
 * channel lists and hand results back with runOnUiThread.
 */
package com.zalveTor.app.ui.live;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.zalveTor.app.R;
import com.zalveTor.app.data.model.GuideDayModel;
import com.zalveTor.app.data.model.Resource;
import com.zalveTor.app.data.model.guide.Epg;
import com.zalveTor.app.data.model.guide.EpgListing;
import com.zalveTor.app.data.model.live.ChannelModel;
import com.zalveTor.app.data.model.live.LiveCategoriesModel;
import com.zalveTor.app.data.storage.local.PreferencesHelper;
import com.zalveTor.app.ui.MainActivity;
import com.zalveTor.app.ui.MainViewModel;
import com.zalveTor.app.ui.exo.PlayerExo;
import com.zalveTor.app.ui.exo.TrackSelectionDialog;
import com.zalveTor.app.ui.live.subMenu.AdapterCategories;
import com.zalveTor.app.ui.live.subMenu.AdapterChannels;
import com.zalveTor.app.ui.phone.search.SearchViewModel;
import com.zalveTor.app.ui.tv.settings.SettingsActivity;
import com.zalveTor.app.ui.vlcPlayer.PlayerActivity;
import com.zalveTor.app.utils.Constants;
import com.zalveTor.app.utils.CountUpTimer;
import com.zalveTor.app.utils.ExtenstionsKt;
import com.zalveTor.app.utils.MyContextWrapper;
import com.valdesekamdem.library.mdtoast.MDToast;
import dagger.hilt.android.AndroidEntryPoint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Hilt builds the Hilt_LiveZalPlayer base class and injects fields during super.onCreate, so
 * helper can only be used after that call. The class is its own listener for the main ExoPlayer
 * and its video size. It also receives the callbacks from the channel, category, day and EPG
 * listing adapters, which all report back into the shared fields below.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class LiveZalPlayer extends Hilt_LiveZalPlayer implements Player.EventListener, VideoListener, AdapterChannels.IChannelsCallback, AdapterCategories.ICategoriesCallback, AdapterDays.IChannelsCallback, AdapterEpg.IEpgListingsCallback {
    /**
     * Device type tags. onCreate stores MOBILE or TV in device_type, and later branches compare
     * against these constants with equals.
     */
    public static final String TV = "tv";
    public static final String TABLET = "tablet";
    public static final String MOBILE = "mobile";
    @BindView(R.id.playerActivity)
    CoordinatorLayout playerActivity;
    @BindView(R.id.video_view)
    PlayerView playerView;
    /**
     * Injected by Hilt in super.onCreate. attachBaseContext runs before that and so builds its own
     * PreferencesHelper from the incoming context.
     */
    @Inject
    PreferencesHelper helper;
    @BindView(R.id.rv_categorySubMenu)
    RecyclerView rv_categoryS;
    @BindView(R.id.rv_channelsSubMenu)
    RecyclerView rv_channels;
    @BindView(R.id.rv_lockCategory)
    RecyclerView rv_lockCategory;
    @BindView(R.id.rv_epg)
    RecyclerView rv_epg;
    @BindView(R.id.rv_days)
    RecyclerView rv_days;
    /**
     * motionSubMenu and playersMotion are moved between the same constraint set ids
     * (hiddenSubmenu, submenuCategories, submenuChannels), so the menu panels and the player area
     * change layout together.
     */
    @BindView(R.id.motionSubMenu)
    MotionLayout motionSubMenu;
    @BindView(R.id.playersMotion)
    MotionLayout playersMotion;
    @BindView(R.id.channel_info_logo)
    ImageView channel_info_logo;

    // EPG
    @BindView(R.id.loginLoadingView)
    ProgressBar loginLoadingView;
    @BindView(R.id.epg_disc)
    TextView epg_disc;
    @BindView(R.id.epg_time_progress)
    ProgressBar epg_time_progress;
    @BindView(R.id.now_epg_from)
    TextView now_epg_from;
    @BindView(R.id.now_epg_to)
    TextView now_epg_to;
    @BindView(R.id.epg_duration)
    TextView epg_duration;
    @BindView(R.id.info_now_title)
    TextView info_now_title;
    @BindView(R.id.info_next_title)
    TextView info_next_title;
    @BindView(R.id.next_epg_from)
    TextView next_epg_from;
    @BindView(R.id.next_epg_to)
    TextView next_epg_to;
    @BindView(R.id.epglayout)
    LinearLayout epglayout;
    // End EPG
    @BindView(R.id.catName)
    TextView catName;
    @BindView(R.id.tv_channel_number)
    TextView tv_channel_number;
    @BindView(R.id.channelNumView)
    FrameLayout channelNumView;
    @BindView(R.id.tv_channel_num)
    TextView tv_channel_num;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_channel_name)
    TextView tv_channel_name;
    @BindView(R.id.channelsNum)
    TextView channelsNum;
    @BindView(R.id.epgLoading)
    ProgressBar epgLoading;
    @BindView(R.id.controlsLayout)
    LinearLayout controlsLayout;
    /**
     * Moves between the channelInfo, liveControls and hiddenInfoAndControls states.
     * transitionListener reacts when each of them completes.
     */
    @BindView(R.id.motionChannelInfo)
    MotionLayout motionChannelInfo;
    @BindView(R.id.zalPlayerProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.loading)
    FrameLayout loading;
    @BindView(R.id.audioBtn)
    ImageView audioBtn;
    @BindView(R.id.subtitleBtn)
    ImageView subtitleBtn;
    @BindView(R.id.guideIcon)
    ImageView guideIcon;
    @BindView(R.id.screenFitBtn)
    ImageView screenFitBtn;
    @BindView(R.id.screenFitTV)
    TextView screenFitTV;
    @BindView(R.id.tvReplayBtn)
    ImageView tvReplayBtn;
    @BindView(R.id.menuIcon)
    LinearLayout menuIcon;
    @BindView(R.id.liveText)
    TextView liveText;
    @BindView(R.id.searchIcon)
    LinearLayout searchIcon;
    @BindView(R.id.moviesText)
    TextView moviesText;
    @BindView(R.id.searchLayout2)
    LinearLayout searchLayout2;
    @BindView(R.id.ed_search)
    EditText ed_Search;
    @BindView(R.id.searchRV)
    RecyclerView searchRV;
    @BindView(R.id.favoriteIcon)
    LinearLayout favoriteIcon;
    @BindView(R.id.favouriteText)
    TextView favouriteText;
    @BindView(R.id.favoriteLayout2)
    LinearLayout favoriteLayout2;
    @BindView(R.id.favoriteRV)
    RecyclerView favoriteRV;
    @BindView(R.id.settingIcon)
    LinearLayout settingIcon;
    @BindView(R.id.settingText)
    TextView settingText;
    @BindView(R.id.userDataIcon)
    LinearLayout userDataIcon;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.lockIcon)
    LinearLayout lockIcon;
    @BindView(R.id.lockCategoryLayout2)
    ConstraintLayout lockCategoryLayout2;
    @BindView(R.id.seriesText)
    TextView seriesText;
    @BindView(R.id.currentChannelIcon)
    ImageView currentChannelIcon;
    @BindView(R.id.currentChannelCat)
    TextView currentChannelCat;
    @BindView(R.id.currentChannelName)
    TextView currentChannelName;
    @BindView(R.id.currentEPGDescription)
    TextView currentEPGDescription;
    @BindView(R.id.currentEpgTitle)
    TextView currentEpgTitle;
    @BindView(R.id.currentEpgTime)
    TextView currentEpgTime;
    @BindView(R.id.currentEpgLayout)
    LinearLayout currentEpgLayout;
    @BindView(R.id.currentEpgLayoutForWidth)
    ConstraintLayout currentEpgLayoutForWidth;
    @BindView(R.id.currentEpgTimeProgress)
    ProgressBar currentEpgTimeProgress;
    @BindView(R.id.currentEpgCardView)
    CardView currentEpgCardView;
    @BindView(R.id.remainingEpgTime)
    TextView remainingEpgTime;
    /**
     * Drag handle and container for the preview player. draggableViewFunction makes it visible and
     * movable only on mobile, and the alpha animators fade it in and out.
     */
    @BindView(R.id.draggableView)
    CardView draggableView;
    /**
     * Preview surface for playerSmall, which plays smallPlayerChannel muted.
     */
    @BindView(R.id.video_view_small)
    PlayerView playerViewSmall;
    @BindView(R.id.unlockMessage)
    TextView unlockMessage;
    @BindView(R.id.unlockBtn)
    TextView unlockBtn;
    /**
     * Shown while the category or channel lists are loading, and hidden once either response
     * arrives with data.
     */
    @BindView(R.id.zalPlayerLoadingView)
    FrameLayout zalPlayerLoadingView;
    private static final String TAG = "ZalApp";
    /**
     * Possible values of currentView and oldViewState. They are only compared with one another, so
     * all that matters is that each value is distinct.
     */
    private static final String SUB_MENU_SEARCH = "sub_menu_search";
    private static final String SUB_MENU_FAVORITE = "sub_menu_favorite";
    private static final String EPG_LIST = "epg_List";
    private static final String SUB_MENU_CAT = "sub_menu_cat";
    private static final String SUB_MENU_LOCK_CATEGORY = "sub_menu_lock_category";
    private static final String SUB_MENU_CHA = "sub_menu_cha";
    private static final String PLAYER = "player";
    private static final String NEW_BAR = "newBar";
    private static final String OPTIONS_MENU = "options_mune";
    private static final String SUB_MENU_ACCOUNT = "sub_menu_account";
    private static final String EPG_DAYS = "EPGDAYS";
    private LiveViewModel viewModel;
    private SearchViewModel searchViewModel;
    private String userName;
    private String password;
    private String url;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Backs adapterCat, which holds this same list object. onCategorySuccess therefore refills it
     * in place rather than replacing it.
     */
    private ArrayList<LiveCategoriesModel> categories = new ArrayList<>();
    /**
     * The current zapping list that UP/DOWN in the player steps through. Worker threads reassign
     * or refill it in showCategoryChannels, hideSubMenu, writeChannelNumber and onChannelSuccess.
     */
    private ArrayList<ChannelModel> channels = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.LayoutManager layoutManagerCat;
    private AdapterChannels adapter;
    private AdapterCategories adapterCat;
    private AdapterEpg adapterEpg;
    private AdapterDays adapterDays;
    private ChannelModel currentChannel;
    /**
     * Starts as "player", the same value as PLAYER and as oldViewState's initial value, so the
     * first observer call changes nothing.
     */
    private MutableLiveData<String> currentView = new MutableLiveData<>("player");
    /**
     * Digits typed on the remote for direct channel entry. writeChannelNumber and its timer reset
     * it to empty.
     */
    private String channelNumber = "";
    /**
     * Position of currentChannel inside channels. It is recomputed with indexOf after the list
     * changes, which gives -1 when the channel is not in the list.
     */
    private int currentChannelIndex;
    /**
     * Once true, later non-empty channel responses only refresh the adapter instead of choosing
     * and playing a channel again. onResume clears it after a return from search.
     */
    private boolean isInitialChannelPlayed = false;
    private String mVideoSize;
    /**
     * Index of the playing channel in the full channel list as stored by saveChannelNumber. -1
     * means none.
     */
    private Long lastPlayedChannel = -1L;
    private boolean isRecording = false;
    public String device_type;
    /**
     * Set by showFavorite. While true, showCategoryChannels reloads even when asked for the
     * category that is already current.
     */
    private boolean isFromFavorite = false;
    private AdapterChannels adapterSearchChannels;
    private AdapterChannels adapterFavoriteChannels;
    private AdapterCategories adapterLockCat;
    /**
     * Second, muted player. switchPlayer swaps smallPlayerChannel, the channel that last had focus
     * in a list, with currentChannel.
     */
    private SimpleExoPlayer playerSmall;
    private ChannelModel smallPlayerChannel;
    /**
     * Wraps the base context with the stored language before any resources are resolved, so the
     * layout inflated in onCreate already uses that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, new PreferencesHelper(newBase).getLanguage()));
    }
    /**
     * Sets both the JVM default locale and the activity's resource configuration, so formatting
     * and resource lookups agree.
     */
    private void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Order matters here. super.onCreate must run first so helper is injected, setContentView must
     * precede ButterKnife.bind, and bind must precede every use of the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale(this,helper.getLanguage());
        // Case 0 marks a phone. Cases 1 and 2 are both treated as TV, and both branches inflate
        // the same layout, so only device_type differs.
        switch (ExtenstionsKt.getDeviceType(this)) {
            case 0: //PHONE
                device_type = MOBILE;
                setContentView(R.layout.activity_zal_player_tv);
                break;
            case 1:
            case 2:
                device_type = TV;
                setContentView(R.layout.activity_zal_player_tv);
                break;
        }

        ButterKnife.bind(this);

        changeLocale();
        // Keeps the display on for as long as this window is shown, so playback is not interrupted
        // by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        userName = helper.getUserName();
        password = helper.getPassword();
        url = helper.getUrl();

        MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        viewModel = new ViewModelProvider(this).get(LiveViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // LiveData delivers to these observers only once the activity is started, so the responses
        // arrive after onCreate has created the adapters below.
        searchViewModel.getChannelsLiveData().observe(this, this::onSearchChannelsResponse);
        viewModel.getCategoryLiveData().observe(this, this::onCategoryResponse);
        viewModel.getChannelsLiveData().observe(this, this::onChannelResponse);
        // Stays visible until onChannelSuccess receives a non-empty channel list.
        loading.setVisibility(View.VISIBLE);
        viewModel.getChannelInfoLiveData().observe(this, this::onChannelInfoResponse);
        //#### RecyclerView ###
        adapter = new AdapterChannels(this, channels, currentChannel, currentView.getValue(), 0, this);
        if (channels.size() > 0) {
            channelsNum.setVisibility(View.VISIBLE);
            channelsNum.setText(channels.size() + " ");
        } else {
            channelsNum.setVisibility(View.GONE);
        }
        // Shares the categories list object, so adding to the list and calling
        // notifyDataSetChanged later is enough to update it.
        adapterCat = new AdapterCategories(this, categories, 0, this);
        listMode();

        // A tap toggles the UI: in the player view it opens the channel menu, unless recording,
        // and in any other view it returns to the player.
        playerActivity.setOnClickListener(view -> {
            if (currentView.getValue().equals(PLAYER)) {
                if(!isRecording) {
                    showSubMenu();
                }
            } else {
                hideSubMenu();
            }
        });

        // Same toggle as the root layout listener, attached to the video surface as well.
        playerView.getVideoSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentView.getValue().equals(PLAYER)) {
                    if(!isRecording) {
                        showSubMenu();
                    }
                } else {
                    hideSubMenu();
                }
            }
        });
        //Listener for any change on current view.
        currentView.observe(this, this::onCurrentViewChange);

        // The submenu starts gone and at progress 0 of the hiddenSubmenu to submenuChannels
        // transition, so both MotionLayouts begin in the hidden layout.
        motionSubMenu.setVisibility(View.GONE);
        motionSubMenu.setTransition(R.id.hiddenSubmenu, R.id.submenuChannels);
        motionSubMenu.setProgress(0);

        playersMotion.setTransition(R.id.hiddenSubmenu, R.id.submenuChannels);
        playersMotion.setProgress(0);

        // One listener serves both layouts. When hiddenSubmenu completes it sets motionSubMenu to
        // GONE again.
        motionSubMenu.setTransitionListener(transitionListener);
        motionChannelInfo.setTransitionListener(transitionListener);

        // These stay disabled until the main player reports STATE_READY, which enables audio and
        // subtitles. The replay button is enabled only for channels whose tvArchive is 1.
        disableBtn(audioBtn);
        disableBtn(subtitleBtn);
        disableBtn(tvReplayBtn);

        // Only phones get the draggable preview. Both the EPG card container and the small player
        // are fixed at 250 dp, converted to pixels for the current density.
        if (device_type.equals(MOBILE)) {
            draggableViewFunction();
            currentEpgLayoutForWidth.getLayoutParams().width = dpToPx(250);
            playerViewSmall.getLayoutParams().width = dpToPx(250);
        }
        requestPermissions();
    }

    /**
     * Swaps the main and preview channels and restarts both players. playExo releases the small
     * player, and that clears smallPlayerUrl, so playExoSmall's same-URL check cannot skip the
     * restart. The key handler calls this only in the player view with smallPlayerAlwaysShown
     * true, which also passes playExoSmall's second check.
     */
    void switchPlayer() {
        if(smallPlayerChannel == null) return;
        ChannelModel channel = currentChannel;
        currentChannel = smallPlayerChannel;
        smallPlayerChannel = channel;
        playExo(currentChannel.getChannelStreamUrl(url, userName, password));
        playExoSmall(smallPlayerChannel.getChannelStreamUrl(url, userName, password));
    }
    /**
     * Center or Enter released in the player view opens the channel menu and is consumed even
     * while recording. In other views the key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (currentView.getValue().equals(PLAYER)) {
                    if(!isRecording) {
                        showSubMenu();
                    }
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Applies the UI for the new state s, using oldViewState for the transitions that depend on
     * where the user came from. oldViewState is updated only at the end, so every check in the
     * method sees the previous state.
     */
    private void onCurrentViewChange(String s){
        Log.e("onCurrentViewChange" , "oldViewState: "+oldViewState+" currentView: "+s);

        // Needed because LiveData notifies observers even when the same value is set again.
        if(oldViewState.equals(s)){
            return;
        }
        // Opening the menu from the player moves both layouts to submenuCategories, so the
        // categories and channels lists show together, and hides the info bar. The preview fades
        // in only if it is fully transparent, so a running fade is not restarted.
        if(oldViewState.equals(PLAYER) && s.equals(SUB_MENU_CHA)){
            motionSubMenu.setVisibility(View.VISIBLE);
             motionSubMenu.transitionToState(R.id.submenuCategories);
             playersMotion.transitionToState(R.id.submenuCategories);
             motionChannelInfo.transitionToState(R.id.hiddenInfoAndControls);
            if(draggableAlphaAnimationStart !=null && draggableView.getAlpha() == 0) {
                draggableAlphaAnimationStart.start();
            }
        }
        // On each return to the player the preference is read again. If the preview should not
        // stay visible, its player is released so it stops decoding.
        if(s.equals(PLAYER)){
            smallPlayerAlwaysShown = helper.getSmallPlayerAlwaysShown();
             motionSubMenu.transitionToState(R.id.hiddenSubmenu);
             if(smallPlayerAlwaysShown) {
                 playersMotion.transitionToState(R.id.hiddenSubmenuShowSmallPlayer);
             } else {
                 releasePlayerSmall();
                 playersMotion.transitionToState(R.id.hiddenSubmenu);
             }
             // ShowChannelsInfo returns early unless currentView is PLAYER. LiveData has already
             // stored the new value before calling observers, so that check passes here.
             if(currentChannel!=null) {
                 ShowChannelsInfo(currentChannel);
             }
        }
        if(s.equals(OPTIONS_MENU)){
             motionSubMenu.transitionToState(R.id.submenuMenu);
        }
        if(s.equals(SUB_MENU_CAT)){
             motionSubMenu.transitionToState(R.id.submenuCategories);
            playersMotion.transitionToState(R.id.submenuCategories);
        }
        // Coming to the channel list from any view other than the player, for example right from
        // categories, uses the submenuChannels layout instead of the combined one.
        if(!oldViewState.equals(PLAYER) && s.equals(SUB_MENU_CHA)){
            motionSubMenu.transitionToState(R.id.submenuChannels);
            playersMotion.transitionToState(R.id.submenuChannels);
        }
        if(s.equals(EPG_LIST)){
             motionSubMenu.transitionToState(R.id.submenuEPG);
        }
        // controlsLayout must be visible while moving to liveControls. The transition listener
        // hides it again once channelInfo or hiddenInfoAndControls completes.
        if(oldViewState.equals(PLAYER) && s.equals(NEW_BAR)){
             controlsLayout.setVisibility(View.VISIBLE);
             motionChannelInfo.transitionToState(R.id.liveControls);
        }
        if(oldViewState.equals(NEW_BAR) && s.equals(PLAYER)){
             controlsLayout.setVisibility(View.VISIBLE);
             motionChannelInfo.transitionToState(R.id.channelInfo);
        }
        // Search and favourites are set up on entry and torn down on exit, so each panel's adapter
        // exists only while its view is active.
        if(s.equals(SUB_MENU_SEARCH)){
             showSearch();
             motionSubMenu.transitionToState(R.id.searchMenu);
        }
        if(oldViewState.equals(SUB_MENU_SEARCH)){
             hideSearch();
        }
        if(s.equals(SUB_MENU_FAVORITE)){
             showFavorite();
             motionSubMenu.transitionToState(R.id.favoriteMenu);
        }
        if(oldViewState.equals(SUB_MENU_FAVORITE)){
            hideFavorite();
        }
        if(s.equals(SUB_MENU_LOCK_CATEGORY)){
             motionSubMenu.transitionToState(R.id.lockCategoryMenu);
        }
        // Leaving the lock category view hides its layout and drops adapterLockCat.
        if(oldViewState.equals(SUB_MENU_LOCK_CATEGORY)){
            hideLockCategory();
        }
        oldViewState = s;
    }

    /**
     * Applies the stored language to the base context's resources. It runs in onCreate and again
     * on every onResume, so the language setting is reapplied after returning from another
     * activity.
     */
    private void changeLocale() {
        Locale locale = new Locale(helper.getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();
    }
    /**
     * Set by onPause and cleared by onResume. While it is true the buffering watchdog and the
     * error retry schedule nothing.
     */
    Boolean isPause=false;
    @Override
    protected void onResume() {
        super.onResume();
        isPause=false;
        if (player!=null){
            player.setPlayWhenReady(true);
        }
        changeLocale();
        if (categories.size() > 0 && viewModel.isSearchOpened) {
            viewModel.isSearchOpened = false;
            // A clone is passed because onCategorySuccess clears categories before adding the
            // given list. Passing categories itself would clear the very list it then copies from,
            // leaving it empty.
            onCategoryResponse((List<LiveCategoriesModel>) categories.clone());
            isInitialChannelPlayed = false;
            // The player view is forced so the menus close after the reload.
            currentView.setValue(PLAYER);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Pending reopens are cancelled and both players are released before the activity is torn
        // down.
        if (reopenTimer != null) {
            reopenTimer.cancel();
        }
        if (playTimer != null) {
            playTimer.cancel();
        }
        releasePlayer();
        releasePlayerSmall();
        super.onDestroy();
    }

    /**
     * Immersive sticky fullscreen: status and navigation bars stay hidden and reappear only
     * briefly when the user swipes from an edge.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * Attaches vertical linear layouts and the adapters. layoutManager and layoutManagerCat are
     * kept in fields because the key handlers scroll through them later.
     */
    private void listMode() {

        layoutManager = new LinearLayoutManager(this);
        rv_channels.setLayoutManager(layoutManager);
        rv_channels.setHasFixedSize(true);
        rv_channels.setAdapter(adapter);

        layoutManagerCat = new LinearLayoutManager(this);
        rv_categoryS.setLayoutManager(layoutManagerCat);
        rv_categoryS.setHasFixedSize(true);
        rv_categoryS.setAdapter(adapterCat);

    }

    /**
     * A null list means the data is still loading.
     */
    private void onCategoryResponse(List<LiveCategoriesModel> list) {
        if (list != null) {
            onCategorySuccess(list);
        } else {
            onCategoryLoading();
        }
    }

    /**
     * Prepends a synthetic '-2' category with a language-dependent label, unless the list is empty
     * or begins with the '-4' or an earlier '-2' category. The current category then becomes a new
     * '-2' model, which is a separate object from the one inserted, and its channels are requested.
     */
    private void onCategorySuccess(List<LiveCategoriesModel> list) {
        // The list is refilled in place because adapterCat holds this same list object.
        categories.clear();
        categories.addAll(list);
        // Example: a list whose first id is "7" becomes ["-2", "7", ...]. A list that already
        // starts with "-2" or "-4" is copied unchanged, and an empty list gets nothing added.
        if (list.size() > 0  && !list.get(0).getCategoryId().equals("-4") && !list.get(0).getCategoryId().equals("-2")) {
            // The label depends only on whether the stored language code equals "en".
            if(helper.getLanguage().equals("en")) {
                categories.add(0, new LiveCategoriesModel("-2", "All Channels", 0, 0));
            } else {
                categories.add(0, new LiveCategoriesModel("-2", "TODOS OS CANAIS", 0, 0));
            }
        }
        adapterCat.notifyDataSetChanged();
        adapter.getItemCount();
        if(categories.size() > 0) {
            // The current category is a new model whose label comes from a string resource, not
            // the one inserted above. Its channels are requested from the view model.
            viewModel.currentCategory = new LiveCategoriesModel("-2", getResources().getString(R.string.all_channels), 0, 0);
            viewModel.getChannelsByCategoryId(viewModel.currentCategory.getCategoryId());
            catName.setText(viewModel.currentCategory.getCategoryName());
            zalPlayerLoadingView.setVisibility(View.GONE);
        } else {
            onChannelLoading();
        }
    }

    private void onCategoryLoading() {
        zalPlayerLoadingView.setVisibility(View.VISIBLE);
    }

    private void onChannelResponse(List<ChannelModel> list) {
        if (list != null) {
            onChannelSuccess(list);
        } else {
            onChannelLoading();
        }

    }

    /**
     * The first non-empty response chooses a channel and starts playback. Later non-empty
     * responses only refresh the adapter. An empty response clears recycled rows so no stale
     * channel rows are reused.
     */
    private void onChannelSuccess(List<ChannelModel> list) {
        zalPlayerLoadingView.setVisibility(View.GONE);
        if (list.size() > 0) {
            loading.setVisibility(View.GONE);
            if (isInitialChannelPlayed) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                channels.clear();
                channels.addAll(list);

                // The stored value is an index into the full channel list (see saveChannelNumber),
                // or -1 when none is saved; an index past the list counts as none saved.
                lastPlayedChannel = Long.valueOf(helper.getChannelId());
                // Example: a saved value of 12 with 40 channels plays channels[12]. A saved value
                // of 40 or -1 falls to the first-channel branch.
                if (lastPlayedChannel != -1 && lastPlayedChannel < channels.size()) {
                    Log.i("ZalHdApp", "Last Played Channel " + lastPlayedChannel);
                    // Math.toIntExact needs API 24, hence the version checks around both
                    // conversions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        currentChannel = channels.get(Math.toIntExact(lastPlayedChannel));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        currentChannelIndex = Math.toIntExact(lastPlayedChannel);
                    }
                    // Recomputes and stores the index against the full channel list on a worker
                    // thread.
                    saveChannelNumber(currentChannel);
                    isInitialChannelPlayed = true;
                    // Every category whose id matches the channel's is made current in turn, so
                    // the last match in the list wins and its name goes into the header.
                    if (categories.size() > 0) {
                        for (LiveCategoriesModel category : categories) {
                            if(category.getCategoryId().equals(currentChannel.getCategoryId())){
                                viewModel.currentCategory = category;
                                catName.setText(viewModel.currentCategory.getCategoryName());
                            }
                        }
                    }

                    // Goes through setAndPlay, so the info bar appears at once and playback starts
                    // after the 500 ms debounce.
                    setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));

                    // Narrows the zapping list to the channel's own category off the main thread,
                    // then swaps in the new list, index and adapter on the UI thread. UP/DOWN then
                    // step through that category only.
                    Thread thread = new Thread() {
                        public void run() {
                            List<ChannelModel> categoryChannels = viewModel.getListChannelsByCategoryId(currentChannel.getCategoryId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    channels = (ArrayList<ChannelModel>) categoryChannels;
                                    // indexOf relies on ChannelModel.equals. If the channel is
                                    // missing from the category list the index becomes -1.
                                    currentChannelIndex = channels.indexOf(currentChannel);
                                    adapter = new AdapterChannels(LiveZalPlayer.this, channels, currentChannel, currentView.getValue(), currentChannelIndex, LiveZalPlayer.this);

                                    rv_channels.setAdapter(adapter);
                                    if (channels.size() > 0) {
                                        channelsNum.setVisibility(View.VISIBLE);
                                        channelsNum.setText(channels.size() + " ");
                                    } else {
                                        channelsNum.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    };

                    thread.start();
                } else {
                    Log.i("ZalHdApp", "First Channel ");
                    // No usable saved index, so the first channel of the response is played and
                    // its index saved.
                    currentChannel = channels.get(0);
                    currentChannelIndex = 0;
                    setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
                    saveChannelNumber(currentChannel);
                    isInitialChannelPlayed = true;
                }
            }

        } else {
            // Clearing the recycled view pool before notifying stops old rows from being rebound.
            rv_channels.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The stored value is the channel's position in the full list as returned by the view model,
     * or -1 when indexOf finds no match. The lookup runs on its own thread, and both the field and
     * the preference are written from that thread.
     */
    private void saveChannelNumber(ChannelModel currentChannel) {
        Thread thread = new Thread() {
            public void run() {
                List<ChannelModel> allChannels = viewModel.getAllChannelsForChannelNumberSearch();
                lastPlayedChannel = (long) allChannels.indexOf(currentChannel);
                helper.setChannelId(lastPlayedChannel.intValue());
            }
        };
        thread.start();
    }

    /**
     * Returns 0 when there is no current category, and -1 when the current category object is not
     * found in categories by equals.
     */
    private int getCurrentCategoryPosition() {
        if (viewModel.currentCategory != null) {
            return categories.indexOf(viewModel.currentCategory);
        } else {
            return 0;
        }
    }

    /**
     * The state is switched to the channel menu first, so the adapter receives the new view name.
     * Then the category matching the playing channel is made current, both lists scroll to it, and
     * showCategoryChannels is called. That call loads nothing when the category is unchanged and
     * no favourite was opened.
     */
    private void showSubMenu() {
        rv_channels.setVisibility(View.VISIBLE);
        currentView.setValue(SUB_MENU_CHA);
        if (currentChannel != null) {
            // Ignore the following while recording
            if (isRecording) return;

            String categoryId = currentChannel.getCategoryId();

            // When the '-1' category is current it stays current, so the list opened from it is
            // not replaced by the playing channel's own category.
            if(!viewModel.currentCategory.getCategoryId().equals("-1")) {
                for (LiveCategoriesModel category : categories) {
                    if (category.getCategoryId().equals(categoryId)) {
                        viewModel.currentCategory = category;
                        catName.setText(viewModel.currentCategory.getCategoryName());
                    }
                }
            }
            if (adapter != null) {
                // The category position is computed after the loop above, so it points at the
                // updated category.
                layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                adapterCat.notifyDataSetChanged();
                layoutManager.scrollToPosition(currentChannelIndex);
                adapter.setCurrentView(currentView.getValue());
                adapter.setCurrentChannel(currentChannel);
                adapter.setScrollToPosition(currentChannelIndex);
                adapter.notifyDataSetChanged();
                showCategoryChannels(viewModel.currentCategory, 0, false);

            }
        }
    }

    /**
     * Returns to the player, then reloads the playing channel's category as the zapping list on a
     * worker thread, with the index recomputed in it. The list is kept as it is when the '-1'
     * category is current or the result is empty.
     */
    private void hideSubMenu() {

       // Setting the state first makes the observer hide the menus at once, while the zapping list
       // reloads in the background.
       currentView.setValue(PLAYER);

        if (viewModel.currentCategory != null) {
            if (!viewModel.currentCategory.getCategoryId().equals("-1")) {
                if(currentChannel != null) {
                    Thread thread = new Thread() {
                        public void run() {
                            List<ChannelModel> categoryChannels = viewModel.getListChannelsByCategoryId(currentChannel.getCategoryId());
                            if (categoryChannels.size() > 0) {
                                channels.clear();
                                channels.addAll(categoryChannels);
                                currentChannelIndex = channels.indexOf(currentChannel);
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
    }


    /**
     * Shown until a non-empty category or channel response hides it.
     */
    private void onChannelLoading() {
        zalPlayerLoadingView.setVisibility(View.VISIBLE);
    }
    /**
     * A cached copy of the preference, refreshed whenever the view returns to the player. It gates
     * the preview player and the right-arrow switch.
     */
    Boolean smallPlayerAlwaysShown = false;

    /**
     * Debounces focus changes in the channel list so EPG requests are not fired for every row the
     * focus passes.
     */
    CountDownTimer epgListTimer;
    @Override
    public void ChannelHasFocus(ChannelModel model, int position) {
        smallPlayerChannel = model;
        if(helper.getEPG()) {
            // epgStreamId changes only when a timer finishes, so refocusing the stream handled
            // last starts no timer.
            if (model.getStreamId() != epgStreamId) {
                if (epgListTimer != null) {
                    epgListTimer.cancel();
                }
                epgListTimer = new CountDownTimer(500, 100) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        epgStreamId = model.getStreamId();
                        // The info request is made only when infoTrigger has a value that differs
                        // from this stream id. The card is still filled when no request is made.
                        if (viewModel.infoTrigger.getValue() != null) {
                            if (helper.getEPG() && !viewModel.infoTrigger.getValue().equals(String.valueOf(model.getStreamId()))) {
                                viewModel.getChannelInfo(String.valueOf(model.getStreamId()));
                            }
                        }

                        setCurrentChannelData(model);
                    }
                }.start();
            }
        }
    }
    /**
     * Stream id most recently handled by the focus timer. It starts at 0.
     */
    int epgStreamId = 0;
    /**
     * Fills the EPG card header with the channel's icon and name. The category shown is the
     * current category, not looked up from the channel.
     */
    private void setCurrentChannelData(ChannelModel model) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        //load Image
        Glide.with(getApplicationContext()).load(model.getStreamIcon()).apply(options).into(currentChannelIcon);

        currentChannelName.setText(model.getName());
        currentChannelCat.setText(viewModel.currentCategory.getCategoryName());
    }

    /**
     * Plays a channel picked in a list. On mobile, info is requested at once. An 8 s timer then
     * closes the menu, unless a key press clears autoHideSubMenu first.
     */
    @Override
    public void playChannel(ChannelModel channel, int position) {
        // On phones the info request goes out at once, without the focus debounce used on TV. This
        // branch reads infoTrigger's value without a null check.
        if (device_type.equals(MOBILE)) {
            if(helper.getEPG()) {
                if(!viewModel.infoTrigger.getValue().equals(String.valueOf(channel.getStreamId()))) {
                    viewModel.getChannelInfo(String.valueOf(channel.getStreamId()));
                }
            }
        }
        // Arms an 8 s auto-close of the menu. Any key press in onKeyDown sets autoHideSubMenu to
        // false, so the timer then finishes without closing anything.
        autoHideSubMenu = true;
        if (hideSubMenuTimer != null) {
            hideSubMenuTimer.cancel();
        }
        hideSubMenuTimer = new CountDownTimer(8000, 100) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                if(autoHideSubMenu) {
                    hideSubMenu();
                }
            }
        }.start();
        // Choosing the channel already playing just closes the menu. Otherwise the current
        // category follows the channel, unless '-1' is current, and the channel is played and
        // saved.
        if (currentChannel.equals(channel)) {
            hideSubMenu();
        } else {
            if(!viewModel.currentCategory.getCategoryId().equals("-1")) {
                for (LiveCategoriesModel category : categories) {
                    if (category.getCategoryId().equals(channel.getCategoryId())) {
                        viewModel.currentCategory = category;
                        catName.setText(viewModel.currentCategory.getCategoryName());
                    }
                }
            }
            currentChannel = channel;
            // Example: a channel picked from search that is not in channels gets index -1. UP from
            // there moves to index 0 and plays channels[0], while DOWN shows the first-channel
            // toast.
            currentChannelIndex = channels.indexOf(channel);
            setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
            saveChannelNumber(currentChannel);
        }
    }

    /**
     * Toggles the favourite flag: 1 means remove, anything else means add. Both view models are
     * updated. In the '-1' category the row at position is also removed from the zapping list. An
     * open favourites panel reloads its list on the main looper 300 ms later.
     */
    @Override
    public void channelFavorite(ChannelModel model, int position) {
        if(model.getFavorite() == 1){
            MDToast.makeText(this, "Channel remove from favorite", MDToast.LENGTH_LONG, 3).show();
            viewModel.RemoveChannelFromFavorites(model);
            searchViewModel.removeChannelFromFavorites(model);
            if(viewModel.currentCategory.getCategoryId().equals("-1")) {
                channels.remove(position);
            }
            adapter.notifyDataSetChanged();
            if(adapterFavoriteChannels != null) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    List<ChannelModel> favoriteChannels = viewModel.getFavoriteListChannels();
                    adapterFavoriteChannels.setChannels((ArrayList<ChannelModel>) favoriteChannels, true);
                    }
                , 300
                );
            }
        }else{
            MDToast.makeText(this, "Channel added to favorite", MDToast.LENGTH_LONG, 3).show();
            viewModel.AddChannelToFavorites(model);
            searchViewModel.addChannelToFavorites(model);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Blocks arrow keys for 100 ms after each accepted one. Example: a held key repeating every 50
     * ms has roughly every other repeat swallowed.
     */
    private void startTimer() {
        arrowKeysAllowed = false;
        keyDownTimer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                arrowKeysAllowed = true;
            }
        };
        keyDownTimer.start();
    }
    /**
     * Handling runs in a fixed order: TV edge blocking, the arrow throttle, cancelling the menu
     * auto-close, the NEW_BAR special cases, and finally the per-key switch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View currentFocus = getCurrentFocus();

        // On TV, LEFT while any option icon has focus is consumed, so focus does not move from
        // there.
        if(device_type.equals(TV) && currentFocus != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentFocus().getId() == menuIcon.getId()) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentFocus().getId() == searchIcon.getId()) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentFocus().getId() == lockIcon.getId()) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentFocus().getId() == favoriteIcon.getId()) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentFocus().getId() == settingIcon.getId()) {
                return true;
            }
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (!arrowKeysAllowed) {
                return true;
            }
            startTimer();
        }
        // Any key press cancels the pending auto-close set by playChannel.
        autoHideSubMenu = false;

        // In the live controls bar: Back returns to the player, LEFT on the audio button returns
        // to the player, and any other key calls start again on the existing info timer, which
        // runs its countdown anew.
        if(currentView.getValue().equals(NEW_BAR)){
            if(keyCode == KeyEvent.KEYCODE_BACK){
            currentView.setValue(PLAYER);
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                if(audioBtn.isFocused()) {
                    currentView.setValue(PLAYER);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else {
                if (channelInfoTimer != null) {
                    channelInfoTimer.start();
                }
                return super.onKeyDown(keyCode, event);
            }
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // A leading 0 never starts a channel number. The key starts long-press tracking
                // and shows a hint instead. Example: 0 then 5 types only "5".
                if (channelNumber.equals("") && keyCode == KeyEvent.KEYCODE_0) {
                    event.startTracking();
                    if(!isRecording) {
                        Toast.makeText(LiveZalPlayer.this, "long press to record", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Each digit is appended and shown. writeChannelNumber restarts the 3 s lookup
                // timer, so the number is searched 3 s after the last digit. Every case returns,
                // so control never reaches the Back case below.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        channelNumber = channelNumber + '0';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_1:
                        channelNumber = channelNumber + '1';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_2:
                        channelNumber = channelNumber + '2';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_3:
                        channelNumber = channelNumber + '3';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_4:
                        channelNumber = channelNumber + '4';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_5:
                        channelNumber = channelNumber + '5';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_6:
                        channelNumber = channelNumber + '6';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_7:
                        channelNumber = channelNumber + '7';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_8:
                        channelNumber = channelNumber + '8';
                        writeChannelNumber(channelNumber);
                        return true;
                    case KeyEvent.KEYCODE_9:
                        channelNumber = channelNumber + '9';
                        writeChannelNumber(channelNumber);
                        return true;
                }
            // Back closes any overlay and returns to the player. In the player view, or in an
            // unknown state, it opens the exit dialog.
            case KeyEvent.KEYCODE_BACK:
                switch (currentView.getValue()) {
                    case OPTIONS_MENU:
                    case EPG_LIST:
                    case SUB_MENU_CAT:
                    case SUB_MENU_CHA:
                    case EPG_DAYS:
                    case SUB_MENU_SEARCH:
                    case SUB_MENU_FAVORITE:
                    case SUB_MENU_LOCK_CATEGORY:
                    case SUB_MENU_ACCOUNT:
                        hideSubMenu();
                        break;
                    case PLAYER:
                        onBackPressed();
                        break;
                    default:
                        onBackPressed();
                        break;
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // In the player, Enter and its equivalents open the channel menu unless recording.
                // Elsewhere the view with focus handles them.
                if (currentView.getValue().equals(PLAYER)) {
                    if (!isRecording) {
                        showSubMenu();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_UP:
                switch (currentView.getValue()) {
                    case PLAYER:
                        // UP moves to the next higher index. Example: index 4 of 10 plays
                        // channels[5], while index 9 only shows the toast and does not wrap.
                        if (currentChannelIndex < channels.size() - 1) {
                            ++currentChannelIndex;
                            currentChannel = channels.get(currentChannelIndex);
                            setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
                            saveChannelNumber(currentChannel);
                        } else {
                            MDToast.makeText(this, "Last Channels in Category", MDToast.LENGTH_LONG, 0).show();
                        }
                        return true;
                    case SUB_MENU_CAT:
                        // UP on the first category wraps to the last one. The channel list does
                        // the same using the adapter's scroll position.
                        if (adapterCat.getCurrentIndex() == 0) {
                            adapterCat.setScrollToPosition(categories.size() - 1);
                            layoutManagerCat.scrollToPosition(categories.size() - 1);
                            adapterCat.notifyDataSetChanged();
                            return true;
                        }

                        return super.onKeyDown(keyCode, event);
                    case SUB_MENU_CHA:
                        if (adapter.getScrollToPosition() == 0){
                            adapter.setScrollToPosition(channels.size() - 1);
                            layoutManager.scrollToPosition(channels.size() - 1);
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switch (currentView.getValue()) {
                    case PLAYER:
                        // DOWN mirrors UP: index 5 plays channels[4], and index 0 only shows the
                        // toast.
                        if (currentChannelIndex > 0) {
                            --currentChannelIndex;
                            currentChannel = channels.get(currentChannelIndex);
                            setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
                            saveChannelNumber(currentChannel);
                        } else {
                            MDToast.makeText(this, "First Channels in Category", MDToast.LENGTH_LONG, 0).show();
                        }
                        return true;
                    case SUB_MENU_CAT:
                        // DOWN on the last category or channel wraps to the first.
                        if (adapterCat.getCurrentIndex() == categories.size() - 1) {
                            adapterCat.setScrollToPosition(0);
                            layoutManagerCat.scrollToPosition(0);
                            adapterCat.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    case SUB_MENU_CHA:
                        if (adapter.getScrollToPosition() == channels.size() - 1){
                            adapter.setScrollToPosition(0);
                            layoutManager.scrollToPosition(0);
                            adapter.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_ALT_LEFT:
                switch (currentView.getValue()) {
                    case PLAYER:
                        // LEFT in the player opens the menu when the info bar is already shown,
                        // and otherwise shows the info bar first.
                        if (motionChannelInfo.getCurrentState() == R.id.channelInfo) {
                            showSubMenu();
                        } else {
                            if (currentChannel != null) {
                                ShowChannelsInfo(currentChannel);
                            }
                        }
                        break;
                    // LEFT walks outwards one panel at a time: EPG_LIST to EPG_DAYS, EPG_DAYS to
                    // SUB_MENU_CHA, SUB_MENU_CHA to SUB_MENU_CAT, and SUB_MENU_CAT to the options
                    // column. Each adapter gets the new view name and is refreshed.
                    case EPG_DAYS:
                        currentView.setValue(SUB_MENU_CHA);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView.getValue());
                        adapter.notifyDataSetChanged();
                        if (adapterEpg != null) {
                            adapterEpg.setCurrentView(currentView.getValue());
                            adapterEpg.notifyDataSetChanged();
                        }
                        if (adapterDays != null) {
                            adapterDays.setCurrentView(currentView.getValue());
                            adapterDays.notifyDataSetChanged();
                        }
                        break;
                    case EPG_LIST:
                        currentView.setValue(EPG_DAYS);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView.getValue());
                        adapter.notifyDataSetChanged();
                        if (adapterEpg != null) {
                            adapterEpg.setCurrentView(currentView.getValue());
                            adapterEpg.notifyDataSetChanged();
                        }
                        if (adapterDays != null) {
                            adapterDays.setCurrentView(currentView.getValue());
                            adapterDays.notifyDataSetChanged();
                        }
                        break;
                    case SUB_MENU_CAT:
                        currentView.setValue(OPTIONS_MENU);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.notifyDataSetChanged();
                        // Makes the option icons focusable before focus is moved onto menuIcon.
                        // Focusing menuIcon also sets OPTIONS_MENU through its focus handler.
                        OpenOptions();
                        menuIcon.requestFocus();
                        return super.onKeyDown(keyCode, event);
                    case SUB_MENU_CHA:
                        currentView.setValue(SUB_MENU_CAT);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView.getValue());
                        adapter.notifyDataSetChanged();
                        break;
                    // From a favourites, search or lock panel, LEFT moves focus back to the
                    // matching option icon.
                    case SUB_MENU_FAVORITE:
                        OpenOptions();
                        favoriteIcon.requestFocus();
                        return true;
                    case SUB_MENU_SEARCH:
                        OpenOptions();
                        searchIcon.requestFocus();
                        return true;
                    case SUB_MENU_LOCK_CATEGORY:
                        OpenOptions();
                        lockIcon.requestFocus();
                        return true;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
                // Cases that break instead of returning consume the key here.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                // RIGHT walks inwards: options to categories, categories to channels with the
                // option icons made unfocusable again, channels to the EPG list, and EPG_DAYS to
                // EPG_LIST.
                switch (currentView.getValue()) {
                    case OPTIONS_MENU:
                        currentView.setValue(SUB_MENU_CAT);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView.getValue());
                        adapter.notifyDataSetChanged();
                        break;
                    case PLAYER:
                        // In the player, RIGHT swaps the main and preview channels only when the
                        // preview is kept visible. The key is consumed either way.
                        if(smallPlayerAlwaysShown) {
                            switchPlayer();
                        }
                        return true;
                    case EPG_DAYS:
                        currentView.setValue(EPG_LIST);
                        if (adapterEpg != null) {
                            adapterEpg.setCurrentView(currentView.getValue());
                            adapterEpg.notifyDataSetChanged();
                        }
                        if (adapterDays != null) {
                            adapterDays.setCurrentView(currentView.getValue());
                            adapterDays.notifyDataSetChanged();
                        }
                        break;
                    case SUB_MENU_CAT:
                        currentView.setValue(SUB_MENU_CHA);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView.getValue());
                        adapter.notifyDataSetChanged();
                        closeOptions();
                        break;
                    case SUB_MENU_CHA:
                        // The EPG list opens only after a guide with at least one day has been
                        // built by ShowEpgList.
                        if(adapterDays == null) {
                            return true;
                        }
                        if(adapterDays.getItemCount() == 0) {
                            return true;
                        }
                        currentView.setValue(EPG_LIST);
                        adapterCat.setCurrentView(currentView.getValue());
                        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
                        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
                        adapterCat.notifyDataSetChanged();
                        adapter.setCurrentView(currentView.getValue());
                        adapter.notifyDataSetChanged();
                        if (adapterEpg != null) {
                            adapterEpg.setCurrentView(currentView.getValue());
                            adapterEpg.notifyDataSetChanged();
                        }
                        if (adapterDays != null) {
                            adapterDays.setCurrentView(currentView.getValue());
                            adapterDays.notifyDataSetChanged();
                        }
                        return super.onKeyDown(keyCode, event);
                    case SUB_MENU_SEARCH:
                    case SUB_MENU_LOCK_CATEGORY:
                    case SUB_MENU_FAVORITE:
                        // The default handler moves focus first. 200 ms later the option icons
                        // become unfocusable.
                        new CountDownTimer(200, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                closeOptions();
                            }
                        }.start();
                        return super.onKeyDown(keyCode, event);
                    default:
                        return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                Log.d("OnKey", String.valueOf(keyCode));
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Turns D-pad and touch focus off for every option icon, so focus cannot land on them while a
     * list panel is active. OpenOptions turns it back on.
     */
    private void closeOptions(){
        userDataIcon.setFocusable(false);
        userDataIcon.setFocusableInTouchMode(false);
        menuIcon.setFocusable(false);
        menuIcon.setFocusableInTouchMode(false);
        searchIcon.setFocusable(false);
        searchIcon.setFocusableInTouchMode(false);
        favoriteIcon.setFocusable(false);
        favoriteIcon.setFocusableInTouchMode(false);
        lockIcon.setFocusable(false);
        lockIcon.setFocusableInTouchMode(false);
        settingIcon.setFocusable(false);
        settingIcon.setFocusableInTouchMode(false);
    }

    private void OpenOptions(){
        userDataIcon.setFocusable(true);
        userDataIcon.setFocusableInTouchMode(true);
        menuIcon.setFocusable(true);
        menuIcon.setFocusableInTouchMode(true);
        searchIcon.setFocusable(true);
        searchIcon.setFocusableInTouchMode(true);
        favoriteIcon.setFocusable(true);
        favoriteIcon.setFocusableInTouchMode(true);
        lockIcon.setFocusable(true);
        lockIcon.setFocusableInTouchMode(true);
        settingIcon.setFocusable(true);
        settingIcon.setFocusableInTouchMode(true);
    }
    /**
     * The state last applied by onCurrentViewChange. It starts as PLAYER to match currentView's
     * initial value.
     */
    String oldViewState = PLAYER;

    /**
     * Hides the info bar 8 s after it was last shown. Each ShowChannelsInfo call cancels it and
     * starts a new one.
     */
    CountDownTimer channelInfoTimer;
    /**
     * Shows the info bar only in the player view. Replay availability follows tvArchive, and a
     * null tvArchive leaves the buttons as they were.
     */
    private void ShowChannelsInfo(ChannelModel currentChannel) {

        if(!currentView.getValue().equals(PLAYER)){
            return;
        }
            if (currentChannel.getTvArchive() != null) {
                if (currentChannel.getTvArchive() == 1) {
                    guideIcon.setVisibility(View.VISIBLE);
                    enableBtn(tvReplayBtn);

                } else {
                    guideIcon.setVisibility(View.GONE);
                    disableBtn(tvReplayBtn);
                }
            }

                // Pads the channel number to three digits: 7 becomes "007", while 1234 stays
                // "1234".
                final DecimalFormat decimalFormat = new DecimalFormat("000");
                tv_channel_num.setText(decimalFormat.format(currentChannel.getNum()));

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.fitCenter();
                requestOptions.placeholder(R.drawable.app_logo);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestOptions.priority(Priority.HIGH);
                Glide.with(getApplicationContext()).load(currentChannel.getStreamIcon()).apply(requestOptions).into(channel_info_logo);

                // This label uses the current category as it was before the loop below. The loop
                // then makes the channel's own category current and adds its name to the channel
                // title.
                tv_group_name.setText(viewModel.currentCategory.getCategoryName());

            for (LiveCategoriesModel category : categories) {
                if(category.getCategoryId().equals(currentChannel.getCategoryId())) {
                    viewModel.currentCategory = category;
                    tv_channel_name.setText(currentChannel.getName() + "  (" + category.getCategoryName() + ")");
                }
            }

            motionChannelInfo.transitionToState(R.id.channelInfo);
            if (channelInfoTimer != null) {
                channelInfoTimer.cancel();
            }

            channelInfoTimer = new CountDownTimer(8000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                // The bar is hidden and the preview faded only if the user is still in the player.
                // The EPG card is hidden in every case.
                public void onFinish() {
                    if(currentView.getValue().equals(PLAYER)) {
                        motionChannelInfo.transitionToState(R.id.hiddenInfoAndControls);
                        if(draggableAlphaAnimationEnd != null) {
                            draggableAlphaAnimationEnd.start();
                        }
                    }
                    currentEpgCardView.setVisibility(View.GONE);
                }
            }.start();

    }

    CountDownTimer searchNumInfoTimer;
    /**
     * Up to four digits are shown. A fifth digit hides the overlay and clears the buffer, but the
     * text keeps all five digits. Example: 1,2,3,4,5 typed looks up 12345 when the timer finishes.
     */
    private void writeChannelNumber(String number) {
        if (number.length() < 5) {
            channelNumView.setVisibility(View.VISIBLE);
            tv_channel_number.setText(number);
        } else {
            channelNumView.setVisibility(View.GONE);
            tv_channel_number.setText(number);
            channelNumber = "";
        }
        if (searchNumInfoTimer != null) {
            searchNumInfoTimer.cancel();
        }

        // Each digit cancels and restarts this timer, so the lookup runs once, 3 s after the last
        // digit.
        searchNumInfoTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Thread thread = new Thread() {
                    public void run() {
                        // Parses the number shown on screen rather than channelNumber, which may
                        // already have been cleared.
                        int searchNumber = Integer.parseInt(tv_channel_number.getText().toString());
                        ChannelModel foundChannel = viewModel.getChannelsForChannelNumberSearch(searchNumber);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                channelNumView.setVisibility(View.GONE);
                                channelNumber = "";
                                // A found channel has its whole category loaded as the zapping
                                // list on a second worker thread. An unknown number shows a toast.
                                if (searchNumber > 0) {
                                    if (foundChannel != null) {
                                        Thread thread2 = new Thread() {
                                            public void run() {
                                                List<ChannelModel> categoryChannels = viewModel.getListChannelsByCategoryId(foundChannel.getCategoryId());

                                                // An empty category result leaves channels and
                                                // currentChannel as they were, and currentChannel is
                                                // still played below.
                                                if (categoryChannels.size() > 0) {
                                                    channels.clear();
                                                    channels.addAll(categoryChannels);
                                                    // The channel is matched by number rather than
                                                    // equals, and the last match in the category wins.
                                                    for (ChannelModel channel : channels) {
                                                        if (channel.getNum() != null) {
                                                            if(channel.getNum().equals(foundChannel.getNum())) {
                                                                currentChannel = channel;
                                                                currentChannelIndex = channels.indexOf(currentChannel);
                                                            }
                                                        }
                                                    }
                                                    // Makes the found channel's category current, so the
                                                    // header and menus follow the new channel.
                                                    for (LiveCategoriesModel category : categories) {
                                                        if(category.getCategoryId().equals(foundChannel.getCategoryId())) {
                                                            viewModel.currentCategory = category;
                                                        }
                                                    }
                                                }


                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (adapter != null) {
                                                            layoutManager.scrollToPosition(currentChannelIndex);
                                                            adapter.setScrollToPosition(currentChannelIndex);
                                                            adapter.notifyDataSetChanged();

                                                            setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
                                                            saveChannelNumber(currentChannel);
                                                        }
                                                    }
                                                });

                                            }
                                        };
                                        thread2.start();
                                    } else {
                                        MDToast.makeText(LiveZalPlayer.this, "Channel Not Found", MDToast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }
                };
                thread.start();

            }
        }.start();
    }


    /**
     * Reapplies immersive mode whenever the window regains focus, for example after the exit
     * dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * arrowKeysAllowed is true when an arrow key may be handled. autoHideSubMenu decides whether the
     * playChannel timer still closes the menu.
     */
    CountDownTimer playTimer;
    Boolean autoHideSubMenu=true, arrowKeysAllowed = true;
    CountDownTimer hideSubMenuTimer;
    CountDownTimer keyDownTimer = null;
    /**
     * The info bar is shown at once. Playback is debounced: example, three UP presses 200 ms apart
     * start only the last channel, 500 ms after the final press. The url parameter hides the url
     * field inside this method.
     */
    public void setAndPlay(String url) {
        if(currentChannel != null && viewModel.currentCategory != null) {
            ShowChannelsInfo(currentChannel);
        }
        if (playTimer != null) {
            playTimer.cancel();
        }

        // Debounce: only the last request within 500 ms starts playback
        playTimer = new CountDownTimer(500, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                prepareChannelAndPlay(url);
            }
        }.start();
    }

    /**
     * Without any previous request in infoTrigger, info is always requested. Otherwise it is
     * requested only when EPG is enabled and the stream id differs from the last request.
     */
    private void prepareChannelAndPlay(String url) {
        if (viewModel.infoTrigger.getValue() != null) {
            if (helper.getEPG()) {
                if(!viewModel.infoTrigger.getValue().equals(String.valueOf(currentChannel.getStreamId()))) {
                    viewModel.getChannelInfo(String.valueOf(currentChannel.getStreamId()));
                }
            }
        } else {
            viewModel.getChannelInfo(String.valueOf(currentChannel.getStreamId()));
        }

        playExo(url);
    }
    /**
     * URL loaded in the preview player. releasePlayerSmall resets it so the same URL can be
     * started again.
     */
    String smallPlayerUrl = "";
    /**
     * Every channel gets a new player and track selector, and the old players, including the small
     * one, are released first. The resize mode and the "Normal" label are reset together, matching
     * the FILL entry of changeAspectRatio.
     */
    private void playExo(String url) {
        // Both players are released before a new main player is built, so only one main player and
        // no preview exist afterwards.
        releasePlayer();
        releasePlayerSmall();

        playerView.setVisibility(View.VISIBLE);
        // The same data source setup, with the user agent from Constants, is used by the preview
        // player.
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(this, Util.getUserAgent(this, Constants.INSTANCE.getUserAgent()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSource).createMediaSource(Uri.parse(url));
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        // The selector is kept in a field because openSubtitle builds its dialog from it.
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        trackSelector.setParameters(parameters);
        // Extension renderers are preferred over the platform decoders where both can play a
        // track.
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)).build();

        playerView.setPlayer(player);
        player.prepare(mediaSource);
        screenFitTV.setText("Normal");
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // Built-in controls are off; this activity's own views and keys control playback.
        playerView.setUseController(false);

        // Only the main player gets this activity as listener, so its state and size callbacks
        // describe the main stream.
        player.addListener(this);
        player.addVideoListener(this);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    /**
     * Skips the restart when this URL already plays, and never starts in the player view unless
     * the preview is kept visible. The preview is muted and keeps its last frame when its player
     * is reset.
     */
    private void playExoSmall(String url) {
        if(url.equals(smallPlayerUrl)) return;
        if(currentView.getValue().equals(PLAYER) && !smallPlayerAlwaysShown) return;
        smallPlayerUrl = url;
        Log.e("playExoSmall", "11");
        releasePlayerSmall();

        playerViewSmall.setVisibility(View.VISIBLE);
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(this, Util.getUserAgent(this, Constants.INSTANCE.getUserAgent()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSource).createMediaSource(Uri.parse(url));

        playerSmall = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)).build();

        playerViewSmall.setKeepContentOnPlayerReset(true);
        playerViewSmall.setPlayer(playerSmall);
        playerSmall.prepare(mediaSource);
        screenFitTV.setText("Normal");
        playerSmall.setVolume(0F);
        playerSmall.setPlayWhenReady(true);

        playerViewSmall.setUseController(false);
        playerViewSmall.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }


    /**
     * Only the main player is paused here, and isPause stops watchdog and retry scheduling until
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        isPause=true;

    }
    /**
     * Releases the player, detaches this activity as listener and clears the field, so later null
     * checks see that no player exists.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player.removeVideoListener(this);
            player = null;
        }
    }

    public void releasePlayerSmall() {
        if (playerSmall!= null) {
            smallPlayerUrl = "";
            playerSmall.release();
            playerSmall = null;
        }
    }
    /**
     * Only the main player reports to this listener. Its state changes update buffering and the
     * audio and subtitle buttons.
     */
    boolean buffering = false;
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i("onPlayerStateChanged", "onPlayerStateChanged");
        buffering = false;
        // Every state change clears buffering, so the watchdog reopens only if no other state has
        // arrived since it started. Example: buffering at 0 s and ready at 2 s leaves buffering
        // false at 7 s, and nothing is reopened.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                Log.i(TAG, "playbackState:STATE_BUFFERING");
                buffering = true;
                startBufferingWatchdog();
                break;
            case Player.STATE_IDLE:
                Log.i(TAG, "playbackState:STATE_IDLE");
                // Audio and subtitle buttons stay disabled while idle and are enabled once the
                // stream is ready.
                disableBtn(audioBtn);
                disableBtn(subtitleBtn);
                break;
            case Player.STATE_READY:
                enableBtn(audioBtn);
                enableBtn(subtitleBtn);
                Log.i(TAG, "playbackState:STATE_READY");
                break;
            case Player.STATE_ENDED:
                Log.i(TAG, "playbackState:STATE_ENDED");
                break;
        }
    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.e("onRepeatModeChanged", "onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.e("onShuffleModeEnabl", "onShuffleModeEnabledChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error schedules a reopen of the current channel.
        Log.e("onPlayerError", error.toString());
        scheduleErrorRetry();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.e("onPositionDiscontinuity", "" + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.e("onPlaybackParameter", "" + playbackParameters.toString());
    }

    @Override
    public void onSeekProcessed() {
        Log.e("TAG", "TAG");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        mVideoSize = width + " x " + height;

        // Example: 1280 x 720 is tagged HD, while 720 x 576 is tagged SD. A size change then shows
        // the info bar again.
        if (height >= 720)
            mVideoSize += " HD";
        else
            mVideoSize += " SD";

        ShowChannelsInfo(currentChannel);
        mVideoSize = "";

    }

    @Override
    public void onRenderedFirstFrame() {
        Log.e("TAG", "onRenderedFirstFrame");
    }

    //LIVE CATEGORIES CALLBACKS
    @Override
    public void showCategoryChannels(final LiveCategoriesModel category, int Position, boolean openedFromSearch) {
        if(category.getCategoryId().equals("-4")) {
            if(openedFromSearch) {
                viewModel.isSearchOpened = true;
            }
            return;
        }

        if(category.equals(viewModel.currentCategory) && !isFromFavorite) {
            return;
        }
        isFromFavorite = false;
        viewModel.currentCategory = category;
        catName.setText(viewModel.currentCategory.getCategoryName());
        Thread thread = new Thread() {
            public void run() {
                channels = (ArrayList<ChannelModel>) viewModel.getListChannelsByCategoryId(category.getCategoryId());


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is built each time, carrying the current view name and the
                        // playing channel.
                        adapter = new AdapterChannels(LiveZalPlayer.this, channels, currentChannel, currentView.getValue(), 0, LiveZalPlayer.this);
                        rv_channels.setAdapter(adapter);
                        if (channels.size() > 0) {
                            rv_channels.setVisibility(View.VISIBLE);
                        } else {
                            rv_channels.setVisibility(View.GONE);
                        }
                        if (channels.size() > 0) {
                            channelsNum.setVisibility(View.VISIBLE);
                            channelsNum.setText(channels.size() + " ");
                        } else {
                            channelsNum.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        thread.start();
        adapterCat.setCurrentView(SUB_MENU_CAT);
    }

    /**
     * Toggles the lock: an isLocked value of 1 unlocks the category, any other value locks it.
     */
    @Override
    public void LockCategory(LiveCategoriesModel category, int position) {
        if(category.isLocked() == 1){
            viewModel.RemoveCategoryFromLocked(category);
        }else{
            viewModel.AddCategoryFromLocked(category);
        }

    }

    /**
     * The same EPG resource feeds the full day and listing guide, through onLongEpgResponse, and
     * the now/next card. While loading, the day and listing adapters are emptied so no old
     * channel's guide stays visible.
     */
    public void onChannelInfoResponse(Resource<Epg> resource) {
        onLongEpgResponse(resource);
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    if (resource.data != null) {
                        onChannelInfoSuccess(resource.data);
                    }
                    break;
                case ERROR:
                    epgLoading.setVisibility(View.GONE);
                    break;
                case LOADING:
                    epgLoading.setVisibility(View.VISIBLE);
                    epglayout.setVisibility(View.INVISIBLE);
                    if(adapterDays != null) {
                        adapterDays.setData(new ArrayList<>());
                    }
                    if(adapterEpg != null) {
                        adapterEpg.setData(new ArrayList<>());
                    }
                    break;
            }
        }
    }

    /**
     * With listings, the card is shown and getCurrentEpg picks the programme on now. Without them,
     * the card is hidden. In both cases the preview fades in if it is fully transparent.
     */
    public void onChannelInfoSuccess(Epg epgModels) {
        if (epgModels.getEpgListings() != null && epgModels.getEpgListings().size() > 0) {
            epgLoading.setVisibility(View.GONE);
            epg_disc.setVisibility(View.GONE);
            epglayout.setVisibility(View.VISIBLE);
            currentEpgCardView.setVisibility(View.VISIBLE);
            currentEpgListingsList = epgModels.getEpgListings();
            getCurrentEpg();
        } else {
            epgLoading.setVisibility(View.GONE);
            currentEpgCardView.setVisibility(View.GONE);

        }
        if(draggableAlphaAnimationStart != null && draggableView.getAlpha() == 0) {
            draggableAlphaAnimationStart.start();
        }
    }
    /**
     * Listings of the channel whose info arrived last. getCurrentEpg searches them.
     */
    List<EpgListing> currentEpgListingsList;

    /**
     * From API 23, if SET_TIME is not granted, SET_TIME and SET_TIME_ZONE are requested together
     * with request code 0.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SET_TIME);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                String[] permissions = {
                        Manifest.permission.SET_TIME,
                        Manifest.permission.SET_TIME_ZONE
                };
                requestPermissions(
                        permissions,
                        0
                );
            }
        }
    }


    /**
     * Programme on air as found by getCurrentEpg. It is not cleared when a later search finds
     * none, so the previous value then stays.
     */
    EpgListing currentEpg = null;
    /**
     * Picks the first listing whose stop time, converted from seconds to ms, is still ahead, plus
     * the listing after it as next. Example: listings stopping at 10:00, 11:00 and 12:00, checked
     * at 10:30, make the 11:00 one current and the 12:00 one next.
     */
    private void getCurrentEpg() {
        if(currentEpgListingsList == null) return;
        EpgListing nextEpg = null;
        long currentTimestamp = System.currentTimeMillis();
        if (currentEpgListingsList.size() > 0) {
            for (int i = 0; i < currentEpgListingsList.size(); i++) {
                EpgListing listing = currentEpgListingsList.get(i);
                if (Long.parseLong(listing.getStopTimestamp(helper.getEpgHours())) * 1000 > currentTimestamp) {
                    currentEpg = listing;
                    if(currentEpgListingsList.size() > i+1) {
                        nextEpg = currentEpgListingsList.get(i + 1);
                    }
                    break;
                }

            }
            if (currentEpg != null) {
                epg_time_progress.setProgress(0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", new Locale("en"));
                Long timestamp_from = Long.parseLong(currentEpg.getStartTimestamp(helper.getEpgHours())) * 1000;
                Long timestamp_to = Long.parseLong(currentEpg.getStopTimestamp(helper.getEpgHours())) * 1000;
                String timeDisplayFrom = simpleDateFormat.format(timestamp_from);
                String timeDisplayTo = simpleDateFormat.format(timestamp_to);
                // Duration in minutes from second timestamps: 5400 s gives 90. setMax below turns
                // it back into ms, 90 × 60 × 1000 = 5,400,000, so progress is measured in ms since
                // the start.
                Long duration = (Long.parseLong(currentEpg.getStopTimestamp(helper.getEpgHours())) - Long.parseLong(currentEpg.getStartTimestamp(helper.getEpgHours()))) / 60;
                info_now_title.setText(currentEpg.getTitle());
                if (!TextUtils.isEmpty(currentEpg.getDescription())) {
                    epg_disc.setText(currentEpg.getDescription());
                    epg_disc.setVisibility(View.VISIBLE);
                }
                now_epg_from.setText(timeDisplayFrom);
                now_epg_to.setText(timeDisplayTo);
                // The cast applies before the divisions, and the divisions truncate: 1,559,999 ms
                // left shows 25 min.
                long duration_differance = timestamp_to - currentTimestamp;
                int min = (int) duration_differance / 1000 / 60;
                epg_duration.setText(" ( " + (min) + " min ) ");
                epg_time_progress.setMax((int) (duration * 60 * 1000));
                updateEpgProgress();
                if (nextEpg != null) {
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a", new Locale("en"));
                    Long timestamp_from2 = Long.parseLong(nextEpg.getStartTimestamp(helper.getEpgHours())) * 1000;
                    Long timestamp_to2 = Long.parseLong(nextEpg.getStopTimestamp(helper.getEpgHours())) * 1000;
                    String timeDisplayFrom2 = simpleDateFormat2.format(timestamp_from2);
                    String timeDisplayTo2 = simpleDateFormat2.format(timestamp_to2);

                    info_next_title.setText(nextEpg.getTitle());
                    next_epg_from.setText(timeDisplayFrom2);
                    next_epg_to.setText(timeDisplayTo2);
                }
            }
        }
    }

    /**
     * Today's local midnight and the next midnight in ms, set by ShowEpgList and used by
     * epgItemFocused to decide whether to add a date.
     */
    long todayTimeStamp = 0;
    long tomorwTimeStamp = 0;

    /**
     * Ticks every 1000 ms and advances the now-playing progress bar.
     */
    CountUpTimer epgTimer = new CountUpTimer(true).setTickListener(1000, tick -> {
        updateEpgProgress();
    });

    /**
     * Progress is the ms elapsed since the programme start. Once the programme has ended,
     * getCurrentEpg runs again 1 s later to pick the next one.
     */
    private void updateEpgProgress() {
        if(currentEpg != null) {
            long currentTimestamp = System.currentTimeMillis();
            long startTimech = Long.parseLong(currentEpg.getStartTimestamp(helper.getEpgHours())) * 1000;
            long stopTimech = Long.parseLong(currentEpg.getStopTimestamp(helper.getEpgHours())) * 1000;
            if (stopTimech > currentTimestamp) {
                if (currentTimestamp > startTimech) {
                    epg_time_progress.setProgress((int) (currentTimestamp - startTimech));
                }
            } else {
                new Handler(getMainLooper()).postDelayed(this::getCurrentEpg, 1000);
            }
        }
    }

    /**
     * A successful response rebuilds the guide. Loading hides it. An error hides it only when it
     * carries no message; a message is shown as a toast instead.
     */
    private void onLongEpgResponse(Resource<Epg> result) {
        if (result != null) {
            switch (result.status) {
                case SUCCESS:
                    if (result.data != null) {
                        ShowEpgList(result.data);
                    }
                    break;
                case ERROR:
                    if (result.message == null) {
                        HideEpg();
                    } else {
                        MDToast.makeText(this, result.message, MDToast.LENGTH_SHORT).show();
                    }
                    break;
                case LOADING:
                    HideEpg();
                    break;

            }
        }
    }

    /**
     * Builds a timeshift URL as base/timeshift/user/password/minutes/start/id.m3u8. Example: a
     * listing from 20:00 to 21:30 gives 90 minutes and a start written as
     * year-month-day:hour-minute in the device time zone. The id is infoTrigger's value, the
     * stream last requested for info. Player type 1 opens PlayerActivity; any other value opens
     * PlayerExo.
     */
    @Override
    public void playEpgListing(EpgListing listing) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("y-MM-dd:HH-mm", new Locale("en"));
        String timeDisplay = simpleDateFormat.format(new Date(Long.parseLong(listing.getStartTimestamp(helper.getEpgHours())) * 1000));
        Long duration = (Long.parseLong(listing.getStopTimestamp(helper.getEpgHours())) - Long.parseLong(listing.getStartTimestamp(helper.getEpgHours()))) / 60;

        String id = viewModel.infoTrigger.getValue();

        String url = helper.getUrl() + "/timeshift/" + helper.getUserName() + "/" + helper.getPassword() + "/" + duration + "/" + timeDisplay + "/" + id + ".m3u8";

        Log.e("playEpgListing", url);
        if (url != null) {
            if (helper.getPlayerType() == 1) {
                PlayerActivity.start(LiveZalPlayer.this, "", 0, url);
            } else {
                PlayerExo.start(LiveZalPlayer.this, url, "epg");
            }
        }
    }

    private void ShowEpgList(Epg epgModels) {
        rv_epg.setVisibility(View.VISIBLE);
        rv_days.setVisibility(View.VISIBLE);
            // The date is formatted without a time and parsed back, which yields local midnight of
            // today.
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("en"));
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM EEEE, d, yyyy", new Locale("en"));
            long dateIN = System.currentTimeMillis();
            String vodMovieTime = sdf.format(new Date(dateIN));
            Date currentTime = null;
            try {
                currentTime = new SimpleDateFormat("MMMM EEEE, d, yyyy", new Locale("en")).parse(vodMovieTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ArrayList<GuideDayModel> guideDays = new ArrayList<>();
            // Dropping the ms part leaves a whole-second timestamp that compares cleanly with the
            // guide's second values.
            long startTimeStamp = (currentTime.getTime()/1000)*1000;
            todayTimeStamp = startTimeStamp;
            tomorwTimeStamp = startTimeStamp+(86400*1000);
            GuideDayModel currentDay = new GuideDayModel(startTimeStamp/1000);
            // Builds up to seven day buckets, from three days before today to three after.
            // Example: with today's midnight at T seconds, i = -1 collects listings starting from
            // T - 86400 to T inclusive. Both ends are inclusive, so a listing starting exactly at
            // midnight falls into both neighbouring days. Days without listings are left out.
            for (int i = -3; i <= 3; i++) {
                    long endTimeStamp = startTimeStamp / 1000 + (86400L * i);

                    ArrayList<EpgListing> daylistings = new ArrayList<>();
                    for (EpgListing epg : epgModels.getEpgListings()) {
                        long currentTSI = Long.parseLong(epg.getStartTimestamp(helper.getEpgHours()));
                        if (currentTSI >= endTimeStamp && currentTSI <= endTimeStamp + 86400) {
                            daylistings.add(epg);
                        }
                    }
                    if(daylistings.size() > 0) {
                        GuideDayModel day = new GuideDayModel(endTimeStamp, daylistings);
                        guideDays.add(day);
                        // Today's bucket becomes the day selected first. If today has no listings,
                        // currentDay stays the empty model made above.
                        if(endTimeStamp == (startTimeStamp/1000)) {
                            currentDay = day;
                        }
                    }
            }


            adapterDays = new AdapterDays(this, guideDays, this);
            // indexOf yields -1 when currentDay was not added to guideDays.
            adapterDays.setScrollToPosition(guideDays.indexOf(currentDay));
            rv_days.setAdapter(adapterDays);
            rv_days.setVisibility(View.VISIBLE);

            rv_epg.setHasFixedSize(true);
            rv_epg.setLayoutManager(new LinearLayoutManager(LiveZalPlayer.this));
            // adapterEpg may still belong to an earlier guide here. The dayClicked call below
            // replaces it.
            rv_epg.setAdapter(adapterEpg);

            // The day list is not focusable itself, so D-pad focus goes to its rows or elsewhere.
            rv_days.setFocusable(false);
            rv_days.setFocusableInTouchMode(false);
            rv_days.setHasFixedSize(true);
            rv_days.setLayoutManager(new LinearLayoutManager(LiveZalPlayer.this));
            rv_days.setAdapter(adapterDays);

            loginLoadingView.setVisibility(View.GONE);



            dayClicked(currentDay, -2);

    }

    private void HideEpg() {
        rv_epg.setVisibility(View.GONE);
        rv_days.setVisibility(View.GONE);
        loginLoadingView.setVisibility(View.VISIBLE);
        currentEpgLayout.setVisibility(View.GONE);
    }

    //GUIDE CALLBACKS
    @Override
    public void dayClicked(GuideDayModel currentDay, int position) {
        if(currentDay.getEpgListings() == null) return;
        adapterEpg = new AdapterEpg(this, (ArrayList<EpgListing>) currentDay.getEpgListings(), this);
        adapterEpg.setCurrentView(currentView.getValue());
        rv_epg.setAdapter(adapterEpg);


        ArrayList<EpgListing> epgListings = (ArrayList<EpgListing>) currentDay.getEpgListings();
        long currentTimestamp = System.currentTimeMillis();
        int currentIndex = 0;
        for (EpgListing epg : epgListings) {
            if (Long.parseLong(epg.getStopTimestamp(helper.getEpgHours())) * 1000 > currentTimestamp) {
                currentIndex = epgListings.indexOf(epg);
                break;
            }
        }
        adapterEpg.setScrollToPosition(currentIndex);
        adapterEpg.notifyDataSetChanged();
        if(currentIndex != -1) {
            epgItemFocused(epgListings.get(currentIndex));
        }

    }

    @Override
    public void epgItemFocused(EpgListing currentEpg) {
        currentEpgLayout.setVisibility(View.VISIBLE);

        long startTimech = Long.parseLong(currentEpg.getStartTimestamp(helper.getEpgHours())) * 1000;
        long stopTimech = Long.parseLong(currentEpg.getStopTimestamp(helper.getEpgHours())) * 1000;
        long currentTimestamp = System.currentTimeMillis();
        boolean isToday = startTimech > todayTimeStamp && startTimech < tomorwTimeStamp;
        boolean isPlaying = currentTimestamp > startTimech && currentTimestamp < stopTimech;

        currentEpgTimeProgress.setVisibility(View.GONE);
        remainingEpgTime.setVisibility(View.GONE);

        if(isPlaying){
            currentEpgTimeProgress.setVisibility(View.VISIBLE);
            remainingEpgTime.setVisibility(View.VISIBLE);
            currentEpgTimeProgress.setMax((int) (stopTimech - startTimech));
            currentEpgTimeProgress.setProgress((int) (currentTimestamp - startTimech));
            long duration_differance = stopTimech - currentTimestamp;
            int min = (int) duration_differance / 1000 / 60;
            remainingEpgTime.setText("( "+(min) + " min )");

        }
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm", new Locale("en"));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a", new Locale("en"));
        String timeDisplayFrom = simpleDateFormat1.format(startTimech);
        String timeDisplayTo = simpleDateFormat2.format(stopTimech);

        String timeDisplayString = timeDisplayFrom + " - " + timeDisplayTo;
        if(!isToday) {
            SimpleDateFormat simpleDateForDayWeek = new SimpleDateFormat("EEE, MMM d", new Locale("en"));
            String dateString = simpleDateForDayWeek.format(new Date(startTimech));
            timeDisplayString = dateString + " " + timeDisplayString;
        }
        currentEpgTitle.setText(currentEpg.getTitle());
        currentEpgTime.setText(timeDisplayString);
        currentEPGDescription.setText(currentEpg.getDescription());
    }

    /**
     * Tints the icon's drawable with the primary colour while focused and white otherwise.
     */
    private void setChangeColorIcon(ImageView imageView) {
        imageView.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                int myColor = ContextCompat.getColor(this, R.color.colorPrimary);
                setColorFilter(imageView.getDrawable(), myColor);
            } else {

                int myColor = ContextCompat.getColor(this, R.color.colorWhite);
                setColorFilter(imageView.getDrawable(), myColor);
            }
        });
    }

    /**
     * API 29 and up use BlendModeColorFilter; older versions use the PorterDuff overload. Both
     * apply SRC_IN, which recolours the drawable's visible pixels with the given colour.
     */
    public static void setColorFilter(Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 250 dp at density 1.5 gives 375.5,
     * which becomes 375, and at density 2.0 gives 500.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces the default Back handling with a full-screen confirmation dialog on a transparent
     * background. OK opens MainActivity and finishes this activity; Cancel only dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv_layout, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view).create();

        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);


        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ok.requestFocus();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveZalPlayer.this, MainActivity.class));
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

    }


    /**
     * Shared by the buffering watchdog and the error retry. Each of them cancels the other's
     * pending timer before starting its own.
     */
    CountDownTimer reopenTimer;

    /**
     * Buffering watchdog: if the player is still buffering 7 s later, the current channel is
     * reopened. It does nothing while paused. It shares reopenTimer with the error retry, so only
     * one reopen is pending at a time.
     */
    private void startBufferingWatchdog(){
        if(isPause){
            return;
        }
        if (reopenTimer != null) {

            reopenTimer.cancel();

        }

        reopenTimer = new CountDownTimer(7 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A reopen goes through setAndPlay, so it adds the 500 ms debounce on top of the 7
                // s wait.
                if (buffering){
                    setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
                }
            }
        }.start();
    }

    /**
     * Waits 3 s when the player still reports playing and 5 s otherwise, then reopens the current
     * channel without rechecking anything. Nothing is scheduled when there is no player or the
     * activity is paused.
     */
    private void scheduleErrorRetry() {

        if (player == null) {
            return;
        }
        long sec;
        if (player.isPlaying()) {
            sec = 3;
        } else {
            sec = 5;
        }
        if(isPause){
            return;
        }
        if (reopenTimer != null) {

            reopenTimer.cancel();

        }

        reopenTimer = new CountDownTimer(sec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setAndPlay(currentChannel.getChannelStreamUrl(url, userName, password));
            }
        }.start();
    }


    /**
     * Switches to the live controls bar; onCurrentViewChange runs the transition.
     */
    @OnClick(R.id.newBarBtn)
    void openNewBar() {
        currentView.setValue(NEW_BAR);
    }

    /**
     * Opens a timeshift of the current channel that starts 480 minutes before now and lasts 480
     * minutes, using the same URL layout as playEpgListing.
     */
    @OnClick(R.id.tvReplayBtn)
    void openTvReplayBtn() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("y-MM-dd:HH-mm", new Locale("en"));
        String timeDisplay = simpleDateFormat.format(new Date(System.currentTimeMillis() - (480 * 60000)));

        String id = String.valueOf(currentChannel.getStreamId());

        String url = helper.getUrl() + "/timeshift/" + helper.getUserName() + "/" + helper.getPassword() + "/" + 480 + "/" + timeDisplay + "/" + id + ".m3u8";
        PlayerExo.start(LiveZalPlayer.this, url, currentChannel.getName());
    }

    /**
     * The audio button only opens the channel menu.
     */
    @OnClick(R.id.audioBtn)
    void openAudio() {
        showSubMenu();
    }

    /**
     * Opens the track selection dialog for the stored selector. Before the first playExo there is
     * no selector and nothing happens.
     */
    @OnClick(R.id.subtitleBtn)
    void openSubtitle() {
        if (trackSelector == null) {
            return;
        }
        TrackSelectionDialog trackSelectionDialogFragment = TrackSelectionDialog.createForTrackSelector(trackSelector, dismissedDialog -> {
        }, true);

        trackSelectionDialogFragment.show(getSupportFragmentManager(), null);
    }

    @OnClick({R.id.settingsBtn, R.id.settingIcon})
    void openSettings() {
        goToSettings();
    }
    /**
     * Opens the categories panel directly and scrolls it to the current category.
     */
    @OnClick(R.id.menuIcon)
    void openChannelsList() {
        currentView.setValue(SUB_MENU_CAT);
        adapterCat.setCurrentView(currentView.getValue());
        adapterCat.setScrollToPosition(getCurrentCategoryPosition());
        layoutManagerCat.scrollToPosition(getCurrentCategoryPosition());
        adapterCat.notifyDataSetChanged();
        adapter.setCurrentView(currentView.getValue());
        adapter.notifyDataSetChanged();
    }

    /**
     * Cycles FILL, ZOOM, FIXED_WIDTH, FIXED_HEIGHT and back to FILL, updating the label each time.
     * A mode outside this cycle is left unchanged.
     */
    @OnClick(R.id.screenFitBtn)
    void changeAspectRatio(){
        switch (playerView.getResizeMode()) {
            case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                screenFitTV.setText("Fixed Height");
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                screenFitTV.setText("Normal");
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_FILL:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                screenFitTV.setText("Zoom");
            break;
            case AspectRatioFrameLayout.RESIZE_MODE_ZOOM:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                screenFitTV.setText("Fixed Width");
            break;
        }
    }

    /**
     * Focusing searchIcon recolours seriesText, and clicking it calls goToSeries.
     */
    @OnFocusChange(R.id.searchIcon)
    void searchIconOnFocusChange(View view, boolean hasFocus) {
            setTextViewColor(seriesText, hasFocus);
    }

    @OnClick(R.id.searchIcon)
    void searchIconOnClick(View view) {
        goToSeries();
    }

    /**
     * Focusing the menu icon enters the options view; losing focus changes only the text colour.
     */
    @OnFocusChange(R.id.menuIcon)
    void menuIconOnFocusChange(View view, boolean hasFocus) {
           if(hasFocus){
               currentView.setValue(OPTIONS_MENU);
           }
            setTextViewColor(liveText, hasFocus);
    }

    /**
     * Focus alone opens the favourites panel, because the state change runs showFavorite.
     */
    @OnFocusChange(R.id.favoriteIcon)
    void favoriteIconOnFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                currentView.setValue(SUB_MENU_FAVORITE);
            }
            setTextViewColor(favouriteText, hasFocus);
    }
    @OnClick(R.id.favoriteIcon)
    void favoriteIconOnClick(View view) {
        currentView.setValue(SUB_MENU_FAVORITE);
    }
    /**
     * Focusing lockIcon recolours moviesText, and clicking it calls goToMovies.
     */
    @OnFocusChange(R.id.lockIcon)
    void lockIconOnFocusChange(View view, boolean hasFocus) {
            setTextViewColor(moviesText, hasFocus);
    }

    @OnClick(R.id.lockIcon)
    void lockIconOnClick(View view) {
        goToMovies();
    }

    @OnFocusChange(R.id.settingIcon)
    void settingIconOnFocusChange(View view, boolean hasFocus) {
            setTextViewColor(settingText, hasFocus);
    }

    /**
     * Enabled buttons are fully opaque; disabled ones are dimmed to 40 % and ignore clicks.
     */
    private void enableBtn(View audioBtn) {
        audioBtn.setEnabled(true);
        audioBtn.setAlpha(1);
    }

    private void disableBtn(View audioBtn) {
        audioBtn.setEnabled(false);
        audioBtn.setAlpha(0.4f);
    }

    private final MotionLayout.TransitionListener transitionListener = new MotionLayout.TransitionListener() {
        @Override
        public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

        }

        @Override
        public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

        }

        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int i) {
            // Finishing the hidden state sets the submenu to GONE, so its views no longer take
            // focus or touches. Reaching liveControls focuses the audio button for D-pad use.
            // Reaching channelInfo or hiddenInfoAndControls hides the controls bar.
            if (i == R.id.hiddenSubmenu) {
                motionSubMenu.setVisibility(View.GONE);
            }
            if (i == R.id.liveControls) {
                audioBtn.requestFocus();
            }
            if (i == R.id.channelInfo || i == R.id.hiddenInfoAndControls) {
                controlsLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

        }
    };

    /**
     * The on-screen arrows send synthetic key-down events, so they pass through onKeyDown with its
     * 100 ms arrow throttle. No key-up is sent.
     */
    @OnClick(R.id.upBtn)
    void upBtnClicked() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    }

    @OnClick(R.id.rightBtn)
    void rightBtnClicked() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @OnClick(R.id.bottomBtn)
    void bottomBtnClicked() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    @OnClick(R.id.leftBtn)
    void leftBtnClicked() {
        // On-screen LEFT in the controls bar goes straight back to the player without the key
        // path.
        if(currentView.getValue().equals(NEW_BAR)){
            currentView.setValue(PLAYER);
        } else {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
       }
    }

    /**
     * Offset between the view's position and the finger, taken at touch down, so the view moves
     * without jumping under the finger.
     */
    float dX;
    float dY;
    /**
     * Makes the preview draggable and saves its position to preferences on every move. Two 1000 ms
     * fades are set up, one from alpha 0 to 0.6 and one back to 0. At the start of each fade-in
     * the saved position is restored, unless either saved coordinate is 0.
     */
    private void draggableViewFunction(){
        draggableView.setVisibility(View.VISIBLE);
        View.OnTouchListener onTouchListener = (view, motionEvent) -> {

            switch (motionEvent.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    dX = view.getX() - motionEvent.getRawX();
                    dY = view.getY() - motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.setY(motionEvent.getRawY() + dY);
                    view.setX(motionEvent.getRawX() + dX);
                    helper.setDraggableViewRowY(motionEvent.getRawY() + dY);
                    helper.setDraggableViewRowX(motionEvent.getRawX() + dX);
                    break;
                default:
                    return false;
            }
            return true;
        };
        draggableView.setOnTouchListener(onTouchListener);
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(draggableView, "alpha", 0, 0.6f).setDuration(1000);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(draggableView, "alpha", 0.6f, 0).setDuration(1000);
        draggableAlphaAnimationStart = new AnimatorSet();
        draggableAlphaAnimationStart.play(animation1);
        draggableAlphaAnimationEnd = new AnimatorSet();
        draggableAlphaAnimationEnd.play(animation2);
        draggableAlphaAnimationStart.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                draggableView.setVisibility(View.VISIBLE);
                if(helper.getDraggableViewRowX() != 0f && helper.getDraggableViewRowY() != 0f) {
                    draggableView.setY(helper.getDraggableViewRowY());
                    draggableView.setX(helper.getDraggableViewRowX());
                }
            }
            });
    }

    AnimatorSet draggableAlphaAnimationStart;
    AnimatorSet draggableAlphaAnimationEnd;
    /**
     * Each keystroke pushes the query into searchViewModel, whose results reach
     * onSearchChannelsResponse. A new listener is added on every call. The result adapter starts
     * empty, uses the channel-menu view name and has no scroll index.
     */
    private void showSearch() {
        searchLayout2.setVisibility(View.VISIBLE);
        ed_Search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                searchViewModel.getSearchTextChannels().setValue(c.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        adapterSearchChannels = new AdapterChannels(this, new ArrayList<>(), currentChannel, SUB_MENU_CHA, -1, this);
        searchRV.setAdapter(adapterSearchChannels);
    }
    /**
     * Clearing the text also fires the text listeners with an empty query. Dropping the adapter
     * makes later search responses be ignored.
     */
    private void hideSearch() {
        ed_Search.setText("");
        searchLayout2.setVisibility(View.GONE);
        adapterSearchChannels = null;
    }
    /**
     * Results are ignored when search is closed. With an empty query an empty list is shown
     * instead of the returned one.
     */
    private void onSearchChannelsResponse(List<ChannelModel> channels) {
        Log.e("tester", String.valueOf(channels.size()));
        if(adapterSearchChannels == null) {
            return;
        }
        if(ed_Search.getText().toString().equals("")) {
            channels = new ArrayList<>();
        }
        adapterSearchChannels.setChannels((ArrayList<ChannelModel>) channels, false);
    }

    /**
     * Loads favourites on the main thread. Setting isFromFavorite makes the next
     * showCategoryChannels call reload even for the same category.
     */
    private void showFavorite() {
        favoriteLayout2.setVisibility(View.VISIBLE);
        isFromFavorite = true;
        List<ChannelModel> channels = viewModel.getFavoriteListChannels();
        adapterFavoriteChannels = new AdapterChannels(this, (ArrayList<ChannelModel>) channels, currentChannel, SUB_MENU_CHA, -1, this);
        favoriteRV.setAdapter(adapterFavoriteChannels);
        favoriteRV.setFocusable(false);
    }
    private void hideFavorite() {
        adapterFavoriteChannels = null;
        favoriteLayout2.setVisibility(View.GONE);
    }
    private void hideLockCategory() {
        adapterLockCat = null;
        lockCategoryLayout2.setVisibility(View.GONE);
    }

    /**
     * goToMovies and goToSeries open MainActivity with a goTo extra and finish this activity.
     * Settings opens on top and returns here through onResume.
     */
    private void goToMovies() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("goTo", "movies");
        startActivity(intent);
        finish();
    }
    private void goToSeries() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("goTo", "series");
        startActivity(intent);
        finish();
    }
    private void goToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Focused labels turn white and unfocused ones black.
     */
    private void setTextViewColor(TextView textView, Boolean isFocused) {
        if(isFocused){
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }
}
