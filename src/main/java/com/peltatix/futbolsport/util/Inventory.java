/*
 * Maps each Purchase to its sku. Only code in this package can add entries, and a second purchase
 * with the same sku replaces the first.
 */
package com.peltatix.futbolsport.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the store listed, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> compras = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return compras.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return compras.get(sku);
    }

    void addPurchase(Purchase p) {
        compras.put(p.getSku(), p);
    }
}
