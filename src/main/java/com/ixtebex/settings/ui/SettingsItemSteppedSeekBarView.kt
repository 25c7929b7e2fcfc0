/*
 * Builds a settings row whose seekbar snaps to a fixed number of equal stops and draws a small
 * tick over every stop after the first. The constructor inflates the layout, checks that every
 * child view is present and wraps them in a binding. When XML attributes are given, it sizes the
 * seekbar from the setting name and applies title, visibility and progress. bind then loads the
 * stored progress, attaches listeners and decides whether reset shows. onLayout moves each tick
 * onto its stop after every layout pass.
 */
package com.ixtebex.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import checks.Checks
import com.ixtebex.R
import com.ixtebex.settings.ClipItemViewModel
import databinding.SteppedSeekBarBinding
import settingitem.ResetClickListener
import settingitem.SeekChangeListener
import settingitem.SettingCallback
import settingitem.SharedViewModel
import x4.o0_2
import x4.t_2

/**
 * A setting item for a [SeekBar] with discrete, equal-interval stops. A tick mark is drawn
 * above every stop after the first.
 */
class SettingsItemSteppedSeekBarView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BaseSettingItemView(context, attrs, defStyle) {

    val binding: SteppedSeekBarBinding
    var initialProgress: Int = -1
    private val tickViews: ArrayList<View> = ArrayList()

    init {
        settingTypeId = -1
        // Inflated without attaching and then added by hand, so the inflated root can be cast to
        // ConstraintLayout for the binding.
        val v = LayoutInflater.from(context).inflate(R.layout.stepped_seek_bar, this, false)
        addView(v)

        // Every child view is required; a missing one fails with its resource name.
        fun missingView(id: Int): Nothing {
            // Declared as Nothing, so the elvis branches below never yield null; the throw
            // guarantees that even if the fail call returns.
            Checks.fail("Missing required view with ID: " + v.resources.getResourceName(id))
            throw NullPointerException()
        }
        val seekBarContainer =
            c9.a_2.a<ConstraintLayout>(v, 2131427658) ?: missingView(2131427658)
        val tickContainer =
            c9.a_2.a<ConstraintLayout>(v, 2131427665) ?: missingView(2131427665)
        val seekBar = c9.a_2.a<SeekBar>(v, 2131428083) ?: missingView(2131428083)
        val reset = c9.a_2.a<TextView>(v, 2131428989) ?: missingView(2131428989)
        val subTitle = c9.a_2.a<TextView>(v, 2131429086) ?: missingView(2131429086)
        val title = c9.a_2.a<TextView>(v, 2131429097) ?: missingView(2131429097)
        val divider = c9.a_2.a<View>(v, 2131429165) ?: missingView(2131429165)
        binding =
            SteppedSeekBarBinding(
                v as ConstraintLayout,
                seekBarContainer,
                tickContainer,
                seekBar,
                reset,
                subTitle,
                title,
                divider
            )

        if (attrs != null) {
            val attributes = BaseSettingItemView.Attributes.parse(context, attrs)
            val name = attributes.settingsName
            settingNameAttr = name
            settingTypeAttr = attributes.settingType
            val stepCount =
                when (name) {
                    "key_font_size_multiplier" -> ClipItemViewModel.fontSizeMultipliers.size
                    else ->
                        error(
                            "No step count defined for settingsName=$name. " +
                                "Add a branch in SettingsItemSteppedSeekBarView.stepCountFor()."
                        )
                }
            // Progress runs from 0 to max, so max is stepCount - 1. For example, 5 multipliers
            // give max 4. A single step gives max 0, which creates no ticks and makes onLayout
            // return early.
            seekBar.max = stepCount - 1
            // Place a tick mark above each stop.
            val tickSize = (TICK_SIZE_DP * resources.displayMetrics.density).toInt()
            // Stop 0 gets no tick, so 4 stops beyond the first give 4 tick views.
            for (stop in 1..seekBar.max) {
                val tickView = View(getContext())
                tickView.background = tickView.context.getDrawable(R.drawable.seekbar_tick_mark)
                val tickParams = ConstraintLayout.LayoutParams(tickSize, tickSize)
                tickParams.i = seekBar.id
                tickParams.l = seekBar.id
                tickParams.t = seekBar.id
                // Moved onto each stop's place in onLayout().
                tickView.layoutParams = tickParams
                // The stop index is kept in the tag, and onLayout multiplies it by the step width.
                tickView.tag = stop
                tickContainer.addView(tickView)
                tickViews.add(tickView)
            }

            setTitle(attributes.title)
            setSubTitle(attributes.subTitle)
            setVisibility(if (attributes.visible) VISIBLE else GONE)
            setProgress(attributes.progress)

            binding.seekBarContainer.visibility =
                if (attributes.seekBarVisible) VISIBLE else GONE
            // initialProgress is still -1 unless something set it before this point, so reset
            // stays hidden here whatever resetVisible says.
            updateResetVisibility(attributes.resetVisible)
            setIconVisible(attributes.iconVisible)
        }
        super.finishInit()
        // Turns off framework state saving for reset, so its visibility comes only from
        // updateResetVisibility.
        binding.reset.isSaveEnabled = false
    }

    override fun bind(
        activity: t_2,
        sharedViewModel: SharedViewModel,
        lifecycleOwner: o0_2,
        callback: SettingCallback
    ): Boolean {
        // Only Int settings load a stored and an initial progress. For any other type
        // initialProgress stays -1 and reset never shows.
        if (settingType == Int::class.javaPrimitiveType) {
            setProgress(sharedViewModel.getProgress(settingsName))
            initialProgress = sharedViewModel.getInitialProgress(settingsName)
        }

        val isVisible = SharedViewModel.isVisible(settingsName)
        setVisibility(if (isVisible) VISIBLE else GONE)

        binding.seekBar.setOnSeekBarChangeListener(
            SeekChangeListener(sharedViewModel, this, callback)
        )
        binding.reset.setOnClickListener(ResetClickListener(this, callback))

        // Reset appears once the current progress differs from the initial one, for example 3
        // against 2.
        updateResetVisibility(binding.seekBar.progress != initialProgress)

        return isVisible
    }

    override val itemContainer: ConstraintLayout
        get() = binding.root

    override val divider: View
        get() = binding.divider

    override val titleView: TextView
        get() = binding.title

    override val subTitleView: TextView
        get() = binding.subTitle

    override val highlightView: Nothing?
        get() = null

    override val seekBarContainer: ConstraintLayout
        get() = binding.seekBarContainer

    override val seekBar: SeekBar
        get() = binding.seekBar

    /** Places each tick above its own stop so the scale matches the seekbar's actual thumb path. */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val seekBar = binding.seekBar
        // Without a thumb drawable the ticks stay at their constraint positions.
        val thumb = seekBar.getThumb() ?: return
        val thumbHalfWidth = thumb.intrinsicWidth / 2f
        // The thumb's center can travel only from half a thumb inside the left padding to half a
        // thumb inside the right padding.
        val thumbMin = seekBar.left + seekBar.paddingLeft + thumbHalfWidth
        val thumbRange =
            seekBar.right - seekBar.paddingRight - thumbHalfWidth - thumbMin
        // Stops before the seekbar has width, and guards the division below against max 0.
        if (thumbRange <= 0f || seekBar.max <= 0) return
        val stepX = thumbRange / seekBar.max
        for (tickView in tickViews) {
            // the thumb's center when it sits on stop `tag` on the seekbar.
            val stopCenterX = thumbMin + (tickView.tag as Int) * stepX
            // For example, thumbMin 26 and stepX 93.5 put stop 2 at 213. The tick is shifted so
            // its center lands on 213 relative to its laid-out left edge.
            tickView.translationX = stopCenterX - tickView.left - tickView.width / 2f
        }
    }

    fun updateResetVisibility(isVisible: Boolean) {
        // -1 means no initial progress is known, so reset stays hidden even when asked to show.
        binding.reset.visibility = if (initialProgress != -1 && isVisible) VISIBLE else GONE
    }

    private companion object {
        // Width and height of the stop markings.
        private const val TICK_SIZE_DP = 6f
    }
}
