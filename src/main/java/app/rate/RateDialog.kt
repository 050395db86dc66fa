/*
 * Decides whether to prompt for a rating and, if so, builds a rate or dislike dialog from an
 * inflated layout. A stored counter spaces out attempts, and the stored rated flag is set as soon
 * as a dialog shows; a set flag makes the method return false at once. Buttons open the store,
 * close the dialog, or also finish the activity.
 */
package app.rate

import android.app.Activity
import android.app.AlertDialog
import android.os.Build
import android.text.Html
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.StoreLinks
import ui.level.LayoutIds
import ui.level.StringIds
import ui.level.ViewIds
import org.calbetec.common.settings.SettingsStore

class RateDialog {

    fun showIfNeeded(activity: Activity, reShowCount: Int, dialogType: DialogType): Boolean {
        val settingsStore = SettingsStore.peekInstance()

        if (RatePrefs.isRated(settingsStore)) {
            return false
        }

        // With reShowCount zero or less the counter is ignored and the dialog shows whenever this
        // point is reached.
        if (reShowCount > 0) {
            val counter = RatePrefs.getCounter(settingsStore)
            // A negative counter starts a countdown: with reShowCount 3 it stores 2 and returns;
            // later calls read 2 and 1 and decrement, and the fourth call, reading 0, shows the
            // dialog.
            if (counter < 0) {
                RatePrefs.setCounter(settingsStore, reShowCount - 1)
                return false
            }
            if (counter > 0) {
                RatePrefs.setCounter(settingsStore, counter - 1)
                return false
            }
        }

        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val layoutResId = when (dialogType) {
            DialogType.RATE -> LayoutIds.dialogRate
            DialogType.DISLIKE -> LayoutIds.dialogDislike
        }
        val dialogView = inflater.inflate(layoutResId, null)
        builder.setView(dialogView)

        val text = dialogView.findViewById<TextView>(ViewIds.textMessage)
        // The two-argument overload exists from API 24; both dialog types use the same message
        // string.
        text.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(activity.getString(StringIds.rateMessage), Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(activity.getString(StringIds.rateMessage))
        }

        val dialog = builder.create()

        dialogView.findViewById<Button>(ViewIds.buttonRate).setOnClickListener {
            StoreLinks.openStore(activity)
            dialog.dismiss()
        }

        // Unlike the rate button, this also finishes the host activity.
        dialogView.findViewById<Button>(ViewIds.buttonLater).setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }

        if (dialogType == DialogType.DISLIKE) {
            // Кнопка обратной связи: показывает сообщение и закрывает экран.
            dialogView.findViewById<Button>(ViewIds.buttonFeedback).setOnClickListener {
                Toast.makeText(activity.applicationContext, activity.getString(StringIds.feedbackToast), Toast.LENGTH_LONG).show()
                dialog.dismiss()
                activity.finish()
            }
        }

        dialog.show()
        // Set right after showing, whichever button is pressed, so closing without rating still
        // blocks later prompts.
        RatePrefs.setRated(settingsStore, true)
        return true
    }
}
