// Stand-in for the stories viewer omari.hamza.storyview (not served by any registry): taps in the viewer.
// The viewer shows no title, so onTitleIconClickListener is never called.
package omari.hamza.storyview.callback;

public interface StoryClickListeners {

    void onDescriptionClickListener(int position);

    void onTitleIconClickListener(int position);
}
