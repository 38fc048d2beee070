// Stand-in for the stories viewer omari.hamza.storyview (not served by any registry): told of each story shown.
package omari.hamza.storyview.callback;

public interface OnStoryChangedCallback {

    void storyChanged(int position);
}
