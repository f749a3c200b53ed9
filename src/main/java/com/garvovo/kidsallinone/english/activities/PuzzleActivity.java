/*
 * Shows a web page whose title and address arrive as intent extras, inside a WebView that
 * getWidgetReference sets up. Back navigation shows an interstitial ad to users who have not
 * purchased. onCreate inflates the layout, then initialization reads the extras, binds the views
 * and starts the load through safeLoadUrl. When WebView can't be used, safeLoadUrl opens the
 * address in an external browser instead. Links the page navigates to are handed to other apps
 * rather than loaded in place. Back presses go through loadFullScreenAds, whose callbacks dismiss
 * the loading dialog and then run the real back action.
 */
package com.garvovo.kidsallinone.english.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.widgets.TransparentProgressDialog;

import pl.droidsonroids.gif.GifImageView;

public class PuzzleActivity extends BaseFragmentActivity {

    private AppCompatTextView tvTitle;
    private AppCompatImageView imgBack;
    private GifImageView mProgressBar;
    /**
     * Static, so every instance shares it; it is replaced on each onCreate and dismissed by the ad
     * callbacks.
     */
    private static TransparentProgressDialog mProgressDialog;
    /**
     * Holds the loaded ad only while it is in use; it is cleared on dismissal or failure, so each
     * back press loads a new ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Replaced by the intent extra in initialization, which leaves it null when that extra is
     * absent.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Inflating a layout that holds a WebView throws when no WebView provider can be loaded.
        // Finishing and returning here keeps initialization from touching views that were never
        // created.
        try {
            setContentView(R.layout.activity_puzzle);
        } catch (RuntimeException e) {
            // Handle WebView unavailability
            Toast.makeText(this, "WebView is not available on this device", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Created before initialization so it exists before any back press starts the ad flow.
        mProgressDialog = new TransparentProgressDialog();
        initialization();

    }

    private void initialization() {
        String title = "WebView";
        // The title defaults to WebView and takes the extra only when that extra is present.
        if (getIntent().getStringExtra(getString(R.string.bundle_title))!=null){
            title=getIntent().getStringExtra(getString(R.string.bundle_title));
        }
        if (getIntent()!=null){
            url=getIntent().getStringExtra(getString(R.string.bundle_url));
        }
        // Must run before tvTitle.setText, because this call is what assigns tvTitle. It also
        // starts loading url, so url has to be read first.
        getWidgetReference();
        tvTitle.setText(title);
        Log.i("TAG", "WebView Loading URL: " + url);

        setHeaderTitle("", title, R.drawable.icon_read_girls, null);
        setHeaderImageBg(R.color.colorCat13, R.color.colorCat13);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void getWidgetReference() {
        WebView webView = findViewById(R.id.f_privacy_policy_webview);
        mProgressBar = findViewById(R.id.f_privacy_policy_progressbar);
        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvTitle);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Remote inspection of the page with browser developer tools is turned on only for
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage serve pages that script themselves. Overview mode with a wide
        // viewport scales a desktop-width page down to fit the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // Enable DOM storage
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // Disable cache
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // Allow mixed content

        // Pages see a desktop browser identity instead of the default WebView one, which sites may
        // use to pick their desktop layout.
        String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36";
        webSettings.setUserAgentString(userAgent);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                    view.getContext().startActivity(intent);
                } else {
                    Toast.makeText(view.getContext(), "No app found to open this link", Toast.LENGTH_SHORT).show();
                }
                return true; // Prevent WebView from loading the URL
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("WebView", "SSL Error: " + error.toString());
                if (isFinishing() || isDestroyed()) {
                    handler.cancel();
                    return;
                }
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PuzzleActivity.this);
                    builder.setTitle(getString(R.string.ssl_error))
                            .setMessage(getString(R.string.ssl_error_certificate_invalid))
                            .setNegativeButton(getString(R.string.lbl_cancel), (dialog, which) -> handler.cancel());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                Log.i("WebView", "Page Finished Loading: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mProgressBar.setVisibility(View.GONE);
                Log.e("WebView", "Error loading page: " + description);
            }
        });

        // Made visible here and hidden again by onPageFinished or onReceivedError.
        mProgressBar.setVisibility(View.VISIBLE);
        safeLoadUrl(webView, url, this);
    }

    /**
     * From Android 8.0 the installed WebView package is checked first. A null package, or any
     * exception on either path, sends the address to an external browser instead. Below 8.0 there
     * is no such check, so the WebView loads directly. For example, on API 30 with no provider the
     * page opens in a browser and no page-finished callback hides the spinner.
     */
    public void safeLoadUrl(WebView webView, String url, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Check that a WebView provider is available (Android 8.0+)
                PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
                if (webViewPackage != null) {
                    // WebView is available, load the URL in the WebView
                    webView.loadUrl(url);
                } else {
                    // WebView Provider is unavailable, open in an external browser
                    openInBrowser(context, url);
                }
            } else {
                // For below Android 8.0, load in WebView directly
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openInBrowser(context, url);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean isAddToBackStack) {

    }

    /**
     * If no app can open the address, the exception is printed and the user sees nothing.
     */
    private void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Required if calling from non-activity context
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // No browser app is available
        }
    }


    @Override
    public void onBackPressed() {
        if (getMyApplication().isPurchased()) {
            super.onBackPressed();
        } else {
            loadFullScreenAds(() -> super.onBackPressed());
        }
    }


    /**
     * onAdComplete runs right away when the activity is finishing. Otherwise it runs after the ad
     * is dismissed, fails to show, or fails to load. The finishing check comes first, so no dialog
     * is shown over a window that is going away.
     */
    private void loadFullScreenAds(Runnable onAdComplete) {
        if (isFinishing() || isDestroyed()) {
            if (onAdComplete != null) onAdComplete.run();
            return;
        }
        // The loading dialog stays up while the ad loads; the ad callbacks below dismiss it.
        TransparentProgressDialog.show(this);
        if (!getMyApplication().isPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load an interstitial ad
            InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            System.out.println("------" + "onAdLoaded");
                            // Stored so the content callback can clear it once the ad closes.
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.show(PuzzleActivity.this);


                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    System.out.println("------" + "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The back action runs only after the ad closes, so the user
                                    // returns from the ad and then leaves the page.
                                    mProgressDialog.dismiss();
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    System.out.println("------" + "Ad dismissed fullscreen content.");
                                    mInterstitialAd = null;
                                    if (onAdComplete != null) onAdComplete.run();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    mProgressDialog.dismiss();
                                    // Called when ad fails to show.

                                    System.out.println("------" + "Ad failed to show fullscreen content: " + adError.getMessage());
                                    mInterstitialAd = null;
                                    if (onAdComplete != null) onAdComplete.run();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    mProgressDialog.dismiss();
                                    System.out.println("------" + "Ad recorded an impression.");
                                }

                                // Both the impression and the shown callbacks dismiss the loading
                                // dialog so it is gone once the ad is on screen; neither runs the
                                // back action.
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    mProgressDialog.dismiss();
                                    System.out.println("------" + "Ad showed fullscreen content.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            mProgressDialog.dismiss();
                            System.out.println("------" + "onAdFailedToLoad--" + loadAdError.toString());
                            mInterstitialAd = null;
                            if (onAdComplete != null) onAdComplete.run();
                        }
                    });
        }
    }

}
