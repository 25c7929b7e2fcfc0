/*
 * A result contract that builds a GET_CONTENT request for the LaunchRequest's media type and
 * returns the uri of the chosen item.
 */
package resultcontract

import activityresult.LaunchRequest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/** Asks the system picker for one item of the requested media type. */
class PickerContract : ActivityResultContract<LaunchRequest, Uri?>() {
  /**
   * Each media type carries the MIME pattern that is put on the intent; ImageType asks for any
   * image.
   */
  sealed class MediaType(val mimeType: String)

  object ImageType : MediaType("image/*")

  override fun createIntent(context: Context, input: LaunchRequest): Intent =
    Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(input.mediaType.mimeType)

  override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent?.data
}
