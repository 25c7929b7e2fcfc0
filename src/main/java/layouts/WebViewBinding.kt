/*
 * Holds the web view screen's root, progress layout, toolbar and web view as Java fields.
 */
package layouts

import android.webkit.WebView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtebex.common.ui.toolbar.DeshToolbar

class WebViewBinding(
  @JvmField val root: ConstraintLayout,
  @JvmField val progress: LinearLayout,
  @JvmField val toolbar: DeshToolbar,
  @JvmField val webView: WebView,
)
