/*
 * Builds a primary-storage document uri from a file uri's path, taken relative to the external
 * storage root.
 */
package documenturi

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import java.io.File

/** Turns a file uri on the external storage into the storage provider's document uri. */
object UriResolver {
  private const val AUTHORITY = "com.android.externalstorage.documents"

  class Resolved(@JvmField val uri: Uri)

  @JvmStatic
  fun resolve(context: Context, fileUri: Uri): Resolved {
    /**
     * For example, if the storage root is /storage/emulated/0, then
     * /storage/emulated/0/Download/a.pdf gives primary:Download/a.pdf; a path outside the root
     * keeps its leading .. parts.
     */
    val relative = File(fileUri.path.orEmpty()).relativeTo(Environment.getExternalStorageDirectory()).path
    return Resolved(DocumentsContract.buildDocumentUri(AUTHORITY, "primary:$relative"))
  }
}
