/*
 * Pairs a product name with its quantity and a colour code, all strings set once and returned
 * exactly as given. Nothing here parses the quantity or checks the colour's format.
 */
package live.imeterbox.com.java_classes.quantity_section;

public class Quantity_By_Product {
    private String product_name;
    private String quantity;
    private String color_code;

    public Quantity_By_Product(String product_name, String quantity, String color_code) {
        this.product_name = product_name;
        this.quantity = quantity;
        this.color_code = color_code;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getColor_code() {
        return color_code;
    }
}
