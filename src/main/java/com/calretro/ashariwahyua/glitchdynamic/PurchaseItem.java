/*
 * Sets up the billing helper for the unlock purchase, along with the purchase panel's buttons in
 * the host Activity. When billing is ready, a purchase query runs. Each billing result is saved to
 * SaveState and passed to the PurchaseCallback as a lock flag, where true means locked. Buying
 * goes through a confirm panel: the purchase button shows it, cancel hides it, and confirm hides
 * it and starts the purchase.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.ashariwahyua.GlitchImageBilling;
import com.calretro.ashariwahyua.GlitchImageBillingListener;
import com.calretro.ashariwahyua.R;
import com.calretro.ashariwahyua.SaveState;

public class PurchaseItem {
    Activity act;
    Context context;
    private GlitchImageBilling glitchImageBilling;
    private boolean unlocked;
    private PurchaseCallback purchaseCallback;

    public PurchaseItem(Context context,PurchaseCallback callback)
    {
        this.context = context;
        // This cast throws ClassCastException unless the context is an Activity.
        act = (Activity) context;
        purchaseCallback = callback;
        prepareBilling();
    }

    void prepareBilling(){
        // The listener is given to the helper before its prepareBilling runs, so readiness leads
        // straight into queryPurchase.
        glitchImageBilling = new GlitchImageBilling(act, new GlitchImageBillingListener() {
            @Override
            public void onGetPriceSuccess(String price) {
                ((TextView)act.findViewById(R.id.priceTextView)).setText("PRICE : "+price);
            }

            @Override
            public void onPurchaseSuccess() {
                SaveState state = new SaveState(context);
                state.savePurchase(true);
                purchaseCallback.onChangeLock(false);
            }

            @Override
            public void onQueryPurchaseSuccess(boolean purchased) {
                SaveState state = new SaveState(context);
                state.savePurchase(purchased);
                // The lock flag is the inverse of the query result, so a found purchase unlocks
                // and a missing one locks.
                purchaseCallback.onChangeLock(!purchased);
            }

            @Override
            public void onBillingReady() {
                glitchImageBilling.queryPurchase();
            }

            @Override
            public void onBillingDisconnected() {
                Toast.makeText(context, "failed to connect to android store", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPurchaseFailed() {
                showPurchaseFailedDialog();
            }
        });
        glitchImageBilling.prepareBilling();

        act.findViewById(R.id.purchaseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.findViewById(R.id.confirm_buy).setVisibility(View.VISIBLE);
            }
        });

        act.findViewById(R.id.cancelBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.findViewById(R.id.confirm_buy).setVisibility(View.GONE);
            }
        });

        act.findViewById(R.id.confirmBuyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.findViewById(R.id.confirm_buy).setVisibility(View.GONE);
                glitchImageBilling.doPurchase();
            }
        });

        act.findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPurchase();
            }
        });
    }


    /**
     * The callback is told to lock first, then the saved purchase data is removed and the helper
     * is asked to consume, so the UI locks before either billing step is made.
     */
    private void resetPurchase(){
        purchaseCallback.onChangeLock(true);
        new SaveState(context).removePurchaseData();
        glitchImageBilling.forceConsume();
    }

    /**
     * Shown from onPurchaseFailed; the OK button only dismisses the dialog.
     */
    public void showPurchaseFailedDialog(){
        new AlertDialog.Builder(context)
                .setTitle("Purchase failed")
                .setMessage("Your purchase failed, please try again.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton("OK", null)
                .show();
    }
}
