package app

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens links: a URL as it is, a bare package name as that app's store page.
 */
class StoreLinks {

    class Opener {
        fun open(context: Context, target: String) {
            val url = if (target.contains("://")) target else "market://details?id=$target"
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    companion object {
        @JvmField
        val opener = Opener()

        fun openLink(context: Context, url: String) = opener.open(context, url)

        fun openStore(context: Context) = opener.open(context, context.packageName)
    }
}
