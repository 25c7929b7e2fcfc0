/*
 * Holds a monthly and a yearly subscription plan as read from JSON, with both Gson and Moshi
 * annotations mapping each field to the same key. The set constructor is what links each plan back
 * to its set and marks its period, so a SubscriptionPlan only has isMonthly and planSet once it
 * has been placed in a set.
 */
package com.ixtebex.billing;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class SubscriptionPlanSet {
  @com.google.gson.annotations.SerializedName("yearly")
  private final SubscriptionPlan yearlyPlan;

  @com.google.gson.annotations.SerializedName("monthly")
  private final SubscriptionPlan monthlyPlan;

  public SubscriptionPlanSet(
      @Json(name = "yearly") SubscriptionPlan yearlyPlan,
      @Json(name = "monthly") SubscriptionPlan monthlyPlan) {
    this.yearlyPlan = yearlyPlan;
    this.monthlyPlan = monthlyPlan;

    // Both plans must be non-null here; the flags are written onto the plan objects themselves, so
    // a plan used in two sets holds the values of the set built last.
    monthlyPlan.isMonthly = true;
    yearlyPlan.isMonthly = false;

    monthlyPlan.planSet = this;
    yearlyPlan.planSet = this;
  }

  public final SubscriptionPlan getMonthlyPlan() {
    return monthlyPlan;
  }

  public final SubscriptionPlan getYearlyPlan() {
    return yearlyPlan;
  }

  @JsonClass(generateAdapter = true)
  public static final class SubscriptionPlan {
    @com.google.gson.annotations.SerializedName("product_id")
    private final String productId;

    @com.google.gson.annotations.SerializedName("price_text")
    private final String priceText;

    @com.google.gson.annotations.SerializedName("price_text_strictly_monthly")
    private final String priceTextStrictlyMonthly;

    @com.google.gson.annotations.SerializedName("option_name")
    private final String optionName;

    /**
     * May be null, in which case the fragment hides the savings label.
     */
    @com.google.gson.annotations.SerializedName("savings")
    private final String savings;

    /**
     * transient keeps these derived fields out of serialization; they stay false and null until a
     * SubscriptionPlanSet is built around the plan.
     */
    public transient boolean isMonthly;

    public transient SubscriptionPlanSet planSet;

    public SubscriptionPlan(
        @Json(name = "product_id") String productId,
        @Json(name = "price_text") String priceText,
        @Json(name = "price_text_strictly_monthly") String priceTextStrictlyMonthly,
        @Json(name = "option_name") String optionName,
        @Json(name = "savings") String savings) {
      this.productId = productId;
      this.priceText = priceText;
      this.priceTextStrictlyMonthly = priceTextStrictlyMonthly;
      this.optionName = optionName;
      this.savings = savings;
    }

    public final String getOptionName() {
      return optionName;
    }

    public final String getPriceText() {
      return priceText;
    }

    public final String getPriceTextStrictlyMonthly() {
      return priceTextStrictlyMonthly;
    }

    public final String getProductId() {
      return productId;
    }

    public final String getSavings() {
      return savings;
    }
  }
}
