/*
 * Builds the File and file Uri of a folder under a WhatsApp variant's Media folder, from the
 * variant's package name and root folder.
 */
package uiutils

import android.net.Uri
import android.os.Environment
import java.io.File
import whatsapp.WhatsAppVariant

/**
 * A folder under a WhatsApp variant's Media folder: in scoped storage
 * (Android/media/<package>/<root>/Media) or in legacy storage (<root>/Media).
 */
class StickerDirectory(
  @JvmField val variant: WhatsAppVariant,
  @JvmField val useScopedStorage: Boolean,
  @JvmField val asTreeUri: Boolean,
  @JvmField val folderName: String,
) {
  val file: File
    get() {
      val storage = Environment.getExternalStorageDirectory()
      // For StandardVariant with scoped storage and folder X, the path is <external
      // storage>/Android/media/com.whatsapp/WhatsApp/Media/X; legacy storage drops the
      // Android/media/<package> part.
      val base = if (useScopedStorage) File(storage, "Android/media/${variant.packageName}") else storage
      return File(base, "${variant.rootFolder}/Media/$folderName")
    }

  fun exists(): Boolean = file.isDirectory

  fun toUri(): Uri = Uri.fromFile(file)
}
