/*
 * Read-only holder for one advertisement: an int id plus title, content, URL and price, all set
 * once in the constructor and read through getters.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelAdvertise {
    private int advertise_id;
    /**
     * The price is kept as a String, so no numeric formatting or parsing happens here.
     */
    private String advertise_title, advertise_content, advertise_url, advertise_price;

    public ModelAdvertise(int advertise_id, String advertise_title, String  advertise_content, String advertise_url, String advertise_price) {
        this.advertise_id = advertise_id;
        this.advertise_title = advertise_title;
        this.advertise_content = advertise_content;
        this.advertise_url = advertise_url;
        this.advertise_price = advertise_price;
    }

    public int getAdvertise_id() {
        return advertise_id;
    }

    public String getAdvertise_title() {
        return advertise_title;
    }

    public String getAdvertise_content() {
        return advertise_content;
    }

    public String getAdvertise_url() {
        return advertise_url;
    }

    public String getAdvertise_price() {
        return advertise_price;
    }
}
