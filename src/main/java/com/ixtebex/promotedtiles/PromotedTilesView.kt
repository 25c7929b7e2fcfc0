/*
 * A FrameLayout that turns each TileState into a tile list, a related-tiles bar, a header or
 * indicator bar, or a banner image, and reports clicks and shows to a PromotedTilesController.
 * render dispatches on the state type. Loaded rebuilds the tile adapter only when the tile type
 * changes, picks a layout manager and submits the items, while Failed hides the list and loads a
 * banner through Glide. Query swaps only the search tile in the current list. Themes and the
 * keyboard palette color are read once at construction, and setController must be called before
 * any callback reaches the controller.
 */
package com.ixtebex.promotedtiles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.PromotedTilesBinding
import keyboard.KeyboardPalette
import relatedtiles.RelatedTile
import relatedtiles.RelatedTilesAdapter
import themes.FixedTheme
import themes.KeyboardTheme
import themes.Theme
import tiles.TileType
import ui.ThemeMode
import ui.setHorizontalPadding
import ui.setTint
import utils.themedContext
import viewutils.ItemTracker
import viewutils.setOnClickAction

/**
 * View that displays promoted tiles.
 */
class PromotedTilesView
/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created both from code and from XML inflation.
 */
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {

  // Reads every dimension resource once, in declaration order, when the object is created.
  // getPixelSize returns a whole pixel count from getDimensionPixelSize, while getDimension2 keeps
  // the float value.
  class Dimens(val context: Context) {

    val tileMargin = getPixelSize(2131165271)
    val tileSpacing = getPixelSize(2131166425)
    val tileRadius = getPixelSize(2131165502)

    val textSizeSmall = getDimension2(2131166413)
    val textSizeMedium = getDimension2(2131166414)
    val textSizeLarge = getDimension2(2131166496)

    val iconSizeSmall = getDimension2(2131166497)
    val iconSizeMedium = getDimension2(2131165505)
    val iconSizeLarge = getDimension2(2131166433)

    val paddingSmall = getPixelSize(2131165489)
    val paddingMedium = getPixelSize(2131165485)
    val paddingLarge = getPixelSize(2131165481)
    val paddingXLarge = getPixelSize(2131165483)

    val insetSmall = getPixelSize(2131165490)
    val insetMedium = getPixelSize(2131165486)
    val insetLarge = getPixelSize(2131165484)

    /**
     * tileGap reads the same resource as tileMargin, so the two values are always equal.
     */
    val tileGap = getPixelSize(2131165271)

    val cornerRadiusSmall = context.resources.getDimension(2131165487)
    val cornerRadiusLarge = context.resources.getDimension(2131165488)

    val heightSmall = getPixelSize(2131166391)
    val heightMedium = getPixelSize(2131166392)
    val heightLarge = getPixelSize(2131166395)
    val heightXLarge = getPixelSize(2131166394)
    val heightXXLarge = getPixelSize(2131166389)

    fun getPixelSize(@DimenRes id: Int): Int {
      return context.resources.getDimensionPixelSize(id)
    }

    fun getDimension2(@DimenRes id: Int): Float {
      return context.resources.getDimension(id)
    }
  }

  // Passing true for attachToParent adds the inflated layout as a child of this FrameLayout.
  private val binding: PromotedTilesBinding =
      PromotedTilesBinding.inflate(LayoutInflater.from(context), this, true)

  // These callbacks call the lateinit controller, so they must not run before setController.
  private val suggestionQueue =
      ItemTracker<AppSuggestionModel> { controller.onTileShown(it) }
  private val relatedQueue =
      ItemTracker<RelatedTile> { controller.onRelatedTileShown(it) }

  // Has one span, so tiles stack one per row; render uses it for vertical tile types. The
  // five-span manager below is used for every type that is neither vertical nor scrollable.
  private val gridLayoutManager = GridLayoutManager(context, 1)
  private val verticalLayoutManager = GridLayoutManager(context, 5)
  private val horizontalLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
  // Kept separate from the tile list's managers because a LayoutManager can be attached to only
  // one RecyclerView at a time.
  private val relatedLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

  // All four themes are fixed here. The keyboard accent and the background color below come from
  // KeyboardPalette.current at construction, so later palette changes do not reach this view.
  private val systemTheme = FixedTheme(context)
  private val lightTheme = FixedTheme(themedContext(context, ThemeMode.LIGHT))
  private val darkTheme = FixedTheme(themedContext(context, ThemeMode.DARK))
  private val followKeyboardTheme = KeyboardTheme(KeyboardPalette.current.accent?.color)
  private val dimens = Dimens(context)

  private val backgroundColor = KeyboardPalette.current.background.color

  private lateinit var controller: PromotedTilesController
  private var tileAdapter: ClipListAdapter? = null
  private var relatedAdapter: RelatedTilesAdapter? = null
  private var currentTileType: TileType? = null

  init {
    // Converts 10dp to pixels and never goes below 1px.
    val radius =
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                context.resources.displayMetrics,
            )
            .let { if (it >= 1) it else 1f }
    // Only the top corners are rounded.
    binding.root.background =
        GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          // The array holds an x,y pair for each corner in the order top-left, top-right,
          // bottom-right, bottom-left.
          cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
          setColor(backgroundColor)
        }
    // Starts with the shimmer off; setLoading(true) turns it on again.
    if (binding.progress.isShimmerVisible) {
      binding.progress.hideShimmer()
    }
  }

  // Each branch checks isShimmerVisible first, so repeated calls with the same value do not
  // restart the shimmer.
  private fun setLoading(isLoading: Boolean) {
    if (isLoading) {
      binding.loadingOverlay.visibility = View.VISIBLE
      if (!binding.progress.isShimmerVisible) {
        binding.progress.showShimmer(true)
      }
    } else {
      binding.loadingOverlay.visibility = View.GONE
      if (binding.progress.isShimmerVisible) {
        binding.progress.hideShimmer()
      }
    }
  }

  // Only LIGHT takes a color override. For example, "#FF0000" gives a red background on a copy of
  // lightTheme, while a string that Color.parseColor rejects falls back to lightTheme's own
  // background. The other modes ignore color.
  fun getTheme(themeMode: ThemeMode, color: String?): Theme =
      when (themeMode) {
        ThemeMode.LIGHT -> {
          val backgroundColor =
              if (color != null) {
                try {
                  Color.parseColor(color)
                } catch (e: Exception) {
                  lightTheme.backgroundColor
                }
              } else {
                lightTheme.backgroundColor
              }
          lightTheme.copy(backgroundColor = backgroundColor)
        }
        ThemeMode.DARK -> darkTheme
        ThemeMode.FOLLOW_KEYBOARD -> followKeyboardTheme
        ThemeMode.FOLLOW_SYSTEM -> systemTheme
      }

  fun render(state: TileState) {
    when (state) {
      is TileState.Loaded -> {
        val tileType = state.tileType
        val tiles = state.tiles
        val header = state.title
        val currentType = currentTileType
        // The adapter is rebuilt only when the tile type changes. After clear() sets
        // currentTileType to null, the next Loaded state always creates a new adapter.
        if (currentType != tileType) {
          tileAdapter =
              ClipListAdapter(
                  dimens,
                  { controller.onTileClicked(it) },
                  { controller.onTileLongClicked(it) },
              )
          binding.tilesList.adapter = tileAdapter
        }

        // With hasPadding, the list gets insetLarge on both sides; otherwise it gets 0.
        val padding = if (state.hasPadding) dimens.insetLarge else 0
        binding.tilesList.setHorizontalPadding(padding)

        val theme = getTheme(state.themeMode, state.backgroundColor)
        applyColors(theme, theme.cardColor)

        binding.tilesList.k()

        binding.header.text = header
        binding.headerIndicator.text = header
        // isVertical is checked before isScrollableTile, so a type that is both gets the
        // single-column grid.
        binding.tilesList.layoutManager =
            when {
              tileType.isVertical() -> gridLayoutManager
              tileType.isScrollableTile() -> horizontalLayoutManager
              else -> verticalLayoutManager
            }

        tileAdapter?.let { adapter ->
          // The search tile shows the current query.
          tiles.firstOrNull { it.isSearchTile() }?.title = state.query
          // Computed over all tiles, and every item receives the same flag.
          val hasSubtitles = tiles.any { it.subtitle.isNotEmpty() }
          adapter.differ.submitList(
              tiles
                  .mapIndexed { index, tile ->
                    ClipListAdapter.Item(
                        tileType,
                        tile,
                        index == tiles.size - 1,
                        index == 0,
                        theme,
                        state.hasPadding,
                        hasSubtitles,
                    )
                  },
          ) {
            // For scrollable types, d0 runs in the commit callback, after the differ has applied
            // the new list. Other types call it right after submitting, below.
            if (tileType.isScrollableTile()) {
              binding.tilesList.d0(state.scrollPosition)
            }
          }
        }

        // Impressions are sent only for non-scrollable types, once per tile on every Loaded
        // render. Null trackers are sent as an empty list.
        if (!tileType.isScrollableTile()) {
          binding.tilesList.d0(state.scrollPosition)
          tiles.forEach { tile ->
            controller.trackImpressions(tile.impressionTrackers ?: emptyList())
          }
        }

        // Related Stuff
        setRelatedTiles(state.relatedTiles, theme, true)

        // Header
        setHeader(state.showIndicator, state.indicatorText, theme)
        // Runs after setRelatedTiles and setHeader. currentTileType is updated last, so the
        // adapter check at the top compares against the previous render.
        setLoading(false)
        binding.bannerImage.visibility = View.GONE
        binding.tilesList.visibility = View.VISIBLE
        binding.background.visibility = if (state.showBackground) View.VISIBLE else View.GONE
        binding.tilesList.itemAnimator = if (state.animateItems) DefaultItemAnimator() else null
        currentTileType = tileType

        // The listener is replaced on each render, so a click always passes the latest state.
        binding.settings.setOnClickAction { controller.onSettingsClicked(state) }
      }
      is TileState.Failed -> {
        // Ignores themeMode and uses the keyboard theme and palette background captured at
        // construction.
        val background = backgroundColor
        applyColors(followKeyboardTheme, background)
        // clear() resets currentTileType, so the next Loaded state builds a fresh adapter.
        clear()
        val tilesList = binding.tilesList
        val bannerImage = binding.bannerImage
        tilesList.k()
        binding.header.text = state.title
        setHeader(false, null, followKeyboardTheme)
        bannerImage.setOnClickAction { controller.onBannerClicked(state) }
        binding.tilesList.visibility = View.GONE
        binding.tilesBar.visibility = View.GONE
        bannerImage.visibility = View.VISIBLE
        binding.background.visibility = View.GONE
        Glide.with(context).`as`(Drawable::class.java).load(state.image).into(bannerImage)
        // A null backgroundColor removes the banner's background.
        state.backgroundColor?.let { bannerImage.setBackgroundColor(it) } ?: run { bannerImage.background = null }
        binding.settings.setOnClickAction { controller.onSettingsClicked(state) }
      }
      is TileState.RelatedLoaded -> {
        val theme = getTheme(state.themeMode, state.backgroundColor)
        // Passing false skips k() and the d0(0) call, so the related list keeps its position.
        setRelatedTiles(state.relatedTiles, theme, false)
      }
      is TileState.RelatedLoading -> {
        val theme = getTheme(state.themeMode, state.backgroundColor)
        // An empty list hides tilesBar and returns early, and the header falls back to the plain
        // header bar.
        setRelatedTiles(emptyList(), theme, true)
        setHeader(false, null, theme)
      }
      is TileState.Loading -> {
        setLoading(state.isLoading)
      }
      is TileState.Query -> {
        // Updates only the search tile, without a full Loaded render. Nothing changes if there is
        // no adapter, the list is empty or no item is a search tile.
        val currentQuery = state.query

        val tilesList = binding.tilesList
        tilesList.k()

        val adapter = tileAdapter ?: return
        val itemsAdapter = adapter.differ
        val currentItems = itemsAdapter.currentList

        if (currentItems.isNotEmpty()) { // Anything but empty
          val clipIndex = currentItems.indexOfFirst { it.suggestion.isSearchTile() }

          if (clipIndex == -1) return // None

          // A new ArrayList is needed because AsyncListDiffer ignores a resubmitted list that is
          // the same instance.
          val newItems = ArrayList(currentItems)
          val oldItem = currentItems[clipIndex]

          val newClip =
              AppSuggestionModel(
                  title = currentQuery,
                  type = "search_query",
              )

          // Every flag is copied from the old item; only the suggestion is replaced by a
          // "search_query" model titled with the query.
          newItems[clipIndex] =
              ClipListAdapter.Item(
                  oldItem.tileType,
                  newClip,
                  oldItem.isLast,
                  oldItem.isFirst,
                  oldItem.theme,
                  oldItem.hasPadding,
                  oldItem.hasSubtitles,
              )

          // The null commit callback means the list is not scrolled after this update.
          itemsAdapter.submitList(newItems, null)
        }
      }
      TileState.Clear -> {
        clear()
      }
    }
  }

  // Resets the loading state and tile type, but keeps both adapters for reuse.
  fun clear() {
    setLoading(false)

    val tilesList = binding.tilesList
    tilesList.k()

    binding.related.k()

    currentTileType = null
    binding.tilesBar.visibility = View.GONE
  }

  // background is used only for the card, which is updated only when its color differs.
  // theme.backgroundColor colors both header bars and the tile list.
  fun applyColors(theme: Theme, background: Int) {
    binding.header.setTextColor(theme.textColor)
    binding.settings.setTint(theme.textColor)

    binding.background.setBackgroundColor(theme.overlayColor)

    binding.card.let {
      if (it.cardBackgroundColor.defaultColor != background) {
        it.setCardBackgroundColor(background)
      }
    }

    // header
    binding.headerBar.setBackgroundColor(theme.backgroundColor)
    binding.indicatorBar.setBackgroundColor(theme.backgroundColor)
    binding.tilesList.setBackgroundColor(theme.backgroundColor)
  }

  fun setRelatedTiles(
      newRelatedTiles: List<RelatedTile>,
      theme: Theme,
      shouldClearQueue: Boolean,
  ) {
    if (shouldClearQueue) {
      binding.related.k()
    }

    if (newRelatedTiles.isEmpty()) {
      binding.tilesBar.visibility = View.GONE
      return
    }

    // Created once and then reused, so the related list keeps the same adapter and layout manager.
    if (relatedAdapter == null) {
      relatedAdapter =
          RelatedTilesAdapter(
              { controller.onRelatedTileClicked(it) },
              { controller.onRelatedTileLongClicked(it) },
          )
      binding.related.layoutManager = relatedLayoutManager
      binding.related.adapter = relatedAdapter
    }

    binding.tilesBar.setBackgroundColor(theme.backgroundColor)
    relatedAdapter?.let { relatedAdapter ->
      relatedAdapter.differ.submitList(newRelatedTiles.map { RelatedTilesAdapter.Item(it, theme) }) {
        if (shouldClearQueue) {
          binding.related.d0(0)
        }
      }
    }
    // Shown only after the list has been submitted, and only when it is non-empty.
    binding.tilesBar.visibility = View.VISIBLE
  }

  // Exactly one of indicatorBar and headerBar is visible. The bottom padding depends on whether
  // tilesBar is visible, so this must run after setRelatedTiles, as render does.
  fun setHeader(show: Boolean, header: String?, theme: Theme) {
    val indicatorBar = binding.indicatorBar
    val indicatorText = binding.indicatorText
    val settings = binding.indicatorSettings

    indicatorBar.visibility = if (show) View.VISIBLE else View.GONE
    binding.headerBar.visibility = if (!show) View.VISIBLE else View.GONE

    if (!show) return

    val offset =
        if (binding.tilesBar.visibility == View.VISIBLE) 2131165398
        else 2131165399

    val offsetSize = resources.getDimensionPixelSize(offset)
    indicatorBar.setPadding(
        indicatorBar.paddingLeft,
        indicatorBar.paddingTop,
        indicatorBar.paddingRight,
        offsetSize,
    )

    // Settings
    settings.setTint(theme.textColor)

    settings.setOnClickAction { controller.onIndicatorClicked() }
    // Posted to run after the current UI work, and it fires again each time the indicator is
    // shown.
    indicatorBar.post { controller.onIndicatorShown() }

    // Change header text
    indicatorText.text = header

    // Change color to fit theme
    indicatorText.setTextColor(theme.textColor)
    binding.headerIndicator.setTextColor(theme.textColor)
  }

  // Must be called before render and before any click, because controller is lateinit and reading
  // it earlier throws.
  fun setController(controller: PromotedTilesController) {
    this.controller = controller
  }
}
