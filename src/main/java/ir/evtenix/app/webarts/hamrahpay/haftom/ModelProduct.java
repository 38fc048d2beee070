/*
 * Read-only holder for a product: an int id and type, with name, SKU and price stored as Strings.
 * The constructor takes type last, after the three strings.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelProduct {

    private int Product_id, type;
    private String Product_name, Product_sku, Product_price;

    public ModelProduct(int Product_id, String Product_name, String Product_sku, String Product_price, int type) {
        this.Product_id = Product_id;
        this.Product_name = Product_name;
        this.Product_sku = Product_sku;
        this.Product_price = Product_price;
        this.type = type;
    }

    public int getProduct_id() {
        return Product_id;
    }

    public String getProduct_name() {
        return Product_name;
    }

    public String getProduct_sku() {
        return Product_sku;
    }

    public String getProduct_price() {
        return Product_price;
    }

    /**
     * Returns the int type exactly as it was given; its meaning is left to callers.
     */
    public int getType() {return type;}
}
