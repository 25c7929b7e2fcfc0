/*
 * Sticker folder permission helpers: a search for an existing stickers folder, the handler that
 * keeps the user's folder grant, and the inset handler of the permission toast.
 */
package stickerpermission

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.ixtebex.stickers.types.receivedsticker.DocumentUriWaStickerPermissionActivity
import com.ixtebex.stickers.types.receivedsticker.StickerPermissionToastActivity
import uiutils.StickerDirectory
import whatsapp.WhatsAppVariant

object StickerDirectories {
  /** The first stickers folder that exists: WhatsApp before WhatsApp Business, scoped storage before legacy. */
  @JvmStatic
  fun findStickersDirectory(): StickerDirectory? =
    listOf(WhatsAppVariant.StandardVariant, WhatsAppVariant.BusinessVariant)
      .flatMap { variant -> listOf(true, false).map { StickerDirectory(variant, it, false, variant.stickersFolder) } }
      .firstOrNull { it.exists() }
}

/** Keeps read access to the folder that the user granted; the screen finishes either way. */
class PermissionResultCallback(private val activity: DocumentUriWaStickerPermissionActivity) : ActivityResultCallback<Uri?> {
  override fun onActivityResult(uri: Uri?) {
    // A persisted grant keeps read access after the app restarts; a null uri, as on cancel, keeps
    // nothing.
    if (uri != null) activity.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.finish()
  }
}

/** Pads the permission toast's root by the system bars. */
class WindowInsetsApplier(private val activity: StickerPermissionToastActivity) :
  (View, Insets, Insets, WindowInsetsCompat) -> Unit {
  override fun invoke(view: View, insets: Insets, initialPadding: Insets, windowInsets: WindowInsetsCompat) =
    view.setPadding(initialPadding.left + insets.left, initialPadding.top + insets.top, initialPadding.right + insets.right, initialPadding.bottom + insets.bottom)
}
