/*
 * Holds one vehicle's registration, identifier and delivery count as strings. Each value is kept
 * exactly as passed and is read or replaced through its own getter and setter.
 */
package live.imeterbox.com.java_classes.deliveries_section;

public class Deliveries_by_Vehicle {
    private String vehicle_reg;
private String vehicle_id;
private String no_of_deliveries;
    /**
     * Unlike the depot delivery class, the count is the last argument here and comes after the
     * identifier.
     */
    public Deliveries_by_Vehicle(String vehicle_reg, String vehicle_id, String no_of_deliveries) {
        this.vehicle_reg = vehicle_reg;
        this.vehicle_id = vehicle_id;
        this.no_of_deliveries = no_of_deliveries;
    }

    public String getVehicle_reg() {
        return vehicle_reg;
    }

    public void setVehicle_reg(String vehicle_reg) {
        this.vehicle_reg = vehicle_reg;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getNo_of_deliveries() {
        return no_of_deliveries;
    }

    public void setNo_of_deliveries(String no_of_deliveries) {
        this.no_of_deliveries = no_of_deliveries;
    }
}
