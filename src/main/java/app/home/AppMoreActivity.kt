package app.home

import android.os.Bundle
import androidx.activity.addCallback
import app.exchange.dialog.AppExchangeDialog
import com.bralerix.ui.dialog.appexchange.AppExchangeStay
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.moreapps.ThemePageAdapter
import app.promo.openStore
import com.bralerix.data.model.PageItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import com.ikeyboard.theme.galaxy.butterfly.R
import retrofit2.Call

/** "More apps": the apps the content server promotes; a tap opens an app's store page. */
class AppMoreActivity : AppCompatActivity() {
    val adapter = ThemePageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_more_activity)
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { finish() }
        // Back first shows the app the content server promotes; its own Back then closes this page.
        // With no app to show, Back closes this page at once.
        onBackPressedDispatcher.addCallback(this) { AppExchangeDialog.show(this@AppMoreActivity, "more_apps", AppExchangeStay) { finish() } }
        val list = findViewById<RecyclerView>(R.id.rvApps)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = adapter
        adapter.onItemClickListener = { item -> item.pageItem.packageName?.let { openStore(this, it) } }
        RequestManager.request(RequestManager.api.moreApps(), object : RequestManager.Callback() {
            override fun onSuccess(call: Call<*>, result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val apps = (result as ResultData<List<PageItem>>?)?.data ?: return
                apps.forEach { adapter.items.add(ThemePageItem(it)) }
                adapter.notifyItemRangeInserted(0, apps.size)
            }
        })
    }
}
