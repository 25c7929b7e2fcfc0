/*
 * Builds the quick-paste strip. It inflates the clipboard top layout into itself, requires a
 * loading frame, a back icon and a list inside it, and wraps those three views in a binding. The
 * list gets a horizontal layout manager and a QuickPasteAdapter whose three callbacks each hold
 * this view. The loading frame also gets a click listener that holds this view. If any required
 * view is absent, construction ends on the error path instead of returning, and the controller
 * stays null until setController is called.
 */
package com.ixtebex.clipboard.quickpaste;

import databinding.QuickPasteViewBinding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.h0_2;

import b9.b_2;

import com.ixtebex.R;

import control.QuickPasteController;

import clipboard.AdapterCallback;

import events.AdapterEventCallback;

import quickpaste.QuickPasteAdapter;
import quickpaste.QuickPasteCallback;
import quickpaste.QuickPasteClickListener;

import utils.ViewUtils;

public final class QuickPasteView extends FrameLayout {

    public static final int INITIAL_POSITION = 0;
    public final QuickPasteViewBinding binding;
    public final QuickPasteAdapter quickPasteAdapter;
    public QuickPasteController controller;

    public QuickPasteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot false returns the layout's own root, which is added by hand
        // here and later cast to LinearLayout for the binding.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.clipboard_top_view, this, false);
        addView(root);
        // i always holds the id of the lookup in progress, so the error message names the first
        // view that came back null.
        int i = R.id.isLoading;
        FrameLayout isLoading = (FrameLayout) b_2.e(root, R.id.isLoading);
        if (isLoading != null) {
            i = R.id.quickPasteBack;
            AppCompatImageView quickPasteBack = (AppCompatImageView) b_2.e(root, R.id.quickPasteBack);
            if (quickPasteBack != null) {
                i = R.id.quickPasteList;
                RecyclerView quickPasteList = (RecyclerView) b_2.e(root, R.id.quickPasteList);
                if (quickPasteList != null) {
                    binding = new QuickPasteViewBinding((LinearLayout) root, isLoading, quickPasteBack, quickPasteList);

                    quickPasteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

                    quickPasteAdapter = new QuickPasteAdapter(
                            new AdapterCallback(1, this),
                            new AdapterEventCallback(1, this),
                            new QuickPasteCallback(0, this));
                    quickPasteList.setItemAnimator(new DefaultItemAnimator());
                    quickPasteList.setAdapter(quickPasteAdapter);
                    // A fixed size tells RecyclerView that adapter changes never resize the list
                    // itself, so it can skip a full layout pass.
                    quickPasteList.setHasFixedSize(true);
                    quickPasteList.d0(INITIAL_POSITION);

                    ViewUtils.setOnClickListener(isLoading, new QuickPasteClickListener(this, 0));
                    return;
                }
            }
        }
        // Reached only when the inflated layout lacks one of the required views
        h0_2.e("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
        // Throwing here, even if the call above returns, ends construction so the final binding
        // and adapter fields are never left unassigned.
        throw null;
    }

    public final void setController(QuickPasteController controller) {
        this.controller = controller;
    }
}
