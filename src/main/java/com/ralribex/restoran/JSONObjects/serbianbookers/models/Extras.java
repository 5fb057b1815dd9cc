package com.ralribex.restoran.JSONObjects.serbianbookers.models;

/**
 * One bill line sent to a reservation as an extra; the getter names are the JSON keys.
 */
public class Extras {
    private String name;
    private String quantity;
    private String price;
    private String tax;
    private String total_price;

    public Extras(String name, String quantity, String price, String tax, String total_price) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.tax = tax;
        this.total_price = total_price;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getTax() {
        return tax;
    }

    public String getTotal_price() {
        return total_price;
    }
}
