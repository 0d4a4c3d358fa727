package com.jalnoren.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.jalnoren.utils.SpUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a signing key of the test's own, products and signed purchases for the
 * billing stand-in, and waiting for work that ends on the main looper.
 */
public final class TestSupport {
    private static KeyPair keys;

    private TestSupport() {
    }

    /** Makes the test's own key pair and sets its public half as the app's key setting. */
    public static void installTestKey() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        SpUtil.putString("google_play_public_key",
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    /** A purchase of the product, signed with the test's key (installTestKey first). */
    public static Purchase signedPurchase(String productId, long purchaseTime) throws Exception {
        String json = "{\"orderId\":\"GPA." + productId + "\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseToken\":\"token-" + productId
                + "\",\"purchaseState\":0,\"acknowledged\":false}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /** Sells an in-app product at the price in micros (USD). */
    public static void sellInApp(String productId, long priceMicros) {
        BillingStandIn.addProduct(new ProductDetails(productId, "inapp", productId + " name",
                "", new ProductDetails.OneTimePurchaseOfferDetails(priceMicros, "USD"), null));
    }

    /** Sells a subscription; each offer is "tag1,tag2:priceMicros". */
    public static void sellSubscription(String productId, String... offers) {
        List<ProductDetails.SubscriptionOfferDetails> list = new ArrayList<>();
        for (String offer : offers) {
            String[] parts = offer.split(":");
            List<ProductDetails.PricingPhase> phases = new ArrayList<>();
            phases.add(new ProductDetails.PricingPhase(Long.parseLong(parts[1]), "USD", 0, "P1M"));
            list.add(new ProductDetails.SubscriptionOfferDetails("offer-" + parts[0],
                    Arrays.asList(parts[0].split(",")), phases));
        }
        BillingStandIn.addProduct(new ProductDetails(productId, "subs", productId + " name", "", null, list));
    }

    /** Runs the main looper until the condition holds, waiting for background threads (5 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
