/*
 * Carries one vehicle's name, id and distance as strings set once in the constructor and returned
 * unchanged by the getters. The distance keeps whatever text and unit the caller gave.
 */
package live.imeterbox.com.java_classes.distance_section;

public class Distance_by_Vehicle {
    private String vehicle_name;
    private String vehicle_id;
    private String distance;

    public Distance_by_Vehicle(String vehicle_name, String vehicle_id, String distance) {
        this.vehicle_name = vehicle_name;
        this.vehicle_id = vehicle_id;
        this.distance = distance;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getDistance() {
        return distance;
    }
}
