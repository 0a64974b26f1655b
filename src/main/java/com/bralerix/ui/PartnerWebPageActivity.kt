/*
 * Shows a partner web page in a WebView and hands its reward outcome back to the caller.
 * createIntent packs the title, URL, request code and reward time as extras. initViews reads them,
 * configures the WebView clients and registers an AppluckTimeManager as a lifecycle observer, and
 * onPostCreate loads the URL. Links tagged lz_open_browser=1 go to an external browser, Play Store
 * links go to a store intent, and all other links stay in the WebView. Back presses first close
 * the exit dialog, then show it while the timer has started, then walk back through the page
 * history.
 */
package com.bralerix.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import base.BindingActivity
import base.AppConfig
import databinding.ActivityPartnerWebPageBinding
import dialog.ExitDialog
import app.ui.StatusBarUtils
import web.WebDownloadListener

class PartnerWebPageActivity : BindingActivity<ActivityPartnerWebPageBinding>() {

    companion object {
        /**
         * The zero defaults for request and rewardTime match the fallbacks initViews uses when it
         * reads them.
         */
        fun createIntent(
            context: Context, title: String?, url: String?, request: Int = 0, rewardTime: Int = 0
        ): Intent {
            val intent = Intent(context, PartnerWebPageActivity::class.java)
            intent.putExtra("extra_title", title)
            intent.putExtra("extra_url", url)
            intent.putExtra("request", request)
            intent.putExtra("appluck_reward_time", rewardTime)
            // The cast selects the String overload of putExtra, so the key is stored with a null
            // value.
            intent.putExtra("key_source", null as String?)

            return intent
        }
    }

    /**
     * Filled from the extra in initViews and loaded in onPostCreate; if the extra is absent it
     * stays null and nothing loads.
     */
    private var url: String? = null
    /**
     * Created on first use, so binding is read at that point rather than when the activity is
     * constructed.
     */
    private val timeManager: AppluckTimeManager by lazy {
        AppluckTimeManager(binding)
    }

    override fun createBinding() = ActivityPartnerWebPageBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        // Each emitted value overwrites the result, so the caller receives the last one set before
        // finishing, tagged with the echoed request code.
        timeManager.rewardResult.observe(this) {
            setResult(
                RESULT_OK, Intent().apply {
                    putExtra("request", timeManager.request)
                    putExtra("appluck_reward_result", it)
                }
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {

        url = intent?.getStringExtra("extra_url")
        val title = intent?.getStringExtra("extra_title")
        // A missing intent or missing extras fall back to 0.
        val requestCode = intent?.getIntExtra("request", 0) ?: 0
        val rewardTime = intent?.getIntExtra("appluck_reward_time", 0) ?: 0

        timeManager.setup(requestCode, rewardTime)
        binding.name.text = title

        binding.ivBack.setOnClickListener {
            showExitDialog()
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only the page itself failing shows the error page, not one of its images or scripts.
                if (request?.isForMainFrame == false) return
                val requestUrl = request?.url?.toString()
                // 错误页的url加载异常时，防止连续加载
                if ("file:///android_asset/network_error.html" != requestUrl) {
                    view?.loadUrl("file:///android_asset/network_error.html")
                }
            }

            // In this overload and the request-based one below, returning true keeps the WebView
            // from loading the link itself, and returning false lets it load the link normally.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (AppConfig.debug) {
                    Log.d("ThemeLog", "onPageFinished $url")
                }

                if (url == null) {
                    return false
                }

                val uri = Uri.parse(url)
                // Any throwable raised while opening the browser is swallowed, and the link still
                // counts as handled, so the WebView does not load it either.
                try {
                    if (url.contains("lz_open_browser=1")) {
                        openInBrowser(url)
                        return true
                    }
                } catch (e: Throwable) {
                    return true
                }

                // Store links using market:, https or http are handed to openMarket instead of
                // loading in the page.
                if (url.startsWith("market:") || url.startsWith("https://play.google.com/store/") || url.startsWith("http://play.google.com/store/")) {
                    openMarket(uri)
                    return true
                }

                return false
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (AppConfig.debug) {
                    Log.d("ThemeLog", "onPageFinished ${request?.url}")
                }

                // Filled from request.url; if the request or its URL is null, the method returns
                // false before the checks run.
                var url = ""
                request?.url?.apply {
                    url = toString()
                } ?: return false

                try {
                    if (url.contains("lz_open_browser=1")) {
                        openInBrowser(url)
                        return true
                    }
                } catch (e: Throwable) {
                    return true
                }

                if (url.startsWith("market:") || url.startsWith("https://play.google.com/store/") || url.startsWith("http://play.google.com/store/")) {
                    openMarket(Uri.parse(url))
                    return true
                }

                return false
            }
        })
        binding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar is visible only strictly between 0 and 100: a progress of 42 shows it,
                // while 0 and 100 hide it.
                binding.progressBar.visibility = if (newProgress < 1 || newProgress >= 100) View.GONE else View.VISIBLE
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // A page title replaces the header only when it is non-empty and not a network
                // URL, so a page whose title is its own address keeps the title passed in.
                if (!title.isNullOrEmpty() && !URLUtil.isNetworkUrl(title)) {
                    binding.name.text = title
                }
            }
        })
        binding.webView.setDownloadListener(WebDownloadListener(this@PartnerWebPageActivity))
        timeManager.setup(requestCode, rewardTime)
        // From here on, timeManager receives this activity's lifecycle events.
        lifecycle.addObserver(timeManager)
    }

    /**
     * Built on the first showExitDialog call, reused afterwards, and released in onDestroy.
     */
    private var exitDialog: ExitDialog? = null

    private fun showExitDialog() {
        // Returns early so a second request cannot stack another dialog on the one already
        // showing.
        if (exitDialog?.isShowing == true) {
            return
        }

        if (exitDialog == null) {
            val exit = ExitDialog()
            exit.listener = object : ExitDialog.OnMySelfListener {
                // Only the left button closes the page; the other two callbacks do nothing.
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {
                    // no-op
                }

                override fun onShowCancelAd() {
                    // no-op
                }
            }

            exitDialog = exit
        }

        exitDialog?.showDialog(supportFragmentManager, "exit")
        // The timer is paused every time the dialog is shown, whether from the back icon or the
        // back key.
        timeManager.pause(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from the layout before destroy() is called on it.
        binding.root.removeAllViews()
        binding.webView.destroy()
        // Clearing the listener and the field stops the retained dialog from referring back to
        // this activity.
        exitDialog?.listener = null
        exitDialog = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The order matters: an open dialog is dismissed first, a started timer routes to the
        // dialog next, and page history is used only after both.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog != null && exitDialog!!.isShowing) {
                exitDialog?.dismissAllowingStateLoss()
                return true
            }

            if (timeManager.hasStarted()) {
                showExitDialog()
                return true
            }

            // With no history left, the key falls through to the default handling.
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Loads the URL that initViews stored; a null URL loads nothing.
        url?.run { binding.webView.loadUrl(this) }
    }

    override fun applyWindowInsets() {
        StatusBarUtils.setStatusBarDefault(this)
    }

    private fun openInBrowser(url: String) {
        // getPackageInfo throws NameNotFoundException when Chrome is absent, and that selects the
        // unpinned intent.
        val isUsedChrome = try {
            packageManager.getPackageInfo("com.android.chrome", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        if (isUsedChrome) {
            // In both branches the intent starts only if it resolves to an exported activity;
            // otherwise the link is silently dropped.
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage("com.android.chrome")
            val info = intent.resolveActivityInfo(packageManager, 0)
            if (info?.exported == true) {
                startActivity(intent)
            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val info = intent.resolveActivityInfo(packageManager, 0)
            if (info?.exported == true) {
                startActivity(intent)
            }
        }
    }

    private fun openMarket(uri: Uri) {
        val url = uri.toString()
        val intent = Intent(Intent.ACTION_VIEW)
        if (url.startsWith("market://details?id=")) {
            intent.data = Uri.parse(url.replace("market://details", "https://play.google.com/store/apps/details"))
        } else {
            intent.data = Uri.parse(url)
        }
        // Flagged to open in a new task, and started only if it resolves to an exported activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val info = intent.resolveActivityInfo(packageManager, 0)
        if (info?.exported == true) {
            startActivity(intent)
        }
    }
}
