/*
 * Imports stickers listed in the launching URI into the app's private storage and reports the
 * outcome on screen. onCreate themes and inflates the layout and, only when EdgeToEdge.isDarkMode
 * is true, calls validateAndStartImport. That method shows a processing state, runs importStickers
 * on the IO dispatcher, then switches the view through showState to a failure or success state.
 * importStickers sends each code through fetchStickerFile, which reuses a file already in
 * custom_stickers or downloads one with Glide. When at least one file succeeds, a preference flag
 * is set.
 */
package com.ixtebex.stickers.types.importedstickers

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixtebex.R
import com.ixtebex.settings.AppSettings
import analytics.Analytics
import events.StickerEvent
import databinding.ActivityImportStickerBinding
import contexts.ThemeContextFactory
import prefs.putBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import utils.EdgeToEdge
import utils.RootInsetsPadding
import utils.WindowInsetsCallback
import utils.setDebouncedClickListener
import utils.setSimpleClickListener

class ImportStickerActivity : AppCompatActivity() {

  companion object {
    /**
     * failedCount must exceed this for the failure state to be shown.
     */
    const val DEFAULT_ZERO = 0
  }

  lateinit var binding: ActivityImportStickerBinding

  var importInProgress = false

  override fun onCreate(savedInstanceState: Bundle?) {
    EdgeToEdge.enable(this, statusBarIconsHidden = false, navBarIconsHidden = true)
    super.onCreate(savedInstanceState)
    val settings = AppSettings.instance
    val theme = settings.config.themeManager.getCurrentTheme(this)
    // Uses the night or day resource of the current theme, depending on config.nightMode.
    val themeResId = if (settings.config.nightMode) theme.nightThemeResId() else theme.dayThemeResId()
    val themedContext = ThemeContextFactory.wrap(ContextThemeWrapper(this, themeResId))

    // Inflating from the themed context makes the views use that theme instead of the activity's
    // own.
    binding = ActivityImportStickerBinding.inflate(LayoutInflater.from(themedContext))

    setContentView(binding.root)

    ViewCompat.setOnApplyWindowInsetsListener(
      binding.root,
      WindowInsetsCallback(655, RootInsetsPadding(binding.root)),
    )
    // The action button and the close area both finish the activity; the root does too, so any tap
    // outside llInfo closes it.
    binding.btnAction.setDebouncedClickListener { finish() }
    binding.flClose.setSimpleClickListener { finish() }
    // Swallows clicks so they don't reach the root, which closes the screen
    binding.llInfo.setDebouncedClickListener { }
    binding.root.setSimpleClickListener { finish() }

    // Exactly one of llInfo or llContent is visible.
    val isDarkMode = EdgeToEdge.isDarkMode(this)
    binding.llInfo.isVisible = !isDarkMode
    binding.llContent.isVisible = isDarkMode

    binding.tvDisclaimer.text =
      HtmlCompat.fromHtml(
        getString(R.string.stickers_failed_disclaimer, getString(R.string.import_stickers_name)),
        HtmlCompat.FROM_HTML_MODE_COMPACT,
      )

    // Because of &&, validateAndStartImport runs only when isDarkMode is true; otherwise the
    // activity stays open showing llInfo. The status bar is hidden only after an import has been
    // launched.
    if (isDarkMode && validateAndStartImport()) {
      WindowInsetsControllerCompat(window, window.decorView)
        .hide(WindowInsetsCompat.Type.statusBars())
    }
  }

  /**
   * failedCount is the number of distinct codes minus the number of files obtained.
   */
  data class ImportResult(val successfulFiles: ArrayList<File>, val failedCount: Int)

  /**
   * Every view's visibility is set on each call, so no state leaks into the next one; the Lottie
   * animation plays only when showLoader is true.
   */
  fun showState(
    showLoader: Boolean,
    showProgress: Boolean,
    isIconVisible: Boolean,
    buttonText: String,
    message: String,
    showButton: Boolean,
  ) {
    with(binding) {
      progressBar.isVisible = showProgress
      ivFailed.isVisible = isIconVisible
      btnAction.isVisible = showButton
      btnAction.text = buttonText
      tvMessage.text = message
      lottieSuccess.isVisible = showLoader
      if (showLoader) {
        lottieSuccess.playAnimation()
      }
    }
  }

  fun validateAndStartImport(): Boolean {
    intent.data?.let { data ->
      val stickerCodeGroup = data.getQueryParameter("ids")
      if (stickerCodeGroup != null) {
        // toSet removes duplicates, so "a,b,a" gives {a,b} and a count of 2; "ids=" gives a set
        // holding one empty code.
        val stickerCodeList = stickerCodeGroup.split(",").toSet()
        val count = stickerCodeList.size
        """${resources.getQuantityString(R.plurals.import_sticker_processing_text, count, count)}""".also {
          text ->
          showState(
            showLoader = false,
            showProgress = true,
            isIconVisible = false,
            buttonText = "",
            message = text,
            showButton = false,
          )
        }

        // lifecycleScope cancels the work if the activity is destroyed; the network and disk work
        // runs on IO, and the UI updates resume on the main thread.
        lifecycleScope.launch {
          val result =
            withContext(Dispatchers.IO) {
              importStickers(context = this@ImportStickerActivity, stickerCodeList)
            }
          if (result.successfulFiles.isNotEmpty()) {
            // Set whenever any file succeeded, even if others failed.
            AppSettings.instance.prefs.putBoolean("new_imported_stickers_available", true)
          }
          val failedCount = result.failedCount
          // Any failure wins over success: with 3 codes and 1 failure, the failure text for 1 is
          // shown and the 2 successes are not reported.
          if (failedCount > DEFAULT_ZERO) {
            val buttonText = getString(R.string.common_ok)
            val failureText =
              resources.getQuantityString(
                R.plurals.import_sticker_failure_text,
                failedCount,
                failedCount,
              )
            showState(
              showLoader = false,
              showProgress = false,
              isIconVisible = true,
              buttonText = buttonText,
              message = failureText,
              showButton = true,
            )
            Analytics.logEvent(StickerEvent.IMPORT_STICKER_FAILED)
          } else {
            Analytics.logEvent(StickerEvent.IMPORT_STICKER_SUCCESS)
            val successCount = result.successfulFiles.size
            val buttonText = getString(R.string.done_caps)
            val successText =
              resources.getQuantityString(
                R.plurals.import_sticker_success_text,
                successCount,
                successCount,
              )
            showState(
              showLoader = true,
              showProgress = false,
              isIconVisible = false,
              buttonText = buttonText,
              message = successText,
              showButton = true,
            )
          }
        }
        // true means the import was launched; with no URI or no "ids" parameter, the activity
        // finishes and returns false.
        return true
      }
    }
    finish()
    return false
  }

  private suspend fun importStickers(
    context: ImportStickerActivity,
    stickerCodeList: Set<String>,
  ): ImportResult {
    val successfulFiles = ArrayList<File>()
    var successfulCodes = 0
    // Codes are fetched one after another, each blocking until its download ends.
    stickerCodeList.forEach { stickerCode ->
      val file = fetchStickerFile(context, stickerCode)
      if (file != null) {
        successfulFiles.add(file)
        successfulCodes++
      }
    }

    val totalCodes = stickerCodeList.size

    // For example, 3 codes with 2 files gives a failedCount of 1.
    return ImportResult(successfulFiles, totalCodes - successfulCodes)
  }

  suspend fun fetchStickerFile(context: ImportStickerActivity, stickerCode: String): File? {
    // A missing parameter becomes an empty string and is still placed into the file name and URL.
    val qrCodeId = context.intent.data?.getQueryParameter("qm_id").orEmpty()
    val contentId = context.intent.data?.getQueryParameter("content_id").orEmpty()
    val baseUrl = context.intent.data?.getQueryParameter("base_url").orEmpty()

    val importedStickersDirectory = File(context.filesDir, "custom_stickers")
    if (!importedStickersDirectory.exists()) {
      importedStickersDirectory.mkdirs()
    }

    // The name joins qm_id, content_id and the code with "~", so the same code under different ids
    // gets separate files.
    val customStickerFile = File(importedStickersDirectory, "imp~$qrCodeId~$contentId~$stickerCode.webp")
    // A code containing path parts such as "../" can resolve outside the directory; such names
    // return null and count as failures.
    if (!isDirectChild(importedStickersDirectory, customStickerFile)) {
      return null
    }
    val isFileExists = customStickerFile.exists()
    // An existing file is reused without downloading, and its modification time is set to now.
    if (isFileExists) {
      customStickerFile.setLastModified(System.currentTimeMillis())
      withContext(Dispatchers.Main) { updateStickerState(context) }
      return customStickerFile
    } else {
      try {
        // Glide downloads to a File and skips the memory cache; submit().get() blocks this IO
        // thread until the result or an error arrives.
        val file =
          Glide.with(context)
            .`as`(File::class.java)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .let { requestBuilder ->
              val url = baseUrl.replace("{id}", stickerCode)
              val parsedUri = Uri.parse(url)
              requestBuilder
                .load(parsedUri)
                .submit()
                .get()
            }
        // copyTo does not overwrite by default and throws if the target exists; any exception here
        // returns null and counts as a failure.
        file.copyTo(customStickerFile)
      } catch (e: Exception) {
        return null
      }

      withContext(Dispatchers.Main) { updateStickerState(context) }
      return customStickerFile
    }
  }

  private fun isDirectChild(directory: File, file: File): Boolean {
    return try {
      // canonicalFile resolves ".." and symbolic links before the parents are compared; an I/O
      // error counts as not a child.
      file.canonicalFile.parentFile == directory.canonicalFile
    } catch (e: Exception) {
      false
    }
  }

}
