/*
 * Checks whether the selected speech-recognition service supports the app's voice locale, and
 * reports to analytics and the logger when it does not. checkSupport picks a component based on a
 * preference, stops if the component check says it is not ready or not available, and otherwise
 * sends an ordered ACTION_GET_LANGUAGE_DETAILS broadcast to that component's package. The checker
 * is its own result receiver, so onReceive runs once the broadcast completes. onReceive reads the
 * supported-language list from the result extras.
 */
package com.ixtebex.voice.support

import analytics.Analytics
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import events.AnalyticsEvent
import logging.Logger
import prefs.AppPrefs

class LanguageSupportChecker(
    private val appContext: Context,
    private val voiceLocale: String,
) : BroadcastReceiver() {
    /**
     * Set on each checkSupport call and kept so onReceive can include it in the log.
     */
    private var languageCheck: ComponentCheck? = null

    private fun resolveVoiceComponent(): ComponentName {
        val voiceServiceEnabled = AppPrefs.getInstance().isVoiceServiceEnabled()
        return if (voiceServiceEnabled) VoiceSupport.preferredComponent
        else VoiceSupport.defaultComponent
    }

    fun checkSupport() {
        languageCheck = VoiceSupport.findComponent(appContext, resolveVoiceComponent())
        // A missing component check does not stop the query
        if (languageCheck?.isReady == false) return
        if (languageCheck?.isAvailable == false) return
        Analytics.log(AnalyticsEvent.VOICE_LANGUAGE_SUPPORT_CHECKED)
        // Figure out what language the service can support
        val detailsIntent = Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS)
        detailsIntent.setPackage(resolveVoiceComponent().packageName)
        // This object is passed as the final result receiver of the ordered broadcast, with
        // initial code RESULT_OK and no initial data or extras, so onReceive sees whatever extras
        // the recognizer filled in.
        appContext.sendOrderedBroadcast(detailsIntent, null, this, null, Activity.RESULT_OK, null, null)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // With true, getResultExtras returns an empty bundle rather than null when none was set,
        // so a missing list shows up as a null value from getStringArrayList.
        val results: Bundle? = getResultExtras(true)
        val supportedLocales = results?.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)
        // The != true check also treats a null list as unsupported, so a recognizer that sends no
        // list is reported.
        if (supportedLocales?.contains(voiceLocale) != true) {
            Analytics.log(AnalyticsEvent.VOICE_LANGUAGE_NOT_SUPPORTED)
            Logger.getInstance().log("Supported Languages : $supportedLocales")
            Logger.getInstance().log("Voice language checked in app : $languageCheck")
            Logger.getInstance().recordException(Exception("VoiceNotSupported"))
        }
    }
}
