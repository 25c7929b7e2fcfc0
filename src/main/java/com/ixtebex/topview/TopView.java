/*
 * Renders a TopViewState by showing at most one screen container, toggling and padding the side
 * icons, and filling the candidate list. bindState, the TopViewController.Listener callback,
 * drives all of this. The mic and menu helpers share applyIconPadding, which derives padding from
 * the state's inset info and hides the spacer on the same side. The custom font, revert
 * suggestion, translation and writing assistant children are lazy views, resolved only when their
 * screen or icon is shown. customFontStub, writingAssistantStub and attachCallback are public
 * fields used without null checks, so they must be assigned before binding or attaching.
 */
package com.ixtebex.topview;

import analytics.Analytics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtebex.R;
import com.ixtebex.common.ui.FadingEdgeRecyclerView;
import com.ixtebex.common.ui.inflate.LazyView;
import com.ixtebex.customfont.CustomFontView;
import com.ixtebex.topview.typing.CandidateView;
import com.ixtebex.topview.typing.RevertSuggestionView;
import com.ixtebex.writingassistant.WritingAssistantOptionsView;

import databinding.CustomFontBinding;
import databinding.TopViewBinding;

import events.Event;

import fonts.FontCache;
import fonts.FontLoader;

import input.InputStates;

import nv.f_2;
import nv.g1_2;
import nv.u0_2;

import tracking.Tracker;
import tracking.TrackingEvent;

import util.DisplayUtils;

import voice.VoiceState;

public class TopView extends FrameLayout implements TopViewController.Listener {
    /**
     * Used as zero padding, as the fallback inset, and as the position passed to the options list.
     */
    public static final int DEFAULT_VALUE = 0;
    public final TopViewBinding binding;
    /**
     * Field initialisers run after super(), so getContext() is already available here. These 34 dp
     * in pixels are the spacing that computeIconInset subtracts.
     */
    public final int sideSpacing = DisplayUtils.dpToPx(getContext(), 34);
    public LazyView customFontStub;
    public LazyView writingAssistantStub;
    public AttachCallback attachCallback;

    /**
     * Each constructor inflates the layout with this view as its parent, so the binding's children
     * exist before the first bindState.
     */
    public TopView(Context context) {
        super(context);
        binding = TopViewBinding.inflate(LayoutInflater.from(context), this);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = TopViewBinding.inflate(LayoutInflater.from(context), this);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = TopViewBinding.inflate(LayoutInflater.from(context), this);
    }

    /**
     * Centres the icon's spacing within the bar and adds the side inset. For example, barSize 48,
     * extraSize 0, spacing 34 and startInset 10 give (48 - 34) / 2 = 7, plus 10, so 17. A zero or
     * negative half-gap returns 0 and ignores the inset.
     */
    public static int computeIconInset(TopViewState.InsetInfo insets, int spacing, boolean start) {
        if (insets.enabled) {
            int padding = (insets.barSize + insets.extraSize - spacing) / 2;
            return padding > 0 ? padding + (start ? insets.startInset : insets.endInset) : DEFAULT_VALUE;
        } else {
            return DEFAULT_VALUE;
        }
    }

    private void setMicIconVisibility(TopViewState state) {
        InputStates.MicState micState = state.micState;
        TopViewState.InsetInfo insets = state.insets;
        // UNSUPPORTED voice hides both icons and their holder. Otherwise TRANSLATION mode shows
        // the translation button and any other mode shows the regular mic, so exactly one of them
        // is visible.
        boolean showMicIcon = micState.voiceState != VoiceState.UNSUPPORTED;
        boolean showTranslationIcon = showMicIcon &&
                micState.mode == InputStates.MicState.Mode.TRANSLATION;
        boolean showRegularMic = showMicIcon && !showTranslationIcon;
        TopViewIcon micView = binding.micIcon;
        LazyView translationButtonController = binding.translationButton;
        micView.setVisibility(showRegularMic ? VISIBLE : GONE);
        translationButtonController.setVisibility(showTranslationIcon ? VISIBLE : GONE);
        binding.micHolder.setVisibility(showMicIcon ? VISIBLE : GONE);
        if (showTranslationIcon) {
            translationButtonController.a(View.class);
            applyIconPadding(insets, translationButtonController, false);
        } else if (showRegularMic) {
            micView.setState(state.micState.voiceState);
            applyIconPadding(insets, micView, false);
        }
    }

    /**
     * BACK shows the back icon. Any other kind shows the hamburger, which uses the incognito
     * drawable only for INCOGNITO. Both icons sit at the start side, so padding is applied with
     * start set to true.
     */
    private void setUnifiedMenuIconVisibility(TopViewState state) {
        TopViewState.UnifiedMenu unifiedMenu = state.unifiedMenu;
        TopViewState.InsetInfo insets = state.insets;
        boolean showBackIcon = unifiedMenu.kind == TopViewState.UnifiedMenu.Kind.BACK;
        TopViewIcon hamBurgerMenu = binding.menuIcon;
        View backMenu = binding.backIcon;
        backMenu.setVisibility(showBackIcon ? VISIBLE : GONE);
        hamBurgerMenu.setVisibility(showBackIcon ? GONE : VISIBLE);
        if (showBackIcon) {
            applyIconPadding(insets, binding.backIcon, true);
        } else {
            hamBurgerMenu.setIcon(unifiedMenu.kind == TopViewState.UnifiedMenu.Kind.INCOGNITO ?
                    R.drawable.ic_vector_top_hamburger_incognito_menu_icon :
                    R.drawable.ic_vector_top_hamburger_menu_icon);
            hamBurgerMenu.setState(unifiedMenu.iconState);
            applyIconPadding(insets, hamBurgerMenu, true);
        }
    }

    /**
     * The whole view follows state.visible, but children are rebound even while it is hidden, so
     * they are current when it reappears.
     */
    @Override
    public final void bindState(TopViewState state) {
        TopViewState.Screen screen = state.screen;
        setVisibility(state.visible ? VISIBLE : GONE);

        TopViewBinding binding = this.binding;

        //set visibility based on the state

        View normalContainer = binding.normalView;
        CandidateView typingContainer = binding.candidateView;
        LazyView revertSuggestionContainer = binding.revertSuggestionView;
        // Each container is compared with a different screen, so at most one of them shows. The
        // icon container is hidden only on CUSTOM_FONT.
        normalContainer.setVisibility(screen == TopViewState.Screen.NORMAL ? VISIBLE : GONE);
        binding.expandedQuickMessageView.setVisibility(screen == TopViewState.Screen.EXPANDED_QUICK_MESSAGE ? VISIBLE : GONE);
        typingContainer.setVisibility(screen == TopViewState.Screen.TYPING ? VISIBLE : GONE);
        revertSuggestionContainer.setVisibility(screen == TopViewState.Screen.REVERT_SUGGESTION ? VISIBLE : GONE);
        binding.quickPasteView.setVisibility(screen == TopViewState.Screen.QUICK_PASTE ? VISIBLE : GONE);
        binding.autoFillView.setVisibility(screen == TopViewState.Screen.AUTO_FILL ? VISIBLE : GONE);
        // icon container
        binding.iconContainer.setVisibility(screen != TopViewState.Screen.CUSTOM_FONT ? VISIBLE : GONE);
        // custom font container
        customFontStub.setVisibility(screen == TopViewState.Screen.CUSTOM_FONT ? VISIBLE : GONE);
        if (screen == TopViewState.Screen.CUSTOM_FONT) {
            CustomFontView customFontView = this.customFontStub.a(CustomFontView.class);
            CustomFontBinding customFontBinding = customFontView.binding;
            // With fonts already cached, the view only scrolls to the selected category. Otherwise
            // the loading view replaces the content and a FontLoader job is started and stored in
            // customFontView.job. No new job is started when a stored job's h() check holds.
            if (!FontCache.fonts.isEmpty()) {
                customFontView.scrollToSelectedCategory();
            } else if (customFontView.job == null || !customFontView.job.h()) {
                customFontBinding.loadingView.setVisibility(VISIBLE);
                customFontBinding.contentView.setVisibility(GONE);
                uv.c_2 fontContext = u0_2.a;
                FontLoader loadFonts = new FontLoader(customFontView, null);
                customFontView.job = f_2.c(g1_2.x, fontContext, null, loadFonts, 2);
            }
        } else if (screen == TopViewState.Screen.REVERT_SUGGESTION) {
            RevertSuggestionView rsv = revertSuggestionContainer.a(RevertSuggestionView.class);
            rsv.setState(state.revertSuggestion);
        }
        setMicIconVisibility(state);

        View aiIcon = binding.aiIcon;

        // Candidates
        TopViewState.Candidates candidates = state.candidates;
        // An empty candidate set hides the list and resolves and shows the lazy empty view
        // instead.
        if (candidates.isEmpty()) {
            typingContainer.candidateList.setVisibility(GONE);
            typingContainer.emptyView.a(View.class);
            typingContainer.emptyView.setVisibility(VISIBLE);
        } else {
            typingContainer.mode = candidates.getMode();
            typingContainer.candidateList.setVisibility(VISIBLE);
            typingContainer.emptyView.setVisibility(GONE);
            typingContainer.metadata = candidates.getMetadata();
            typingContainer.items = candidates.getItems();
            // Over-scroll is allowed only for a scrollable mode with more than 3 items.
            typingContainer.candidateList.setOverScrollMode(
                    typingContainer.mode.isScrollable() && typingContainer.items.size() > 3
                            ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
            // Every rebind resets the scroll position and clears the scrolled flag before
            // adapter.g() runs.
            typingContainer.layoutManager.b1(0, 0);
            typingContainer.scrolled = false;
            typingContainer.adapter.g();
        }

        setUnifiedMenuIconVisibility(state);

        // Normal view
        binding.normalView.bind(state);

        // AI icon
        InputStates.AiState.Display topViewState = state.aiState.display;
        // The previous visibility is read before it changes, so analytics fire only when the icon
        // goes from hidden to shown, not on every bind.
        boolean hadAiIcon = aiIcon.getVisibility() == VISIBLE;
        boolean hasAiIcon = topViewState == InputStates.AiState.Display.TYPING_ICON;
        aiIcon.setVisibility(hasAiIcon ? VISIBLE : GONE);
        if (hasAiIcon && !hadAiIcon) {
            Analytics.log(Event.AI_TYPING_ICON_SHOWN);
            Tracker.track(new TrackingEvent.Custom("ic_ai_shown"));
        }

        boolean hadOptionsBar = writingAssistantStub.getVisibility() == VISIBLE;
        boolean hasOptionsBar = topViewState == InputStates.AiState.Display.OPTIONS_BAR;
        // Work happens only when the options bar flips. Its list is reset and the event tracked
        // only on the change to visible.
        if (hasOptionsBar != hadOptionsBar) {
            if (hasOptionsBar) {
                var optionsView = writingAssistantStub.a(WritingAssistantOptionsView.class);
                ((FadingEdgeRecyclerView) optionsView.binding.optionsList).d0(DEFAULT_VALUE);
                Analytics.log(Event.AI_OPTIONS_BAR_SHOWN);
                Tracker.track(new TrackingEvent.Custom("ic_ai_options_bar_shown"));
            }
            writingAssistantStub.setVisibility(hasOptionsBar ? VISIBLE : GONE);
        }
    }

    /**
     * Pads only the side the icon faces: start icons get left padding, end icons get right
     * padding, and vertical padding is cleared.
     */
    public final void applyIconPadding(TopViewState.InsetInfo insets, View icon, boolean start) {
        int horizontalPadding = computeIconInset(insets, sideSpacing, start);
        int left = start ? horizontalPadding : DEFAULT_VALUE;
        int right = start ? DEFAULT_VALUE : horizontalPadding;
        icon.setPadding(left, DEFAULT_VALUE, right, DEFAULT_VALUE);

        // Hide the spacer on this side once the icon itself is padded.
        TopViewBinding binding = this.binding;
        if (start) {
            binding.startSpacer.setVisibility(horizontalPadding > 0 ? GONE : VISIBLE);
        } else {
            binding.endSpacer.setVisibility(horizontalPadding > 0 ? GONE : VISIBLE);
        }
    }

    public float getTextStickerAnchorXPos() {
        // getX() is relative to the menu icon's parent and includes any translation.
        return binding.menuIcon.getX();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so attachCallback must be set
        // before the view is attached.
        attachCallback.register(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachCallback.unregister(this);
    }
}
