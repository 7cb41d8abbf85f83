/*
 * Connects a live-player activity to its inflated layout by looking up each view by id and storing
 * it in the activity's fields. Some controls also get click and focus listeners that forward to
 * the activity's handler methods. The constructor must run once the layout is in place, because
 * every lookup is required and fails when an id is missing. unbind() reverses that work: it clears
 * the activity's fields, removes every listener set here and drops its own view references, and it
 * may run only once per instance.
 */
package com.zalveTor.app.ui.live;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zalveTor.app.R;

/**
 * Holds the state that unbind() needs: the bound activity plus the 15 views that got listeners,
 * since the activity's own fields do not keep those views in their uncast form.
 */
public class LiveZalPlayer_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by unbind(). A null value is how a second unbind()
   * call is detected and rejected.
   */
  private LiveZalPlayer target;

  /**
   * Each View field here keeps a view that got a listener so unbind() can detach it later. The
   * menu, search, favorite, lock and setting icons get both click and focus listeners; the other
   * ten get only a click listener.
   */
  private View menuIconView;

  private View searchIconView;

  private View favoriteIconView;

  private View lockIconView;

  private View settingIconView;

  private View audioBtnView;

  private View subtitleBtnView;

  private View screenFitBtnView;

  private View tvReplayBtnView;

  private View settingsBtnView;

  /**
   * The five views from here down are bound only to methods, so the activity has no field for them
   * and this binding holds the sole reference that unbind() uses.
   */
  private View newBarBtnView;

  private View upBtnView;

  private View rightBtnView;

  private View bottomBtnView;

  private View leftBtnView;

  /**
   * Uses the activity window's decor view as the search root, so lookups cover the whole window
   * hierarchy. The layout must already be attached to the window, or the first required lookup
   * throws.
   */
  public LiveZalPlayer_ViewBinding(LiveZalPlayer target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view, which lets a caller pass a subtree instead of the window.
   * The lookups run in a fixed order, and the first id missing from source stops the constructor
   * with an exception, so nothing after it is bound.
   */
  public LiveZalPlayer_ViewBinding(LiveZalPlayer target, View source) {
    this.target = target;

    // Reused for each control that needs a listener, so the uncast view can be stored and given
    // listeners after its typed field is set.
    View view;
    // Finds the view by id and casts it in one step. The quoted text only goes into the error
    // message; for example, a layout without R.id.video_view fails here with a message naming
    // field 'playerView'.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    target.playerViewSmall = Utils.findRequiredViewAsType(source, R.id.video_view_small, "field 'playerViewSmall'", PlayerView.class);
    target.zalPlayerLoadingView = Utils.findRequiredViewAsType(source, R.id.zalPlayerLoadingView, "field 'zalPlayerLoadingView'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.zalPlayerProgressBar, "field 'progressBar'", ProgressBar.class);
    target.motionSubMenu = Utils.findRequiredViewAsType(source, R.id.motionSubMenu, "field 'motionSubMenu'", MotionLayout.class);
    target.playersMotion = Utils.findRequiredViewAsType(source, R.id.playersMotion, "field 'playersMotion'", MotionLayout.class);
    target.controlsLayout = Utils.findRequiredViewAsType(source, R.id.controlsLayout, "field 'controlsLayout'", LinearLayout.class);
    target.rv_channels = Utils.findRequiredViewAsType(source, R.id.rv_channelsSubMenu, "field 'rv_channels'", RecyclerView.class);
    target.catName = Utils.findRequiredViewAsType(source, R.id.catName, "field 'catName'", TextView.class);
    target.channelsNum = Utils.findRequiredViewAsType(source, R.id.channelsNum, "field 'channelsNum'", TextView.class);
    target.rv_categoryS = Utils.findRequiredViewAsType(source, R.id.rv_categorySubMenu, "field 'rv_categoryS'", RecyclerView.class);
    target.motionChannelInfo = Utils.findRequiredViewAsType(source, R.id.motionChannelInfo, "field 'motionChannelInfo'", MotionLayout.class);
    target.channel_info_logo = Utils.findRequiredViewAsType(source, R.id.channel_info_logo, "field 'channel_info_logo'", ImageView.class);
    target.tv_channel_name = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tv_channel_name'", TextView.class);
    target.guideIcon = Utils.findRequiredViewAsType(source, R.id.guideIcon, "field 'guideIcon'", ImageView.class);
    target.tv_channel_num = Utils.findRequiredViewAsType(source, R.id.tv_channel_num, "field 'tv_channel_num'", TextView.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.epglayout = Utils.findRequiredViewAsType(source, R.id.epglayout, "field 'epglayout'", LinearLayout.class);
    target.epgLoading = Utils.findRequiredViewAsType(source, R.id.epgLoading, "field 'epgLoading'", ProgressBar.class);
    target.loginLoadingView = Utils.findRequiredViewAsType(source, R.id.loginLoadingView, "field 'loginLoadingView'", ProgressBar.class);
    target.info_now_title = Utils.findRequiredViewAsType(source, R.id.info_now_title, "field 'info_now_title'", TextView.class);
    target.epg_disc = Utils.findRequiredViewAsType(source, R.id.epg_disc, "field 'epg_disc'", TextView.class);
    target.epg_duration = Utils.findRequiredViewAsType(source, R.id.epg_duration, "field 'epg_duration'", TextView.class);
    target.epg_time_progress = Utils.findRequiredViewAsType(source, R.id.epg_time_progress, "field 'epg_time_progress'", ProgressBar.class);
    target.now_epg_from = Utils.findRequiredViewAsType(source, R.id.now_epg_from, "field 'now_epg_from'", TextView.class);
    target.now_epg_to = Utils.findRequiredViewAsType(source, R.id.now_epg_to, "field 'now_epg_to'", TextView.class);
    target.info_next_title = Utils.findRequiredViewAsType(source, R.id.info_next_title, "field 'info_next_title'", TextView.class);
    target.next_epg_from = Utils.findRequiredViewAsType(source, R.id.next_epg_from, "field 'next_epg_from'", TextView.class);
    target.next_epg_to = Utils.findRequiredViewAsType(source, R.id.next_epg_to, "field 'next_epg_to'", TextView.class);
    target.channelNumView = Utils.findRequiredViewAsType(source, R.id.channelNumView, "field 'channelNumView'", FrameLayout.class);
    target.tv_channel_number = Utils.findRequiredViewAsType(source, R.id.tv_channel_number, "field 'tv_channel_number'", TextView.class);
    target.rv_epg = Utils.findRequiredViewAsType(source, R.id.rv_epg, "field 'rv_epg'", RecyclerView.class);
    target.rv_days = Utils.findRequiredViewAsType(source, R.id.rv_days, "field 'rv_days'", RecyclerView.class);
    target.playerActivity = Utils.findRequiredViewAsType(source, R.id.playerActivity, "field 'playerActivity'", CoordinatorLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", FrameLayout.class);
    target.currentChannelIcon = Utils.findRequiredViewAsType(source, R.id.currentChannelIcon, "field 'currentChannelIcon'", ImageView.class);
    target.currentChannelName = Utils.findRequiredViewAsType(source, R.id.currentChannelName, "field 'currentChannelName'", TextView.class);
    target.currentChannelCat = Utils.findRequiredViewAsType(source, R.id.currentChannelCat, "field 'currentChannelCat'", TextView.class);
    target.currentEpgCardView = Utils.findRequiredViewAsType(source, R.id.currentEpgCardView, "field 'currentEpgCardView'", CardView.class);
    target.currentEpgLayoutForWidth = Utils.findRequiredViewAsType(source, R.id.currentEpgLayoutForWidth, "field 'currentEpgLayoutForWidth'", ConstraintLayout.class);
    target.currentEpgLayout = Utils.findRequiredViewAsType(source, R.id.currentEpgLayout, "field 'currentEpgLayout'", LinearLayout.class);
    target.currentEpgTitle = Utils.findRequiredViewAsType(source, R.id.currentEpgTitle, "field 'currentEpgTitle'", TextView.class);
    target.currentEpgTime = Utils.findRequiredViewAsType(source, R.id.currentEpgTime, "field 'currentEpgTime'", TextView.class);
    target.currentEpgTimeProgress = Utils.findRequiredViewAsType(source, R.id.currentEpgTimeProgress, "field 'currentEpgTimeProgress'", ProgressBar.class);
    target.remainingEpgTime = Utils.findRequiredViewAsType(source, R.id.remainingEpgTime, "field 'remainingEpgTime'", TextView.class);
    target.currentEPGDescription = Utils.findRequiredViewAsType(source, R.id.currentEPGDescription, "field 'currentEPGDescription'", TextView.class);
    target.userDataIcon = Utils.findRequiredViewAsType(source, R.id.userDataIcon, "field 'userDataIcon'", LinearLayout.class);
    // For controls that have both a field and handlers, the lookup and the cast are two separate
    // steps. The error text lists the field and both methods, so a failure shows everything that
    // depended on this id.
    view = Utils.findRequiredView(source, R.id.menuIcon, "field 'menuIcon', method 'openChannelsList', and method 'menuIconOnFocusChange'");
    target.menuIcon = Utils.castView(view, R.id.menuIcon, "field 'menuIcon'", LinearLayout.class);
    menuIconView = view;
    // The library's debouncing wrapper ignores a click that comes in before the previous debounced
    // click has been released on the main thread. A quick double press therefore calls
    // openChannelsList once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openChannelsList();
      }
    });
    // Focus changes are not debounced, so every gain and loss is forwarded with the view and the
    // new focus state, which is typical for remote-control navigation on these icons.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.menuIconOnFocusChange(v, hasFocus);
      }
    });
    // Unlike the menu icon, the search, favorite and lock handlers receive the clicked view as an
    // argument.
    view = Utils.findRequiredView(source, R.id.searchIcon, "field 'searchIcon', method 'searchIconOnClick', and method 'searchIconOnFocusChange'");
    target.searchIcon = Utils.castView(view, R.id.searchIcon, "field 'searchIcon'", LinearLayout.class);
    searchIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchIconOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.searchIconOnFocusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.favoriteIcon, "field 'favoriteIcon', method 'favoriteIconOnClick', and method 'favoriteIconOnFocusChange'");
    target.favoriteIcon = Utils.castView(view, R.id.favoriteIcon, "field 'favoriteIcon'", LinearLayout.class);
    favoriteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favoriteIconOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.favoriteIconOnFocusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.lockIcon, "field 'lockIcon', method 'lockIconOnClick', and method 'lockIconOnFocusChange'");
    target.lockIcon = Utils.castView(view, R.id.lockIcon, "field 'lockIcon'", LinearLayout.class);
    lockIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lockIconOnClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.lockIconOnFocusChange(v, hasFocus);
      }
    });
    // The settings icon and settingsBtn further down both call openSettings, so that handler is
    // reached from two views and must work from either one.
    view = Utils.findRequiredView(source, R.id.settingIcon, "field 'settingIcon', method 'openSettings', and method 'settingIconOnFocusChange'");
    target.settingIcon = Utils.castView(view, R.id.settingIcon, "field 'settingIcon'", LinearLayout.class);
    settingIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSettings();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.settingIconOnFocusChange(v, hasFocus);
      }
    });
    // These text labels get no listeners, so a plain typed lookup is enough and no extra View
    // reference is kept.
    target.liveText = Utils.findRequiredViewAsType(source, R.id.liveText, "field 'liveText'", TextView.class);
    target.seriesText = Utils.findRequiredViewAsType(source, R.id.seriesText, "field 'seriesText'", TextView.class);
    target.moviesText = Utils.findRequiredViewAsType(source, R.id.moviesText, "field 'moviesText'", TextView.class);
    target.favouriteText = Utils.findRequiredViewAsType(source, R.id.favouriteText, "field 'favouriteText'", TextView.class);
    target.settingText = Utils.findRequiredViewAsType(source, R.id.settingText, "field 'settingText'", TextView.class);
    // The player control buttons from here on are cast to ImageView and get click listeners only.
    // unbind() therefore clears just the click listener for each of them.
    view = Utils.findRequiredView(source, R.id.audioBtn, "field 'audioBtn' and method 'openAudio'");
    target.audioBtn = Utils.castView(view, R.id.audioBtn, "field 'audioBtn'", ImageView.class);
    audioBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitleBtn, "field 'subtitleBtn' and method 'openSubtitle'");
    target.subtitleBtn = Utils.castView(view, R.id.subtitleBtn, "field 'subtitleBtn'", ImageView.class);
    subtitleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSubtitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenFitBtn, "field 'screenFitBtn' and method 'changeAspectRatio'");
    target.screenFitBtn = Utils.castView(view, R.id.screenFitBtn, "field 'screenFitBtn'", ImageView.class);
    screenFitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAspectRatio();
      }
    });
    // Looked up between the aspect-ratio button and the replay button; being a label, it gets no
    // handler.
    target.screenFitTV = Utils.findRequiredViewAsType(source, R.id.screenFitTV, "field 'screenFitTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvReplayBtn, "field 'tvReplayBtn' and method 'openTvReplayBtn'");
    target.tvReplayBtn = Utils.castView(view, R.id.tvReplayBtn, "field 'tvReplayBtn'", ImageView.class);
    tvReplayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTvReplayBtn();
      }
    });
    // A second route to openSettings. Removing either view from the layout breaks binding, because
    // both lookups are required.
    view = Utils.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'openSettings'");
    target.settingsBtn = Utils.castView(view, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSettings();
      }
    });
    // These fields hold the search, favorite and locked-category panels and their lists, looked up
    // without listeners. Any input handling for them has to be set up by the activity itself.
    target.draggableView = Utils.findRequiredViewAsType(source, R.id.draggableView, "field 'draggableView'", CardView.class);
    target.ed_Search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_Search'", EditText.class);
    target.searchRV = Utils.findRequiredViewAsType(source, R.id.searchRV, "field 'searchRV'", RecyclerView.class);
    target.searchLayout2 = Utils.findRequiredViewAsType(source, R.id.searchLayout2, "field 'searchLayout2'", LinearLayout.class);
    target.favoriteLayout2 = Utils.findRequiredViewAsType(source, R.id.favoriteLayout2, "field 'favoriteLayout2'", LinearLayout.class);
    target.favoriteRV = Utils.findRequiredViewAsType(source, R.id.favoriteRV, "field 'favoriteRV'", RecyclerView.class);
    target.lockCategoryLayout2 = Utils.findRequiredViewAsType(source, R.id.lockCategoryLayout2, "field 'lockCategoryLayout2'", ConstraintLayout.class);
    target.unlockMessage = Utils.findRequiredViewAsType(source, R.id.unlockMessage, "field 'unlockMessage'", TextView.class);
    target.unlockBtn = Utils.findRequiredViewAsType(source, R.id.unlockBtn, "field 'unlockBtn'", TextView.class);
    target.rv_lockCategory = Utils.findRequiredViewAsType(source, R.id.rv_lockCategory, "field 'rv_lockCategory'", RecyclerView.class);
    // The error text names only the method because no field is assigned. If this id is missing,
    // the message points to openNewBar.
    view = Utils.findRequiredView(source, R.id.newBarBtn, "method 'openNewBar'");
    newBarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openNewBar();
      }
    });
    // The four directional buttons follow the same method-only pattern. Each calls its own
    // no-argument handler on the activity, debounced like the other clicks.
    view = Utils.findRequiredView(source, R.id.upBtn, "method 'upBtnClicked'");
    upBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightBtn, "method 'rightBtnClicked'");
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomBtn, "method 'bottomBtnClicked'");
    bottomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'leftBtnClicked'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftBtnClicked();
      }
    });
  }

  /**
   * Call it once, when the activity's views are no longer needed. A second call throws
   * IllegalStateException("Bindings already cleared.") because target is null by then.
   */
  @Override
  public void unbind() {
    // Keeps a local copy of target and clears the field before doing any other work, so the guard
    // trips on a second call even if this call fails partway through.
    LiveZalPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field the constructor set means the activity stops holding the view tree.
    // Any later use of these fields sees null instead of a stale view.
    target.playerView = null;
    target.playerViewSmall = null;
    target.zalPlayerLoadingView = null;
    target.progressBar = null;
    target.motionSubMenu = null;
    target.playersMotion = null;
    target.controlsLayout = null;
    target.rv_channels = null;
    target.catName = null;
    target.channelsNum = null;
    target.rv_categoryS = null;
    target.motionChannelInfo = null;
    target.channel_info_logo = null;
    target.tv_channel_name = null;
    target.guideIcon = null;
    target.tv_channel_num = null;
    target.tv_group_name = null;
    target.epglayout = null;
    target.epgLoading = null;
    target.loginLoadingView = null;
    target.info_now_title = null;
    target.epg_disc = null;
    target.epg_duration = null;
    target.epg_time_progress = null;
    target.now_epg_from = null;
    target.now_epg_to = null;
    target.info_next_title = null;
    target.next_epg_from = null;
    target.next_epg_to = null;
    target.channelNumView = null;
    target.tv_channel_number = null;
    target.rv_epg = null;
    target.rv_days = null;
    target.playerActivity = null;
    target.loading = null;
    target.currentChannelIcon = null;
    target.currentChannelName = null;
    target.currentChannelCat = null;
    target.currentEpgCardView = null;
    target.currentEpgLayoutForWidth = null;
    target.currentEpgLayout = null;
    target.currentEpgTitle = null;
    target.currentEpgTime = null;
    target.currentEpgTimeProgress = null;
    target.remainingEpgTime = null;
    target.currentEPGDescription = null;
    target.userDataIcon = null;
    target.menuIcon = null;
    target.searchIcon = null;
    target.favoriteIcon = null;
    target.lockIcon = null;
    target.settingIcon = null;
    target.liveText = null;
    target.seriesText = null;
    target.moviesText = null;
    target.favouriteText = null;
    target.settingText = null;
    target.audioBtn = null;
    target.subtitleBtn = null;
    target.screenFitBtn = null;
    target.screenFitTV = null;
    target.tvReplayBtn = null;
    target.settingsBtn = null;
    target.draggableView = null;
    target.ed_Search = null;
    target.searchRV = null;
    target.searchLayout2 = null;
    target.favoriteLayout2 = null;
    target.favoriteRV = null;
    target.lockCategoryLayout2 = null;
    target.unlockMessage = null;
    target.unlockBtn = null;
    target.rv_lockCategory = null;

    // The anonymous listeners hold references to the activity and to this binding. Clearing them
    // on each stored view stops the views from keeping either object reachable, and the binding's
    // own reference is nulled afterwards.
    menuIconView.setOnClickListener(null);
    menuIconView.setOnFocusChangeListener(null);
    menuIconView = null;
    searchIconView.setOnClickListener(null);
    searchIconView.setOnFocusChangeListener(null);
    searchIconView = null;
    favoriteIconView.setOnClickListener(null);
    favoriteIconView.setOnFocusChangeListener(null);
    favoriteIconView = null;
    lockIconView.setOnClickListener(null);
    lockIconView.setOnFocusChangeListener(null);
    lockIconView = null;
    settingIconView.setOnClickListener(null);
    settingIconView.setOnFocusChangeListener(null);
    settingIconView = null;
    // The ten views from here on only had click listeners, so only the click listener is cleared.
    audioBtnView.setOnClickListener(null);
    audioBtnView = null;
    subtitleBtnView.setOnClickListener(null);
    subtitleBtnView = null;
    screenFitBtnView.setOnClickListener(null);
    screenFitBtnView = null;
    tvReplayBtnView.setOnClickListener(null);
    tvReplayBtnView = null;
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    // The method-only views are reached solely through these fields, so this is the only place
    // their listeners can be removed.
    newBarBtnView.setOnClickListener(null);
    newBarBtnView = null;
    upBtnView.setOnClickListener(null);
    upBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
  }
}
