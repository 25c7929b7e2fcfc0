/*
 * Builds the custom font category strip. It inflates the custom top layout, requires a back icon,
 * an alert row, a loading animation and a font list, and stores all but the animation in a
 * binding. The list scrolls horizontally through a FontCategoryAdapter, which gets a callback
 * holding this view and an icon tint read from the view's attributes. scrollToSelectedCategory
 * shows the list, hides the alert and moves to the selected category while the view is shown. The
 * view model and job fields start null, and job is only touched again on detach.
 */
package com.ixtebex.customfont;

import databinding.CustomFontViewBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.h0_2;

import b9.b_2;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtebex.R;
import com.ixtebex.topview.TopViewIcon;
import com.ixtebex.topview.TopViewViewModel;

import fontpicker.FontCallback;

import fonts.FontCategories;
import fonts.FontCategory;
import fonts.FontCategoryAdapter;

import listeners.IconClickListener;

import nv.c2_2;

import utils.ThemeUtils;
import utils.ViewUtils;

@SuppressLint("CustomViewStyleable")
public final class CustomFontView extends FrameLayout {

    public static final int INITIAL_POSITION = 0;
    public final CustomFontViewBinding binding;
    public final FontCategoryAdapter adapter;
    public TopViewViewModel vm;
    public c2_2 job;

    public CustomFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.custom_top_view, this, false);
        addView(root);
        // As in the other lookups, i is set before each check so the error path names the view
        // that was missing.
        int i = R.id.customCategoriesBack;
        TopViewIcon customCategoriesBack = (TopViewIcon) b_2.e(root, R.id.customCategoriesBack);
        if (customCategoriesBack != null) {
            i = R.id.customFontAlert;
            LinearLayout customFontAlert = (LinearLayout) b_2.e(root, R.id.customFontAlert);
            if (customFontAlert != null) {
                i = R.id.customFontLoading;
                LottieAnimationView customFontLoading = (LottieAnimationView) b_2.e(root, R.id.customFontLoading);
                if (customFontLoading != null) {
                    i = R.id.fontsList;
                    RecyclerView fontsList = (RecyclerView) b_2.e(root, R.id.fontsList);
                    if (fontsList != null) {
                        binding = new CustomFontViewBinding((LinearLayout) root, customCategoriesBack, customFontAlert, fontsList);
                        // The tint comes from the attributes passed to this constructor, using the
                        // lock icon and unselected color entries of CategoryIconParams.
                        ColorStateList iconColor = ThemeUtils.getColorStateList(getContext(), attrs, R.styleable.CategoryIconParams_lock_icon, R.styleable.CategoryIconParams_un_selected_color);
                        ViewUtils.setOnClickListener(customCategoriesBack, new IconClickListener(6, this));
                        fontsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        adapter = new FontCategoryAdapter(new FontCallback(this, 1), iconColor);
                        // Stable ids must be enabled before setAdapter, because RecyclerView
                        // rejects this change once the adapter has a registered observer.
                        adapter.setHasStableIds(true);
                        fontsList.setAdapter(adapter);
                        return;
                    }
                }
            }
        }
        // Reached only when the inflated layout lacks one of the required views
        h0_2.e("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
        throw null;
    }

    public final void setViewModel(TopViewViewModel vm) {
        this.setVm(vm);
    }

    public final void scrollToSelectedCategory() {
        // A view that is not shown is left untouched, including the list's visibility and
        // position.
        if (!isShown()) return;
        FontCategory category = FontCategories.getSelected();
        // Falls back to the first position when the selected category is not listed
        int pos = FontCategories.all.indexOf(category);
        if (pos == -1) pos = 0;
        binding.fontsList.setVisibility(VISIBLE);
        binding.customFontAlert.setVisibility(GONE);
        // The layout manager is non-null because the constructor always sets one. When the
        // selected category is not in the list, indexOf gives -1, so p0 receives 0.
        binding.fontsList.getLayoutManager().p0(pos);
    }

    public final TopViewViewModel getVm() {
        return vm;
    }

    @Override
    public final void onDetachedFromWindow() {
        // job stays null until something assigns it, so the check avoids a NullPointerException.
        // The call runs before the superclass detach.
        if (job != null) job.n(null);
        super.onDetachedFromWindow();
    }

    public final void setVm(TopViewViewModel vm) {
        this.vm = vm;
    }
}
