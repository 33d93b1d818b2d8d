/*
 * Holds one depot's name, identifier and delivery count as plain strings. The constructor sets all
 * three, and setters can replace them later; no value is checked, parsed or converted.
 */
package live.imeterbox.com.java_classes.deliveries_section;

public class Deliveries_by_Depot {
    private String depot_name;
    private String no_of_deliveries;
    private String depot_id;
    /**
     * Arguments go name, count, id, which differs from the name, id, count order used by the
     * quantity and vehicle-count classes.
     */
    public Deliveries_by_Depot(String depot_name,String no_of_deliveries,String depot_id)
                   {
        this.depot_name=depot_name;
        this.no_of_deliveries=no_of_deliveries;
        this.depot_id=depot_id;
    }
    public String getDepot_name() {
        return depot_name;
    }
    public void setDepot_name(String depot_name) {
        this.depot_name = depot_name;
    }
    public String getNo_of_deliveries() {
        return no_of_deliveries;
    }
    public void setNo_of_deliveries(String no_of_deliveries) {
        this.no_of_deliveries = no_of_deliveries;
    }

    /**
     * The accessors use the name DepotId, though the field is depot_id and the other accessors
     * keep underscores.
     */
    public String getDepotId() {
        return depot_id;
    }

    public void setDepotId(String depot_id) {
        this.depot_id = depot_id;
    }
}
