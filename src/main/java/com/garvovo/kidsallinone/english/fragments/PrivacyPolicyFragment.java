/*
 * Shows the privacy policy page in a WebView inside the host BaseFragmentActivity, after setting
 * that activity's header and back button. onCreateView inflates the layout, sets up the header,
 * then configures the WebView and starts loading StaticData.PRIVACY_POLICY_URL. A WebViewClient
 * hides the progress bar when a page finishes or fails, passes tel: and mailto: links to other
 * apps, and keeps other links inside the WebView. It answers certificate errors with a dialog. If
 * API 26+ reports no WebView package, or loading throws, the URL goes to an external browser
 * instead.
 */
package com.garvovo.kidsallinone.english.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.activities.BaseFragmentActivity;
import com.garvovo.kidsallinone.english.commons.StaticData;

import org.jetbrains.annotations.NotNull;

public class PrivacyPolicyFragment extends Fragment {

    public View rootView;
    public BaseFragmentActivity mActivity;
    /**
     * Only the WebViewClient callbacks touch this, and they only hide it, so it shows from
     * inflation until the first page finishes or fails.
     */
    private ProgressBar mProgressBar;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        // initialization must run before getWidgetReference, because the SSL dialog builder there
        // uses the mActivity it sets.
        initialization();
        getWidgetReference(rootView);
        return rootView;
    }

    private void initialization() {
        // The cast assumes the host is a BaseFragmentActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseFragmentActivity) getActivity();
        mActivity.setHeaderTitle("", R.string.lbl_privacy_policy, R.drawable.icon_read_girls, null);
        mActivity.setHeaderImageBg(R.color.colorCat13, R.color.colorCat13);

        mActivity.setOptionButton(R.drawable.icon_back, v -> {
            mActivity.onBackButtonClick();
        });
    }


    private void getWidgetReference(View rootView) {
        WebView mWebView = rootView.findViewById(R.id.f_privacy_policy_webview);
        mProgressBar = rootView.findViewById(R.id.f_privacy_policy_progressbar);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, @NotNull final SslErrorHandler handler, @NotNull SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Default text for any primary error not matched below, such as SSL_DATE_INVALID
                // or SSL_INVALID.
                String message = getString(R.string.ssl_error);
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = getString(R.string.ssl_error_certificate_authority);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = getString(R.string.ssl_error_certificate_expired);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getString(R.string.ssl_error_hostname_mismatch);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = getString(R.string.ssl_error_certificate_invalid);
                        break;
                }

                builder.setTitle(getString(R.string.ssl_error));
                builder.setMessage(message);
                builder.setNegativeButton(getString(R.string.lbl_cancel), (dialog, which) -> handler.cancel());
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                // tel: is matched only as a prefix, but mailto: is matched with contains, so any
                // URL holding that text anywhere is sent to a VIEW intent.
                if (url.startsWith("tel:")) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // NEW_TASK lets startActivity work even when the WebView's context is not an
                    // Activity.
                    dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(dialIntent);
                    } catch (ActivityNotFoundException ex) {
                        // With no dialer installed, the error is only logged, and returning true
                        // still stops the WebView from loading the tel: URL.
                        ex.printStackTrace();
                    }
                    return true;
                } else if (url.contains("mailto:")) {
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(mailIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hiding the bar on error as well as on finish keeps the spinner from staying on
                // screen after a failed load.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        safeLoadUrl(mWebView, StaticData.PRIVACY_POLICY_URL, requireContext());
    }

    @SuppressLint("ObsoleteSdkInt")
    public void safeLoadUrl(WebView mWebView, String url, Context mContext) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (WebView.getCurrentWebViewPackage() != null) {
                    mWebView.loadUrl(url);
                } else {
                    openInBrowser(mContext, url);
                }
            } else {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openInBrowser(mContext, url);
        }
    }

    /**
     * When no app handles the VIEW intent, the failure is only logged and the user sees nothing.
     */
    private void openInBrowser(Context mContext, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(browserIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
