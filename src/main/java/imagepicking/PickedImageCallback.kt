/*
 * Turns the picker's uri result into a stored sticker in three steps: read and decode, write the
 * file, launch the toast. A step that yields nothing ends the chain.
 */
package imagepicking

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.ixtebex.stickers.types.customsticker.imagepicker.CustomStickerImagePickerActivity
import com.ixtebex.stickers.types.customsticker.preview.CustomStickerAddedToastActivity
import java.io.File
import reporting.Reporter

/**
 * Takes the picked image: saves it as a webp sticker in filesDir/custom_stickers and shows the
 * added toast. No uri (cancelled) or an unreadable image saves nothing. The picker screen finishes.
 */
class PickedImageCallback(private val activity: CustomStickerImagePickerActivity) : ActivityResultCallback<Uri?> {
  override fun onActivityResult(uri: Uri?) {
    if (uri != null) {
      val bitmap =
        try {
          // The use call closes the stream; a null stream or data that BitmapFactory cannot decode
          // both leave the bitmap null.
          activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
          // A read failure is reported and then handled like an undecodable image.
          Reporter.errorLogger.logException(e)
          null
        }
      if (bitmap != null) {
        val directory = File(activity.filesDir, "custom_stickers")
        directory.mkdirs()
        File(directory, "custom~${System.currentTimeMillis()}.webp").outputStream().use {
          bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it)
        }
        activity.startActivity(Intent(activity, CustomStickerAddedToastActivity::class.java))
      }
    }
    // Runs after the toast is started, so the toast launches before the picker closes.
    activity.finish()
  }
}
