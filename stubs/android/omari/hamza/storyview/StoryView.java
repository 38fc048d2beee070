// Stand-in for the stories viewer omari.hamza.storyview (not served by any registry), written from the
// app's calls in ActivityBookList: a full-screen DialogFragment, views built in code, that shows the
// stories one after another from the starting index: the story's image (Picasso) and its description,
// storyChanged(position) for each story shown, the next one after the set duration or on a tap on the
// image, onDescriptionClickListener(position) on a tap on the description; it closes after the last.
package omari.hamza.storyview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import omari.hamza.storyview.callback.OnStoryChangedCallback;
import omari.hamza.storyview.callback.StoryClickListeners;
import omari.hamza.storyview.model.MyStory;

public class StoryView extends DialogFragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private FragmentManager fragmentManager;
    private ArrayList<MyStory> stories;
    private long storyDuration = 5000;
    private StoryClickListeners storyClickListeners;
    private OnStoryChangedCallback onStoryChangedCallback;
    private boolean rtl;
    private int position;
    private ImageView image;
    private TextView description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> showNext());
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        description = new TextView(requireContext());
        description.setTextColor(Color.WHITE);
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        description.setBackgroundColor(0x99000000);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        description.setPadding(pad, pad, pad, pad);
        description.setOnClickListener(v -> {
            if (storyClickListeners != null) storyClickListeners.onDescriptionClickListener(position);
        });
        root.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stories == null) { // made again by the system after the app was recreated: nothing to show
            dismissAllowingStateLoss();
            return;
        }
        showStory(position);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(next);
        super.onStop();
    }

    public void show() {
        show(fragmentManager, "StoryView");
    }

    private void showStory(int index) {
        position = index;
        MyStory story = stories.get(index);
        Picasso.with(requireContext()).load(story.getUrl()).into(image);
        description.setText(story.getDescription());
        description.setVisibility(TextUtils.isEmpty(story.getDescription()) ? View.GONE : View.VISIBLE);
        if (onStoryChangedCallback != null) onStoryChangedCallback.storyChanged(index);
        handler.removeCallbacks(next);
        handler.postDelayed(next, storyDuration);
    }

    private void showNext() {
        if (position + 1 < stories.size()) {
            showStory(position + 1);
        } else {
            handler.removeCallbacks(next);
            dismissAllowingStateLoss();
        }
    }

    public static class Builder {

        private final StoryView storyView = new StoryView();

        public Builder(FragmentManager fragmentManager) {
            storyView.fragmentManager = fragmentManager;
        }

        public Builder setStoriesList(ArrayList<MyStory> stories) {
            storyView.stories = stories;
            return this;
        }

        public Builder setStoryDuration(long millis) {
            storyView.storyDuration = millis;
            return this;
        }

        public Builder setStoryClickListeners(StoryClickListeners listeners) {
            storyView.storyClickListeners = listeners;
            return this;
        }

        public Builder setOnStoryChangedCallback(OnStoryChangedCallback callback) {
            storyView.onStoryChangedCallback = callback;
            return this;
        }

        public Builder setStartingIndex(int index) {
            storyView.position = index;
            return this;
        }

        public Builder setRtl(boolean rtl) {
            storyView.rtl = rtl;
            return this;
        }

        public StoryView build() {
            return storyView;
        }
    }
}
