/*
 * Read-only holder for an id, a name, a link and two int values, sortable and viewed. The
 * constructor takes the two strings before the two ints, unlike the order of the field
 * declarations.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelHighlite {
    private int _id,sortable, viewed;
    private String name, link;

    public ModelHighlite(int _id, String name, String link, int sortable, int viewed) {
        this._id = _id;
        this.name = name;
        this.link = link;
        this.sortable = sortable;
        this.viewed = viewed;
    }
    public int get_id() {
        return _id;
    }
    public String getName() {
        return name;
    }
    public String getLink() {
        return link;
    }
    public int getSortable() {
        return sortable;
    }
    public int getViewed() {
        return viewed;
    }
}
