/*
 * Holds per-depot vehicle figures: the depot's name and identifier, the total vehicle count and
 * the count of vehicles on line, all as strings. The two counts are stored independently, and
 * nothing here compares them or keeps the on-line figure within the total.
 */
package live.imeterbox.com.java_classes.vehicles_section;

public class No_Of_Vehicles_By_Depot {
    private String Depotname;
    private String Depotid;
    private String no_of_vehicles;
    /**
     * Unlike the other three fields this one is camel case, and its accessors follow the same
     * form.
     */
    private String noOfVehiclesOnLine;

    /**
     * Arguments go name, id, total, on-line; the two counts are adjacent strings, so swapping them
     * compiles without error.
     */
    public No_Of_Vehicles_By_Depot(String Depotname, String Depotid,String no_of_vehicles,String noOfVehiclesOnLine)
    {
        this.Depotname=Depotname;
        this.Depotid=Depotid;
        this.no_of_vehicles=no_of_vehicles;
        this.noOfVehiclesOnLine=noOfVehiclesOnLine;
    }
    public String getDepotname() {
        return Depotname;
    }
    public void setDepotname(String depotname) {
        Depotname = depotname;
    }

    public String getDepotid() {
        return Depotid;
    }

    public void setDepotid(String depotid) {
        Depotid = depotid;
    }

    public String getNo_of_vehicles() {
        return no_of_vehicles;
    }

    public void setNo_of_vehicles(String no_of_vehicles) {
        this.no_of_vehicles = no_of_vehicles;
    }
    public String getNoOfVehiclesOnLine() {
        return noOfVehiclesOnLine;
    }

    public void setNoOfVehiclesOnLine(String noOfVehiclesOnLine) {
        this.noOfVehiclesOnLine = noOfVehiclesOnLine;
    }

    /**
     * Prints all four fields in declaration order, each in single quotes, and shows null fields as
     * 'null'.
     */
    @Override
    public String toString() {
        return "No_Of_Vehicles_By_Depot{" +
                "Depotname='" + Depotname + '\'' +
                ", Depotid='" + Depotid + '\'' +
                ", no_of_vehicles='" + no_of_vehicles + '\'' +
                ", noOfVehiclesOnLine='" + noOfVehiclesOnLine + '\'' +
                '}';
    }
}
