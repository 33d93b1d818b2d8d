/*
 * Holds one grid row as six strings fixed at construction and read back through one getter each.
 * Nothing here parses or checks the values, so any format, empty text or null the caller passes
 * comes back unchanged.
 */
package live.imeterbox.com.fragments.grid_fragment;

public class Grid_View_Object {
    private String quantity;
    private String product;
    private String start;
    private String end;
    private String ticket;
    private String print;

    public Grid_View_Object(String quantity, String product, String start, String end, String ticket, String print) {
        this.quantity = quantity;
        this.product = product;
        this.start = start;
        this.end = end;
        this.ticket = ticket;
        this.print = print;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getProduct() {
        return product;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTicket() {
        return ticket;
    }

    public String getPrint() {
        return print;
    }
}
