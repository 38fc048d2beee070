/*
 * Read-only holder for a list entry: an id, a name, a page value and a URL string.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelList {

    private String List_url,list_name;
    private int list_page,list_id;

    /**
     * DialogTools builds fixed entries with page 0 and fetched ones with page 1 and the server's
     * image value.
     */
    public ModelList(int list_id, String list_name, int list_page,String List_url) {
        this.list_id = list_id;
        this.list_name = list_name;
        this.list_page = list_page;
        this.List_url = List_url;
    }

    public int getList_id() {
        return list_id;
    }

    public String getList_name() {
        return list_name;
    }

    public int getList_page() {
        return list_page;
    }

    public String getList_url() {
        return List_url;
    }
}
