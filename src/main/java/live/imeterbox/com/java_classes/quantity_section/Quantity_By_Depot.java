/*
 * Holds a depot's name, identifier and quantity as strings, and adds a toString that prints all
 * three.
 */
package live.imeterbox.com.java_classes.quantity_section;

public class Quantity_By_Depot {

    private String depot_name;
    private String depot_id;
    private String quantity;

    /**
     * Arguments go name, id, quantity, and because all three are strings a swapped pair still
     * compiles.
     */
    public Quantity_By_Depot(String depot_name, String depot_id, String quantity) {
        this.depot_name = depot_name;
        this.depot_id = depot_id;
        this.quantity = quantity;
    }

    public String getDepot_name() {
        return depot_name;
    }

    public void setDepot_name(String depot_name) {
        this.depot_name = depot_name;
    }

    public String getDepot_id() {
        return depot_id;
    }

    public void setDepot_id(String depot_id) {
        this.depot_id = depot_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    /**
     * Each value is wrapped in single quotes. For example, a depot named A with id 1 and quantity
     * 5 prints Quantity_By_Depot{depot_name='A', depot_id='1', quantity='5'}, and a null field
     * prints as 'null' instead of throwing.
     */
    @Override
    public String toString() {
        return "Quantity_By_Depot{" +
                "depot_name='" + depot_name + '\'' +
                ", depot_id='" + depot_id + '\'' +
                ", quantity='" + quantity + '\'' +
                '}';
    }

}
