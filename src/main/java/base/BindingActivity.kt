/*
 * Base activity that builds its content view from a view binding and runs a long chain of optional
 * setup hooks. It logs a page-show event on resume and records when it is being destroyed.
 */
package base

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import g2.Analytics

/**
 * Activity that inflates its view binding and sets it as content. Subclasses override whichever
 * hook names they use; every hook runs once in onCreate, in this order: binding, status bar,
 * views, observers, content.
 */
abstract class BindingActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
    /**
     * Null until onCreate assigns the binding, so code that may run earlier can read this instead
     * of binding.
     */
    val realBinding: VB? get() = if (::binding.isInitialized) binding else null
    var destroyed = false
        private set

    open fun createBinding(): VB? = null
    open fun inflateBinding(): VB? = null
    open fun getViewBinding(): VB? = null

    open fun setupStatusBar() {}
    open fun initStatusBar() {}
    open fun applyWindowInsets() {}
    open fun loadBinding(): Any? = null
    open fun initData() {}
    open fun initViews() {}
    open fun setupViews() {}
    open fun observeViewModel() {}
    open fun observeData() {}
    open fun bindObservers() {}
    open fun initObservers() {}
    open fun showContent() {}
    open fun onSetupDone() {}
    open fun showPlaceholder() {}
    open fun getContentType(): Int = 0
    open fun getPageName(): String = ""
    open fun getScreenName(): String = getPageName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the first non-null of the three hooks; with none overridden, the !! throws. The
        // content is set before every other hook, so they can all reach the views.
        binding = createBinding() ?: inflateBinding() ?: getViewBinding()!!
        setContentView(binding.root)
        setupStatusBar()
        initStatusBar()
        applyWindowInsets()
        loadBinding()
        initData()
        initViews()
        setupViews()
        observeViewModel()
        observeData()
        bindObservers()
        initObservers()
        showContent()
        onSetupDone()
    }

    override fun onResume() {
        super.onResume()
        val name = getScreenName()
        // getScreenName defaults to getPageName, whose default is "", so nothing is logged unless
        // a subclass names the page.
        if (name.isNotEmpty()) Analytics.logEvent(this, "page_show", name)
    }

    override fun onDestroy() {
        // Set before super.onDestroy, so callbacks run during teardown already see it as true.
        destroyed = true
        super.onDestroy()
    }

    fun showToast(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Same as showToast.
     */
    fun showMessage(@StringRes resId: Int) = showToast(resId)
}
