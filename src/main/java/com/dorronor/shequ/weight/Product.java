/*
 * Holds the drawable resource id shown as one product's cover.
 */
package com.dorronor.shequ.weight;

public class Product {
    public int coverResId;

    public Product(int coverResId) {
        this.coverResId = coverResId;
    }
}
