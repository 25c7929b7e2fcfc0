/*
 * Hosts the Compose FeatureIcons menu inside a view: Content renders it from two snapshot-state
 * fields, and syncState copies values from a TopViewState into them so the composition updates.
 * setViewModel must run before the first composition, since Content passes the lateinit listener
 * straight to FeatureIcons.
 */
package com.ixtebex.topview.unifiedmenu.icons

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.d1_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ixtebex.topview.TopViewState
import com.ixtebex.topview.VoiceInputListener
import composeview.ComposeHostView
import featureicons.ComposeViewStrategy
import featureicons.FeatureIcons
import util.applyCompositionStrategy

/**
 * Top view menu (in normal state) with icons to feature functions.
 */
class NormalStateFeatureIconsView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    ComposeHostView(context, attrs, defStyleAttr) {

    private lateinit var vm: VoiceInputListener
    // Backed by mutableStateOf, so each assignment in syncState makes Content recompose with the
    // new value.
    private var featureIconsState by mutableStateOf<TopViewState.FeatureIconsState>(
        TopViewState.FeatureIconsState.Default
    )
    private var keySizeState by mutableStateOf<TopViewState.KeySizeState>(
        TopViewState.KeySizeState.Default
    )

    init {
        applyCompositionStrategy(ComposeViewStrategy.DetachOnDestroy())
    }

    @Composable
    override fun Content() {
        FeatureIcons(
            voiceInputListener = vm,
            modifier = d1_2.b,
            state = featureIconsState,
            keySizeState = keySizeState
        )
    }

    /** Sync state with the given top view state */
    fun syncState(topViewState: TopViewState) {
        // Reads the current value once; later changes to featureIcons are seen only when syncState
        // is called again.
        featureIconsState = topViewState.featureIcons.value
        keySizeState = topViewState.keySize
    }

    fun setViewModel(voiceInputListener: VoiceInputListener) {
        vm = voiceInputListener
        // Stores the listener first, then seeds both state fields from its current state.
        syncState(voiceInputListener.currentState())
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
