/*
 * Wraps the Play Billing client for the single in-app product "glitch_pro" and reports every
 * outcome through GlitchImageBillingListener. prepareBilling must run first, because it builds
 * mBillingClient and connects it. queryPurchase, queryProductPrice, doPurchase and forceConsume
 * all use that client and belong after onBillingReady. queryPurchase looks for an owned purchase
 * and keeps its token for forceConsume; when none is found it requests the price. Purchase results
 * arrive in onPurchasesUpdated, because this object is registered as the client's listener.
 */
package com.calretro.ashariwahyua;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GlitchImageBilling implements PurchasesUpdatedListener {
    Activity activity;
    private BillingClient mBillingClient;
    private final String skuId = "glitch_pro";
    /**
     * Keeps its initial value until queryPurchase finds an owned glitch_pro purchase; forceConsume
     * sends whatever token is held at the time.
     */
    private String purchaseToken = "aaa";
    private GlitchImageBillingListener glitchImageBillingListener;

    public GlitchImageBilling(Activity activity, GlitchImageBillingListener glitchImageBillingListener){
        this.activity = activity;
        this.glitchImageBillingListener = glitchImageBillingListener;
    }

    public void prepareBilling(){
        // setListener(this) routes purchase results to onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any setup code other than OK produces no callback, so the listener is not told
                // about the failure.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.
                    glitchImageBillingListener.onBillingReady();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is attempted here; the listener decides what to do.
                glitchImageBillingListener.onBillingDisconnected();
            }
        });
    }

    public void queryProductPrice(){
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List skuDetailsList) {
                        // Process the result.
                        if(responseCode == 0 && skuDetailsList!=null){
                            for(int i=0;i<skuDetailsList.size();i++){
                                SkuDetails sd = (SkuDetails)skuDetailsList.get(i);
                                // This local skuId shadows the field, which is why the comparison
                                // below names GlitchImageBilling.this.skuId.
                                String skuId = sd.getSku();
                                String price = sd.getPrice();

                                if(GlitchImageBilling.this.skuId.equals(skuId)){
                                    glitchImageBillingListener.onGetPriceSuccess(price);
                                }
                            }
                        }
                    }
                });
    }

    public void queryPurchase(){
        boolean purchased = false;
        List<Purchase> purchasesList = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        // onQueryPurchaseSuccess(true) fires once for each matching purchase. false fires only
        // once when none match, followed by a price query so the listener can offer the product.
        for(Purchase p : purchasesList){
            if(p.getSku().equals(skuId)){
                purchased = true;
                purchaseToken = p.getPurchaseToken();
                glitchImageBillingListener.onQueryPurchaseSuccess(true);
            }
        }
        if(!purchased){
            glitchImageBillingListener.onQueryPurchaseSuccess(false);
            queryProductPrice();
        }
    }

    public void doPurchase(){
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(skuId).setType(BillingClient.SkuType.INAPP)
                .build();
        // launchBillingFlow only reports whether the flow started; the purchase outcome arrives
        // later in onPurchasesUpdated. The toast shows that launch code.
        int responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
        Toast.makeText(activity.getApplicationContext(), "responseCode :"+responseCode, Toast.LENGTH_LONG).show();

    }

    public void isAvailable(){

    }

    public void forceConsume(){
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                Toast.makeText(activity.getApplicationContext(), "sukses consume", Toast.LENGTH_LONG).show();
            }
        };
        // Consuming the product lets it be bought again. The toast appears whatever responseCode
        // the callback receives.
        mBillingClient.consumeAsync(purchaseToken, listener);

    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // 0 means OK. Every other code, including a user cancel, goes to onPurchaseFailed. The
        // purchases list is neither read nor kept.
        if(responseCode==0){
            glitchImageBillingListener.onPurchaseSuccess();
        }else{
            glitchImageBillingListener.onPurchaseFailed();
        }
    }
}
