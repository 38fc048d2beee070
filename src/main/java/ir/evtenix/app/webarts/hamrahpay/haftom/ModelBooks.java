/*
 * Read-only holder for a book's id, name, image and optional URL, set through one of two
 * constructors.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelBooks {
    private int book_id;
    private String book_name, book_image, book_url;

    public ModelBooks(int book_id, String book_name, String book_image, String book_url) {
        this.book_id = book_id;
        this.book_name = book_name;
        this.book_image = book_image;
        this.book_url = book_url;
    }
    /**
     * This constructor leaves book_url unset, so getBook_Url returns null for books built with it.
     */
    public ModelBooks(int book_id, String book_name, String book_image) {
        this.book_id = book_id;
        this.book_name = book_name;
        this.book_image = book_image;
    }

    public String getBook_Url() {
        return book_url;
    }

    public int getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_image() {
        return book_image;
    }
}
