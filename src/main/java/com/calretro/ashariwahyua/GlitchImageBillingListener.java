/*
 * Callbacks through which GlitchImageBilling reports connection, price, ownership and purchase
 * results.
 */
package com.calretro.ashariwahyua;

public interface GlitchImageBillingListener {
    public void onGetPriceSuccess(String price);
    public void onBillingReady();
    public void onBillingDisconnected();
    public void onQueryPurchaseSuccess(boolean purchased);
    public void onPurchaseSuccess();
    public void onPurchaseFailed();
}
