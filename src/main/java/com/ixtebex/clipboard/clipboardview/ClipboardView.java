/*
 * Hosts the clipboard panel of the keyboard: it inflates its layout, fills two staggered-grid
 * lists of clip view models from the controller's store, and shows an actions overlay for one
 * selected clip. refreshClipboard rebuilds both lists from the store's history and saved
 * collections, and refreshLists pushes them into the adapters. showClipActions and hideClipActions
 * switch the shared selectedClip state, and the touch listener, handlers and pinClip all route
 * back through them. When clipboardController is null, every store-backed action does nothing and
 * the panel shows as disabled. A feature flag chooses between a plain list mode and a grouped mode
 * that uses the overlay.
 */
package com.ixtebex.clipboard.clipboardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.i_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.Analytics;

import bindings.ViewFinder;

import callbacks.ClipChangeCallback;

import clipboardcore.ClipStore;
import clipboardcore.ClipboardController;
import clipboardcore.DeleteClipAction;
import clipboardcore.SendClipCallback;

import clipdata.ClipItem;
import clipdata.ClipItemViewModel;
import clipdata.ClipType;

import clipui.ClipItemBinder;
import clipui.ClipListAdapter;
import clipui.ClipListState;
import clipui.ClipScrollCallback;
import clipui.CopySelectionHandler;
import clipui.DeleteActionHandler;
import clipui.EditActionHandler;
import clipui.HeaderRowClickHandler;
import clipui.OptionRowClickHandler;
import clipui.OverlayClickHandler;
import clipui.PinActionHandler;
import clipui.ScrollChangeHandler;
import clipui.SelectionChangeHandler;

import collect.CollectionOps;
import collect.CollectionSizes;
import collect.EmptyListObject;
import collect.EmptySetObject;

import com.ixtebex.common.ui.SelectableTextView;
import com.ixtebex.settings.AppSettings;

import config.FeatureFlags;

import databinding.ClipActionsBinding;
import databinding.ClipboardViewBinding;
import databinding.EmptyStateBinding;

import dialogs.DialogBuilder;
import dialogs.DialogManager;
import dialogs.DialogType;

import events.AnalyticsEvent;

import grouping.ClipGroupComparator;
import grouping.ClipGrouping;

import ime.KeyboardService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import layoututil.Dimensions;

import tracking.EventTracker;

import uiutil.EdgeToEdge;
import uiutil.InsetsListener;

import util.Checks;

/**
 * Builds its views in the constructor, but shows no clip data until a controller is assigned and
 * refreshClipboard runs.
 */
public final class ClipboardView extends FrameLayout {
    public static final int STABLE = 0;

    /**
     * Assigned from outside the constructor. While it is null, delete, send and pin do nothing,
     * both list sources stay empty and refreshClipboard shows the disabled state.
     */
    public ClipboardController clipboardController;

    /**
     * Typed as Object but read back as a List of ClipItemViewModel. It starts as the empty list
     * object and refreshClipboard fills it from the store's history.
     */
    public Object pinnedClips;

    /**
     * Same shape as pinnedClips, but refreshClipboard fills it from the store's saved collection.
     */
    public Object recentClips;

    /**
     * The adapter uses these callbacks, and showClipActions reuses the one matching the clip's
     * list for the highlighted copy in the overlay.
     */
    public final ClipScrollCallback pinnedCallback;

    public final ClipScrollCallback recentCallback;

    public final ClipListAdapter pinnedAdapter;

    public final ClipListAdapter recentAdapter;

    /**
     * Non-null exactly while a clip's actions are open. showClipActions uses it as a toggle, and
     * the touch listener only acts while it is set.
     */
    public ClipItemViewModel selectedClip;

    public final ClipboardViewBinding binding;

    /**
     * Every required view is looked up in a fixed order. The first one that is absent ends
     * construction with an error naming its resource, so a layout change that drops or retypes a
     * view fails at inflation time rather than later.
     */
    public ClipboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The view is inflated with attachToRoot false and then added by hand, so root is the
        // inflated layout itself and can be cast to FrameLayout for the binding.
        View root = LayoutInflater.from(getContext()).inflate(2131624012, this, false);
        addView(root);
        // Binds the inflated layout; a missing view fails with its resource name.
        int missingId;
        lookup:
        {
            // missingId is set before each lookup, so a break carries the ID that failed to
            // resolve.
            missingId = 2131427516;
            AppCompatImageView iconView = (AppCompatImageView) ViewFinder.findChildViewById(root, 2131427516);
            if (iconView == null) {
                break lookup;
            }
            missingId = 2131427568;
            Button mainButton = (Button) ViewFinder.findChildViewById(root, 2131427568);
            if (mainButton == null) {
                break lookup;
            }
            missingId = 2131427574;
            ToggleButton toggleButton = (ToggleButton) ViewFinder.findChildViewById(root, 2131427574);
            if (toggleButton == null) {
                break lookup;
            }
            missingId = 2131427580;
            Button sideButton = (Button) ViewFinder.findChildViewById(root, 2131427580);
            if (sideButton == null) {
                break lookup;
            }
            missingId = 2131427670;
            View actionsRoot = ViewFinder.findChildViewById(root, 2131427670);
            if (actionsRoot == null) {
                break lookup;
            }
            // The action rows live inside actionsRoot and are checked in their own labelled block.
            // A failure there is reported through actionsRoot's resources with the inner ID
            // instead of breaking out to the outer error.
            int missingActionId;
            ClipActionsBinding actionsBinding = null;
            actionsLookup:
            {
                missingActionId = 2131428289;
                if (ViewFinder.findChildViewById(actionsRoot, 2131428289) == null) {
                    break actionsLookup;
                }
                missingActionId = 2131428300;
                LinearLayout deleteAction = (LinearLayout) ViewFinder.findChildViewById(actionsRoot, 2131428300);
                if (deleteAction == null) {
                    break actionsLookup;
                }
                missingActionId = 2131428305;
                LinearLayout editAction = (LinearLayout) ViewFinder.findChildViewById(actionsRoot, 2131428305);
                if (editAction == null) {
                    break actionsLookup;
                }
                missingActionId = 2131428337;
                LinearLayout selectionAction = (LinearLayout) ViewFinder.findChildViewById(actionsRoot, 2131428337);
                if (selectionAction == null) {
                    break actionsLookup;
                }
                missingActionId = 2131428339;
                LinearLayout pinAction = (LinearLayout) ViewFinder.findChildViewById(actionsRoot, 2131428339);
                if (pinAction == null) {
                    break actionsLookup;
                }
                // The cast throws ClassCastException if the actions root in the layout is not a
                // ScrollView.
                ScrollView actionsScroll = (ScrollView) actionsRoot;
                missingActionId = 2131429163;
                View topSeparator = ViewFinder.findChildViewById(actionsRoot, 2131429163);
                if (topSeparator == null) {
                    break actionsLookup;
                }
                missingActionId = 2131429167;
                View middleSeparator = ViewFinder.findChildViewById(actionsRoot, 2131429167);
                if (middleSeparator == null) {
                    break actionsLookup;
                }
                missingActionId = 2131429180;
                View bottomSeparator = ViewFinder.findChildViewById(actionsRoot, 2131429180);
                if (bottomSeparator == null) {
                    break actionsLookup;
                }
                actionsBinding = new ClipActionsBinding(actionsScroll, deleteAction, editAction, selectionAction,
                        pinAction, topSeparator, middleSeparator, bottomSeparator);
            }
            if (actionsBinding == null) {
                Checks.fail("Missing required view with ID: ".concat(actionsRoot.getResources().getResourceName(missingActionId)));
                // The throw ends construction on this path whether or not the fail call itself
                // throws, so the final fields are never left unassigned.
                throw null;
            }
            missingId = 2131427926;
            FrameLayout overlayFrame = (FrameLayout) ViewFinder.findChildViewById(root, 2131427926);
            if (overlayFrame == null) {
                break lookup;
            }
            missingId = 2131428028;
            View highlightedClipView = ViewFinder.findChildViewById(root, 2131428028);
            if (highlightedClipView == null) {
                break lookup;
            }
            // The highlighted clip area is wrapped in its own binding. Later, showClipActions
            // binds the selected clip into it and reads its SelectableTextView.
            EmptyStateBinding highlightedClipBinding = EmptyStateBinding.bind(highlightedClipView);
            missingId = 2131428120;
            // Several IDs are only checked for presence and never stored; the layout must still
            // contain them or construction fails.
            if (ViewFinder.findChildViewById(root, 2131428120) == null) {
                break lookup;
            }
            missingId = 2131428293;
            LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(root, 2131428293);
            if (contentLayout == null) {
                break lookup;
            }
            missingId = 2131428294;
            if (ViewFinder.findChildViewById(root, 2131428294) == null) {
                break lookup;
            }
            missingId = 2131428296;
            LinearLayout optionRow = (LinearLayout) ViewFinder.findChildViewById(root, 2131428296);
            if (optionRow == null) {
                break lookup;
            }
            missingId = 2131428307;
            LinearLayout bodyLayout = (LinearLayout) ViewFinder.findChildViewById(root, 2131428307);
            if (bodyLayout == null) {
                break lookup;
            }
            missingId = 2131428321;
            ConstraintLayout listsLayout = (ConstraintLayout) ViewFinder.findChildViewById(root, 2131428321);
            if (listsLayout == null) {
                break lookup;
            }
            missingId = 2131428323;
            LinearLayout headerRow = (LinearLayout) ViewFinder.findChildViewById(root, 2131428323);
            if (headerRow == null) {
                break lookup;
            }
            missingId = 2131428667;
            RecyclerView clipsRecycler = (RecyclerView) ViewFinder.findChildViewById(root, 2131428667);
            if (clipsRecycler == null) {
                break lookup;
            }
            missingId = 2131428668;
            RecyclerView savedClipsRecycler = (RecyclerView) ViewFinder.findChildViewById(root, 2131428668);
            if (savedClipsRecycler == null) {
                break lookup;
            }
            missingId = 2131428854;
            NestedScrollView listsScroll = (NestedScrollView) ViewFinder.findChildViewById(root, 2131428854);
            if (listsScroll == null) {
                break lookup;
            }
            missingId = 2131428857;
            ScrollView pageScroll = (ScrollView) ViewFinder.findChildViewById(root, 2131428857);
            if (pageScroll == null) {
                break lookup;
            }
            missingId = 2131428974;
            if (ViewFinder.findChildViewById(root, 2131428974) == null) {
                break lookup;
            }
            missingId = 2131428975;
            if (ViewFinder.findChildViewById(root, 2131428975) == null) {
                break lookup;
            }
            missingId = 2131428976;
            if (ViewFinder.findChildViewById(root, 2131428976) == null) {
                break lookup;
            }
            missingId = 2131428978;
            if (ViewFinder.findChildViewById(root, 2131428978) == null) {
                break lookup;
            }
            missingId = 2131429002;
            if (ViewFinder.findChildViewById(root, 2131429002) == null) {
                break lookup;
            }
            missingId = 2131429003;
            if (ViewFinder.findChildViewById(root, 2131429003) == null) {
                break lookup;
            }
            missingId = 2131429052;
            TextView clipsTitle = (TextView) ViewFinder.findChildViewById(root, 2131429052);
            if (clipsTitle == null) {
                break lookup;
            }
            missingId = 2131429070;
            TextView savedClipsTitle = (TextView) ViewFinder.findChildViewById(root, 2131429070);
            if (savedClipsTitle == null) {
                break lookup;
            }
            this.binding = new ClipboardViewBinding((FrameLayout) root, iconView, mainButton, toggleButton,
                    sideButton, actionsBinding, overlayFrame, highlightedClipBinding, contentLayout, optionRow,
                    bodyLayout, listsLayout, headerRow, clipsRecycler, savedClipsRecycler, listsScroll, pageScroll,
                    clipsTitle, savedClipsTitle);
            // Both sources start empty, so refreshLists can cast them to List before
            // refreshClipboard has ever run.
            this.recentClips = this.pinnedClips = EmptyListObject.INSTANCE;
            this.pinnedCallback = new ClipScrollCallback(true, this);
            this.recentCallback = new ClipScrollCallback(false, this);
            this.pinnedAdapter = new ClipListAdapter(true, this.pinnedCallback);
            this.recentAdapter = new ClipListAdapter(false, this.recentCallback);
            // A tap that lands outside every clip while one is selected closes the clip actions.
            RecyclerView.q_2 onItemTouchListener = new RecyclerView.q_2() {
                @Override
                public final void a(RecyclerView rv, MotionEvent motionEvent) {
                }

                @Override
                public final boolean b(RecyclerView rv, MotionEvent motionEvent) {
                    // Only an up event (action 1) while a clip is selected is considered. Every
                    // other event returns false and passes through untouched.
                    if (motionEvent.getAction() != 1 || ClipboardView.this.selectedClip == null) {
                        return false;
                    }
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    // The loop runs the index from one below rv.F.e() down to zero, so later
                    // children are tested first, and it stops at the first view whose bounds
                    // contain the point.
                    int count = rv.F.e() - 1;
                    View child;
                    while (true) {
                        if (count < 0) {
                            child = null;
                            break;
                        }
                        View candidate = rv.F.d(count);
                        float translationX = candidate.getTranslationX();
                        float translationY = candidate.getTranslationY();
                        // Each view's bounds are shifted by its current translation, so a view
                        // being moved by an animation is tested where it appears. For example, a
                        // view with left 100, right 200 and translationX 50 covers x values 150 to
                        // 250.
                        if (x < candidate.getLeft() + translationX || x > candidate.getRight() + translationX || y < candidate.getTop() + translationY || y > candidate.getBottom() + translationY) {
                            count--;
                        } else {
                            child = candidate;
                            break;
                        }
                    }
                    // A tap that lands on a clip returns false so the clip's own handlers still
                    // receive it.
                    if (child != null) {
                        return false;
                    }
                    // Returning true after hiding marks the event as handled, so it goes no
                    // further.
                    ClipboardView.this.hideClipActions();
                    return true;
                }
            };
            // Both lists use the same span count, taken from a dimension resource with 2 as the
            // fallback argument.
            int spanCount = Dimensions.spanCount(getContext(), 2131165293, 2);
            clipsRecycler.setLayoutManager(new StaggeredGridLayoutManager(spanCount));
            // Each RecyclerView gets its own layout manager instance, because RecyclerView does
            // not allow one layout manager to be attached to two views.
            savedClipsRecycler.setLayoutManager(new StaggeredGridLayoutManager(spanCount));
            ColorStateList titleColors = EdgeToEdge.readColorStateList(getContext(), attributeSet, 28, 34);
            clipsTitle.setTextColor(titleColors);
            savedClipsTitle.setTextColor(titleColors);
            InsetsListener.bindClick(optionRow, new OptionRowClickHandler(0, this));
            // The same listener object goes on both lists. It reads selectedClip when each event
            // arrives, so it always sees the current selection.
            savedClipsRecycler.R.add(onItemTouchListener);
            clipsRecycler.R.add(onItemTouchListener);
            // Clipping to the outline keeps the overlay's children inside the shape of its
            // background.
            actionsRoot.setClipToOutline(true);
            InsetsListener.bindClick(overlayFrame, new OverlayClickHandler(0, this));
            InsetsListener.bindClick(headerRow, new HeaderRowClickHandler(0, this));
            pageScroll.setOnScrollChangeListener(new ScrollChangeHandler(this));
            return;
        }
        Checks.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        throw null;
    }

    /**
     * Copies the store's sendingMediaIds into a set. With no controller it returns the empty set,
     * so callers can call contains without a null check.
     */
    private final Set<String> getClipsSendingMedia() {
        ClipboardController clipboardController = this.clipboardController;
        Set sendingMedia = clipboardController != null ? CollectionOps.toSet(clipboardController.getStore().sendingMediaIds) : null;
        return sendingMedia == null ? EmptySetObject.INSTANCE : sendingMedia;
    }

    private final SelectableTextView getHighlightedClipText() {
        return this.binding.highlightedClip.content.text;
    }

    /**
     * Toggles the selected state on the content, both titles and the list frame, and fades the two
     * titles to 0.2 alpha when dimmed. Only the legacy selection path dims, and hideClipActions
     * undims.
     */
    private final void setListDimmed(boolean dimmed) {
        ClipboardViewBinding clipboardViewBinding = this.binding;
        clipboardViewBinding.clipsContent.setSelected(dimmed);
        clipboardViewBinding.pinnedClipsTitle.setSelected(dimmed);
        clipboardViewBinding.recentClipsTitle.setSelected(dimmed);
        clipboardViewBinding.clipListsFrame.setSelected(dimmed);
        clipboardViewBinding.pinnedClipsTitle.setAlpha(dimmed ? 0.2f : 1.0f);
        clipboardViewBinding.recentClipsTitle.setAlpha(dimmed ? 0.2f : 1.0f);
    }

    /**
     * Does nothing without a controller. Otherwise it shows a confirm dialog through the service's
     * DialogManager, and the positive button runs DeleteClipAction with the list flag, the view
     * model, its clip and a change callback bound to this view.
     */
    public final void showDeleteDialog(ClipItemViewModel clipItemViewModel, boolean fromPinnedList) {
        ClipboardController clipboardController = this.clipboardController;
        if (clipboardController != null) {
            ClipChangeCallback onDeleted = new ClipChangeCallback(1, this);
            ClipItem clipItem = clipItemViewModel.clip;
            KeyboardService service = clipboardController.service;
            DialogBuilder builder = DialogBuilder.Factory.create(service);
            builder.setTitle(2132082790);
            // The kind word is picked in order: image first, then gif, then text, so a clip that
            // reports both image and gif is called an image.
            String string = service.getString(2132082789, clipItem.isImage() ? "image" : clipItem.isGif() ? "gif" : "text");
            builder.setMessage(string);
            builder.setPositiveButton(android.R.string.yes, new DeleteClipAction(fromPinnedList, clipboardController, clipItemViewModel, clipItem, onDeleted));
            builder.setNegativeButton(android.R.string.no, null);
            DialogManager dialogManager = service.dialogManager;
            dialogManager.show(DialogType.ClipboardClipDeleteDialog, builder, true);
        }
    }

    /**
     * Returns at once when nothing is selected, which lets refreshClipboard and pinClip call it
     * unconditionally. selectedClip is cleared before refreshLists, so the rebuilt states carry no
     * selection.
     */
    public final void hideClipActions() {
        if (this.selectedClip == null) {
            return;
        }
        this.selectedClip = null;
        ClipboardViewBinding clipboardViewBinding = this.binding;
        View view = clipboardViewBinding.clipLists;
        View actionsRoot = clipboardViewBinding.actionsOverlay;
        view.setVisibility(0);
        // Any fade-in still running from showClipActions is cancelled first, so it cannot keep
        // animating a view that is now GONE (8). The lists return to VISIBLE (0).
        actionsRoot.animate().cancel();
        actionsRoot.setVisibility(8);
        // Clears the ranges left over on the highlighted text so the next selected clip starts
        // with none.
        ArrayList selectionRanges = getHighlightedClipText().selectionRanges;
        if (selectionRanges != null) {
            selectionRanges.clear();
        }
        setListDimmed(false);
        refreshLists();
    }

    /**
     * Does nothing without a controller. The sender receives the negation of fromPinnedList as its
     * third argument, and SendClipCallback carries the controller, the list flag and the view
     * model for the result.
     */
    public final void sendClip(ClipItemViewModel clipItemViewModel, boolean fromPinnedList) {
        ClipboardController clipboardController = this.clipboardController;
        if (clipboardController != null) {
            i_2 onSent = new i_2(2, this);
            clipboardController.sender.send(false, clipItemViewModel.clip, !fromPinnedList, new SendClipCallback(clipboardController, fromPinnedList, clipItemViewModel, onSent));
        }
    }

    /**
     * Acts as a toggle. When a clip is already selected, this call only closes the actions and
     * returns false; otherwise it selects the new clip and returns true.
     */
    public final boolean showClipActions(ClipItemViewModel selectedClip, boolean fromPinnedList) {
        ClipItem clipItem = selectedClip.clip;
        ClipItemViewModel clipItemViewModel = this.selectedClip;
        if (clipItemViewModel != null) {
            hideClipActions();
            return false;
        }
        this.selectedClip = selectedClip;
        refreshLists();
        // In legacy mode, the selection passed to refreshLists marks the clip inside the lists,
        // and the panel is dimmed instead of opening the overlay.
        if (!isNewClipboardEnabled()) {
            setListDimmed(true);
            return true;
        }
        ClipboardViewBinding clipboardViewBinding = this.binding;
        // The overlay copy uses the callback of the list the clip came from, so its actions go to
        // the same list side as the original.
        ClipItemBinder binder = new ClipItemBinder(clipboardViewBinding.highlightedClip, fromPinnedList ? this.pinnedCallback : this.recentCallback, fromPinnedList);
        String clipId = clipItem.id;
        // The fourth argument is true when this clip's ID is among the media IDs currently being
        // sent.
        binder.bind(selectedClip, true, false, getClipsSendingMedia().contains(clipId), true);
        ArrayList selectionRanges = getHighlightedClipText().selectionRanges;
        if (selectionRanges != null) {
            selectionRanges.clear();
        }
        // The selection listener is set again on every open, replacing the listener from the
        // previous clip.
        getHighlightedClipText().setOnSelectionChangedListener(new SelectionChangeHandler(0, this));
        ClipActionsBinding clipActionsBinding = clipboardViewBinding.clipActions;
        // Visibility cases: a text clip from the recent list shows copy, edit, the middle and top
        // separators, and hides pin and the bottom separator. A media clip from the pinned list
        // shows only pin, delete and the top separator. A media clip from the recent list shows
        // delete and no separators.
        boolean isMedia = clipItem.isMedia();
        clipActionsBinding.copySelectionButton.setVisibility(isMedia ? 8 : 0);
        clipActionsBinding.editButton.setVisibility(isMedia ? 8 : 0);
        clipActionsBinding.pinButton.setVisibility(fromPinnedList ? 0 : 8);
        clipActionsBinding.middleSeparator.setVisibility(isMedia ? 8 : 0);
        clipActionsBinding.bottomSeparator.setVisibility((!fromPinnedList || isMedia) ? 8 : 0);
        clipActionsBinding.topSeparator.setVisibility((isMedia && !fromPinnedList) ? 8 : 0);
        // The copy button starts at 0.4 alpha when getSelectedText returns null, which is the case
        // right after the ranges are cleared unless the text view still holds a selection.
        clipboardViewBinding.clipActions.copySelectionButton.setAlpha(getSelectedText() == null ? 0.4f : 1.0f);
        // Handlers are rebound on every open, so each one captures the clip currently selected and
        // the list it came from.
        InsetsListener.bindTap(clipActionsBinding.copySelectionButton, new CopySelectionHandler(this, selectedClip, fromPinnedList));
        InsetsListener.bindTap(clipActionsBinding.editButton, new EditActionHandler(this, selectedClip, fromPinnedList));
        InsetsListener.bindTap(clipActionsBinding.pinButton, new PinActionHandler(this, selectedClip));
        InsetsListener.bindTap(clipActionsBinding.deleteButton, new DeleteActionHandler(this, selectedClip, fromPinnedList));
        clipboardViewBinding.actionsScroll.scrollTo(0, 0);
        View view = clipboardViewBinding.clipActions.root;
        view.setTranslationY(view.getHeight() <= clipboardViewBinding.actionsScroll.getHeight() ? 0.0f : 0.0f);
        // The lists become INVISIBLE (4) rather than GONE, so they keep their layout space while
        // the overlay covers them.
        clipboardViewBinding.clipLists.setVisibility(4);
        View actionsRoot = clipboardViewBinding.actionsOverlay;
        // A running animation is cancelled and alpha reset to 0 before the 150 ms fade to 1, so
        // repeated opens always fade in from fully transparent.
        actionsRoot.animate().cancel();
        actionsRoot.setAlpha(0.0f);
        actionsRoot.setVisibility(0);
        actionsRoot.animate().alpha(1.0f).setDuration(150L).start();
        getHighlightedClipText().requestFocus();
        return true;
    }

    /**
     * Both conditions are required: even with the flag on, a view without a controller takes the
     * legacy paths.
     */
    public final boolean isNewClipboardEnabled() {
        return this.clipboardController != null && FeatureFlags.isEnabled("enable_new_clipboard_experience");
    }

    /**
     * A non-media clip is stored as a TEXT-typed copy, while media clips are stored as they are.
     * Either way, the clip goes to the front of the saved list and is persisted before
     * store.remove is called for the view model.
     */
    public final void pinClip(ClipItemViewModel selectedClip) {
        ClipItem clip;
        ClipboardController clipboardController = this.clipboardController;
        if (clipboardController != null) {
            ClipStore store = clipboardController.getStore();
            boolean isMedia = selectedClip.clip.isMedia();
            ClipItem item = selectedClip.clip;
            if (isMedia) {
                clip = item;
            } else {
                clip = ClipItem.copy(item, null, 0L, ClipType.TEXT, 23);
            }
            store.saved.add(0, clip);
            store.persist();
            store.remove(selectedClip, false);
            Analytics.log(AnalyticsEvent.CLIPBOARD_ITEM_PINNED, null, null);
            EventTracker.track(AnalyticsEvent.CLIPBOARD_ITEM_SAVED, "type", "pin");
            // The view refreshed here is whatever view the controller holds, which may be this
            // one.
            ClipboardView clipboardView = clipboardController.clipboardView;
            if (clipboardView != null) {
                clipboardView.refreshClipboard();
            }
        }
        // Runs even with no controller. When the refresh above has already closed the actions,
        // this call returns early.
        hideClipActions();
    }

    /**
     * Rebuilds a state for each adapter and refreshes only when equals reports a change, so
     * calling it repeatedly with the same data causes no redraw.
     */
    public final void refreshLists() {
        ClipItemViewModel clipItemViewModel = this.selectedClip;
        // In grouped mode, the states carry no selection, because the selected clip is shown in
        // the overlay rather than marked in the lists.
        if (isNewClipboardEnabled()) {
            clipItemViewModel = null;
        }
        Set<String> clipsSendingMedia = getClipsSendingMedia();
        boolean isNewClipboardEnabled = isNewClipboardEnabled();
        ClipListState pinnedState = new ClipListState((List) this.pinnedClips, clipItemViewModel, clipsSendingMedia, isNewClipboardEnabled);
        ClipListAdapter clipListAdapter = this.pinnedAdapter;
        if (!pinnedState.equals(clipListAdapter.state)) {
            clipListAdapter.state = pinnedState;
            clipListAdapter.refresh();
        }
        ClipListState recentState = new ClipListState((List) this.recentClips, clipItemViewModel, clipsSendingMedia, isNewClipboardEnabled);
        ClipListAdapter clipListAdapter2 = this.recentAdapter;
        if (!recentState.equals(clipListAdapter2.state)) {
            clipListAdapter2.state = recentState;
            clipListAdapter2.refresh();
        }
    }

    /**
     * Returns null when the text is not selectable, has no text, or has an empty or out-of-range
     * selection. Start and end are ordered first, so a backward selection with start 7 and end 3
     * returns substring(3, 7).
     */
    public final String getSelectedText() {
        TextView highlightedClipText = getHighlightedClipText();
        String selected = null;
        if (!highlightedClipText.isTextSelectable()) {
            return null;
        }
        CharSequence text = highlightedClipText.getText();
        if (text != null) {
            String fullText = text.toString();
            if (fullText != null) {
                int min = Math.min(highlightedClipText.getSelectionStart(), highlightedClipText.getSelectionEnd());
                int max = Math.max(highlightedClipText.getSelectionStart(), highlightedClipText.getSelectionEnd());
                // A selection start or end of -1 makes min negative, so the method returns null.
                if (min < 0 || max > fullText.length() || min == max) {
                    return null;
                }
                selected = fullText.substring(min, max);
            }
        }
        return selected;
    }

    /**
     * Refreshes the whole panel from the store. The clipboard counts as enabled only when a
     * controller exists and the clipboard_enabled preference is true (true when unset).
     */
    public final void refreshClipboard() {
        List pinned;
        List recent = null;
        boolean noClips;
        boolean enabled = this.clipboardController != null && AppSettings.instance.preferences.getBoolean("clipboard_enabled", true);
        ClipboardViewBinding clipboardViewBinding = this.binding;
        View onZeroClipsImage = clipboardViewBinding.clipsContent;
        ToggleButton enableClipboard = clipboardViewBinding.enableClipboard;
        View noClipsText = clipboardViewBinding.noClipsView;
        View clipboardContainer = clipboardViewBinding.clipboardContainer;
        enableClipboard.setChecked(enabled);
        // The disabled path returns before touching the lists, so pinnedClips and recentClips keep
        // their previous contents.
        if (!enabled) {
            clipboardViewBinding.disabledState.setVisibility(0);
            onZeroClipsImage.setVisibility(8);
            noClipsText.setVisibility(8);
            clipboardContainer.setVisibility(8);
            return;
        }
        clipboardViewBinding.disabledState.setVisibility(8);
        clipboardContainer.setVisibility(0);
        // Any open actions are closed before the lists are rebuilt, so no selection survives a
        // refresh.
        hideClipActions();
        ClipboardController clipboardController = this.clipboardController;
        if (clipboardController != null) {
            // Legacy mode wraps each history item in a view model with no members, sizing the list
            // from the history's size (10 is passed as the fallback).
            if (!FeatureFlags.isEnabled("enable_new_clipboard_experience")) {
                List<ClipItem> history = clipboardController.getStore().history;
                pinned = new ArrayList(CollectionSizes.sizeOrDefault(history, 10));
                for (ClipItem clipItem : history) {
                    pinned.add(new ClipItemViewModel(clipItem, EmptyListObject.INSTANCE));
                }
            } else {
                ClipStore store = clipboardController.getStore();
                ClipGrouping filter = ClipGrouping.INSTANCE;
                List<ClipItem> clips = store.history;
                // Grouped mode example with history [H head of group 5, A in 5, B in 7, C in 0].
                // Members are A and B, since only non-head items with a positive group ID count.
                // groupBy is {5: [A], 7: [B]} and headGroupIds is {5}. The result is H carrying
                // [A], then B and C on their own, while A is dropped because its group has a head.
                ArrayList groupMembers = new ArrayList();
                for (ClipItem clipItem2 : clips) {
                    if (!clipItem2.isGroupHead() && clipItem2.groupId > 0) {
                        groupMembers.add(clipItem2);
                    }
                }
                // LinkedHashMap keeps members in the order they appear in the history, before each
                // group is sorted by the comparator built from its head.
                LinkedHashMap groupBy = new LinkedHashMap();
                for (Object member : groupMembers) {
                    Long keySelector = ((ClipItem) member).groupId;
                    Object members = groupBy.get(keySelector);
                    if (members == null) {
                        members = new ArrayList();
                        groupBy.put(keySelector, members);
                    }
                    ((List) members).add(member);
                }
                ArrayList groupHeads = new ArrayList();
                for (ClipItem clipItem3 : clips) {
                    if (clipItem3.isGroupHead() && clipItem3.groupId > 0) {
                        groupHeads.add(clipItem3);
                    }
                }
                LinkedHashSet headGroupIds = new LinkedHashSet();
                Iterator it = groupHeads.iterator();
                while (it.hasNext()) {
                    headGroupIds.add(Long.valueOf(((ClipItem) it.next()).groupId));
                }
                pinned = new ArrayList();
                for (ClipItem clipItem4 : clips) {
                    ClipItemViewModel clipItemViewModel;
                    if (clipItem4.isGroupHead()) {
                        // A head whose group has no members, including a head with group ID 0 or
                        // below (such IDs never reach groupBy), gets an empty member list.
                        Iterable iterable = (List) groupBy.get(Long.valueOf(clipItem4.groupId));
                        if (iterable == null) {
                            iterable = EmptyListObject.INSTANCE;
                        }
                        List sortedMembers = CollectionOps.sortedWith(iterable, new ClipGroupComparator(clipItem4));
                        clipItemViewModel = new ClipItemViewModel(clipItem4, sortedMembers);
                    } else if (headGroupIds.contains(Long.valueOf(clipItem4.groupId))) {
                        clipItemViewModel = null;
                    } else {
                        clipItemViewModel = new ClipItemViewModel(clipItem4, EmptyListObject.INSTANCE);
                    }
                    if (clipItemViewModel != null) {
                        pinned.add(clipItemViewModel);
                    }
                }
            }
        } else {
            pinned = null;
        }
        // A missing controller leaves pinned null, and it is stored as the empty list so later
        // casts and isEmpty checks still work.
        this.pinnedClips = pinned == null ? EmptyListObject.INSTANCE : pinned;
        ClipboardController clipboardController2 = this.clipboardController;
        if (clipboardController2 != null) {
            if (!FeatureFlags.isEnabled("enable_new_clipboard_experience")) {
                List<ClipItem> saved = clipboardController2.getStore().saved;
                recent = new ArrayList(CollectionSizes.sizeOrDefault(saved, 10));
                for (ClipItem clipItem5 : saved) {
                    recent.add(new ClipItemViewModel(clipItem5, EmptyListObject.INSTANCE));
                }
            } else {
                ClipStore store2 = clipboardController2.getStore();
                List<ClipItem> saved = store2.saved;
                recent = new ArrayList(CollectionSizes.sizeOrDefault(saved, 10));
                for (ClipItem clipItem6 : saved) {
                    List related;
                    // Media clips get no related items. For a text clip, ClipGrouping.forClip is
                    // computed once per cacheKey, stored in the store's relatedCache, and reused
                    // on later refreshes.
                    if (clipItem6.isMedia()) {
                        related = EmptyListObject.INSTANCE;
                    } else {
                        HashMap map = store2.relatedCache;
                        Long key = Long.valueOf(clipItem6.cacheKey());
                        Object cached = map.get(key);
                        if (cached == null) {
                            cached = ClipGrouping.forClip(clipItem6).items;
                            map.put(key, cached);
                        }
                        related = (List) cached;
                    }
                    recent.add(new ClipItemViewModel(clipItem6, related));
                }
            }
        }
        // Both sources are assigned before refreshLists, so the adapters receive the new lists in
        // a single pass.
        this.recentClips = recent != null ? recent : EmptyListObject.INSTANCE;
        refreshLists();
        // Each section and its title are GONE when their list is empty.
        clipboardViewBinding.pinnedClipsSection.setVisibility(!((Collection) pinnedClips).isEmpty() ? 0 : 8);
        clipboardViewBinding.pinnedClipsTitle.setVisibility(!((Collection) pinnedClips).isEmpty() ? 0 : 8);
        clipboardViewBinding.recentClipsSection.setVisibility(!((Collection) recentClips).isEmpty() ? 0 : 8);
        clipboardViewBinding.recentClipsTitle.setVisibility(!((Collection) recentClips).isEmpty() ? 0 : 8);
        // When both lists are empty, the clips content is hidden and the no-clips view shown. If
        // either list has clips, the reverse applies.
        if (((List) pinnedClips).isEmpty() && ((List) recentClips).isEmpty()) {
            noClips = true;
        } else {
            noClips = false;
        }
        onZeroClipsImage.setVisibility(noClips ? 8 : 0);
        noClipsText.setVisibility(noClips ? 0 : 8);
    }
}
