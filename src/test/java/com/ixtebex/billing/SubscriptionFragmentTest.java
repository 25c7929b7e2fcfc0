/*
 * Robolectric tests of the premium screen in SettingsActivity: the trial state with the default
 * plans, a plan set from config properties, the plan-set parser, an active subscription and
 * expiring ones. BillingManager's test subscription and the config properties are static state, so
 * they are set before openPremium builds the activity and cleared by reset after every test.
 */
package com.ixtebex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtebex.R;
import com.ixtebex.settings.SettingsActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

  /**
   * Milliseconds in a day, used to place billing dates around now.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;
  /**
   * One set named own with both plans; the monthly plan's extra field is unknown, and
   * planSetsParseOrGiveNull shows that the set still parses.
   */
  private static final String OWN_SETS =
      "{\"own\": {\"yearly\": {\"product_id\": \"y1\", \"price_text\": \"$10/year\","
          + " \"price_text_strictly_monthly\": \"$0.83/month\", \"option_name\": \"Annual\"},"
          + " \"monthly\": {\"product_id\": \"m1\", \"price_text\": \"$1/month\","
          + " \"price_text_strictly_monthly\": \"$1/month\", \"option_name\": \"Month\", \"extra\": 1}}}";

  private SettingsActivity activity;

  @After
  public void reset() {
    // Without this, a subscription set by one test would carry into the next through the static
    // BillingManager.
    BillingManager.INSTANCE.setSubscriptionForTest(null);
    System.clearProperty("config.subscription_plan_sets");
    System.clearProperty("config.current_subscription_plan_set");
  }

  private void openPremium() {
    // Each call builds a new activity, opened on the premium screen through initial_action=1.
    activity = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("initial_action", 1)).setup().get();
    // Runs posted work so the texts are in place before the checks read them.
    ShadowLooper.idleMainLooper();
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private boolean shown(int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  private static Subscription expiring(Long nextBillingDate) {
    // Only the seventh argument, the next billing date, changes; the other arguments are the same
    // for every expiring case.
    return new Subscription("premium_monthly", "token", true, true, null, true, nextBillingDate, null);
  }

  @Test
  public void theTrialStateOffersThePlansAndSubscribingBuysNothing() {
    openPremium();
    assertEquals("Free trial ends after 20 tries", text(R.id.tv_trial_status));
    assertEquals(activity.getString(R.string.premium_title), text(R.id.tv_premium_title));
    assertTrue(shown(R.id.tv_trial_note) && shown(R.id.plans) && !shown(R.id.btn_unsubscribe) && !shown(R.id.tv_status));
    View monthly = activity.findViewById(R.id.button_monthly);
    View yearly = activity.findViewById(R.id.button_yearly);
    assertTrue(monthly.isSelected());
    // The default figures agree with each other: 12 × ₹119 is ₹1428, and ₹999 is about 70% of
    // that, which fits Save 30%.
    assertEquals("Subscribe for ₹119/month", text(R.id.button_subscribe));
    assertEquals("Save 30%", text(R.id.tv_savings));

    yearly.performClick();
    assertTrue(yearly.isSelected() && !monthly.isSelected());
    assertTrue(text(R.id.tv_billing_info).startsWith("Billed yearly at ₹999/year. Cancel any time."));
    assertEquals("Subscribe for ₹999/year", text(R.id.button_subscribe));

    activity.findViewById(R.id.button_subscribe).performClick();
    // With billing unavailable, subscribing only shows this toast; nothing is marked purchased and
    // the trial text stays the same.
    assertEquals("Billing is not available: nothing was bought", ShadowToast.getTextOfLatestToast());
    assertFalse(BillingState.isPurchased());
    assertEquals("Free trial ends after 20 tries", text(R.id.tv_trial_status));
  }

  @Test
  public void aConfiguredPlanSetShowsItsNamesAndPrices() {
    System.setProperty("config.subscription_plan_sets", OWN_SETS);
    System.setProperty("config.current_subscription_plan_set", "own");
    openPremium();
    View monthly = activity.findViewById(R.id.button_monthly);
    assertEquals("Month", ((TextView) monthly.findViewById(R.id.plan_name)).getText().toString());
    // The yearly button shows its strictly monthly price, $0.83/month, not $10/year, while the
    // subscribe button follows the monthly plan, which is selected by default.
    assertEquals("$0.83/month", ((TextView) activity.findViewById(R.id.button_yearly).findViewById(R.id.plan_price)).getText().toString());
    assertEquals("Subscribe for $1/month", text(R.id.button_subscribe));
    // This set gives no savings, so the label is INVISIBLE, which keeps its space in the layout,
    // rather than GONE.
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_savings).getVisibility());
  }

  @Test
  public void planSetsParseOrGiveNull() {
    Map<String, SubscriptionPlanSet> sets = PlanSets.parser.parse(OWN_SETS);
    SubscriptionPlanSet own = sets.get("own");
    assertEquals("y1", own.getYearlyPlan().getProductId());
    assertTrue(own.getMonthlyPlan().isMonthly);
    // The plan points back to the very set object that holds it, checked by identity.
    assertTrue(own.getYearlyPlan().planSet == own);
    assertNull(own.getYearlyPlan().getSavings());
    // Each malformed input gives null rather than an exception: truncated JSON, a weekly key in
    // place of monthly, a null option name and the empty string.
    assertNull(PlanSets.parser.parse("{\"own\": {\"yearly\": "));
    assertNull(PlanSets.parser.parse(OWN_SETS.replace("\"monthly\"", "\"weekly\"")));
    assertNull(PlanSets.parser.parse(OWN_SETS.replace("\"option_name\": \"Annual\"", "\"option_name\": null")));
    assertNull(PlanSets.parser.parse(""));
  }

  @Test
  public void anActiveSubscriptionShowsItsStateAndTheUnsubscribeButton() {
    BillingManager.INSTANCE.setSubscriptionForTest(
        new Subscription("premium_yearly", "token", false, true, true, true, null, false));
    openPremium();
    assertEquals("Subscription active", text(R.id.tv_status));
    assertEquals(activity.getString(R.string.premium_active_title), text(R.id.tv_premium_title));
    assertTrue(shown(R.id.btn_unsubscribe) && !shown(R.id.plans) && !shown(R.id.tv_trial_status));
    assertTrue(BillingState.isPurchased());
  }

  @Test
  public void anExpiringSubscriptionCountsTheDaysLeft() {
    long now = System.currentTimeMillis();
    // The extra half day keeps each date clear of a day boundary, so the milliseconds that pass
    // before the screen reads the clock cannot change the count; past and null dates both read as
    // ending soon.
    Object[][] cases = {
      {now + DAY / 2, "Subscription ends today"},
      {now + DAY + DAY / 2, "Subscription ends in 1 day"},
      {now + 5 * DAY + DAY / 2, "Subscription ends in 5 days"},
      {now + 31 * DAY + DAY / 2, "Subscription ends in 1 month"},
      {now + 75 * DAY, "Subscription ends in 2 months"},
      {now - DAY, "Subscription ending soon"},
      {null, "Subscription ending soon"},
    };
    for (Object[] c : cases) {
      BillingManager.INSTANCE.setSubscriptionForTest(expiring((Long) c[0]));
      openPremium();
      assertEquals(c[1], text(R.id.tv_status));
      // Unlike an active subscription, an expiring one still offers the plans and shows no
      // unsubscribe button.
      assertTrue(shown(R.id.plans) && !shown(R.id.btn_unsubscribe));
    }
  }
}
