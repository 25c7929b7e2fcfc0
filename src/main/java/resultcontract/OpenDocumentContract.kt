/*
 * A result contract that launches the document tree picker with the given folder as its starting
 * point.
 */
package resultcontract

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.result.contract.ActivityResultContract

/** Opens the system document tree picker at the given folder; the result is the granted tree. */
class OpenDocumentContract : ActivityResultContract<Uri, Uri?>() {
  override fun createIntent(context: Context, input: Uri): Intent =
    Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).putExtra(DocumentsContract.EXTRA_INITIAL_URI, input)

  /**
   * A result with no intent or no data, as on cancel, gives null whatever the result code.
   */
  override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent?.data
}
