package com.fenvetia.android.util;

import java.util.HashMap;
import java.util.Map;

// The purchases the billing service holds for the user, by sku.
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
