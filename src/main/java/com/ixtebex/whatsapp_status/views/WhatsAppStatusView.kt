/*
 * Hosts a bottom-sheet picker that lists saved statuses in a grid, previews a chosen image or
 * video and starts its download. A caller must invoke attachController first, because it sets the
 * lateinit controller and adapter that later methods use. prepare then builds the ExoPlayer and
 * expands the sheet. Selecting a grid item runs bindStatus, which switches to preview mode, loads
 * the image through StatusLoader and plays videos on the shared player. When the sheet reaches the
 * hidden state, its callback finishes teardown by releasing the player and closing the controller.
 */
package com.ixtebex.whatsapp_status.views

import adapters.StatusAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import controllers.StatusController
import databinding.StatusPreviewBinding
import databinding.WhatsAppStatusBinding
import decorations.SpacingItemDecoration
import loaders.StatusLoader
import models.SavedStatus
import utils.ResourceUtils
import utils.setOnClick

class WhatsAppStatusView : FrameLayout {
    private val context: Context
    private val binding: WhatsAppStatusBinding
    /**
     * Used both by the grid layout manager and by SpanSizeLookup for full-row items, so the two
     * always agree.
     */
    private val spanCount: Int

    /**
     * Calling controller or adapter before attachController throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: StatusController
    /**
     * Created in prepare and released and nulled in dismiss, so video calls do nothing while it is
     * null.
     */
    private var player: ExoPlayer? = null
    private lateinit var adapter: StatusAdapter

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.context = context
        val inflater = LayoutInflater.from(context)
        this.binding = WhatsAppStatusBinding.inflate(inflater, this, true)
        // Grid columns, capped at six
        this.spanCount = ResourceUtils.getInteger(context, R.dimen.status_column_width, 2).coerceAtMost(6)
        // init only sets the header hint; the adapter and grid wait for attachController.
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindStatus(status: SavedStatus) {
        setDownloading(false)
        val preview = binding.preview
        preview.lottieContainer.visibility = View.INVISIBLE
        setPreviewMode(true)
        preview.ivStatusPreview.visibility = View.VISIBLE
        preview.videoView.visibility = if (status.isVideo) View.VISIBLE else View.GONE
        preview.ivStatusPreview.visibility = if (status.isVideo) View.GONE else View.VISIBLE
        preview.loading.visibility = View.VISIBLE
        val statusImage = preview.ivStatusPreview
        StatusLoader.load(
            status,
            context,
            statusImage,
            0L,
            onLoaded = { hideLoading() },
            onError = { hideLoadingAndPreview(preview) }
        )
        // For images the player is detached so the previous video's output stops showing in the
        // hidden view.
        if (status.isVideo) playVideo(status) else preview.videoView.player = null
        // Handlers are rebound on each selection so the download callback receives this
        // selection's preview binding.
        preview.previewRoot.root.setOnClick { onPreviewClicked(it) }
        preview.downloadButton.setOnClick { onDownloadClicked(preview, it) }
    }

    private fun onDownloadClicked(preview: StatusPreviewBinding, view: View) {
        setDownloading(true)
        // The controller calls back with the status once it is ready, which starts the completion
        // animation.
        controller.download { startDownloadAnimation(preview, it) }
    }

    private fun startDownloadAnimation(preview: StatusPreviewBinding, status: SavedStatus) {
        // Plays from frame 0 at double speed and hides the button. setPreviewMode shows the button
        // again on the next selection.
        preview.lottieContainer.visibility = View.VISIBLE
        preview.lottieView.setFrame(0)
        preview.lottieView.setSpeed(2f)
        preview.lottieView.playAnimation()
        preview.downloadButton.visibility = View.GONE
    }

    private fun hideLoading() {
        binding.preview.loading.visibility = View.GONE
    }

    private fun hideLoadingAndPreview(preview: StatusPreviewBinding) {
        binding.preview.loading.visibility = View.GONE
        preview.ivStatusPreview.visibility = View.GONE
    }

    private fun onPreviewClicked(view: View) {
        controller.openPreview()
    }

    private fun expandPicker() {
        binding.rvStatuses.scrollToPosition(0)
        setPickerState(BottomSheetBehavior.STATE_EXPANDED)
    }

    private fun setPickerState(state: Int) {
        // If the behavior is not a BottomSheetBehavior the safe cast skips the update, and the
        // layout params are reassigned either way.
        val root = binding.pickerContainer
        val params = root.layoutParams as CoordinatorLayout.LayoutParams
        (params.behavior as? BottomSheetBehavior<*>)?.state = state
        root.layoutParams = params
    }

    private fun setPreviewMode(isPreviewMode: Boolean) {
        binding.rvStatuses.visibility = if (isPreviewMode) View.GONE else View.VISIBLE
        binding.preview.root.visibility = if (isPreviewMode) View.VISIBLE else View.GONE
        // In preview mode the button is shown only when StatusController.isDownloadEnabled returns
        // true.
        binding.preview.downloadButton.visibility =
            if (!isPreviewMode || StatusController.isDownloadEnabled()) View.VISIBLE else View.GONE
        // Leaving preview pauses playback so a hidden video does not keep playing.
        if (!isPreviewMode) player?.pause()
    }

    private fun configurePickerBehavior() {
        val root = binding.pickerContainer
        val params = root.layoutParams as CoordinatorLayout.LayoutParams

        (params.behavior as? BottomSheetBehavior<*>)?.apply {
            // The sheet starts hidden and skips the collapsed state, so it moves only between
            // expanded and hidden.
            state = BottomSheetBehavior.STATE_HIDDEN
            skipCollapsed = true
            isHideable = true
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // offset is the visible height of the sheet. For example, a 2000 px root with
                    // the sheet at y 1400 and 1000 px tall gives 600/1000, so alpha is 0.6; a
                    // fully shown sheet gives 1.0, which is capped at 0.8.
                    val offset = binding.root.height - bottomSheet.y
                    binding.scrim.alpha = (offset / bottomSheet.height).coerceIn(0f, 0.8f)
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState != BottomSheetBehavior.STATE_HIDDEN) return
                    // Reaching hidden clears the list and runs the non-animated dismiss, which
                    // completes an animated dismiss started through setPickerState.
                    adapter.submitList(emptyList())
                    dismiss(false)
                }
            })
        }

        root.layoutParams = params
    }

    private fun initAdapter() {
        adapter = StatusAdapter { status -> onStatusSelected(status) }
    }

    private fun onStatusSelected(status: SavedStatus) {
        bindStatus(status)
        controller.statusSelected(status)
    }

    private fun init() {
        setHintText()
    }

    class SpanSizeLookup(
        private val recycler: RecyclerView,
        private val owner: WhatsAppStatusView,
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // The !! needs the adapter already set on the RecyclerView, which setupUi does before
            // installing this lookup. For example, with spanCount 3, a type 2 item fills the row
            // while other types take one cell.
            val adapter = recycler.adapter!!
            // Items of view type 2 take the full row
            return when (adapter.getItemViewType(position)) {
                1 -> 1
                2 -> owner.spanCount
                else -> 1
            }
        }
    }

    private val playbackListener = object : Player.Listener {
        // playVideo hides the video view first, and this listener shows it and removes the spinner
        // only once the player is ready to render.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                binding.preview.videoView.visibility = View.VISIBLE
                binding.preview.loading.visibility = GONE
            }
        }
    }

    private fun playVideo(status: SavedStatus) {
        binding.preview.videoView.visibility = GONE
        val mediaItem = MediaItem.fromUri(status.uri)
        // If prepare has not run, player is null, so nothing is loaded and videoView gets a null
        // player.
        player?.run {
            setMediaItem(mediaItem)
            prepare()
            // One listener serves every selection, so it is taken off before it is added again.
            removeListener(playbackListener)
            addListener(playbackListener)
        }
        binding.preview.videoView.player = player
        player?.play()
    }

    private fun setHintText() {
        binding.header.hintText.text =
            context.getString(R.string.status_header_hint, context.getString(R.string.status_header_hint_arg))
    }

    private fun setupUi() {
        binding.scrim.setOnClick { onScrimClicked(it) }
        // The empty listener makes the sheet clickable, so taps inside it are consumed instead of
        // reaching views behind it such as the scrim.
        binding.pickerContainer.apply { setOnClickListener { } }
        binding.header.ivBack.setOnClick { onBackClicked(it) }
        binding.rvStatuses.apply {
            adapter = this@WhatsAppStatusView.adapter
            setHasFixedSize(true)
            val spanCount =
                this@WhatsAppStatusView.spanCount
            val layoutManager = GridLayoutManager(context, spanCount)
            this@apply.layoutManager = layoutManager
            // The lookup is given the owner view so it can read the same spanCount.
            layoutManager.spanSizeLookup = SpanSizeLookup(this@apply, this@WhatsAppStatusView)
            val spacing = context.resources.getDimensionPixelSize(
                R.dimen.status_grid_spacing
            )
            addItemDecoration(
                SpacingItemDecoration(spanCount, spacing)
            )
        }
        configurePickerBehavior()
    }

    private fun onScrimClicked(view: View) {
        dismiss(true)
    }

    private fun onBackClicked(view: View) {
        if (binding.preview.root.isVisible) {
            // Back leaves preview for the grid first, and only dismisses the sheet from the grid.
            setPreviewMode(false)
        } else {
            dismiss(true)
        }
    }

    fun showEmpty() {
        // setLoading makes the grid visible, so the lines after it must run afterwards to hide the
        // grid again and show the empty state.
        setLoading(false)
        isVisible = true
        binding.rvStatuses.visibility = View.GONE
        binding.empty.root.visibility = View.VISIBLE
    }

    fun prepare() {
        isVisible = true
        // Each call builds a new player that repeats every item. expandPicker is posted, so it
        // runs on a later main-thread pass instead of during this call.
        player = ExoPlayer.Builder(context).build().apply { repeatMode = Player.REPEAT_MODE_ALL }
        binding.root.post { expandPicker() }
    }

    fun dismiss(animate: Boolean) {
        // Animated dismiss hides the sheet and lets the state callback finish with a non-animated
        // dismiss. Otherwise the view hides at once.
        if (animate) return setPickerState(BottomSheetBehavior.STATE_HIDDEN)
        else isVisible = false
        // Teardown runs only on the non-animated path. Any exception from stop or release is
        // ignored, so controller.close is still reached and player ends null for the next prepare.
        binding.preview.root.visibility = View.GONE
        try {
            player?.stop()
            player?.release()
            player = null
        } catch (ignored: Exception) {
        }
        controller.close()
    }

    fun attachController(controller: StatusController) {
        this.controller = controller
        // initAdapter must run before setupUi, because setupUi hands the adapter to the
        // RecyclerView.
        initAdapter()
        setupUi()
    }

    fun setLoading(loading: Boolean) {
        // This also shows the grid and hides the empty state, undoing showEmpty.
        adapter.setLoading(loading)
        binding.rvStatuses.visibility = View.VISIBLE
        binding.empty.root.visibility = View.GONE
    }

    fun showStatuses(statuses: List<SavedStatus>) {
        adapter.submitList(statuses)
        binding.empty.root.visibility = View.GONE
        binding.rvStatuses.visibility = View.VISIBLE
    }

    private fun setDownloading(loading: Boolean) {
        // While loading, the progress indicator replaces the button label.
        binding.preview.downloadProgress.visibility = if (loading) View.VISIBLE else View.GONE
        binding.preview.downloadButtonText.visibility = if (loading) View.GONE else View.VISIBLE
    }

    companion object
}
