/*
 * Carries one vehicle's name, id and quantity as strings fixed at construction and returned
 * unchanged. The class neither parses the quantity nor checks that the id is unique.
 */
package live.imeterbox.com.java_classes.quantity_section;

public class Quantity_By_Vehicle {
    private String vehicle_name;
    private String vehicle_id;
    private String quantity;

    public Quantity_By_Vehicle(String vehicle_name, String vehicle_id, String quantity) {
        this.vehicle_name = vehicle_name;
        this.vehicle_id = vehicle_id;
        this.quantity = quantity;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getQuantity() {
        return quantity;
    }
}
