/*
 * A purchase becomes a request map for MRGSTransferManager: toRequest nests the parameters under a
 * "POST" entry whose action names the server check.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * A purchase to check with the server.
 */
public abstract class MRGSPurchaseEvent {

    /**
     * @return the "BankCheckReceipt" request that carries the purchase's data
     */
    @NonNull
    public abstract MRGSMap toRequest();

    /**
     * A Google Play purchase: its SKU details, purchase data and signature as Google gives them.
     */
    public static class GooglePurchaseEvent extends MRGSPurchaseEvent {
        public final String skuDetails;
        public final String purchaseData;
        public final String dataSignature;

        public GooglePurchaseEvent(String skuDetails, String purchaseData, String dataSignature) {
            this.skuDetails = skuDetails;
            this.purchaseData = purchaseData;
            this.dataSignature = dataSignature;
        }

        @NonNull
        @Override
        public MRGSMap toRequest() {
            // The inner map is the body that MRGSTransferManager sends as JSON. Its "action" key
            // also selects which delegate hears of a failed send.
            final MRGSMap post = new MRGSMap();
            post.put("action", "BankCheckReceipt");
            post.put("skuDetails", skuDetails);
            post.put("purchaseData", purchaseData);
            post.put("dataSignature", dataSignature);

            // Wrapping under "POST" is the shape send reads. BillingCheckHandler later gets this
            // same outer map back as responseHeaders and reads skuDetails from it.
            final MRGSMap request = new MRGSMap();
            request.put("POST", post);
            return request;
        }
    }
}
