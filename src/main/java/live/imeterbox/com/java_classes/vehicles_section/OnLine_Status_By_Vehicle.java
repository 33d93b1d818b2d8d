/*
 * Holds one vehicle's name, identifier and online status as strings, plus a toString that lists
 * all three. The status text is stored as given, with no fixed set of values enforced.
 */
package live.imeterbox.com.java_classes.vehicles_section;

public class OnLine_Status_By_Vehicle {
    private String Vehicle_name;
    private String Vehicle_id;
    private String Online_Status;
    /**
     * Arguments go name, id, status; since all three are strings, the compiler cannot catch a
     * misplaced argument.
     */
    public OnLine_Status_By_Vehicle(String Vehicle_name,String Vehicle_id,String Online_Status)
    {
         this.Vehicle_name=Vehicle_name;
         this.Vehicle_id=Vehicle_id;
         this.Online_Status=Online_Status;

    }
    public String getVehicle_name() {
        return Vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        Vehicle_name = vehicle_name;
    }

    public String getVehicle_id() {
        return Vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        Vehicle_id = vehicle_id;
    }

    public String getOnline_Status() {
        return Online_Status;
    }

    public void setOnline_Status(String online_Status) {
        Online_Status = online_Status;
    }

    /**
     * For example, a vehicle named V1 with id 7 and status on prints
     * OnLine_Status_By_Vehicle{Vehicle_name='V1', Vehicle_id='7', Online_Status='on'}.
     */
    @Override
    public String toString() {
        return "OnLine_Status_By_Vehicle{" +
                "Vehicle_name='" + Vehicle_name + '\'' +
                ", Vehicle_id='" + Vehicle_id + '\'' +
                ", Online_Status='" + Online_Status + '\'' +
                '}';
    }
}
