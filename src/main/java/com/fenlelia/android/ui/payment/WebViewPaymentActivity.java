/*
 * Shows a payment page in a JavaScript-enabled WebView, loading the URL passed in as an extra,
 * inside a pull-to-refresh layout. A private WebView client turns the refresh spinner on when a
 * page starts loading and off when it finishes. On a certificate error it cancels the request and
 * shows a dialog naming the cause.
 */
package com.fenlelia.android.ui.payment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlelia.android.R;
import com.fenlelia.android.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview_payment)
public class WebViewPaymentActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.payment_webView)
    WebView paymentWebView;

    @ViewById(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefresh;

    @Extra("paymentUrl")
    String paymentUrl;


    /**
     * Runs after AndroidAnnotations has injected the views and the extra, so paymentUrl and the
     * WebView are both set by this point.
     */
    @AfterViews
    public void afterViews() {
        createToolbar();
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before the first loadUrl so that the first page's start and finish
        // callbacks already drive the spinner.
        paymentWebView.setWebViewClient(new SSLWebViewClient());
        paymentWebView.loadUrl(paymentUrl);
        // A pull reloads paymentUrl, not whatever page the user has since moved to, so refreshing
        // goes back to the start of the payment flow.
        swipeRefresh.setOnRefreshListener(() -> paymentWebView.loadUrl(paymentUrl));
    }

    @OptionsItem(android.R.id.home)
    void backButtonClick() {
        onBackPressed();
    }

    void createToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.title_activity_webview_payment));
    }

    /**
     * Inner class rather than static, so it can reach swipeRefresh and the activity's getString.
     */
    private class SSLWebViewClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            swipeRefresh.setRefreshing(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation passes through here, including links followed inside the page, so
            // the spinner shows for those loads as well, not only for pulls.
            swipeRefresh.setRefreshing(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The request is cancelled before the dialog is built, so the page never loads
            // whatever the user does with the dialog.
            handler.cancel();
            AlertDialog alertDialog = new AlertDialog.Builder(WebViewPaymentActivity.this).create();
            // Fallback text for any primary error code not matched by the cases below.
            String message = getString(R.string.ssl_certificate_error);
            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.ssl_certificate_error_not_yet_valid);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.ssl_certificate_error_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.ssl_certificate_error_mismatch);
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.ssl_certificate_error_untrusted);
                    break;
            }
            alertDialog.setTitle("SSL Certificate Error");
            alertDialog.setMessage(message);
            // The only button just dismisses the dialog; there is no option to go ahead with the
            // load.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ssl_certificate_error_alert_negative), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
    }
}
