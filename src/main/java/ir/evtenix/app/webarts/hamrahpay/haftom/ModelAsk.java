/*
 * An immutable holder of one Q&A entry: it is filled once through the constructor, has no setters,
 * and is read only through its getters.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

/**
 * A question or a reply of the Q&A board; isInAskView is 0 in the question list and 1 on the
 * replies screen.
 */
public class ModelAsk {
    private int id, replay_count, isInAskView;
    private String title, content, author, time, link_media;

    /**
     * The argument order differs from the field order: the five strings come after id and before
     * replay_count and isInAskView, so callers must pass them in exactly this order.
     */
    public ModelAsk(int id, String title, String content, String author, String time, String link_media, int replay_count, int isInAskView) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.author = author;
        this.time = time;
        this.link_media = link_media;
        this.replay_count = replay_count;
        this.isInAskView = isInAskView;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getTime() {
        return time;
    }

    public String getLink_media() {
        return link_media;
    }

    public int getReplay_count() {
        return replay_count;
    }

    public int getIsInAskView() {
        return isInAskView;
    }
}
