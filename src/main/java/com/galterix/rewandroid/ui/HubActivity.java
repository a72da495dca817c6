/*
 * Hosts the app's fragments and drives its background services from the activity lifecycle and
 * from events on the shared EventBus. onCreate acquires and configures the services. onStart
 * builds a tablet or handset fragment manager and seeds it with a splash fragment when it is
 * empty. onResume subscribes to the bus and starts the services; onPause drops the connectivity
 * receiver and pauses them; onDestroy destroys them. onNext routes each event by type: login
 * changes refresh or reset the user services, connection errors register a connectivity receiver,
 * and reconnects remove it.
 */
package com.galterix.rewandroid.ui;

import android.arch.lifecycle.Lifecycle;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.galterix.fpolsinello.R;
import com.galterix.rewandroid.MyApplication;
import com.galterix.rewandroid.error.ErrorDisplayBuilder;
import com.galterix.rewandroid.error.ErrorLogger;
import com.galterix.rewandroid.error.rew_error.ConnectionError;
import com.galterix.rewandroid.error.rew_error.REWError;
import com.galterix.rewandroid.event.EventBus;
import com.galterix.rewandroid.event.REWEvent;
import com.galterix.rewandroid.event.ReconnectEvent;
import com.galterix.rewandroid.event.error_event.DismissErrorEvent;
import com.galterix.rewandroid.event.error_event.ErrorEvent;
import com.galterix.rewandroid.event.service_events.REWContextEvent;
import com.galterix.rewandroid.event.state_event.AgentEvent;
import com.galterix.rewandroid.event.state_event.GCMRegistrationEvent;
import com.galterix.rewandroid.event.state_event.StateEvent;
import com.galterix.rewandroid.event.state_event.UserLoggedEvent;
import com.galterix.rewandroid.google.GoogleAnalyticsService;
import com.galterix.rewandroid.managers.fragment_manager.handset.HandsetFragmentManager;
import com.galterix.rewandroid.managers.fragment_manager.tablet.TabletFragmentManager;
import com.galterix.rewandroid.network.APIRequest;
import com.galterix.rewandroid.network.account.AccountFavoritesService;
import com.galterix.rewandroid.network.account.accountmessages.AccountMessagesService;
import com.galterix.rewandroid.network.account.accountsearch.AccountSearchService;
import com.galterix.rewandroid.network.account.accountsearches.AccountSearchesService;
import com.galterix.rewandroid.network.device.deviceregister.DeviceRegisterService;
import com.galterix.rewandroid.network.device.deviceupdate.DeviceUpdateService;
import com.galterix.rewandroid.network.parser.JSONParser;
import com.galterix.rewandroid.network.reconnect.ConnectionChangeReceiver;
import com.galterix.rewandroid.rew.device.Device;
import com.galterix.rewandroid.rew.device.DeviceStorage;
import com.galterix.rewandroid.rew.notification.Notification;
import com.galterix.rewandroid.rew.rewcontext.REWContext;
import com.galterix.rewandroid.rew.style.StyleNavbar;
import com.galterix.rewandroid.service.GCMRegistrationService;
import com.galterix.rewandroid.service.GCMRegistrationService_;
import com.galterix.rewandroid.service.MortgageResultsService;
import com.galterix.rewandroid.service.MortgageResultsService_;
import com.galterix.rewandroid.service.SearchResultsService;
import com.galterix.rewandroid.service.SearchResultsService_;
import com.galterix.rewandroid.service.timed_service.NewFavoriteService;
import com.galterix.rewandroid.service.timed_service.NewFavoriteService_;
import com.galterix.rewandroid.service.timed_service.NewMessageService;
import com.galterix.rewandroid.service.timed_service.NewMessageService_;
import com.galterix.rewandroid.service.timed_service.NewSearchService;
import com.galterix.rewandroid.service.timed_service.NewSearchService_;
import com.galterix.rewandroid.service.timed_service.NewThemeService;
import com.galterix.rewandroid.service.timed_service.NewThemeService_;
import com.galterix.rewandroid.service.timed_service.REWContextService;
import com.galterix.rewandroid.service.timed_service.REWContextService_;
import com.galterix.rewandroid.ui.intro.SplashScreenFragment;
import com.galterix.rewandroid.ui.intro.SplashScreenFragment_;
import com.galterix.rewandroid.util.TabletViewUtil;
import com.galterix.rewandroid.util.dialog.REWDialog;
import com.uber.autodispose.LifecycleScopeProvider;
import com.uber.autodispose.ObservableScoper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;

public class HubActivity extends CustomActionBarActivity implements Observer<REWEvent> {
  /**
   * Obtained in acquireServices and configured in initServices. The lifecycle methods then start,
   * pause and destroy them, each one guarded by a null check.
   */
  public NewMessageService newMessageService;
  public NewFavoriteService newFavoriteService;
  public NewSearchService newSearchService;
  public NewThemeService newThemeService;
  public REWContextService rewContextService;
  public SearchResultsService searchResultsService;
  public MortgageResultsService mortgageResultsService;
  public GCMRegistrationService gcmRegistrationService;
  /**
   * Created from Retrofit in initServices rather than in acquireServices, and shared by
   * searchResultsService and mortgageResultsService.
   */
  public AccountSearchService accountSearchService;

  Toolbar toolbar;
  LinearLayout defaultFragmentContainer;

  /**
   * Stays true until the first REWContextEvent that arrives while the user is logged in. That
   * event also forces an immediate refresh of the user services, then clears the flag.
   */
  protected boolean firstRun = true;

  /**
   * Rebuilt on every onStart. It is declared as HandsetFragmentManager because a
   * TabletFragmentManager is also assigned to it.
   */
  private HandsetFragmentManager rewFragmentManager;
  private GoogleAnalyticsService analyticsService;
  /**
   * Holds the last dialog or snackbar that displayError showed. isShowingErrorMessage treats any
   * non-null reference as a message on screen.
   */
  private REWDialog dialog = null;
  private Snackbar snackbar = null;
  private CompositeDisposable compositeDisposable = new CompositeDisposable();
  /**
   * Non-null only while a ConnectionError is waiting for a reconnect. It is unregistered and
   * nulled on a ReconnectEvent or in onPause, so at most one receiver is registered at a time.
   */
  private ConnectionChangeReceiver connectionChangeReceiver = null;

  /**
   * Binds the EventBus subscription to this activity's lifecycle. It is created in onCreate, so it
   * already exists when onResume subscribes.
   */
  public LifecycleScopeProvider<Lifecycle.Event> scope;

  static {
    // Runs once when the class loads, before any instance inflates a layout, so AppCompat can load
    // vector drawables referenced from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Handed to the splash fragment when initFragmentManager seeds an empty fragment manager.
   */
  public Notification notification;
  public boolean notificationConsumed = false;


  @Override

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Services must be acquired before initServices configures them. Both steps finish here,
    // before onResume starts the services.
    acquireServices();
    initServices();

    scope = AndroidLifecycleScopeProvider.from(this);
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    if (fragment instanceof SplashScreenFragment) {
      // While the splash fragment is attached, the status bar takes the app background color.
      setStatusBarColor(ContextCompat.getColor(this, R.color.background_color));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    initFragmentManager();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView();
    }

    // Events are delivered until the lifecycle scope ends
    EventBus.getInstance().toObservable(8).to(new ObservableScoper<>(scope)).subscribe(
            event -> onNext(event),
            e -> onError(e),
            () -> onComplete()
    );

    // Called only after the bus subscription exists, with system services started before user
    // services.
    startServices();
    rewFragmentManager.restoreOnInstanceState(null);
  }

  @Override
  public void onPause() {
    super.onPause();
    compositeDisposable.clear();

    // The receiver is registered only while the activity is in the foreground. A ConnectionError
    // arriving after the next resume registers a fresh one.
    if (connectionChangeReceiver != null) {
      unregisterReceiver(connectionChangeReceiver);
      connectionChangeReceiver = null;
    }
    pauseServices();
  }

  @Override
  protected void onRestart() {
    // onRestart runs before onStart, so this call reaches the manager built by the previous
    // onStart.
    rewFragmentManager.restoreOnInstanceState(null);
    super.onRestart();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Android calls this after onStart, so the manager built there receives the saved bundle.
    rewFragmentManager.restoreOnInstanceState(savedInstanceState);
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    // Lets the fragment manager write its state into the bundle that onRestoreInstanceState later
    // hands back to it.
    rewFragmentManager.saveOnInstanceState(savedInstanceState);
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    destroyServices();
    rewFragmentManager.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // System back handling runs first. Then any error message and error screen are cleared, and
    // the fragment manager handles the press and logs its state.
    super.onBackPressed();
    dismissErrorMessage();
    rewFragmentManager.onBackPressed();
    rewFragmentManager.logState("BackPress Triggered");
  }

  @Override
  public void onNext(REWEvent rewEvent) {
    // A StateEvent is handled before the other checks. A REWContextEvent returns early, so it
    // never reaches the error, reconnect or dismiss branches.
    if (rewEvent instanceof StateEvent) {
      onStateEvent((StateEvent) rewEvent);
    }

    if (rewEvent instanceof REWContextEvent) {
      onREWContextEvent(((REWContextEvent) rewEvent).getData());
      return;
    }

    if (rewEvent instanceof ErrorEvent) {
      onErrorEvent(((ErrorEvent) rewEvent).getData());
    }

    if (rewEvent instanceof ReconnectEvent) {
      onReconnectEvent(((ReconnectEvent) rewEvent).getData());
    }

    if (rewEvent instanceof DismissErrorEvent) {
      onDismissErrorEvent();
    }
  }

  public void onStateEvent(StateEvent stateEvent) {
    if (stateEvent instanceof UserLoggedEvent) {
      // Logging in refreshes the user services at once, while logging out zeroes their counts and
      // pauses them. In both cases the context service is then asked to refresh immediately.
      if (((UserLoggedEvent) stateEvent).getData()) {
        updateUserServices();
      } else {
        resetUserServices();
        pauseUserServices();
      }
      rewContextService.executeRequestImmediately();
      rewFragmentManager.dismissPreviousViews(1, true);
    }
    if (stateEvent instanceof AgentEvent) {
      onAgentEvent(((AgentEvent) stateEvent).getData());
    }

    if (stateEvent instanceof GCMRegistrationEvent) {
      onGCMRegistration(((GCMRegistrationEvent) stateEvent).getData());
    }
  }

  public void onAgentEvent(String agentId) {
    // Stores the new agent ID on the device, makes sure the context service runs, then requests a
    // deep update. A JSON or IO failure is reported to Crashlytics and skips the steps after it.
    try {
      DeviceStorage deviceStorage = new DeviceStorage(this);
      deviceStorage.setAgentID(agentId);

      if (!rewContextService.isRunning()) {
        rewContextService.start();
      }
      rewContextService.executeDeepUpdate();
    } catch (JSONException | IOException e) {
      Crashlytics.logException(e);
    }
  }

  /**
   * Decides from the current login state in REWContext. The first event seen while logged in
   * starts and refreshes the user services, and later events only start them. A logged-out user
   * has the counts reset and the services paused.
   */
  void onREWContextEvent(Boolean isFullUpdate) {
    if (REWContext.getInstance().getUser().isLoggedIn()) {
      startUserServices();

      if (firstRun) {
        updateUserServices();
        firstRun = false;
      }
    } else {
      resetUserServices();
      pauseUserServices();
    }
  }

  public void onErrorEvent(REWError error) {
    // Reacts only to connection errors, and only when no receiver is registered, so repeated
    // errors keep the first receiver and its reconnect handler.
    if (error instanceof ConnectionError && connectionChangeReceiver == null) {
      connectionChangeReceiver = new ConnectionChangeReceiver();
      connectionChangeReceiver.setReconnectHandler(error.getErrorHandler());
      registerReceiver(connectionChangeReceiver, connectionChangeReceiver.getFilter());
    }
  }

  public void onDismissErrorEvent() {
    if (isShowingErrorMessage()) {
      dismissErrorMessage();
    }
  }

  public void onReconnectEvent(REWError.ErrorHandler handler) {
    // Clears the bus's retained ErrorEvent entry, then unregisters the connectivity receiver that
    // onErrorEvent registered.
    EventBus.getInstance().clearRetainedEvent("ErrorEvent");

    if (connectionChangeReceiver != null) {
      unregisterReceiver(connectionChangeReceiver);
      connectionChangeReceiver = null;
    }
  }

  public void onGCMRegistration(Bundle bundle) {
    pushTokenToServer(bundle);
  }

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onComplete() {

  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  public void acquireServices() {
    // Fetches each service through its getService accessor, passing this activity.
    newMessageService = NewMessageService_.getService(HubActivity.this);
    newFavoriteService = NewFavoriteService_.getService(HubActivity.this);
    newSearchService = NewSearchService_.getService(HubActivity.this);
    newThemeService = NewThemeService_.getService(HubActivity.this);
    rewContextService = REWContextService_.getService(HubActivity.this);
    searchResultsService = SearchResultsService_.getService(HubActivity.this);
    mortgageResultsService = MortgageResultsService_.getService(HubActivity.this);
    gcmRegistrationService = GCMRegistrationService_.getService(HubActivity.this);
  }

  /**
   * Every Retrofit interface comes from the shared APIRequest client, and all services get the
   * same Gson parser. The theme service also receives the device and this activity.
   */
  public void initServices() {
    Device device = REWContext.getInstance().getDevice();
    final Gson parser = JSONParser.getInstance().getParser();

    final AccountMessagesService accountMessagesService =
      APIRequest.getInstance().getRetrofit().create(AccountMessagesService.class);
    newMessageService.init(parser, accountMessagesService);

    final AccountSearchesService accountSearchesService =
      APIRequest.getInstance().getRetrofit().create(AccountSearchesService.class);
    newSearchService.init(parser, accountSearchesService);

    final AccountFavoritesService accountFavoritesService =
      APIRequest.getInstance().getRetrofit().create(AccountFavoritesService.class);
    newFavoriteService.init(parser, accountFavoritesService);

    accountSearchService =
      APIRequest.getInstance().getRetrofit().create(AccountSearchService.class);

    searchResultsService.init(parser, accountSearchService);
    mortgageResultsService.init(parser, accountSearchService);

    final DeviceRegisterService deviceRegisterService =
      APIRequest.getInstance().getRetrofit().create(DeviceRegisterService.class);

    newThemeService.init(
      parser,
      deviceRegisterService,
      device,
      this);

    gcmRegistrationService.init(device);
    rewContextService.initService(parser);
  }

  public void startSystemServices() {
    // The context service starts only once APIRequest holds an account ID.
    if (rewContextService != null && APIRequest.getInstance().hasAccountID()) {
      rewContextService.start();
    }
  }

  public void pauseSystemServices() {
    if (rewContextService != null) {
      rewContextService.pause();
    }
  }

  public void destroySystemServices() {
    if (rewContextService != null) {
      rewContextService.destroy();
    }
    if (newThemeService != null) {
      newThemeService.destroy();
    }
  }

  /**
   * Start and update act only while the user is logged in.
   */
  public void startUserServices() {
    if (REWContext.getInstance().getUser().isLoggedIn()) {
      if (newMessageService != null) {
        newMessageService.start();
      }
      if (newSearchService != null) {
        newSearchService.start();
      }
      if (newFavoriteService != null) {
        newFavoriteService.start();
      }
    }
  }

  /**
   * Pauses without checking the login state, so a logout can stop all three services.
   */
  public void pauseUserServices() {
    if (newMessageService != null) {
      newMessageService.pause();
    }
    if (newSearchService != null) {
      newSearchService.pause();
    }
    if (newFavoriteService != null) {
      newFavoriteService.pause();
    }
  }

  public void destroyUserServices() {
    if (newMessageService != null) {
      newMessageService.destroy();
    }
    if (newSearchService != null) {
      newSearchService.destroy();
    }
    if (newFavoriteService != null) {
      newFavoriteService.destroy();
    }
  }

  public void updateUserServices() {
    // Forces an immediate request on each user service; nothing happens while the user is logged
    // out.
    if (REWContext.getInstance().getUser().isLoggedIn()) {
      if (newMessageService != null) {
        newMessageService.executeRequestImmediately();
      }
      if (newSearchService != null) {
        newSearchService.executeRequestImmediately();
      }
      if (newFavoriteService != null) {
        newFavoriteService.executeRequestImmediately();
      }
    }
  }

  /**
   * Zeroes each user service's counter. Both logout paths call it before pauseUserServices.
   */
  private void resetUserServices() {
    if (newMessageService != null) {
      newMessageService.resetCount();
    }
    if (newSearchService != null) {
      newSearchService.resetCount();
    }
    if (newFavoriteService != null) {
      newFavoriteService.resetCount();
    }
  }

  public void startServices() {
    startSystemServices();
    startUserServices();
  }

  public void pauseServices() {
    pauseSystemServices();
    pauseUserServices();
  }

  public void destroyServices() {
    destroySystemServices();
    destroyUserServices();
  }

  protected void afterView() {
    // Installs the toolbar as the action bar but leaves it hidden.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      hideActionBar();
    }
    // trackView and the trackEvent methods use this service, so they depend on afterView having
    // run first.
    analyticsService = new GoogleAnalyticsService(this, ((MyApplication) getApplication()).getDefaultTracker());
  }

  public void initFragmentManager() {
    // Tablets get a TabletFragmentManager and no back button.
    if (TabletViewUtil.isTablet(this)) {
      rewFragmentManager = new TabletFragmentManager(this, defaultFragmentContainer, getSupportFragmentManager());
      setShowBackButton(false);
    } else {
      rewFragmentManager = new HandsetFragmentManager(this, defaultFragmentContainer, getSupportFragmentManager());
    }

    // An empty manager starts on a full-screen splash fragment that carries any pending
    // notification.
    if (rewFragmentManager.isEmpty()) {
      SplashScreenFragment splashScreenFragment = SplashScreenFragment_.builder()
        .notification(notification)
        .build();
      rewFragmentManager.addToFullScreenView(splashScreenFragment, false);
    }
  }

  public HandsetFragmentManager getRewFragmentManager() {
    return rewFragmentManager;
  }

  public GoogleAnalyticsService getAnalyticsService() {
    return analyticsService;
  }

  public void setActionBarStyles(Toolbar toolbar, StyleNavbar styleNavbar) {
    if (toolbar != null) {
      // A null color from the style leaves that toolbar color unchanged.
      Integer barColor  = styleNavbar.getBarTintColor();
      Integer titleColor = styleNavbar.getTitleColor();

      if (barColor != null) {
        toolbar.setBackgroundColor(barColor);
      }
      if (titleColor != null) {
        toolbar.setTitleTextColor(titleColor);
      }
    }
  }

  public void setCardView(CardView cardView, boolean useBottom) {
    // Before Lollipop, offset the padding CardView adds around its content
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && (cardView != null)) {
      // Negative content padding cancels the inset. With a max elevation of 4 and a radius of 8,
      // (1 - cos 45°) ≈ 0.293 gives 4 + 2.34 = 6.34, so paddingX is -6 after truncation. paddingY
      // is -(6 + 2.34), so -8.
      final int paddingX = (int) (
        (cardView.getMaxCardElevation()
          + (1 - Math.cos(Math.toRadians(45))) * cardView.getRadius())
          * -1
      );

      final int paddingY = (int) (
        (1.5 * cardView.getMaxCardElevation()
          + (1 - Math.cos(Math.toRadians(45))) * cardView.getRadius())
          * -1
      );

      // The bottom inset is cancelled only when useBottom is true; otherwise the bottom content
      // padding is 0.
      cardView.setContentPadding(
        paddingX,
        paddingY,
        paddingX,
        useBottom ? paddingY : 0);
    }
  }

  public void displayError(REWError error) {
    displayError(error, defaultFragmentContainer);
  }

  public void displayError(REWError error, ViewGroup view) {
    // A null container falls back to defaultFragmentContainer. The builder returns a dialog or a
    // snackbar, and that reference is kept for later dismissal.
    ViewGroup errorView = (view == null) ? defaultFragmentContainer : view;
    Object errorMessage = new ErrorDisplayBuilder(this, errorView, error).build();

    if (errorMessage instanceof REWDialog) {
      dialog = (REWDialog) errorMessage;
      dialog.show();

    } else if (errorMessage instanceof Snackbar) {
      snackbar = (Snackbar) errorMessage;
      snackbar.show();
    }
    // A critical error also switches the fragment manager to its error screen. The error is logged
    // whatever form the message took.
    if (error.isCriticalError()) {
      rewFragmentManager.showErrorScreen();
    }

    ErrorLogger.logError(error, false, "HubActivity");
  }

  public boolean isShowingErrorMessage() {
    // Checks only that a reference is held, not whether the dialog or snackbar is still visible.
    if (dialog != null || snackbar != null) {
      return true;
    }
    return false;
  }

  public void dismissErrorMessage() {
    rewFragmentManager.hideErrorScreen();
    // A reference is nulled only when its dialog or snackbar is still showing or queued at this
    // point.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }

    if (snackbar != null && snackbar.isShownOrQueued()) {
      snackbar.dismiss();
      snackbar = null;
    }
  }

  public void trackView(int text) {
    // The arguments are string resource IDs, resolved with getString before they reach the
    // analytics service.
    analyticsService.trackScreenView(getString(text));
  }

  public void trackEvent(int category, int action) {
    analyticsService.trackEvent(getString(category), getString(action));
  }

  public void trackEventOptionalTitle(int category, int action, String url) {
    analyticsService.trackEvent(getString(category), getString(action), url);
  }

  public void pushTokenToServer(Bundle extras) {
    // Requires both extras and a non-null token. The device is set on the shared APIRequest before
    // the update call runs.
    if (extras.containsKey("push_token_extra_key") && extras.containsKey("device_extra_key")) {
      final String pushToken = extras.getString("push_token_extra_key");
      final Device device = extras.getParcelable("device_extra_key");

      if (pushToken != null) {
        try {
          APIRequest service = APIRequest.getInstance();

          service.setDevice(device);

          DeviceUpdateService apiService =
            service.getRetrofit().create(DeviceUpdateService.class);

          // Retrofit's execute() runs the request synchronously on the calling thread. HTTP and IO
          // failures are caught and dropped.
          apiService.setPushToken(pushToken).execute();

        } catch (HttpException | IOException e) {

        }
      }
    }
  }
}
