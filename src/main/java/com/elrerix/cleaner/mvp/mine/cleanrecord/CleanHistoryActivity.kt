/*
 * Hosts the cleaning-history fragments in R.id.id_container: onCreate sets the layout, then passes
 * the home fragment to replaceFragment, and release(), reached when the home fragment's setting
 * button is tapped, passes the setting fragment to addFragment.
 */
package com.elrerix.cleaner.mvp.mine.cleanrecord

import android.os.Bundle
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.mine.cleanrecord.home.CleanHistortHomeFragment
import com.elrerix.cleaner.mvp.mine.cleanrecord.record.CleanHistorySettingFragment
import app.history.HistoryCallback

class CleanHistoryActivity : AbIncludeFragmentActivity(), HistoryCallback {

    override fun getContainerId() = R.id.id_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clean_history)
        // Runs after setContentView, so the container view already exists.
        init()
    }

    fun init() {
        replaceFragment(CleanHistortHomeFragment())
    }

    override fun bindFragment(fragment: BaseFragment) {
        popFragment(fragment)
    }

    override fun release() {
        addFragment(CleanHistorySettingFragment())
    }

}
