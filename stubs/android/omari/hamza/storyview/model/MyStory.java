// Stand-in for the stories viewer omari.hamza.storyview (not served by any registry): one story, its
// image URL and its description. The app passes null as the second argument (a date it never uses).
package omari.hamza.storyview.model;

import java.util.Date;

public class MyStory {

    private final String url;
    private final String description;

    public MyStory(String url, Date date, String description) {
        this.url = url;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
