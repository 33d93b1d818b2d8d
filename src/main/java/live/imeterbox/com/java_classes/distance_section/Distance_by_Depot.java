/*
 * Pairs a depot's name and identifier with a distance, all kept as strings, so any unit or number
 * format exists only in the text the caller supplies.
 */
package live.imeterbox.com.java_classes.distance_section;

public class Distance_by_Depot {
    private String Depotname;
    private String Distance;
    private String Depotid;
    /**
     * Arguments go name, distance, id; the lowercase distance parameter fills the capitalised
     * Distance field.
     */
    public Distance_by_Depot(String Depotname,String distance,String Depotid)
    {
        this.Depotname=Depotname;
        this.Distance=distance;
        this.Depotid=Depotid;
    }
    public String getDepotname() {
        return Depotname;
    }
    public void setDepotname(String depotname) {
        Depotname = depotname;
    }
    public String getDistance() {
        return Distance;
    }
    public void setDistance(String distance) {
        Distance = distance;
    }
    public String getDepotid() {
        return Depotid;
    }
    public void setDepotid(String depotid) {
        Depotid = depotid;
    }

}
