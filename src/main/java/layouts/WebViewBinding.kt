package layouts

import android.view.View

class WebViewBinding(@JvmField val root: View, @JvmField val progress: View, @JvmField val toolbar: View, @JvmField val webView: View)
