/*
 * Shows the premium subscription screen and keeps it in step with the billing state. onCreateView
 * checks that every required view exists and packs them into a SubscriptionBinding. onViewCreated
 * first renders the unsubscribed trial state, then launches a coroutine in the lifecycle scope
 * over BillingManager.subscriptionState and wires the subscribe and unsubscribe clicks.
 * updateSubscriptionState picks the trial, active or expiring layout and hands a plan to
 * updatePlan, which rewrites the billing text, the option labels and the highlight. All of these
 * methods share the binding field, which is only set between onCreateView and onDestroyView.
 */
package com.ixtebex.billing;

import com.ixtebex.R;

import billingui.BillingPage;
import billingui.PlanCollector;
import billingui.SelectMonthlyListener;
import billingui.SelectYearlyListener;
import billingui.SubscribeClickListener;
import billingui.UnsubscribeClickListener;
import billingui.TermsSpan;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.LifecycleOwnerKt;

import time.Durations;

import drawables.DrawableLoader;

import views.ViewFinder;

import bindings.SingleViewBinding;

import kotlin.coroutines.EmptyCoroutineContext;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.StateFlow;

import billingui.CollectPlansBlock;

import checks.Checks;

import views.ViewListeners;

import androidx.fragment.app.Fragment;

import remoteconfig.RemoteConfig;

import bindings.PlanOptionBinding;
import bindings.PlanSetBinding;
import bindings.SubscriptionBinding;

import time.Clocks;
import time.DurationMath;
import time.TimeScale;
import time.Timestamp;

public final class SubscriptionFragment extends Fragment {

  /**
   * Assigned by onCreateView and cleared in onDestroyView; updatePlan, highlightOption's callers
   * and updateSubscriptionState all dereference it, so they may only run while the view exists.
   */
  public SubscriptionBinding binding;

  // Binds the layout's views and reports the first required view that is missing.
  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container, since the fragment attaches the returned view
    // itself.
    View view = inflater.inflate(R.layout.fr_subscription, container, false);
    // missingId is set to each ID just before that view is looked up, so when a lookup fails it
    // still holds the ID that was not found when control falls through to Checks.fail.
    int missingId = R.id.billing_divider;
    View dividerView = ViewFinder.find(view, R.id.billing_divider);
    // Some views are only checked for presence and never stored, yet a missing one still aborts
    // the binding.
    findViews:
    if (dividerView != null) {
      missingId = R.id.billing_barrier;
      if (ViewFinder.find(view, R.id.billing_barrier) != null) {
        missingId = R.id.billing_space;
        if (ViewFinder.find(view, R.id.billing_space) != null) {
          missingId = R.id.premium_features;
          if (ViewFinder.find(view, R.id.premium_features) != null) {
            missingId = R.id.guideline_title;
            if (ViewFinder.find(view, R.id.guideline_title) != null) {
              missingId = R.id.tv_premium_title;
              TextView titleView = (TextView) ViewFinder.find(view, R.id.tv_premium_title);
              if (titleView != null) {
                missingId = R.id.btn_unsubscribe;
                View unsubscribeView = ViewFinder.find(view, R.id.btn_unsubscribe);
                if (unsubscribeView != null) {
                  Button button = (Button) unsubscribeView;
                  // Both fields of unsubscribeButton hold the same Button, so ".view" in
                  // onViewCreated and ".root" in updateSubscriptionState refer to the same view.
                  SingleViewBinding unsubscribeButton = new SingleViewBinding(button, button);
                  missingId = R.id.tv_billing_info;
                  TextView billingInfoView = (TextView) ViewFinder.find(view, R.id.tv_billing_info);
                  if (billingInfoView != null) {
                    missingId = R.id.plans;
                    View plansView = ViewFinder.find(view, R.id.plans);
                    // Children of the plans container are looked up in plansView and tracked in
                    // missingPlanId, so a failure among them is reported by the inner fail call,
                    // using plansView's resources.
                    if (plansView != null) {
                      int missingPlanId = R.id.button_monthly;
                      View monthlyView = ViewFinder.find(plansView, R.id.button_monthly);
                      if (monthlyView != null) {
                        PlanOptionBinding monthlyOption = PlanOptionBinding.bind(monthlyView);
                        missingPlanId = R.id.button_subscribe;
                        Button subscribeButton = (Button) ViewFinder.find(plansView, R.id.button_subscribe);
                        if (subscribeButton != null) {
                          missingPlanId = R.id.button_yearly;
                          View yearlyView = ViewFinder.find(plansView, R.id.button_yearly);
                          if (yearlyView != null) {
                            PlanOptionBinding yearlyOption = PlanOptionBinding.bind(yearlyView);
                            missingPlanId = R.id.guideline_plans;
                            if (ViewFinder.find(plansView, R.id.guideline_plans) != null) {
                              missingPlanId = R.id.space_plans;
                              if (ViewFinder.find(plansView, R.id.space_plans) != null) {
                                missingPlanId = R.id.plan_options;
                                if (ViewFinder.find(plansView, R.id.plan_options) != null) {
                                  missingPlanId = R.id.tv_savings;
                                  TextView savingsView =
                                      (TextView) ViewFinder.find(plansView, R.id.tv_savings);
                                  if (savingsView != null) {
                                    // The plan container is bundled as soon as all its children
                                    // are found; the remaining top-level views are still checked
                                    // after it.
                                    PlanSetBinding plansLayout =
                                        new PlanSetBinding(
                                            (ConstraintLayout) plansView,
                                            monthlyOption,
                                            subscribeButton,
                                            yearlyOption,
                                            savingsView);
                                    missingId = R.id.tv_trial_note;
                                    TextView trialNoteView =
                                        (TextView) ViewFinder.find(view, R.id.tv_trial_note);
                                    if (trialNoteView != null) {
                                      missingId = R.id.tv_premium_subtitle;
                                      if (ViewFinder.find(view, R.id.tv_premium_subtitle) != null) {
                                        missingId = R.id.tv_status;
                                        TextView statusView =
                                            (TextView) ViewFinder.find(view, R.id.tv_status);
                                        if (statusView != null) {
                                          missingId = R.id.tv_trial_status;
                                          TextView trialStatusView =
                                              (TextView) ViewFinder.find(view, R.id.tv_trial_status);
                                          if (trialStatusView != null) {
                                            // The root element of the layout must be a
                                            // ConstraintLayout; the same object becomes the
                                            // binding root and the returned view.
                                            ConstraintLayout layout = (ConstraintLayout) view;
                                            binding =
                                                new SubscriptionBinding(
                                                    layout,
                                                    dividerView,
                                                    titleView,
                                                    unsubscribeButton,
                                                    billingInfoView,
                                                    plansLayout,
                                                    trialNoteView,
                                                    statusView,
                                                    trialStatusView);
                                            return layout;
                                          }
                                        }
                                      }
                                    }
                                    // Reached when a top-level view after the plans container is
                                    // missing; leaving the labeled block skips the plan-level
                                    // report and lands on the outer one, whose missingId names
                                    // that view.
                                    break findViews;
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                      // Only reached when a plans-container child is missing, since every
                      // successful path returns and later top-level failures break past this.
                      Checks.fail(
                          "Missing required view with ID: "
                              .concat(plansView.getResources().getResourceName(missingPlanId)));
                      // Returned only if Checks.fail returns normally; binding is then left
                      // unassigned.
                      return null;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    Checks.fail(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    return null;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // After this, updatePlan and updateSubscriptionState must not be called, as they dereference
    // binding.
    binding = null;
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Runs on every start, so each return to the screen reports the premium page again.
    BillingManager.onPageShown(BillingPage.PREMIUM_PAGE);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // Renders the not-subscribed state with 20 trial tries before any state is collected, so the
    // trial line first reads "Free trial ends after 20 tries".
    updateSubscriptionState(null, 20);
    StateFlow subscriptionState = BillingManager.subscriptionState;
    PlanCollector collector = new PlanCollector(this);
    // The lifecycle scope ties the coroutine to the fragment's lifecycle; binding must already be
    // set here and below, which onCreateView guarantees whenever it returned a view.
    BuildersKt.launch(
        LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectPlansBlock(this, subscriptionState, collector, null));
    ViewListeners.setClickAction(
        binding.unsubscribeButton.view, new UnsubscribeClickListener(0, this));
    ViewListeners.setClickAction(binding.plansLayout.subscribeButton, new SubscribeClickListener(0, this));
  }

  /**
   * Update the plan UI. For monthly plan, highlight {@code monthlyOption} as selected, for
   * yearly plan, highlight {@code yearlyOption} as selected.
   */
  public final void updatePlan(SubscriptionPlanSet.SubscriptionPlan plan) {

    // A null plan leaves the plan area unchanged, which happens when getPlanSelection finds no
    // matching plan set.
    if (plan == null) return;

    SubscriptionPlanSet planSet = plan.planSet;
    // planSet is only filled in by the SubscriptionPlanSet constructor, so a plan that was never
    // placed in a set fails here with an uninitialized-property exception.
    if (planSet == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_planSet");
      throw null;
    }

    boolean isMonthly = plan.isMonthly;

    // For a monthly plan priced "$4.99" the text reads "Billed monthly at $4.99. Cancel any time."
    // followed by a line ending in the terms phrase.
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append("Billed ");
    builder.append(isMonthly ? "monthly" : "yearly");
    builder.append(" at ");
    builder.append(plan.getPriceText());
    builder.append(". Cancel any time.\n");
    builder.append("By subscribing, you agree to our ");

    // from and to bracket exactly the appended "Terms of Service", so the span covers only that
    // phrase, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
    int from = builder.length();
    String termsOfServiceText = "Terms of Service";
    builder.append(termsOfServiceText);
    int to = builder.length();
    // The span reaches the fragment only through a WeakReference, so the text does not by itself
    // keep the fragment reachable.
    builder.setSpan(new TermsSpan(new WeakReference<>(this)), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    binding.billingInfoView.setText(new SpannedString(builder));
    // LinkMovementMethod routes taps in the TextView to clickable spans in its text.
    binding.billingInfoView.setMovementMethod(LinkMovementMethod.getInstance());

    if (isMonthly) {
      highlightOption(binding.plansLayout.monthlyOption, binding.plansLayout.yearlyOption);
    } else {
      highlightOption(binding.plansLayout.yearlyOption, binding.plansLayout.monthlyOption);
    }

    // Labels and prices always come from both plans of the set, so switching plans within one set
    // changes only the highlight, the billing text and the subscribe button.
    binding.plansLayout.monthlyOption.nameView.setText(planSet.getMonthlyPlan().getOptionName());
    binding.plansLayout.yearlyOption.nameView.setText(planSet.getYearlyPlan().getOptionName());
    binding.plansLayout.monthlyOption.priceView.setText(planSet.getMonthlyPlan().getPriceTextStrictlyMonthly());
    binding.plansLayout.yearlyOption.priceView.setText(planSet.getYearlyPlan().getPriceTextStrictlyMonthly());
    // INVISIBLE rather than GONE keeps the savings label's space in the layout when the yearly
    // plan has no savings.
    binding.plansLayout.savingsView.setVisibility(planSet.getYearlyPlan().getSavings() == null ? View.INVISIBLE : View.VISIBLE);
    binding.plansLayout.savingsView.setText("Save " + planSet.getYearlyPlan().getSavings());
    binding.plansLayout.subscribeButton.setText("Subscribe for " + plan.getPriceText());

    // The select listeners are replaced on each call so they carry the current plan set.
    ViewListeners.setSelectAction(
            binding.plansLayout.monthlyOption.root, new SelectMonthlyListener(this, planSet));
    ViewListeners.setSelectAction(
        binding.plansLayout.yearlyOption.root, new SelectYearlyListener(this, 0, planSet));
  }

  /**
   * Text colour, background and selected state are set as a pair, so one option is marked chosen
   * and the other returned to the plain look in a single call; requireContext needs the fragment
   * to be attached.
   */
  public final void highlightOption(PlanOptionBinding selectedBinding, PlanOptionBinding resetBinding) {
    selectedBinding.nameView.setTextColor(requireContext().getColor(R.color.plan_selected_text));
    resetBinding.nameView.setTextColor(Color.BLACK);

    selectedBinding.root.setBackgroundResource(R.drawable.bg_plan_selected);
    // Resource ID 0 removes the background.
    resetBinding.root.setBackgroundResource(0);

    selectedBinding.root.setSelected(true);
    resetBinding.root.setSelected(false);
  }

  /**
   * Chooses one of three screen states: no subscription shows the trial status and plans, an
   * expiring one shows the remaining time and plans, and an active one shows a badge and the
   * unsubscribe button; trialCountLeft is read only when subscription is null.
   */
  public final void updateSubscriptionState(Subscription subscription, int trialCountLeft) {
    boolean isSubscribed = subscription != null;
    // The short-circuit keeps isExpiring() from being called on a null subscription.
    boolean isExpiring = isSubscribed && subscription.isExpiring();

    if (isSubscribed) {
      binding.statusView.setVisibility(View.VISIBLE);
      binding.trialStatusView.setVisibility(View.GONE);

      if (isExpiring) {
        // Clears the active icon a previous call may have set, since the same status view is
        // reused across states.
        binding.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        String status;
        Long nextBillingTime = subscription.getNextBillingDate();
        if (nextBillingTime != null) {
          Timestamp nextBillingDate = Timestamp.Companion.fromEpochMilliseconds(nextBillingTime);
          Timestamp today = Clocks.system.now();

          // The gap is a seconds difference plus a nanosecond difference, so a negative nanos term
          // is absorbed; 10 s 100 ns minus 4 s 900 ns gives 6 s and -800 ns, 5.9999992 s.
          long timeDelta =
              DurationMath.plus(
                  Durations.ofLong(
                      nextBillingDate.epochSeconds - today.epochSeconds, TimeScale.SECONDS),
                  Durations.ofInt(nextBillingDate.nanos - today.nanos, TimeScale.NANOSECONDS));
          // A billing date already past, or a duration reported as infinite, gets the generic
          // wording.
          if (timeDelta < 0 || DurationMath.isInfinite(timeDelta)) {
            status = "Subscription ending soon";
          } else {
            long days = DurationMath.toLong(timeDelta, TimeScale.DAYS);

            // For 75 days, 75/30f is 2.5 and floor gives 2, "Subscription ends in 2 months";
            // anything from 31 to 59 days gives 1 and the singular "month".
            if (days > 30) {
              // inexact calculation
              int estimatedMonths = (int) Math.floor(days / 30f);
              status = "Subscription ends in " + estimatedMonths + " month" + (estimatedMonths > 1 ? "s" : "");
            } else if (days > 1) {
              status = "Subscription ends in " + days + " days";
            } else if (days == 1) {
              status = "Subscription ends in 1 day";
            } else {
              status = "Subscription ends today";
            }
          }
        } else {
          // Without a next billing date the remaining time cannot be computed.
          status = "Subscription ending soon";
        }

        binding.statusView.setText(status);
      } else {
        binding.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableLoader.load(requireContext(), R.drawable.ic_subscription_active), null, null, null);
        binding.statusView.setText("Subscription active");
      }

      binding.trialNoteView.setVisibility(View.GONE);
      // An expiring subscription shows the same title as the unsubscribed screen, since both offer
      // the plans.
      binding.titleView.setText(isExpiring ? R.string.premium_title : R.string.premium_active_title);

      // Plans and the unsubscribe button are shown in turn: plans when expiring, unsubscribe when
      // active.
      binding.plansLayout.root.setVisibility(isExpiring ? View.VISIBLE : View.GONE);
      binding.unsubscribeButton.root.setVisibility(isExpiring ? View.GONE : View.VISIBLE);

      // An expiring subscription is shown the default set's plan of the same period; an active one
      // shows its own plan, which must belong to a set or updatePlan throws.
      updatePlan(isExpiring ? getPlanSelection(subscription) : subscription.getPlan());

    } else {
      binding.statusView.setVisibility(View.GONE);
      binding.trialStatusView.setVisibility(View.VISIBLE);

      String trialStatus;
      // 3 gives "Free trial ends after 3 tries", while 0 or any negative count gives "Free trial
      // ended".
      if (trialCountLeft > 0) {
        trialStatus = "ends after " + trialCountLeft + " tries";
      } else {
        trialStatus = "ended";
      }
      binding.trialStatusView.setText("Free trial " + trialStatus);

      binding.trialNoteView.setText(R.string.trial_note);
      binding.trialNoteView.setVisibility(View.VISIBLE);

      binding.titleView.setText(R.string.premium_title);

      binding.plansLayout.root.setVisibility(View.VISIBLE);
      binding.unsubscribeButton.root.setVisibility(View.GONE);

      // With no subscription the default set's monthly plan is preselected.
      SubscriptionPlanSet.SubscriptionPlan selection = getPlanSelection(null);
      updatePlan(selection);
    }
  }

  /**
   * Looks up the set named by current_subscription_plan_set among the sets parsed from
   * subscription_plan_sets and returns its monthly plan, or its yearly one when the subscription's
   * plan is yearly; returns null if the named set is not there.
   */
  private SubscriptionPlanSet.SubscriptionPlan getPlanSelection(Subscription subscription) {
    SubscriptionPlanSet.SubscriptionPlan selectedPlan = null;
    // select default plan set
    Map<String, SubscriptionPlanSet> planSets = PlanSets.parser.parse(RemoteConfig.getString("subscription_plan_sets"));
    // Only a null parse result falls back to PlanSets.defaults; a parsed map that just lacks the
    // named set is kept, and the lookup below then yields null.
    if (planSets == null) planSets = PlanSets.defaults;
    SubscriptionPlanSet defaultSet = planSets.get(RemoteConfig.getString("current_subscription_plan_set"));

    if (defaultSet != null) {
      selectedPlan = defaultSet.getMonthlyPlan();
    }

    if (subscription != null) {
      SubscriptionPlanSet.SubscriptionPlan plan =
          subscription.getPlan();
      // Only the period of the subscription's plan is used, so the default set's yearly plan is
      // chosen even when the subscription came from another set.
      if (plan != null && !plan.isMonthly && defaultSet != null) {
        selectedPlan = defaultSet.getYearlyPlan();
      }
    }
    return selectedPlan;
  }
}
