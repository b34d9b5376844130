/*
 * Opens the rating page by starting the web view activity with the given URL and a localized title
 * as extras.
 */
package com.alibaba.alimeeting.uisdk

import android.content.Context
import android.content.Intent

import com.alibaba.alimeeting.uisdk.others.WebViewActivity

/**
 *  评分页面
 */
class RatingActivity : WebViewActivity() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "loadUrl"

        /**
         * Uses startActivity without FLAG_ACTIVITY_NEW_TASK, so a non-activity context cannot
         * launch it.
         */
        fun launch(context: Context, ratingUrl: String) {
            val intent = Intent(context, RatingActivity::class.java)
                .apply {
                    putExtra(EXTRA_URL, ratingUrl)
                    putExtra(EXTRA_TITLE, context.getString(R.string.meeting_rating_title))
                }
            context.startActivity(intent)
        }
    }

}
