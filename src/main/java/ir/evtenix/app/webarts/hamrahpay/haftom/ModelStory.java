/*
 * Read-only holder with two ints, _id and highlite_id, and four Strings, url, des, link and time.
 * Time is kept as text, so no date parsing happens here.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelStory {
    private int _id,highlite_id;
    private String url,des,link,time;

    public ModelStory(int _id, int highlite_id, String url, String des, String link, String time) {
        this._id = _id;
        this.highlite_id = highlite_id;
        this.url = url;
        this.des = des;
        this.link = link;
        this.time = time;
    }

    public int get_id() {return _id;}
    public int getHighlite_id() {
        return highlite_id;
    }
    public String getUrl() {
        return url;
    }
    public String getDes() {
        return des;
    }
    public String getLink() {
        return link;
    }
    public String getTime() {
        return time;
    }

}
