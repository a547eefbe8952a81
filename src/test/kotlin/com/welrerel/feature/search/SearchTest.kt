/*
 * Drives SearchActivity as a reader would, either by typing a keyword and firing IME_ACTION_SEARCH
 * or by tapping a hot keyword. After each action it pumps the main looper until the results list
 * shows the expected texts. texts flattens a view tree into the strings of its TextViews, and
 * every check is made on that list. The last case swaps the presenter's view for a recording
 * proxy. It then logs the session out on the server behind the app's back and checks which thread
 * delivers hideLoading. After that case, the current user has a live session again.
 */
package com.welrerel.feature.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.welrerel.R
import com.welrerel.data.AppClients
import com.welrerel.data.auth.AccountRepositoryImpl
import com.welrerel.data.auth.UserApi
import com.welrerel.feature.UserScreens
import com.welrerel.feature.fingerTap
import com.welrerel.feature.runMainLooperUntil
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.authsPostLogout
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Search: a keyword typed and sent from the search field reaches the presenter, which lists the stand-in server's
 * articles that match it (and no other); the hot keywords show, and a tap on one searches it.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }

        /**
         * Depth-first, in child order: a layout holding TextView "a" and then a FrameLayout with
         * TextView "b" gives ["a", "b"]. EditText counts as a TextView, and null or other views
         * give nothing.
         */
        fun texts(view: View?): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

    }

    @Test
    fun aKeywordListsTheMatchingArticles() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.intentFor(app, SearchScreen())).setup().get()
        val field = activity.findViewById<EditText>(R.id.search_et_search)
        field.setText("marathon")
        // Firing the editor action runs the same path as the keyboard's search key, not just a
        // change of text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val match = "Giải chạy marathon thành phố thu hút mười nghìn người tham gia"
        val other = "Mưa lớn kéo dài ở miền Trung, nhiều tuyến đường ngập sâu"
        val list = activity.findViewById<View>(R.id.search_rv)
        // the hot-keyword page may list other articles before the results replace it
        runMainLooperUntil(15_000, 50, 20) { match in texts(list) && other !in texts(list) }
        assertTrue(match in texts(list))
        assertFalse(other in texts(list))
    }

    @Test
    fun aHotKeywordShowsAndSearches() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.intentFor(app, SearchScreen())).setup().get()
        // The second child of the keyword layout; the cast gives null when there is no such child.
        fun keyword() = activity.findViewById<ViewGroup>(R.id.search_fl_keywords)?.getChildAt(1) as TextView?
        runMainLooperUntil(15_000, 50, 20) { keyword()?.let { it.isShown && it.width > 0 } == true }
        assertTrue(keyword()?.text.toString() == "bóng đá" && keyword()!!.isShown)

        // Waiting past the 500 ms window makes sure the click below is not dropped as a repeat
        // tap.
        Thread.sleep(600) // the list takes one tap per 500 ms
        keyword()!!.performClick()
        val match = "Đội tuyển bóng đá giành vé vào bán kết sau loạt sút luân lưu"
        val list = activity.findViewById<View>(R.id.search_rv)
        // The wait needs both the keyword's match and the absence of the earlier page's text, so
        // it ends only once the results have replaced that page.
        runMainLooperUntil(15_000, 50, 20) { match in texts(list) && "Giao thông đô thị" !in texts(list) }
        // The tapped keyword must also be written into the search field.
        assertTrue(activity.findViewById<EditText>(R.id.search_et_search).text.toString() == "bóng đá" && match in texts(list))
    }

    /** A finger on the results' "Thêm chuyên mục" bar saves the keyword as a zone of the reader's (G1). */
    @Test
    fun theResultsBarSavesTheKeywordAsAZone() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.intentFor(UserScreens.app, SearchScreen())).setup().get()
        val field = activity.findViewById<EditText>(R.id.search_et_search)
        field.setText("marathon")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val bar = activity.findViewById<View>(R.id.search_fl_bottom)
        // The bar must be visible and carry its label before a tap can land on it.
        UserScreens.until("the bar") { bar.isShown && "Thêm chuyên mục" in texts(bar) }
        Thread.sleep(600) // one tap per 500 ms
        val label = (bar as ViewGroup).getChildAt(0)
        // The label is the bar's first child, and fingerTap sends the touch to it through the
        // window.
        fingerTap(label)
        // With the keyword "marathon", the saved zone's id is expected to be "k_marathon".
        UserScreens.until("the keyword's zone") { UserScreens.service.observeBookmarkZones().blockingFirst().bookmarkZones.any { it.zoneId == "k_marathon" } }
    }

    /**
     * Every call uses the same account, so the refusal case and the sign-in after it act on one
     * reader.
     */
    private fun signIn() = UserScreens.service.signIn(Single.just(SignInData(SignInData.Network.ZALO, "7371", "Reader 7371", null, null, null, "oauth-7371"))).blockingGet()

    /** The server refuses the keyword zone for a session it has logged out: the view hears it on the main thread (33). */
    @Test
    fun aRefusedSessionOnSavingTheKeywordReachesTheViewOnTheMainThread() {
        signIn()
        val activity = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.intentFor(UserScreens.app, SearchScreen())).setup().get()
        val field = activity.findViewById<EditText>(R.id.search_et_search)
        field.setText("marathon")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The proxy is attached only after the presenter holds the reader's zones.
        UserScreens.until("the reader's zones") { activity.presenter.zones != null }
        val onMain = ArrayList<Boolean>()
        // The handler returns null for every call and records only hideLoading: true when the call
        // arrives on the main looper. The list is locked because the call may come from another
        // thread.
        activity.presenter.attachView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SearchContract.View2::class.java)) { _, method, _ ->
            if (method.name == "hideLoading") synchronized(onMain) { onMain += Looper.myLooper() == Looper.getMainLooper() }
        } as SearchContract.View2)
        // Both !! throw if no reader is signed in, so this line needs the signIn above.
        val session = UserScreens.service.observeCurrentUser().blockingFirst().value!!.session!!
        // Logs the session out through a separate repository, so the server drops it while the app
        // keeps it as current.
        AccountRepositoryImpl(AppClients.create("https://api.app.example/", UserApi::class.java)).updateProfile((null as Endpoint?).authsPostLogout, session, null)
        // clearSearch starts the presenter's work whose hideLoading the proxy records.
        activity.presenter.clearSearch()
        UserScreens.until("the refused save") { synchronized(onMain) { onMain.isNotEmpty() } }
        signIn() // the refused session stays the current user's: a live one for the next case
        // listOf(true) means exactly one hideLoading call, made on the main thread.
        assertEquals(listOf(true), synchronized(onMain) { onMain.toList() })
    }
}
