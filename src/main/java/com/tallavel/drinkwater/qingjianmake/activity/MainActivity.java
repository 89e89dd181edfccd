/*
 * Hosts a six-page ViewPager of fragments driven by a bottom tab bar: pages 0 to 4 are category
 * pages and page 5 shows image files saved in a folder on external storage. Tab clicks and swipes
 * both move the pager and set currentMode, and currentMode decides what the top-right button does.
 * On category pages it opens settings; on the saved-images page it enters a delete mode.
 * loadImages fills parallel path and checked-state lists, and refreshGrid binds them to the photo
 * page's grid, where taps in delete mode toggle flags and the delete bar removes checked files.
 * The add button confirms, then picks a gallery image and forwards its path to
 * InputInformationActivity.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;
import com.tallavel.drinkwater.qingjianmake.adapter.FragmentListAdapter;
import com.tallavel.drinkwater.qingjianmake.adapter.SavedImageAdapter;
import com.tallavel.drinkwater.qingjianmake.fragment.AllFragment;
import com.tallavel.drinkwater.qingjianmake.fragment.HunliFragment;
import com.tallavel.drinkwater.qingjianmake.fragment.LocalPhotoFragment;
import com.tallavel.drinkwater.qingjianmake.fragment.QiaoqianFragment;
import com.tallavel.drinkwater.qingjianmake.fragment.ShengriFragment;
import com.tallavel.drinkwater.qingjianmake.fragment.ShengxueFragment;
import com.tallavel.drinkwater.qingjianmake.listener.OnItemSelectedListener;
import com.tallavel.drinkwater.qingjianmake.util.ActivityHelper;
import com.tallavel.drinkwater.qingjianmake.view.BtnBar;
import com.tallavel.invitation.card.maker.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives bottom-bar tab clicks through onItemSelected, which the bar calls after setupViews
 * registers this activity as its listener.
 */
public class MainActivity extends BaseActivity implements OnItemSelectedListener {
    private List<Fragment> fragments;
    /**
     * Array order is page order: index i here is pager page i and tab i in onItemSelected. Index 5
     * must stay LocalPhotoFragment, because refreshGrid, onStart and the page listener cast the
     * current page to it.
     */
    private Fragment[] fragmentArray = {new AllFragment(), new HunliFragment(), new ShengriFragment(),
            new ShengxueFragment(), new QiaoqianFragment(), new LocalPhotoFragment()};

    /**
     * 2 while a category page (0 to 4) is shown, 1 while page 5 is shown. It starts at 2 to match
     * page 0, which setupViews shows first.
     */
    private int currentMode = 2;

    private LinearLayout contentContainer;

    private ViewPager viewPager;
    private BtnBar bottomBar;
    private FragmentListAdapter pagerAdapter;

    private ImageView setButton;
    private ImageView addButton;
    private Button cancelButton;

    private int savedPage;
    private LinearLayout deleteBar;

    private SavedImageAdapter gridAdapter;
    /**
     * Parallel to checkedStates: index i in both lists refers to the same image, so every add or
     * remove must touch both lists at the same index.
     */
    private ArrayList<String> imagePaths;
    private ArrayList<Boolean> checkedStates;
    private ArrayList<Boolean> selectionFlags;
    private RelativeLayout loadingLayout;
    /**
     * True only while delete mode is on. Grid taps toggle checked flags only in that state;
     * otherwise a tap opens the image.
     */
    private Boolean isShowDeleteBar;

    /**
     * setupViews must run first, because the page listener needs the viewPager it creates.
     */
    private void init() {
        this.setupViews();
        this.setupPageListener();
    }


    private void setupViews() {
        isShowDeleteBar = false;

        imagePaths = new ArrayList<>();
        checkedStates = new ArrayList<>();


        // Fills imagePaths and checkedStates from disk before any grid or click handler reads
        // them.
        loadImages();


        this.deleteBar = (LinearLayout) findViewById(R.id.dibushanchu_lv);
        this.deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each inner pass removes checked entries in place, but a removal shifts the next
                // entry down to index j, so the inner loop can skip it. The outer loop repeats the
                // pass up to the original size, so skipped entries are caught later. For example,
                // [T,T,F] becomes [T,F] after the first pass and [F] after the second.
                ArrayList<String> selectedImages = new ArrayList<String>();
                if (checkedStates != null) {
                    int size = checkedStates.size();
                    for (int i = 0; i < size; i++) {
                        for (int j = 0; j < checkedStates.size(); j++) {
                            if (checkedStates.get(j)) {
                                selectedImages.add(imagePaths.get(j));
                                imagePaths.remove(j);
                                checkedStates.remove(j);
                            }
                        }
                    }
                }
                // Files are deleted only after both lists are trimmed. A path whose file is
                // already gone is skipped.
                for (int i = 0; i < selectedImages.size(); i++) {
                    File file = new File(selectedImages.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Redraws the grid so the removed rows disappear.
                gridAdapter.notifyDataSetChanged();
            }
        });

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_re);
        bottomBar = (BtnBar) findViewById(R.id.end_bar);
        bottomBar.setOnItemSelectedListener(this);


        this.cancelButton = (Button) findViewById(R.id.cancelBtn);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in delete mode, which is when setButton is hidden. It restores the
                // normal toolbar and rebinds the grid with delete mode off.
                if (setButton.getVisibility() == View.GONE) {
                    cancelButton.setVisibility(View.GONE);
                    deleteBar.setVisibility(View.GONE);
                    setButton.setVisibility(View.VISIBLE);
                    isShowDeleteBar = false;
                    refreshGrid(checkedStates,isShowDeleteBar);
                }
            }
        });
        this.setButton = (ImageView) findViewById(R.id.setBtn);
        this.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2 the button opens settings. In mode 1 it enters delete mode, but only
                // if that mode is not already on, as shown by a hidden cancel button.
                if (currentMode == 2) {
                    Intent intent = new Intent(MainActivity.this, SetActivity.class);
                    MainActivity.this.startActivity(intent);
                } else if (currentMode == 1 && cancelButton.getVisibility() == View.GONE) {
                    cancelButton.setVisibility(View.VISIBLE);
                    deleteBar.setVisibility(View.VISIBLE);
                    setButton.setVisibility(View.GONE);
                    isShowDeleteBar = true;
                    refreshGrid(checkedStates,isShowDeleteBar);
                }
            }
        });
        this.addButton = (ImageView) findViewById(R.id.addBtn);
        this.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                dialogBuilder.setMessage(getString(R.string.xiangcebeijing));
                dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//选择图片
                        // Request code 1 is the one onActivityResult checks before reading the
                        // picked image.
                        startActivityForResult(intent, 1);
                    }
                });

                dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();

                // 获取message view
                Object alertController;
                try {
                    // Reaches the dialog's internal controller and its message TextView through
                    // reflection to set a 15sp text size. If either field is absent, the exception
                    // is printed and the dialog keeps its default text size.
                    Field alertField = AlertDialog.class.getDeclaredField("mAlert");
                    alertField.setAccessible(true);
                    alertController = alertField.get(dialog);
                    Field messageField = alertController.getClass().getDeclaredField("mMessageView");
                    messageField.setAccessible(true);
                    TextView messageView = (TextView) messageField.get(alertController);
                    messageView.setTextSize(15);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }


                // Button colours are set after show(), because AlertDialog creates its buttons
                // only when it is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.typebutton_text_background_selected));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.blacktop));
            }
        });
        // Sets the settings icon to match the starting mode 2.
        this.updateSetButtonIcon();

        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<Fragment>();
        // The pager adapter takes a List, so the fixed array is copied into one in page order.
        for (int i = 0; i < fragmentArray.length; i++) {
            fragments.add(fragmentArray[i]);
        }
        loadingLayout.setVisibility(View.GONE);

        this.pagerAdapter = new FragmentListAdapter(this.getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(pagerAdapter);

        // Starts on page 0, matching currentMode 2.
        viewPager.setCurrentItem(0);

        // Runs after the views are ready. A grant later arrives through onRequestPermissionsResult
        // and reloads the images.
        this.requestStoragePermission();
    }

    private void setupPageListener() {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge while scrolling, so the tab highlight
                // follows the swipe before it settles.
                bottomBar.selectTab(position);

                // On page 5, an active delete mode is switched off and the grid is rebound with
                // delete mode off. Without delete mode, the grid is simply refreshed.
                if (position == 5) {
                    if (isShowDeleteBar) {
                        isShowDeleteBar = false;
                        LocalPhotoFragment photoFragment = (LocalPhotoFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        GridView gridView = (GridView) photoFragment.getView().findViewById(R.id.gridview);
                        RelativeLayout emptyView = (RelativeLayout) photoFragment.getView().findViewById(R.id.wushuju);
                        if (imagePaths.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        gridAdapter = new SavedImageAdapter(MainActivity.this, imagePaths, selectionFlags, false);
                        gridView.setAdapter(gridAdapter);
                        // Settles the pager on page 5 without animation after leaving delete mode.
                        viewPager.setCurrentItem(5, false);
                    } else {
                        refreshGrid(checkedStates,false);
                    }
                    // Switches to mode 1 and the delete icon only when the mode actually changes.
                    if (currentMode != 1) {
                        currentMode = 1;
                        updateSetButtonIcon();
                    }
                } else {
                    // Off page 5, the mode returns to 2 and any delete-mode toolbar is restored.
                    if (currentMode != 2) {
                        currentMode = 2;
                        updateSetButtonIcon();
                    }
                    resetToolbar();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }


    /**
     * Request code 1 matches requestStoragePermission. A grant reloads the saved images once, as
     * they could not be read before it.
     */
    private void checkPermissionGrant(int requestCode, int[] grantResults, String[] permissions) {
        switch (requestCode) {

            case 1:
                // The inner break leaves the loop after the first granted permission, so one
                // result reloads the images at most once.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        loadImages();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the editor with the picked file path under "imageName" and the fixed value 22 under
     * "stateImage".
     */
    private void openImageEditor(String imagePath) {
        Intent intent = new Intent(MainActivity.this, InputInformationActivity.class);
        intent.putExtra("imageName", imagePath);
        intent.putExtra("stateImage", 22);
        MainActivity.this.startActivity(intent);
    }

    /**
     * The current page must be LocalPhotoFragment with its view created, because the cast and the
     * getView lookups rely on it. The adapter and the click handler both use the field
     * checkedStates, so toggles update the same list that the delete bar reads.
     */
    public void refreshGrid(ArrayList<Boolean> checkedStates,Boolean isShowDeleteBar) {
        LocalPhotoFragment photoFragment = (LocalPhotoFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        GridView gridView = (GridView) photoFragment.getView().findViewById(R.id.gridview);
        RelativeLayout emptyView = (RelativeLayout) photoFragment.getView().findViewById(R.id.wushuju);
        if (imagePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        gridAdapter = new SavedImageAdapter(this, imagePaths, this.checkedStates, isShowDeleteBar);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A visible cancel button marks delete mode. In that mode a tap flips the checked
                // flag at the tapped index and redraws the grid.
                if (cancelButton.getVisibility() == View.VISIBLE) {
                    if (MainActivity.this.isShowDeleteBar) {
                        MainActivity.this.checkedStates.set(position, !MainActivity.this.checkedStates.get(position));
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Outside delete mode a tap opens the tapped image's path under "imagefangda".
                    Intent intent = new Intent(MainActivity.this, FangDaActivity.class);
                    intent.putExtra("imagefangda", imagePaths.get(position));
                    MainActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onItemSelected(int tabId) {
        // Each tab view id maps to its page in fragmentArray order. The page switches without
        // animation.
        switch (tabId) {
            case R.id.frag_all_ll:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.frag_hunli_ll:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.frag_shengri_ll:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.frag_shengxue_ll:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.frag_qiaoqian_ll:
                viewPager.setCurrentItem(4, false);
                break;
            case R.id.frag_wode_ll:
                viewPager.setCurrentItem(5, false);
                break;
        }

        // Choosing the saved-images tab always turns delete mode off and rebinds the grid. Other
        // tabs restore the normal toolbar.
        if (tabId == R.id.frag_wode_ll) {
            if (currentMode != 1) {
                currentMode = 1;
                updateSetButtonIcon();
            }
            isShowDeleteBar = false;
            refreshGrid(checkedStates,isShowDeleteBar);
        } else {
            if (currentMode != 2) {
                currentMode = 2;
                updateSetButtonIcon();
            }
            resetToolbar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery pick with a result is handled. The DATA column gives the file path of
        // the picked image; a pick with no cursor, row or column opens nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Asks the content resolver for only the file-path column of the picked image.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex != -1) {
                String picturePath = cursor.getString(columnIndex);
                openImageEditor(picturePath);
            }
            // The cursor is closed whether or not a path was read.
            cursor.close();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById in setupViews reads from
        // it.
        setContentView(R.layout.activity_main);

        ActivityHelper.setup(this);

        this.init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkPermissionGrant(requestCode, grantResults, permissions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A stored page of 5 makes the activity reopen on the saved-images page. The value is
        // reset to 0 right after, so the jump happens once per stored value.
        SharedPreferences pagePrefs = this.getSharedPreferences("YEMIAN", MODE_PRIVATE);
        savedPage = pagePrefs.getInt("yemian", 0);
        Log.i("yemian:", savedPage + "");
        if (savedPage == 5) {

            // Reloads before binding, so images saved while this activity was in the background
            // appear.
            loadImages();
            viewPager.setCurrentItem(savedPage, false);
            SharedPreferences.Editor editor = this.getSharedPreferences("YEMIAN", Context.MODE_PRIVATE).edit();
            editor.putInt("yemian", 0);
            editor.commit();
            LocalPhotoFragment photoFragment = (LocalPhotoFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            GridView gridView = (GridView) photoFragment.getView().findViewById(R.id.gridview);
            RelativeLayout emptyView = (RelativeLayout) photoFragment.getView().findViewById(R.id.wushuju);
            if (imagePaths.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // The grid is bound with delete mode off. refreshGrid then rebinds it and attaches the
            // item click handler.
            gridAdapter = new SavedImageAdapter(MainActivity.this, imagePaths, checkedStates, false);
            gridView.setAdapter(gridAdapter);
            refreshGrid(checkedStates,false);
        }
    }


    @Override
    protected ViewGroup getContainerView() {
        // Looks up the container once and caches it for later calls.
        if (this.contentContainer == null) {
            this.contentContainer = (LinearLayout) this.findViewById(R.id.container);
        }
        return contentContainer;
    }


    /**
     * Mode 1 shows the delete icon and mode 2 the settings icon. Any other value leaves the icon
     * unchanged.
     */
    public void updateSetButtonIcon() {
        if (currentMode == 1) {
            this.setButton.setImageResource(R.drawable.shanchu);
        }
        if (currentMode == 2) {
            this.setButton.setImageResource(R.drawable.shezhi);
        }
    }

    /**
     * Has an effect only in delete mode, which is when setButton is hidden. It shows setButton
     * again and hides the cancel button and the delete bar.
     */
    public void resetToolbar() {
        if (setButton.getVisibility() == View.GONE) {
            setButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            deleteBar.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the "tupian" folder under external storage and keeps only names ending in .jpg, .jpeg
     * or .png, each with a false checked flag. If the folder is missing or unreadable, both lists
     * end up empty.
     */
    public void loadImages() {
        ArrayList<String> images_all = new ArrayList<>();
        ArrayList<Boolean> images_all_flag = new ArrayList<>();
        File picFile = new File(Environment.getExternalStorageDirectory().getPath() + "/tupian");
        if (picFile != null && picFile.isDirectory() && picFile.listFiles() != null) {
            File[] files = picFile.listFiles();
            for (File imgFile : files) {
                String filePath = imgFile.getAbsolutePath();
                if (!(filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png"))) {
                    continue;
                }
                images_all.add(filePath);
                images_all_flag.add(false);
            }
        }

        ArrayList<String> images_hunli = new ArrayList<>();
        ArrayList<String> images_shengri = new ArrayList<>();
        ArrayList<String> images_shengxue = new ArrayList<>();
        ArrayList<String> images_qiaoqian = new ArrayList<>();
        ArrayList<String> images_qita = new ArrayList<>();
        ArrayList<Boolean> images_hunli_flag = new ArrayList<>();
        ArrayList<Boolean> images_shengri_flag = new ArrayList<>();
        ArrayList<Boolean> images_shengxue_flag = new ArrayList<>();
        ArrayList<Boolean> images_qiaoqian_flag = new ArrayList<>();
        ArrayList<Boolean> images_qita_flag = new ArrayList<>();

        // Fresh lists replace the fields, so a grid has to be rebound, for example through
        // refreshGrid, to show the new contents.
        imagePaths = new ArrayList<>();
        checkedStates = new ArrayList<>();

        // Group images by the category keyword in their path, then append the groups in a fixed order
        for (int i = 0; i < images_all.size(); i++) {
            // The checks are independent. A path containing two keywords lands in both groups and
            // so appears twice in imagePaths, while a path with none of them is left out. For
            // example, ".../hunlilei_a.png" goes only to the first group.
            if (images_all.get(i).indexOf("hunlilei") != -1) {
                images_hunli.add(images_all.get(i));
                images_hunli_flag.add(images_all_flag.get(i));
            }
            if (images_all.get(i).indexOf("shengrilei") != -1) {
                images_shengri.add(images_all.get(i));
                images_shengri_flag.add(images_all_flag.get(i));
            }
            if (images_all.get(i).indexOf("shengxuelei") != -1) {
                images_shengxue.add(images_all.get(i));
                images_shengxue_flag.add(images_all_flag.get(i));
            }
            if (images_all.get(i).indexOf("qiaoqianlei") != -1) {
                images_qiaoqian.add(images_all.get(i));
                images_qiaoqian_flag.add(images_all_flag.get(i));
            }
            if (images_all.get(i).indexOf("qitalei") != -1) {
                images_qita.add(images_all.get(i));
                images_qita_flag.add(images_all_flag.get(i));
            }
        }

        // The groups are appended in a fixed order (hunlilei, shengrilei, shengxuelei,
        // qiaoqianlei, qitalei), and each flag travels with its path so both lists stay aligned.
        for (int i = 0; i < images_hunli.size(); i++) {
            imagePaths.add(images_hunli.get(i));
            checkedStates.add(images_hunli_flag.get(i));
        }
        for (int i = 0; i < images_shengri.size(); i++) {
            imagePaths.add(images_shengri.get(i));
            checkedStates.add(images_shengri_flag.get(i));
        }
        for (int i = 0; i < images_shengxue.size(); i++) {
            imagePaths.add(images_shengxue.get(i));
            checkedStates.add(images_shengxue_flag.get(i));
        }
        for (int i = 0; i < images_qiaoqian.size(); i++) {
            imagePaths.add(images_qiaoqian.get(i));
            checkedStates.add(images_qiaoqian_flag.get(i));
        }
        for (int i = 0; i < images_qita.size(); i++) {
            imagePaths.add(images_qita.get(i));
            checkedStates.add(images_qita_flag.get(i));
        }
    }

    public void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Collects only the permissions not yet granted.
        List<String> missingPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
        // A request is made only when something is missing, using code 1, which
        // checkPermissionGrant handles.
        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
        }
    }

}
