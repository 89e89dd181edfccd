/*
 * Shows the .jpg, .jpeg and .png files found in a "tupian" folder on external storage as a grid,
 * with an empty-state view when none are found. onCreateView inflates the layout once and runs
 * initViews. initViews scans the folder through loadLocalImages and passes SavedImageAdapter the
 * path list along with a parallel list of false checked flags. The inflated view is cached in
 * rootView and detached from any old parent each time it is returned, so the same view instance is
 * reused across view recreation. The sliding layout gets a touch listener that only logs and a
 * sliding listener that does nothing.
 */
package com.tallavel.drinkwater.qingjianmake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tallavel.drinkwater.qingjianmake.adapter.SavedImageAdapter;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;
import com.tallavel.invitation.card.maker.R;

import java.io.File;
import java.util.ArrayList;

public class LocalPhotoFragment extends Fragment {

    private View rootView;
    private GridView gridView;
    private SavedImageAdapter adapter;
    private SlidingLayout slidingLayout;
    /**
     * Parallel to checkedStates: entry i of that list is the selection flag for path i, and both
     * lists are filled together, so their sizes match.
     */
    private ArrayList<String> imagePaths;
    private ArrayList<Boolean> checkedStates;
    /**
     * Starts false and is handed to the adapter when it is constructed.
     */
    private Boolean showDelete;
    private RelativeLayout emptyView;

    private void initViews() {
        // Clears Glide's in-memory image cache before the grid is built.
        Glide.get(rootView.getContext()).clearMemory();

        imagePaths = new ArrayList<>();
        checkedStates = new ArrayList<>();
        // loadLocalImages replaces both lists with new objects, so the adapter has to be created
        // after this call to receive the loaded data.
        loadLocalImages();
        showDelete = false;

        emptyView = (RelativeLayout) rootView.findViewById(R.id.wushuju);

        // The empty-state view is shown only when the scan found no image.
        if (imagePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // The adapter receives these list objects; a later loadLocalImages call creates new lists,
        // so it would have to be handed to a new adapter to take effect.
        adapter = new SavedImageAdapter(rootView.getContext(), imagePaths, checkedStates, showDelete);
        gridView.setAdapter(adapter);

        //滑动menu
        slidingLayout = (SlidingLayout) rootView.findViewById(R.id.slidingLayout);
        slidingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so multi-pointer actions fall outside these cases;
                // returning false leaves the touch to the layout's own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("onTouch", "up");
                        break;
                }
                return false;
            }
        });
        slidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {
            @Override
            public void onSlidingStateChanged(View contentView, int slidingState) {
            }

            @Override
            public void onSlide(View contentView, float position) {
            }

            @Override
            public void onOpenStateChanged(View contentView, int openState) {
            }
        });
    }

    public  void loadLocalImages() {
        imagePaths = new ArrayList<>();
        checkedStates = new ArrayList<>();
        // The folder is the external storage root plus /tupian; if it is missing or not a
        // directory, the lists stay empty.
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/tupian");
        if (directory != null && directory.isDirectory()) {
            // listFiles returns null when the directory cannot be listed; it is called a second
            // time here to get the array.
            if (directory.listFiles() != null) {
                File[] files = directory.listFiles();
                for (File file : files) {
                    String filePath = file.getAbsolutePath();
                    // Matching is by case-sensitive suffix, so for example photo.JPG is not
                    // listed; each match adds a false checked flag at the same index.
                    if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")) {
                        imagePaths.add(filePath);
                        checkedStates.add(false);
                    }
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The layout is inflated and initialised only on the first call; later calls reuse
        // rootView, so the folder is not scanned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wode_fragment, container,
                    false);
            initViews();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its container so that the next onCreateView can add it
        // again.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            viewGroup.removeView(rootView);
        }
    }
}
