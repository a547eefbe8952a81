/*
 * Supplies ViewPager pages as fragments stored under string keys, by default the page position.
 * Adds and removes made during one page update are gathered in a single FragmentTransaction,
 * opened on demand and committed in finishUpdate. A removed fragment's saved state is kept under
 * its key and given back when that page is created again, and saveState and restoreState carry
 * saved states and attached fragments across recreation. setPrimaryItem turns on menu and visible
 * hint for the current page only.
 */
package com.welrerel.app.adapter.base

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 *
 * !!! we assume all fragments should be unique between each other (that's why we use position as key)
 *
 */
abstract class FragmentTabsPagerAdapter(

        private val fragmentManager: FragmentManager

) : PagerAdapter() {

    protected val savedStates = HashMap<String, Fragment.SavedState?>()
    private val fragments = HashMap<String, Fragment?>()
    private var currentFragment: Fragment? = null

    private var transaction: FragmentTransaction? = null

    //  At the end of each page change, this method will commit fragments changes
    override fun finishUpdate(container: ViewGroup) {
        if (transaction != null) {
            // Commits synchronously without throwing if the manager's state is already saved;
            // clearing the field makes the next update open a fresh transaction.
            transaction?.commitNowAllowingStateLoss()
        }
        transaction = null
    }

    // fragments are added into the pager by its view id
    override fun startUpdate(container: ViewGroup) {
        // Fragments are added to the container by its id, which therefore cannot be NO_ID.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter " + this + " requires a view id")
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Called with a null fragment here, so overrides of getFragmentKey must not rely on it.
        val key = getFragmentKey(position, null)
        var fragment = fragments[key]
        if (fragment != null) {
            return fragment
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }
        fragment = createFragment(position)
        val state = savedStates[key]
        if (state != null) {
            // Applied before the fragment is added, as Fragment requires, so the page returns in
            // the state it was destroyed with.
            fragment.setInitialSavedState(state)
        }
        // New pages start hidden until setPrimaryItem reveals the current one.
        fragment.setMenuVisibility(false)
        fragment.userVisibleHint = false
        fragments[key] = fragment
        transaction?.add(container.id, fragment)
        return fragment
    }

    abstract fun createFragment(position: Int): Fragment

    /*
      Overwrite this method for getting different keys for your fragments.
      for example it may be some data object id that sits at given position.
   */
    open fun getFragmentKey(position: Int, fragment: Fragment?): String {
        return position.toString()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment?
        val key = getFragmentKey(position, fragment!!)
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }
//      save state and remove fragment
        if (fragment.isAdded) {
            val state = fragmentManager.saveFragmentInstanceState(fragment)
            if (state != null) {
                savedStates[key] = state
            } else {
                savedStates.remove(key)
            }
        } else {
            savedStates.remove(key)
        }
        fragments.remove(key)
        transaction?.remove(fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as? Fragment
        // Moving from page 0 to page 1 hides fragment 0's menu and hint and shows fragment 1's; a
        // non-fragment object just hides the previous page.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment?.setMenuVisibility(false)
                currentFragment?.userVisibleHint = false
            }
            fragment?.setMenuVisibility(true)
            fragment?.userVisibleHint = true
            currentFragment = fragment
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return (obj as Fragment).view === view
    }

    override fun saveState(): Parcelable? {
        val bundle = Bundle()
//            save fragment state
        for ((key, save) in savedStates) {
            // Key "2" is stored as "s2" for its state and "f2" for its fragment; restoreState
            // strips that first character to get the key back.
            bundle.putParcelable("s$key", save)
        }
//            save fragment
        for ((key, fragment) in fragments) {
            // Only attached fragments can be put in the bundle through the manager.
            if (fragment!!.isAdded) {
                fragmentManager.putFragment(bundle, "f$key", fragment)
            }
        }
        return bundle
    }


    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        val bundle = state as? Bundle
        if (bundle != null) {
            bundle.classLoader = loader
            // Both maps are emptied first, so only entries found in the bundle remain.
            savedStates.clear()
            fragments.clear()
            for (key in bundle.keySet()) {
                if (key.startsWith("s")) {
                    val name = key.substring(1)
                    val parcelable: Fragment.SavedState? = bundle.getParcelable(key)
                    savedStates[name] = parcelable!!
                }
                if (key.startsWith("f")) {
                    val name = key.substring(1)
                    var fragment: Fragment? = null
                    // A fragment the manager cannot resolve is skipped, and instantiateItem later
                    // creates a new one for that key.
                    try {
                        fragment = fragmentManager.getFragment(bundle, key)
                    } catch (x: Exception) {
                    }

                    if (fragment != null) {
                        fragment.setMenuVisibility(false)
                        fragments[name] = fragment
                    }
                }
            }
        }
    }

}
