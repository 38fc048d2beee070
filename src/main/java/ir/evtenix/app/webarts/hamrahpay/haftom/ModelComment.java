/*
 * Read-only holder for a comment: an id, the text, a number kept as a String and an int reply
 * value. The constructor takes reply last, after the two text fields.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelComment {
    private int comment_id, reply;
    private String comment_text, comment_number;

    public ModelComment(int comment_id, String comment_text, String comment_number, int reply) {
        this.comment_id = comment_id;
        this.comment_text = comment_text;
        this.comment_number = comment_number;
        this.reply = reply;
    }

    public int getComment_id() {
        return comment_id;
    }
    public String getComment_text() {
        return comment_text;
    }
    public String getComment_number() {
        return comment_number;
    }
    public int getReply() {
        return reply;
    }

}
