package com.ixtebex.stickers.types.importedstickers

import android.content.Context
import com.ixtebex.settings.AppSettings
import prefs.putBoolean

/** Tells the keyboard that the imported stickers changed, so it shows them. */
fun updateStickerState(context: Context) = AppSettings.instance.prefs.putBoolean("new_imported_stickers_available", true)
