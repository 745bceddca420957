/*
 * Holds the getProEdition answer: a status code and, in data, the product name with its current
 * and original price.
 */
package com.belribex.lolicam.entity;

/**
 * The getProEdition answer; prices in fen.
 */
public class ProEdition {
    private int code;
    private ProEditionData data;

    public int getCode() {
        return code;
    }

    public ProEditionData getData() {
        return data;
    }

    public static class ProEditionData {
        private String productName;
        /**
         * Both prices are whole fen, so 1990 means 19.90 yuan.
         */
        private int price;
        private int originalPrice;

        public String getProductName() {
            return productName;
        }

        public int getPrice() {
            return price;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }
    }
}
