/*
 * Keeps the store's purchase JSON and signature exactly as given. It parses the sku and purchase
 * state once, in the constructor, and keeps them in final fields.
 */
package com.peltatix.futbolsport.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the signed purchase JSON and its signature.
 */
public class Purchase {

    private final String json;
    private final String firma;
    private final String sku;
    private final int estado;

    public Purchase(String json, String firma) throws JSONException {
        this.json = json;
        this.firma = firma;
        JSONObject o = new JSONObject(json);
        // getString throws JSONException when productId is absent, so no Purchase can exist
        // without a sku.
        sku = o.getString("productId");
        // A missing purchaseState reads as 0, which is the purchased state.
        estado = o.optInt("purchaseState", 0);
    }

    public String getSku() {
        return sku;
    }

    /** 0 comprado, 1 cancelado, 2 reembolsado. */
    public int getPurchaseState() {
        return estado;
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return firma;
    }
}
