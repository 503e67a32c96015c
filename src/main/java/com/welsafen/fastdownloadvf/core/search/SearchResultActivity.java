/*
 * Runs the online video search screen. Typing in edtSearch starts a background suggestion fetch
 * that mixes saved history with online hints, and submitting a query from the keyboard or a
 * suggestion runs executeSearch, which fills searchAdapter through ApiHelper. Scrolling to the end
 * of the list pages in more results through loadMoreResults, and a successful search may insert
 * one native ad at list position 2. Search history is a newest-first string list stored in a file
 * under one key and shared by the suggestions, the delete dialog and saveHistoryItem. Download or
 * player taps park the video in pendingVideo and resolve it only once media permissions pass under
 * request code 1111.
 */
package com.welsafen.fastdownloadvf.core.search;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.welsafen.fastdownloadvf.base.BaseAddDownloadActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileActivity;
import com.welsafen.fastdownloadvf.core.search.adapter.SearchAdapter;
import com.welsafen.fastdownloadvf.core.search.suggestion.adapter.SuggesionAdapter;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.library.python_search_getlink.common.ApiHelper;
import com.library.python_search_getlink.common.callback.SearchCallback;
import com.library.python_search_getlink.common.model.Video;
import com.welsafen.fastdownloadvf.R;

import ads.AdsInitializer;

import app.settings.LinkLogger;

import app.util.ActivityTransitions;
import app.util.AppUtils;
import app.util.BackgroundTask;
import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.SearchSuggestionFetcher;

import app.ads.AdConfig;
import app.ads.AdNetworks;
import app.ads.NativeAdHolder;
import app.ads.NativeAdItem;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;

import model.SearchItem;

import events.DialogVisibilityEvent;

import related.RelatedVideoListener;

import video.OnVideoClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Covers the resource IDs used as switch cases in clickSearchResult, the whole-list
 * notifyDataSetChanged calls, and the touch listener on rcAllSearch that never calls performClick.
 */
@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged", "ClickableViewAccessibility"})
public class SearchResultActivity extends BaseAddDownloadActivity {

    @BindView(R.id.prLoadMore)
    ProgressBar prLoadMore;
    @BindView(R.id.prAllSearch)
    ProgressBar prAllSearch;
    @BindView(R.id.rcAllSearch)
    RecyclerView rcAllSearch;
    @BindView(R.id.rcSuggestion)
    RecyclerView rcSuggestion;
    @BindView(R.id.edtSearch)
    public EditText edtSearch;
    @BindView(R.id.tvResultFound)
    TextView tvResultFound;
    @BindView(R.id.vpNoTop)
    VideoPlayerNoTop vpNoTop;
    // Paging guard: set before a load-more request so later scroll events don't start another one,
    // and cleared only by the loadMoreResults callbacks.
    private boolean loadingMore = false;
    @BindView(R.id.imgClearSearch)
    ImageView imgClearSearch;
    @BindView(R.id.cvSuggestion)
    CardView cvSuggestion;
    @BindView(R.id.flRoot)
    FrameLayout flRoot;
    private SuggesionAdapter suggestionAdapter;
    // Filled in initViews, rebuilt after each text change and trimmed by the delete dialog; being
    // final, it stays the same object handed to SuggesionAdapter in setupSuggestionList.
    private final ArrayList<SearchItem> suggestionItems = new ArrayList<>();
    private SearchAdapter searchAdapter;
    // The last submitted search term. afterTextChanged compares the box text against it, and
    // executeSearch reads it and writes it back into the box. It starts empty, so the first typed
    // character already counts as a change.
    private String query = "";
    @Nullable
    public ATNative topOnNativeAd;
    // True while the box text differs from the last submitted query; suggestion results show the
    // card only when this is set. An IME search clears it.
    private boolean textChanged = false;
    private AdConfig adConfig;
    // The video held back until media permissions are confirmed; both permission callbacks reach
    // it through playPendingVideo.
    @Nullable
    private Video pendingVideo = null;
    // Past queries, newest at index 0 and unique, because saveHistoryItem removes a term before
    // re-adding it. initViews swaps a null from the file for an empty list, so later code assumes
    // it is non-null.
    public ArrayList<String> historyList;

    // Installs the text watcher that refreshes suggestions on every edit and the keyboard action
    // that submits the search.
    private void setupSearchInput() {
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The text is captured per edit so the background callback filters against the
                // value typed at that keystroke, not whatever the box holds later.
                final String text = s.toString();
                // textChanged itself is not captured: onResult reads the field when the fetch
                // finishes, so a search submitted in the meantime keeps the card hidden.
                SearchResultActivity.this.textChanged = !SearchResultActivity.this.query.equals(text);
                SearchResultActivity.this.imgClearSearch.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                // Each edit starts its own fetch, including the edit that empties the box.
                BackgroundTask.executeInBackground(new BackgroundTask.BackgroundCallback<List<String>>() {
                    @Override
                    public List<String> doInBackground() {
                        return SearchSuggestionFetcher.fetchSuggestions(text);
                    }

                    @Override
                    public void onResult(List<String> result) {
                        // The list is cleared before the empty check, so an emptied box leaves no
                        // suggestions and hides the card.
                        SearchResultActivity.this.suggestionItems.clear();
                        if (TextUtils.isEmpty(text)) {
                            SearchResultActivity.this.cvSuggestion.setVisibility(View.GONE);
                            return;
                        }
                        SearchResultActivity.this.cvSuggestion.setVisibility(textChanged ? View.VISIBLE : View.GONE);
                        // A null fetch result means all history is shown unfiltered. Otherwise
                        // only history entries containing the text (case-sensitive) are shown,
                        // followed by online hints not already in history. Example: history [cat
                        // videos, dogs], text "cat", result [cat videos, cat memes] gives history
                        // "cat videos" then online "cat memes".
                        if (result == null) {
                            for (int i = 0; i < SearchResultActivity.this.historyList.size(); i++) {
                                SearchItem searchItem = new SearchItem(SearchResultActivity.this.historyList.get(i), SearchItem.SearchItemType.TYPE_HISTORY);
                                SearchResultActivity.this.suggestionItems.add(searchItem);
                            }
                        } else {
                            ArrayList onlineItems = new ArrayList();
                            Iterator it = SearchResultActivity.this.historyList.iterator();
                            while (it.hasNext()) {
                                String item = (String) it.next();
                                if (item.contains(text)) {
                                    SearchResultActivity.this.suggestionItems.add(new SearchItem(item, SearchItem.SearchItemType.TYPE_HISTORY));
                                }
                            }
                            for (int i = 0; i < result.size(); i++) {
                                if (!SearchResultActivity.this.historyList.contains(result.get(i))) {
                                    onlineItems.add(new SearchItem(result.get(i), SearchItem.SearchItemType.TYPE_SEARCH_ONLINE));
                                }
                            }
                            SearchResultActivity.this.suggestionItems.addAll(onlineItems);
                        }
                        // The adapter gets the lowercased current box text, read at result time
                        // rather than the captured text. The no-result label is hidden so it
                        // doesn't sit under the suggestions.
                        SearchResultActivity.this.suggestionAdapter.setQuery(SearchResultActivity.this.edtSearch.getText().toString().toLowerCase());
                        SearchResultActivity.this.tvResultFound.setVisibility(View.GONE);
                    }
                });
            }
        });
        // The keyboard's search action submits the trimmed text, and a blank entry only shows a
        // toast.
        this.edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Actions other than search return false so the default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Clearing textChanged before searching keeps any suggestion result that arrives
                // late from reopening the card.
                SearchResultActivity.this.textChanged = false;
                String input = SearchResultActivity.this.edtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    AppUtils.hideKeyboard(SearchResultActivity.this.context, SearchResultActivity.this.edtSearch);
                    // query must be set first, because executeSearch reads this.query rather than
                    // taking an argument.
                    SearchResultActivity.this.query = input;
                    SearchResultActivity.this.executeSearch();
                } else {
                    Toast.makeText(SearchResultActivity.this.context, SearchResultActivity.this.getString(R.string.text_input_something), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    // Requests 30 more results. No query or engine is passed to searchMore here; the engine is
    // read only to decide whether to filter.
    private void loadMoreResults() {
        final String engine = AdsInitializer.getSearchEngine(this);
        ApiHelper.searchMore(this, 30, new SearchCallback() {
            @Override
            public boolean isTYBlackList(Context context, String keyCheck, String thumb, String titleCheck, String owner, String idChannelCheck) {
                // The blacklist decision is delegated unchanged to AdsInitializer.isBlackListed,
                // the same as in executeSearch.
                return AdsInitializer.isBlackListed(context, keyCheck, thumb, titleCheck, owner, idChannelCheck);
            }

            @Override
            public void onSuccess(@NonNull List<Video> videos, long timeMs) {
                // For the "yt" engine, zero-duration entries are dropped before appending; other
                // engines' results are appended as returned.
                if (engine.equals("yt")) {
                    searchAdapter.appendVideos(filterPlayableVideos(videos));
                } else {
                    searchAdapter.appendVideos(videos);
                }
                // Clearing loadingMore here, and in onError, is what lets the next scroll to the
                // end request another page.
                SearchResultActivity.this.loadingMore = false;
                SearchResultActivity.this.prLoadMore.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception ex) {
                SearchResultActivity.this.loadingMore = false;
                SearchResultActivity.this.prLoadMore.setVisibility(View.GONE);
                ex.printStackTrace();
                // Interrupted requests are only printed; any other failure is also reported to
                // FirebaseEvents.
                if (!(ex instanceof InterruptedException)) {
                    FirebaseEvents.getInstance().logException(ex);
                }
            }

            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }
        });
    }

    // Loads a Google Mobile Ads native ad and, on load, wraps it in a NativeAdHolder placed at
    // index 2 of the result items. If there are fewer than 3 items the ad is dropped. Checking
    // index 2 stops a second loaded ad from stacking there. Example: 30 videos become 31 items,
    // with the ad as the third row.
    private void loadAdmobNativeAd() {
        Context context = this.context;
        if (context != null) {
            String adId = "ca-app-pub-0000000000000000/0000000000";
            AdLoader.Builder builder = new AdLoader.Builder(context, adId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                    NativeAdHolder nativeAdHolder = new NativeAdHolder(unifiedNativeAd);
                    // Show the ad as the third item of the result list
                    if (SearchResultActivity.this.searchAdapter.getItems().size() >= 3 && !(SearchResultActivity.this.searchAdapter.getItems().get(2) instanceof NativeAdHolder)) {
                        // The adapter's item list is mutated directly, so a full
                        // notifyDataSetChanged follows to redraw the shifted rows.
                        SearchResultActivity.this.searchAdapter.getItems().add(2, nativeAdHolder);
                        SearchResultActivity.this.searchAdapter.notifyDataSetChanged();
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    FirebaseEvents.getInstance().logClickAd(SearchResultActivity.this.context, null, AdNetworks.AppScreen.NATIVE_SEARCH);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    LinkLogger.log(SearchResultActivity.this.tag, "onAdFailedToLoad: " + loadAdError);
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build());
            // The request starts at once; when context is null nothing is loaded and no callback
            // fires.
            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    // Creates the ATNative loader, stores it in topOnNativeAd and requests an ad. The load
    // callback fetches the NativeAd, attaches click and video logging, and inserts a NativeAdItem
    // at index 2 using the same three-item rule as loadAdmobNativeAd.
    private void initTopOnNativeAd() {
        LinkLogger.log(this.tag, "toponad native search init");
        this.topOnNativeAd = new ATNative(this.context, "TOPON_PLACEMENT_ID", new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                if (SearchResultActivity.this.topOnNativeAd != null) {
                    com.anythink.nativead.api.NativeAd nativeAd = SearchResultActivity.this.topOnNativeAd.getNativeAd();
                    if (nativeAd != null) {
                        nativeAd.setNativeEventListener(new ATNativeEventListener() {
                            @Override
                            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo aTAdInfo) {
                            }

                            public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {
                                try {
                                    LinkLogger.log(SearchResultActivity.this.tag, "onAdClicked: " + atAdInfo.getNetworkFirmId());
                                } catch (Exception e) {
                                    LinkLogger.log(SearchResultActivity.this.tag, "onAdClicked: " + e);
                                }
                                FirebaseEvents.getInstance().logClickAd(SearchResultActivity.this.context, atAdInfo, AdNetworks.AppScreen.NATIVE_SEARCH);
                            }

                            public void onAdVideoStart(ATNativeAdView view) {
                                LinkLogger.log(SearchResultActivity.this.tag, "onAdVideoStart: ");
                            }

                            public void onAdVideoEnd(ATNativeAdView view) {
                                LinkLogger.log(SearchResultActivity.this.tag, "onAdVideoEnd: ");
                            }

                            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                                LinkLogger.log(SearchResultActivity.this.tag, "onAdVideoProgress: " + progress);
                            }
                        });
                        LinkLogger.log(SearchResultActivity.this.tag, "toponad native search loaded: " + nativeAd.getAdInfo().getNetworkFirmId());
                        NativeAdItem nativeAdItem = new NativeAdItem(nativeAd);
                        // This path checks the adapter's getItemCount, whereas the other ad path
                        // checks getItems().size().
                        if (SearchResultActivity.this.searchAdapter.getItemCount() >= 3 && !(SearchResultActivity.this.searchAdapter.getItems().get(2) instanceof NativeAdItem)) {
                            SearchResultActivity.this.searchAdapter.getItems().add(2, nativeAdItem);
                            SearchResultActivity.this.searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        LinkLogger.log(SearchResultActivity.this.tag, "toponad native search loaded but native ad is null, reload again");
                        // A load callback that yields no NativeAd triggers another request on the
                        // same loader.
                        SearchResultActivity.this.topOnNativeAd.makeAdRequest();
                    }
                    // Two seconds after each load callback, whether or not an ad was inserted,
                    // focus on the search box is dropped and requested again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SearchResultActivity.this.edtSearch.clearFocus();
                            SearchResultActivity.this.edtSearch.requestFocus();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LinkLogger.log(SearchResultActivity.this.tag, "toponad native search load failed: " + adError.getFullErrorInfo());
            }
        });
        // The screen size map is set as a local extra before makeAdRequest so the request carries
        // it.
        this.topOnNativeAd.setLocalExtra(DisplayUtils.getScreenSizeMap(this.context));
        this.topOnNativeAd.makeAdRequest();
    }

    // Hands the tapped video and its list to the base class's openPlayer, which uses the vpNoTop
    // player view.
    public void playVideoInList(Video video, List<Video> list) {
        openPlayer(video, this.vpNoTop, list);
    }

    // Runs a fresh search for this.query. Writing query back into the box fires afterTextChanged,
    // where query now equals the text, so textChanged becomes false and the suggestion card stays
    // hidden.
    public void executeSearch() {
        this.rcAllSearch.setVisibility(View.GONE);
        this.prAllSearch.setVisibility(View.VISIBLE);
        this.tvResultFound.setVisibility(View.GONE);
        this.edtSearch.setText(this.query);
        this.edtSearch.setSelection(this.query.length());
        // History is saved before the network call, so failed or empty searches are still recorded
        // and moved to the front.
        saveHistoryItem(this.query);
        // The start time lets the success event report elapsed milliseconds.
        final long startSearchTime = System.currentTimeMillis();
        final String engine = AdsInitializer.getSearchEngine(this);
        FirebaseEvents.getInstance().logSearchOnline(this, engine, this.query);
        ApiHelper.search(this.context, engine, this.query, 30, new SearchCallback() {
            @Override
            public boolean isTYBlackList(Context context, String keyCheck, String thumb, String titleCheck, String owner, String idChannelCheck) {
                return AdsInitializer.isBlackListed(context, keyCheck, thumb, titleCheck, owner, idChannelCheck);
            }

            @Override
            public void onSuccess(@NonNull List<Video> videos, long timeMs) {
                // An empty list shows the no-result label and logs it with a synthetic exception;
                // no ad load starts in this case.
                if (videos.isEmpty()) {
                    LinkLogger.log("ApiHelper.search", "No result found: ");
                    SearchResultActivity.this.rcAllSearch.setVisibility(View.GONE);
                    SearchResultActivity.this.prAllSearch.setVisibility(View.GONE);
                    SearchResultActivity.this.tvResultFound.setVisibility(View.VISIBLE);
                    FirebaseEvents.getInstance().logSearchNoResult(SearchResultActivity.this.context, engine, SearchResultActivity.this.query, new Exception("No result found"));
                } else {
                    LinkLogger.log("ApiHelper.search", "success: ");
                    SearchResultActivity.this.rcAllSearch.setVisibility(View.VISIBLE);
                    SearchResultActivity.this.prAllSearch.setVisibility(View.GONE);
                    SearchResultActivity.this.tvResultFound.setVisibility(View.GONE);
                    // Emptiness is checked before filtering, so a "yt" response whose videos all
                    // have zero duration shows an empty list, not the no-result label.
                    if (engine.equals("yt")) {
                        searchAdapter.replaceVideos(filterPlayableVideos(videos));
                    } else {
                        searchAdapter.replaceVideos(videos);
                    }
                    // An ad loads only when the remote config exists and isHomeEnabled is true.
                    // Test mode picks the ATNative path, otherwise the Google loader, and each
                    // successful search starts a new load.
                    if (SearchResultActivity.this.adConfig != null && SearchResultActivity.this.adConfig.isHomeEnabled()) {
                        if (SearchResultActivity.this.adConfig.isAdTestMode()) {
                            SearchResultActivity.this.initTopOnNativeAd();
                        } else {
                            SearchResultActivity.this.loadAdmobNativeAd();
                        }
                    }
                    FirebaseEvents.getInstance().logSearchHasResult(SearchResultActivity.this.context, engine, SearchResultActivity.this.query, System.currentTimeMillis() - startSearchTime, videos);
                }
            }

            // Every error shows the no-result label and logs a no-result event.
            @Override
            public void onError(Exception ex) {
                LinkLogger.log("ApiHelper.search", "Exception: " + ex);
                SearchResultActivity.this.rcAllSearch.setVisibility(View.GONE);
                SearchResultActivity.this.prAllSearch.setVisibility(View.GONE);
                SearchResultActivity.this.tvResultFound.setVisibility(View.VISIBLE);
                FirebaseEvents.getInstance().logSearchNoResult(SearchResultActivity.this.context, engine, SearchResultActivity.this.query, ex);
                // Non-interrupt exceptions are reported. An InterruptedException is reported only
                // when its text lacks the no-suitable-result message.
                if (!(ex instanceof InterruptedException)) {
                    FirebaseEvents.getInstance().logException(ex);
                } else if (!ex.toString().contains("There are no suitable result")) {
                    FirebaseEvents.getInstance().logException(ex);
                }
            }

            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }
        });
    }

    @Override
    public void initViews() {
        FirebaseEvents.getInstance().logGotoSearchOnline(this);
        this.adConfig = RemoteConfigLoader.loadConfig(this);
        this.historyList = FileUtils.readObjectFromFile("KEY_SEARCH_HISTORY", this);
        if (this.historyList == null) {
            this.historyList = new ArrayList<>();
        }
        this.suggestionItems.addAll(buildHistoryItems());
        this.imgClearSearch.setVisibility(View.GONE);
        this.prAllSearch.setVisibility(View.GONE);
        this.tvResultFound.setVisibility(View.GONE);
        setupResultList();
        setupSuggestionList();
        setupSearchInput();
        // Player clicks take the same permission path as download clicks: park the video, then
        // play it now or ask for permissions.
        this.vpNoTop.setOnClickVideoNoTop(new OnVideoClickListener() {
            @Override
            public void onVideoClick(@NonNull Video video) {
                SearchResultActivity.this.pendingVideo = video;
                if (AppUtils.hasMediaPermissions(SearchResultActivity.this.context)) {
                    SearchResultActivity.this.playPendingVideo();
                } else {
                    // Request code 1111 routes the answer to onRequestPermissionsResult, which
                    // retries playPendingVideo.
                    SearchResultActivity.this.requestPermissions(AppUtils.getMediaPermissions(), 1111);
                }
            }
        });
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppUtils.toggleKeyboard(SearchResultActivity.this);
            }
        }, 500);
    }

    // Confirms deleting one history entry. The dialog can't be dismissed by tapping outside, so
    // the user must choose a button.
    public void showRemoveHistoryDialog(final String entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(entry);
        builder.setMessage(getString(R.string.delete_from_search_history));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.delete).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // List.remove(Object) drops only the first match, which is enough because history
                // entries are kept unique.
                SearchResultActivity.this.historyList.remove(entry);
                // Only the first suggestion row with the same text is removed; the file is then
                // rewritten so the deletion persists.
                for (int i = 0; i < SearchResultActivity.this.suggestionItems.size(); i++) {
                    if (SearchResultActivity.this.suggestionItems.get(i).text.equals(entry)) {
                        SearchResultActivity.this.suggestionItems.remove(i);
                        break;
                    }
                }
                SearchResultActivity.this.suggestionAdapter.notifyDataSetChanged();
                FileUtils.writeObjectToFile("KEY_SEARCH_HISTORY", SearchResultActivity.this.context, SearchResultActivity.this.historyList);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // Remove-then-insert keeps one copy, most recent first. Example: [a, b, c] searching "b" gives
    // [b, a, c]; then searching "d" gives [d, b, a, c].
    private void saveHistoryItem(String q) {
        // Failures are reported rather than thrown, so executeSearch goes on even if the history
        // write fails.
        try {
            this.historyList.remove(q);
            this.historyList.add(0, q);
            FileUtils.writeObjectToFile("KEY_SEARCH_HISTORY", this.context, this.historyList);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Does nothing when no video is parked. pendingVideo is not cleared after resolving, so a
    // later permission callback resolves the same video again.
    private void playPendingVideo() {
        if (this.pendingVideo != null) {
            resolveVideoLink(this.pendingVideo);
        }
    }

    @OnClick({R.id.imgClearSearch, R.id.back, R.id.imgVoice, R.id.imgSearch, R.id.img_download_manage})
    public void clickSearchResult(@NonNull View v) {
        switch (v.getId()) {
            case R.id.back:
                exitSearch();
                return;
            case R.id.imgClearSearch:
                // Setting empty text fires afterTextChanged, which hides the clear icon and the
                // suggestion card.
                this.edtSearch.setText("");
                this.edtSearch.requestFocus();
                AppUtils.toggleKeyboard(this);
                return;
            case R.id.img_download_manage:
                startActivity(new Intent(this, MyFileActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // For code 1111, the permission check runs again; it plays the parked video if access is
        // now granted, otherwise it asks again.
        if (requestCode == 1111) {
            if (AppUtils.hasMediaPermissions(this)) {
                playPendingVideo();
            } else {
                requestPermissions(AppUtils.getMediaPermissions(), 1111);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Sticky subscription on the main thread, so the latest posted event is also delivered on
    // registration. The null checks cover an event that arrives before the adapter exists.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DialogVisibilityEvent event) {
        if (this.searchAdapter != null && event != null) {
            this.searchAdapter.setHeaderLoading(event.isVisible());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A visible player consumes Back: it leaves full screen first, and otherwise minimizes.
        // Only then does Back leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.vpNoTop != null && this.vpNoTop.getVisibility() == View.VISIBLE) {
            if (this.vpNoTop.isFullScreen()) {
                this.vpNoTop.exitFullScreen();
            } else {
                this.vpNoTop.getDraggableMain().minimize();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSearch();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here pairs with resumePlayback in onResume.
        this.vpNoTop.pausePlayback();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1111) {
            if (AppUtils.hasMediaPermissions(this)) {
                playPendingVideo();
            } else {
                AppUtils.showStoragePermissionSnackbar(this.activity, this.flRoot, 1111);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, whether picture-in-picture is permitted is stored in appSettings
            // on every resume.
            this.appSettings.setBackgroundAllowed(this, canUsePictureInPicture());
        }
        if (this.searchAdapter != null) {
            // Rows are redrawn on return to the screen.
            this.searchAdapter.notifyDataSetChanged();
        }
        this.vpNoTop.resumePlayback();
    }

    private void exitSearch() {
        // History is written once more before closing; the back transition is applied after
        // finish().
        FileUtils.writeObjectToFile("KEY_SEARCH_HISTORY", this.context, this.historyList);
        AppUtils.hideKeyboard(this.context, this.edtSearch);
        finish();
        ActivityTransitions.applyBackTransition(this);
    }

    // Below API 29 no op check is made and the method returns true. Any mode other than
    // MODE_ALLOWED (ignored, errored, default) returns false.
    private boolean canUsePictureInPicture() {
        AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        // Without an AppOpsManager the method reports no permission.
        if (appOpsManager == null) {
            return false;
        }
        int mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), this.context.getPackageName());
        } else {
            mode = AppOpsManager.MODE_ALLOWED;
        }
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        return false;
    }

    // Turns each history string into a TYPE_HISTORY item, keeping newest-first order; used only to
    // seed the suggestions in initViews.
    private List<SearchItem> buildHistoryItems() {
        ArrayList historyItems = new ArrayList();
        Iterator it = this.historyList.iterator();
        while (it.hasNext()) {
            historyItems.add(new SearchItem((String) it.next(), SearchItem.SearchItemType.TYPE_HISTORY));
        }
        return historyItems;
    }

    // Returns a new list with only videos whose duration is above zero; the input list is not
    // modified. Example: durations [120, 0, 45] give [120, 45].
    private List<Video> filterPlayableVideos(List<Video> videos) {
        ArrayList playableVideos = new ArrayList();
        for (Video video : videos) {
            if (video.duration > 0) {
                playableVideos.add(video);
            }
        }
        return playableVideos;
    }

    // Sets up the vertical result list, its adapter callbacks and paging on scroll. The adapter
    // starts with an empty list that executeSearch fills.
    private void setupResultList() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
        this.rcAllSearch.setLayoutManager(linearLayoutManager);
        this.searchAdapter = new SearchAdapter(this.context, new ArrayList(), new RelatedVideoListener() {
            @Override
            public void onDownloadClick(Video video) {
                SearchResultActivity.this.pendingVideo = video;
                if (AppUtils.hasMediaPermissions(SearchResultActivity.this.context)) {
                    SearchResultActivity.this.playPendingVideo();
                } else {
                    SearchResultActivity.this.requestPermissions(AppUtils.getMediaPermissions(), 1111);
                }
            }

            @Override
            public void onVideoClick(Video video, List<Video> list) {
                SearchResultActivity.this.playVideoInList(video, list);
            }
        });
        this.rcAllSearch.setAdapter(this.searchAdapter);
        this.rcAllSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the list hides the keyboard and suggestions; returning false lets
                // scrolling and row clicks proceed.
                AppUtils.hideKeyboard(SearchResultActivity.this.context, SearchResultActivity.this.edtSearch);
                SearchResultActivity.this.cvSuggestion.setVisibility(View.GONE);
                return false;
            }
        });
        this.rcAllSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        this.rcAllSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any exception while checking the scroll position is only printed.
                try {
                    if (SearchResultActivity.this.loadingMore) {
                        return;
                    }
                    // Load more results once the end of the list is reached, up to 90 items
                    if (SearchResultActivity.this.searchAdapter.getItems().size() < 90) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        // The end is reached when the first visible position plus the visible
                        // count covers the total. Example: 30 items, first visible 24, 6 on screen
                        // gives 30 >= 30, so a load starts.
                        if (linearLayoutManager.findFirstVisibleItemPosition() + visibleItemCount >= linearLayoutManager.getItemCount()) {
                            // The flag is set before the engine check. It is cleared only in
                            // loadMoreResults callbacks, which run only when canSearchVideoMore is
                            // true.
                            SearchResultActivity.this.loadingMore = true;
                            if (ApiHelper.canSearchVideoMore(AdsInitializer.getSearchEngine(SearchResultActivity.this.context))) {
                                if (SearchResultActivity.this.prLoadMore != null) {
                                    SearchResultActivity.this.prLoadMore.setVisibility(View.VISIBLE);
                                }
                                SearchResultActivity.this.loadMoreResults();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupSuggestionList() {
        // One vertical span, so suggestions are a single column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        this.rcSuggestion.setLayoutManager(staggeredGridLayoutManager);
        // A suggestion tap runs a search at once. Fill copies the keyword into the box, and a long
        // press on a history row opens the delete dialog.
        this.suggestionAdapter = new SuggesionAdapter(this.suggestionItems, new SuggesionAdapter.SuggestionListener() {
            @Override
            public void onSuggestionSearch(String keyword) {
                AppUtils.hideKeyboard(SearchResultActivity.this.context, SearchResultActivity.this.edtSearch);
                SearchResultActivity.this.query = keyword;
                SearchResultActivity.this.executeSearch();
            }

            @Override
            public void onSuggestionFill(String keyword) {
                // setText fires afterTextChanged, so suggestions are fetched again for the filled
                // keyword; the cursor then moves to the end.
                SearchResultActivity.this.edtSearch.setText(keyword);
                SearchResultActivity.this.edtSearch.setSelection(keyword.length());
            }

            @Override
            public void onHistoryLongPress(String entry) {
                SearchResultActivity.this.showRemoveHistoryDialog(entry);
            }
        });
        this.rcSuggestion.setAdapter(this.suggestionAdapter);
    }
}
