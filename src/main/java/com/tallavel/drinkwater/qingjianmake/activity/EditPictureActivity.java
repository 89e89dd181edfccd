/*
 * Builds an edited picture from a background image loaded by Glide, four draggable text panels
 * (title, content, address, time) and a sticker layer, all inside one layout that is later drawn
 * into a bitmap and written as a PNG on external storage. onCreate wires the toolbar views to
 * onClick, which routes on each view's tag, parsed as an integer, to show or hide option panels,
 * open the edit, lock or save dialogs, or start a gallery pick. The text panels are set up only
 * after the background image's first layout pass, because they need its width; the color,
 * font-style, lock and save actions then act on those four panels and the sticker panel. A gallery
 * pick goes to UseTuPianActivity, and its result comes back as a file that is added as a sticker.
 * Three SharedPreferences files keep state across screens: FILEINT holds the running file number,
 * LOCKTYPE the chosen lock mode, and YEMIAN is written when the user leaves for MainActivity.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lafonapps.common.base.BaseActivity;
import com.mingle.widget.ShapeLoadingDialog;
import com.tallavel.drinkwater.qingjianmake.adapter.ColorGridAdapter;
import com.tallavel.drinkwater.qingjianmake.adapter.StickerGridAdapter;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.StickerView;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.TextStickerView;
import com.tallavel.drinkwater.qingjianmake.util.ActivityHelper;
import com.tallavel.drinkwater.qingjianmake.view.PickValueView;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;
import com.tallavel.invitation.card.maker.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the toolbar and dialog-launch buttons and as the listener for
 * the font-style picker; both handlers change the text panels that are active, or all four when
 * none is active.
 */
public class EditPictureActivity extends BaseActivity implements
		View.OnClickListener,
		PickValueView.OnSelectedChangeListener {
	private ImageView returnButton;
	private ImageView saveButton;
	private LinearLayout topLayout;
	private ImageView backgroundImage;
	private RelativeLayout compositeLayout;
	/**
	 * A value of 11 loads imageName as a drawable resource of the package, 22 hands imageName to
	 * Glide as given, and any other value falls back to the drawable hl_1.
	 */
	private int imageState;
	/**
	 * Indexed 0 to 3 as title, content, address and time; setupTextPanels gives each entry to the
	 * panel of the same order.
	 */
	private String textValues[];
	private String imageName;
	private String titleText;
	private String contentText;
	private String addressText;
	private String timeText;
	private FrameLayout editImageFrame;
	private TextView textView;

	// 底部工具栏
	private ImageView fontSizeButton, fontColorButton, fontContentButton,
			stickersButton, photoButton, lockButton;
	// 下面具体内容布局
	private RelativeLayout fontSizeView, fontColorView, fontContentView,
			stickersView;
	// “更多”按钮
	private LinearLayout moreLayout;
	private LinearLayout bottomLayout;
	/**
	 * Starts false, so the first press of the "more" layout shows bottomLayout, and each later
	 * press flips it.
	 */
	private boolean bottomExpanded = false;
	private Button okSizeButton, okContentButton, okStickersButton;
	private ImageView okColorButton;
	// 选择字体类型按钮
	PickValueView pickValueView;
	PickValueView pickStringView;

	// 可拖动调整的文字区域
	private TextStickerView textPanelOne;
	private TextStickerView textPanelTwo;
	private TextStickerView textPanelThree;
	private TextStickerView textPanelFour;
	/**
	 * Width and height of the background image after its first layout. They stay 0 until then, and
	 * they also size the bitmap that captureView draws, so a save depends on that layout having
	 * happened.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Running number appended to saved file names. It is kept in the FILEINT preferences under
	 * fileint and is reloaded in onStart and again just before each save.
	 */
	private int fileIndex;

	/**
	 * Shown only after a write has succeeded, and closed by a fixed 2000 ms delay rather than by
	 * the save itself.
	 */
	private ShapeLoadingDialog progressDialog;

	// 修改按钮
	private Button updateTitleButton;
	private Button updateContentButton;
	private Button updateTimeButton;
	private Button updateAddressButton;
	private SlidingLayout colorSlidingLayout;
	private GridView colorGridView;
	private ColorGridAdapter colorAdapter;
	private SlidingLayout stickersSlidingLayout;
	private GridView stickersGridView;
	private StickerGridAdapter stickerAdapter;
	private ArrayList<String> stickerNames;
	private StickerView stickerPanel;

	// 广告panel
	private LinearLayout nativeAdContainer;
	/**
	 * Holds whichever dialog was built last, either the save-type dialog or the lock dialog. Their
	 * button handlers dismiss through this field, so each one relies on no other dialog being
	 * assigned while it is open.
	 */
	private AlertDialog choiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpicture_activity);
		ActivityHelper.setup(this);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Same file and key that saveCompositeImage writes after each successful save; 0 when
		// nothing has been saved yet.
		fileIndex = getSharedPreferences("FILEINT", MODE_PRIVATE).getInt(
				"fileint", 0);
	}

	@Override
	protected ViewGroup getAdContainer() {
		// Looked up on the first call and cached, so later calls return the same container.
		if (nativeAdContainer == null) {
			nativeAdContainer = (LinearLayout) findViewById(R.id.native_view_container);
		}
		return nativeAdContainer;
	}

	// 界面初始化
	private void initViews() {
		progressDialog = new ShapeLoadingDialog.Builder(this).loadText(
				getString(R.string.baocunzhong)).build();

		// The starting intent must carry extras; getExtras() returns null otherwise, and the next
		// line would then fail.
		Bundle bundle = getIntent().getExtras();
		imageName = bundle.getString("imageName");
		titleText = bundle.getString("texttitle");
		contentText = bundle.getString("textcontent");
		addressText = bundle.getString("textaddress");
		timeText = bundle.getString("texttime");
		// getInt returns 0 when the key is absent, which leads to the hl_1 fallback branch below.
		imageState = bundle.getInt("stateImage");

		textValues = new String[] { titleText, contentText, addressText,
				timeText };
		// 左上角保存图片和返回按钮
		returnButton = (ImageView) findViewById(R.id.returnBtn);
		// Closes the screen directly, with no save prompt.
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton = (ImageView) findViewById(R.id.saveBtn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveDialog();
			}
		});

		// 背景界面
		compositeLayout = (RelativeLayout) findViewById(R.id.hechengre);
		backgroundImage = (ImageView) findViewById(R.id.beijing_fr);
		// Glide's in-memory cache is emptied before the load, so the background is not served from
		// a bitmap already held in memory.
		Glide.get(this).clearMemory();
		if (imageState == 11) {
			Glide.with(this)
					.load("android.resource://com.tallavel.invitation.card.maker/drawable/"
							+ imageName).placeholder(R.drawable.jiazaizhong)
					.error(R.drawable.jiazaishibai).into(backgroundImage);
		} else if (imageState == 22) {
			Glide.with(this).load(imageName).placeholder(R.drawable.jiazaizhong)
					.error(R.drawable.jiazaishibai).into(backgroundImage);
		} else {
			Glide.with(this)
					.load("android.resource://com.tallavel.invitation.card.maker/drawable/"
							+ "hl_1").placeholder(R.drawable.jiazaizhong)
					.error(R.drawable.jiazaishibai).into(backgroundImage);
		}
		editImageFrame = (FrameLayout) findViewById(R.id.editImage);
		// The text panels need the background's measured size, which is known only after layout.
		// The listener removes itself first, so setupTextPanels runs once even though a global
		// layout event fires on every later pass.
		backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					// 获取底层布局大小之后才去创建文字
					public void onGlobalLayout() {
						backgroundImage.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						imageWidth = backgroundImage.getWidth();
						imageHeight = backgroundImage.getHeight();
						setupTextPanels();
					}
				});

		// 初始化字号界面
		fontSizeButton = (ImageView) findViewById(R.id.fontsize_button);
		fontSizeButton.setOnClickListener(this);
		fontSizeView = (RelativeLayout) findViewById(R.id.fontsize_view);
		okSizeButton = (Button) findViewById(R.id.ok_sizebtn);
		okSizeButton.setOnClickListener(this);
		// 字体颜色界面
		fontColorButton = (ImageView) findViewById(R.id.fontcolor_button);
		fontColorButton.setOnClickListener(this);
		fontColorView = (RelativeLayout) findViewById(R.id.fontcolor_view);
		okColorButton = (ImageView) findViewById(R.id.ok_colorbtn);
		okColorButton.setOnClickListener(this);
		setupColorPanel();
		// 文字内容界面
		fontContentButton = (ImageView) findViewById(R.id.fontcontent_button);
		fontContentButton.setOnClickListener(this);
		fontContentView = (RelativeLayout) findViewById(R.id.fontcontent_view);
		okContentButton = (Button) findViewById(R.id.ok_contentbtn);
		okContentButton.setOnClickListener(this);
		setupContentPanel();
		// 贴纸界面初始化等
		stickersButton = (ImageView) findViewById(R.id.stickers_button);
		stickersButton.setOnClickListener(this);
		stickersView = (RelativeLayout) findViewById(R.id.stickers_view);
		okStickersButton = (Button) findViewById(R.id.ok_stickersbtn);
		okStickersButton.setOnClickListener(this);
		stickerPanel = (StickerView) findViewById(R.id.sticker_panel);
		stickerPanel.setVisibility(View.VISIBLE);
		setupStickerPanel();
		// 从相册选择图片按钮
		photoButton = (ImageView) findViewById(R.id.tupian_button);
		photoButton.setOnClickListener(this);
		// 选择字体类型
		pickValueView = (PickValueView) findViewById(R.id.pickValue);
		pickStringView = (PickValueView) findViewById(R.id.pickString);
		pickValueView.setTag("1001");
		pickValueView.setTag("1002");
		pickValueView.setOnSelectedChangeListener(this);

		String[] values = new String[] { getString(R.string.text_changgui),
				getString(R.string.text_cuti),
				getString(R.string.text_cuxieti),
				getString(R.string.text_xieti) };
		// Four font-style labels; the second one, values[1], is the preselected value.
		pickValueView.setValueData(values, values[1]);
		// 上锁按钮
		lockButton = (ImageView) findViewById(R.id.lock_button);
		lockButton.setOnClickListener(this);
		// “更多”按钮布局
		moreLayout = (LinearLayout) findViewById(R.id.ll_gengduo);
		// A press here reaches onClick, which toggles bottomLayout through the case for the tag
		// this layout carries.
		moreLayout.setOnClickListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_xia);
		topLayout = (LinearLayout) findViewById(R.id.ll_shang);
	}

	// 初始化设置文字区域，并初始化默认值
	private void setupTextPanels() {
		// All four panels are bound to this one TextView and to the background width measured in
		// onGlobalLayout.
		textView = (TextView) findViewById(R.id.wenzitext);
		// 标题
		textPanelOne = (TextStickerView) findViewById(R.id.text_sticker_panel_one);
		textPanelOne.setVisibility(View.VISIBLE);
		textPanelOne.bindTextView(textView, imageWidth);
		textPanelOne.setText(textValues[0]);
		textPanelOne.setTextColor(Color.parseColor("#515151"));
		// 文字的默认起始位置
		textPanelOne.startX = 55;
		textPanelOne.startY = 100;
		// 测量文字区域
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measured with UNSPECIFIED specs, so the panel takes the size it wants with no parent
		// limit; only the first panel is measured this way.
		textPanelOne.measure(width, height);
		// 内容
		textPanelTwo = (TextStickerView) findViewById(R.id.text_sticker_panel_two);
		textPanelTwo.setVisibility(View.VISIBLE);
		textPanelTwo.bindTextView(textView, imageWidth);
		textPanelTwo.setText(textValues[1]);
		textPanelTwo.setTextColor(Color.parseColor("#515151"));
		// 文字的默认起始位置
		textPanelTwo.startX = 55;
		textPanelTwo.startY = 200;
		// 地址
		textPanelThree = (TextStickerView) findViewById(R.id.text_sticker_panel_three);
		textPanelThree.setVisibility(View.VISIBLE);
		textPanelThree.bindTextView(textView, imageWidth);
		textPanelThree.setText(textValues[2]);
		textPanelThree.setTextColor(Color.parseColor("#515151"));
		// 文字的默认位置
		textPanelThree.startX = 55;
		textPanelThree.startY = 300;
		// 时间
		textPanelFour = (TextStickerView) findViewById(R.id.text_sticker_panel_four);
		textPanelFour.setVisibility(View.VISIBLE);
		textPanelFour.bindTextView(textView, imageWidth);
		textPanelFour.setText(textValues[3]);
		textPanelFour.setTextColor(Color.parseColor("#515151"));
		// 文字的默认位置
		textPanelFour.startX = 55;
		textPanelFour.startY = 400;
	}

	// 初始化颜色界面表格
	private void setupColorPanel() {
		colorGridView = (GridView) findViewById(R.id.gridview_color);
		// Fifteen colors. The list order is the grid order, so the position from a click indexes
		// straight into colorList.
		String colorStrings[] = new String[] { "#ffffff", "#bfbfbf", "#6699ff",
				"#99cc33", "#ffcc00", "#808080", "#3366cc", "#00cc00",
				"#ff9900", "#000000", "#404040", "#003399", "#ff6600",
				"#ff8800", "#cc0000" };

		// 每个颜色占一列
		setupGridColumns(colorGridView, colorStrings.length);
		final ArrayList<String> colorList = new ArrayList<String>();
		for (int i = 0; i < colorStrings.length; i++) {
			colorList.add(colorStrings[i]);
		}
		colorAdapter = new ColorGridAdapter(this, colorList);
		colorGridView.setAdapter(colorAdapter);
		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every active panel gets the color; when no panel is active, the block below
				// colors all four. For example, with panels two and four active, only those two
				// change.
				if (textPanelOne.isActive) {
					textPanelOne.setTextColor(Color.parseColor(colorList
							.get(position)));
				}
				if (textPanelTwo.isActive) {
					textPanelTwo.setTextColor(Color.parseColor(colorList
							.get(position)));
				}
				if (textPanelThree.isActive) {
					textPanelThree.setTextColor(Color.parseColor(colorList
							.get(position)));
				}
				if (textPanelFour.isActive) {
					textPanelFour.setTextColor(Color.parseColor(colorList
							.get(position)));
				}
				if (!textPanelOne.isActive && !textPanelTwo.isActive && !textPanelThree.isActive
						&& !textPanelFour.isActive) {
					textPanelOne.setTextColor(Color.parseColor(colorList
							.get(position)));
					textPanelTwo.setTextColor(Color.parseColor(colorList
							.get(position)));
					textPanelThree.setTextColor(Color.parseColor(colorList
							.get(position)));
					textPanelFour.setTextColor(Color.parseColor(colorList
							.get(position)));
				}
			}
		});
		// 颜色下滑布局
		colorSlidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout_color);
		// Returning false leaves each touch unconsumed, so it still reaches the layout's own touch
		// handling.
		colorSlidingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The callbacks are empty, so sliding or opening this layout triggers nothing here.
		colorSlidingLayout
				.setSlidingListener(new SlidingLayout.SlidingListener() {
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

	// 内容更改界面事件等
	private void setupContentPanel() {
		// These buttons only register the shared onClick; the tag on each one decides which panel
		// showUpdateTextDialog edits.
		updateTitleButton = (Button) findViewById(R.id.updateBiaoti);
		updateTitleButton.setOnClickListener(this);
		updateContentButton = (Button) findViewById(R.id.updateNeirong);
		updateContentButton.setOnClickListener(this);
		updateTimeButton = (Button) findViewById(R.id.updateTimejian);
		updateTimeButton.setOnClickListener(this);
		updateAddressButton = (Button) findViewById(R.id.updateDizhi);
		updateAddressButton.setOnClickListener(this);
	}

	// 贴纸界面事件
	@SuppressWarnings("resource")
	private void setupStickerPanel() {
		stickersGridView = (GridView) findViewById(R.id.gridview_stickers);
		// Twenty asset names; a click on position n opens stickers_images/<name>.png from the app
		// assets.
		String stickerNameStrings[] = new String[] { "tz_1", "tz_2", "tz_3",
				"tz_4", "tz_5", "tz_6", "tz_7", "tz_8", "tz_9", "tz_10",
				"tz_11", "tz_12", "tz_13", "tz_14", "tz_15", "tz_16", "tz_17",
				"tz_18", "tz_19", "tz_20" };
		stickerNames = new ArrayList<String>();
		for (int i = 0; i < stickerNameStrings.length; i++) {
			stickerNames.add(stickerNameStrings[i]);
		}
		stickerAdapter = new StickerGridAdapter(this, stickerNames);
		stickersGridView.setAdapter(stickerAdapter);
		stickersGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// For example, position 0 opens "stickers_images/tz_1.png". The stream
							// is closed right after decoding, and an IOException only prints a
							// stack trace and adds no sticker.
							InputStream stickerStream = getAssets().open(
											"stickers_images/"
													+ stickerNames
															.get(position)
													+ ".png");
							Bitmap stickerBitmap = BitmapFactory
									.decodeStream(stickerStream);
							stickerStream.close();
							stickerPanel.addBitmap(stickerBitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
		stickersSlidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout_stickers);
		stickersSlidingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		stickersSlidingLayout
				.setSlidingListener(new SlidingLayout.SlidingListener() {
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

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 30 dp gives
	 * 82.5 + 0.5 = 83 px, and at density 3.0, 30 dp gives 90.5, which truncates to 90.
	 */
	public static int dpToPx(Context context, float dp) {
		float screenDensity = context.getResources().getDisplayMetrics().density;
		return (int) (dp * screenDensity + 0.5f);
	}

	// 将预览界面转成图片
	private Bitmap captureView(View view) {
		// The size comes from the background image, not from the view being drawn, so any part of
		// the view outside that box is cut off. RGB_565 keeps no alpha, and the white fill gives
		// transparent areas a white backdrop.
		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	// 添加贴纸图片
	private void addStickerBitmap(Bitmap bitmap) {
		// A null bitmap, such as one from a failed decode in onActivityResult, is dropped here.
		if (bitmap != null) {
			stickerPanel.addBitmap(bitmap);
		}
	}

	// 设置颜色grid属性
	private void setupGridColumns(GridView gridView, int itemCount) {
		// Example at density 2: the column is 60 px and the spacing 10 px, so 15 colors make a
		// grid 15 × 70 = 1050 px wide. That width also counts spacing after the last column, and
		// NO_STRETCH keeps each column at exactly columnWidth.
		int columnWidth = dpToPx(this, 30);
		int horizontalSpacing = dpToPx(this, 5);
		int gridWidth = itemCount * (columnWidth + horizontalSpacing);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(gridWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(itemCount);
	}

	// 跳转到图片编辑页面
	private void openUsePictureActivity(String path) {
		// Request code 10001 matches the second branch of onActivityResult, which also expects
		// result code 10001 back.
		Intent intent = new Intent(this, UseTuPianActivity.class);
		intent.putExtra("imagepath", path);
		startActivityForResult(intent, 10001);
	}

	/**
	 * The save type becomes the file prefix: "shengrilei" with fileIndex 4 writes
	 * "/shengrilei4.png" and then stores 5. All types share one counter, and it advances only
	 * after a successful write, so a failed save reuses the same number next time.
	 */
	private boolean saveCompositeImage(String saveType) {
		// 将布局转换成bitmap
		Bitmap bitmap = captureView(compositeLayout);
		// 将bitmap存储
		if (!saveBitmapToFile(bitmap, "/" + saveType + fileIndex + ".png")) {
			return false;
		}
		fileIndex++;
		SharedPreferences sp = getSharedPreferences("FILEINT", MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putInt("fileint", fileIndex);
		spEditor.commit();
		return true;
	}

	// 读取锁类型
	public int getLockType() {
		// Defaults to 3 when nothing was saved, which is the mode where the lock dialog's handlers
		// make all text and sticker panels editable.
		SharedPreferences sp = getSharedPreferences("LOCKTYPE", MODE_PRIVATE);
		int lockType = sp.getInt("locktype", 3);
		return lockType;
	}

	/**
	 * fileName must start with "/", because it is appended straight after "/tupian". mkdir creates
	 * only the last folder level. A failed write is logged and gives false.
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, String fileName) {
		// 创建文件夹，如果不存在，不存在就创建
		File saveFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/tupian/");
		if (!saveFile.exists()) {
			saveFile.mkdir();
		}
		// Example: fileName "/hunlilei0.png" becomes <external storage>/tupian/hunlilei0.png.
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/tupian" + fileName);
		BufferedOutputStream outputStream = null;// io流
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			// compress为压缩的意思，100代表不压缩
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			// 刷新添加流中内容
			outputStream.flush();
			// 关闭流
			outputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 字体类型选择改变
	@Override
	public void onSelectedChange(PickValueView view, Object selectedValue,
			Object secondValue, Object thirdValue) {
		// The selected value is used as the style string; the same active-panel rule as the color
		// grid decides which panels change. secondValue and thirdValue are not used here.
		if (selectedValue != null) {
			if (textPanelOne.isActive) {
				textPanelOne.setFontStyle(this, (String) selectedValue);
			}
			if (textPanelTwo.isActive) {
				textPanelTwo.setFontStyle(this, (String) selectedValue);
			}
			if (textPanelThree.isActive) {
				textPanelThree.setFontStyle(this, (String) selectedValue);
			}
			if (textPanelFour.isActive) {
				textPanelFour.setFontStyle(this, (String) selectedValue);
			}
			if (!textPanelOne.isActive && !textPanelTwo.isActive && !textPanelThree.isActive
					&& !textPanelFour.isActive) {
				textPanelOne.setFontStyle(this, (String) selectedValue);
				textPanelTwo.setFontStyle(this, (String) selectedValue);
				textPanelThree.setFontStyle(this, (String) selectedValue);
				textPanelFour.setFontStyle(this, (String) selectedValue);
			}
		}
	}

	// 注册各页面按钮点击事件
	@Override
	public void onClick(View v) {
		// Every clicked view must carry a String tag holding an integer, or parsing throws. Within
		// the panel features, codes ending in 002 hide and codes ending in 003 show: 10xxx is
		// size, 13xxx color, 14xxx content and 15xxx stickers.
		int val = Integer.parseInt((String) v.getTag());
		switch (val) {
		case 10002:
			setViewVisibility("hidden", fontSizeView);
			break;
		case 10003:
			setViewVisibility("show", fontSizeView);
			break;
		case 13002:
			setViewVisibility("hidden", fontColorView);
			topLayout.setVisibility(View.VISIBLE);
			break;
		case 13003:
			// The color panel hides the top bar while it is open, and 13002 brings the bar back.
			setViewVisibility("show", fontColorView);
			topLayout.setVisibility(View.GONE);
			break;
		case 14002:
			setViewVisibility("hidden", fontContentView);
			break;
		case 14003:
			setViewVisibility("show", fontContentView);
			break;
		case 15002:
			setViewVisibility("hidden", stickersView);
			break;
		case 15003:
			setViewVisibility("show", stickersView);
			break;
		case 16003:
			pickImageFromGallery();
			break;
		case 17003:
			onLockClicked();
			break;
		case 90011:
			// All four codes open the same dialog, which reads the tag again to decide which panel
			// to edit.
			showUpdateTextDialog(v);
			break;
		case 90022:
			showUpdateTextDialog(v);
			break;
		case 90033:
			showUpdateTextDialog(v);
			break;
		case 90044:
			showUpdateTextDialog(v);
			break;
		case 90055:
			if (!bottomExpanded) {
				bottomLayout.setVisibility(View.VISIBLE);
				bottomExpanded = true;
			} else {
				bottomLayout.setVisibility(View.GONE);
				bottomExpanded = false;
			}
			break;
		}
	}

	// 点击更改事件
	public void showUpdateTextDialog(final View v) {
		String originalText = null;
		String updateTitle = null;
		// Tags map to panels as follows: 90011 to the title (one), 90022 to the content (two),
		// 90033 to the time (four) and 90044 to the address (three). The dialog title follows the
		// same mapping, and an unknown tag leaves both strings null, so the dialog opens empty and
		// untitled.
		if (v.getTag().equals("90011")) {
			originalText = textPanelOne.getText();
			updateTitle = getString(R.string.text_update_title);
		}
		if (v.getTag().equals("90022")) {
			originalText = textPanelTwo.getText();
			updateTitle = getString(R.string.text_update_content);
		}
		if (v.getTag().equals("90033")) {
			originalText = textPanelFour.getText();
			updateTitle = getString(R.string.text_update_time);
		}
		if (v.getTag().equals("90044")) {
			originalText = textPanelThree.getText();
			updateTitle = getString(R.string.text_update_address);
		}
		if (originalText == null) {
			originalText = "";
		}
		// Newlines are removed before editing: "A\nB" shows as "AB", and confirming writes "AB"
		// back to the panel.
		originalText = originalText.replace("\n", "");

		final EditText editText = new EditText(this);
		editText.setText(originalText, TextView.BufferType.NORMAL);
		// Places the cursor after the last character so typing continues the existing text.
		editText.setSelection(originalText.length());
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The keyboard is requested 500 ms later from a Timer thread, after the dialog below has
		// been shown and the EditText has been attached and focused. The timer then ends its thread.
		final Timer keyboardTimer = new Timer();
		keyboardTimer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				keyboardTimer.cancel();
			}
		}, 500);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(updateTitle)
				.setIcon(R.mipmap.logo).setView(editText)
				.setNegativeButton(getString(R.string.cancel), null);
		// The OK handler checks the same tag from v and writes to the same panel; Cancel has a
		// null listener, so it only closes the dialog and leaves the panel unchanged.
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (v.getTag().equals("90011")) {
							textPanelOne.setText(editText.getText().toString());
						}
						if (v.getTag().equals("90022")) {
							textPanelTwo.setText(editText.getText().toString());
						}
						if (v.getTag().equals("90033")) {
							textPanelFour.setText(editText.getText()
									.toString());
						}
						if (v.getTag().equals("90044")) {
							textPanelThree
									.setText(editText.getText().toString());
						}
					}
				});
		builder.show();
	}

	// 设置界面隐藏和显示
	public void setViewVisibility(String state, View view) {
		// Any state other than "hidden" shows the view; the visibility is set only when it differs
		// from the current one.
		if (state.equals("hidden")) {
			if (view.getVisibility() != View.GONE) {
				view.setVisibility(View.GONE);
			}
		} else {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	// 保存作品
	public void showSaveDialog() {
		// 保存类型对应的下标
		final int index[] = new int[1];
		// Used only as the initially checked item of the choice list.
		index[0] = 0;
		final String[] text = new String[] {
				getString(R.string.frag_hunlilei),
				getString(R.string.frag_shengrilei),
				getString(R.string.frag_shengxuelei),
				getString(R.string.frag_qiaoqianlei),
				getString(R.string.frag_qitalei) };
		final String[] saveType = new String[] { "hunlilei", "shengrilei",
				"shengxuelei", "qiaoqianlei", "qitalei" };
		// 默认选中第0项
		final String[] selectSaveType = new String[] { saveType[0] };
		// selectSaveType starts as saveType[0], so pressing OK without touching the list saves
		// under "hunlilei".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.selectsavetype));
		builder.setSingleChoiceItems(text, index[0],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes both arrays the same way, so label text[which] always
						// pairs with saveType[which].
						selectSaveType[0] = saveType[which];
					}
				});
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						choiceDialog.dismiss();
						// 点击按钮才开始保存，先取消所有的框，转换成bitmap，存储
						textPanelOne.setEditable(false);
						textPanelTwo.setEditable(false);
						textPanelThree.setEditable(false);
						textPanelFour.setEditable(false);
						stickerPanel.setEditable(false);
						SharedPreferences sp = getSharedPreferences("FILEINT",
								MODE_PRIVATE);
						// Read again here so that the value stored in FILEINT at this moment is
						// the one used.
						fileIndex = sp.getInt("fileint", 0);
						if (!saveCompositeImage(selectSaveType[0])) {
							// Nothing was written: the panels thaw and the user is told.
							textPanelOne.setEditable(true);
							textPanelTwo.setEditable(true);
							textPanelThree.setEditable(true);
							textPanelFour.setEditable(true);
							stickerPanel.setEditable(true);
							Toast.makeText(EditPictureActivity.this, getString(R.string.baocunshibai), Toast.LENGTH_SHORT).show();
							return;
						}
						// 弹出正在保存对话框
						progressDialog.show();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								progressDialog.cancel();
								// 保存完成对话框
								AlertDialog.Builder builder = new AlertDialog.Builder(
										EditPictureActivity.this);
								builder.setMessage(getString(R.string.yibaocun));
								builder.setPositiveButton(
										getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// "Yes" turns editing back on and stays on this
												// screen.
												textPanelOne.setEditable(true);
												textPanelTwo.setEditable(true);
												textPanelThree
														.setEditable(true);
												textPanelFour.setEditable(true);
												stickerPanel
														.setEditable(true);
											}
										});
								builder.setNegativeButton(
										getString(R.string.no),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// "No" stores yemian=5 in YEMIAN and starts
												// MainActivity; it does not turn editing back on or
												// finish this activity.
												SharedPreferences sp = getSharedPreferences(
														"YEMIAN", MODE_PRIVATE);
												SharedPreferences.Editor spedit = sp
														.edit();
												spedit.putInt("yemian", 5);
												spedit.commit();
												Intent intent = new Intent(
														EditPictureActivity.this,
														MainActivity.class);
												startActivity(intent);
											}
										});
								AlertDialog alertDialog = builder.create();
								alertDialog.show();
								try {
									// Reflection reaches the dialog's private mAlert and its
									// mMessageView to set the message size to 15 sp. If either
									// field is absent on the running platform, the exception is
									// printed and the default size stays.
									Field field = AlertDialog.class
											.getDeclaredField("mAlert");
									field.setAccessible(true);
									Object obj = field.get(alertDialog);
									field = obj.getClass().getDeclaredField(
											"mMessageView");
									field.setAccessible(true);
									TextView tv = (TextView) field.get(obj);
									tv.setTextSize(15);
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								}
								// getButton returns the buttons only once the dialog has been
								// shown, which the show() call above ensures.
								alertDialog
										.getButton(
												AlertDialog.BUTTON_POSITIVE)
										.setTextColor(
												getResources()
														.getColor(
																R.color.typebutton_text_background_selected));

								alertDialog
										.getButton(
												AlertDialog.BUTTON_NEGATIVE)
										.setTextColor(
												getResources().getColor(
														R.color.blacktop));
							}
						}, 2000);
					}
				});
		// Cancel closes the dialog without saving and leaves the panels as they were.
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						choiceDialog.dismiss();
					}
				});
		choiceDialog = builder.create();
		choiceDialog.show();
	}

	// 图库选择图片按钮事件
	public void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 is matched by the first branch of onActivityResult.
		startActivityForResult(intent, 1);
	}

	// 锁定事件按钮
	public void onLockClicked() {
		showLockDialog();
	}

	// 上锁对话框
	public void showLockDialog() {
		// 是否已重新选择上锁类型
		final int chosen[] = new int[1];
		// Stays 0 until any item is tapped, then becomes 2; the OK handler reapplies the saved
		// mode only while it is still 0.
		chosen[0] = 0;
		final String[] lockText = new String[] { getString(R.string.lock_wenzi),
				getString(R.string.lock_tupian),
				getString(R.string.lock_up), getString(R.string.lock_open), };
		// The saved mode, 0 to 3, preselects the matching entry of lockText.
		int lockType = getLockType();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.lock_content));
		builder.setSingleChoiceItems(lockText, lockType,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Mode 0 locks the text and keeps stickers editable, mode 1 does the
						// reverse, mode 2 locks both and mode 3 unlocks both. Each tap applies at
						// once and is stored by saveLockType, so Cancel does not undo a tapped
						// choice.
						if (which == 0) {
							textPanelOne.setEditable(false);
							textPanelTwo.setEditable(false);
							textPanelThree.setEditable(false);
							textPanelFour.setEditable(false);
							stickerPanel.setEditable(true);
						} else if (which == 1) {
							textPanelOne.setEditable(true);
							textPanelTwo.setEditable(true);
							textPanelThree.setEditable(true);
							textPanelFour.setEditable(true);
							stickerPanel.setEditable(false);
						} else if (which == 2) {
							textPanelOne.setEditable(false);
							textPanelTwo.setEditable(false);
							textPanelThree.setEditable(false);
							textPanelFour.setEditable(false);
							stickerPanel.setEditable(false);
						} else if (which == 3) {
							textPanelOne.setEditable(true);
							textPanelTwo.setEditable(true);
							textPanelThree.setEditable(true);
							textPanelFour.setEditable(true);
							stickerPanel.setEditable(true);
						}
						chosen[0] = 2;
						saveLockType(which);
					}
				});
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With no tap, the saved mode is applied again; for example, a saved 2
						// locks everything even if editing had been turned back on elsewhere, such
						// as by the save result dialog's yes.
						if (chosen[0] == 0) {
							if (lockType == 0) {
								textPanelOne.setEditable(false);
								textPanelTwo.setEditable(false);
								textPanelThree.setEditable(false);
								textPanelFour.setEditable(false);
								stickerPanel.setEditable(true);
							} else if (lockType == 1) {
								textPanelOne.setEditable(true);
								textPanelTwo.setEditable(true);
								textPanelThree.setEditable(true);
								textPanelFour.setEditable(true);
								stickerPanel.setEditable(false);
							} else if (lockType == 2) {
								textPanelOne.setEditable(false);
								textPanelTwo.setEditable(false);
								textPanelThree.setEditable(false);
								textPanelFour.setEditable(false);
								stickerPanel.setEditable(false);
							} else if (lockType == 3) {
								textPanelOne.setEditable(true);
								textPanelTwo.setEditable(true);
								textPanelThree.setEditable(true);
								textPanelFour.setEditable(true);
								stickerPanel.setEditable(true);
							}
						}
						// choiceDialog refers to this lock dialog, because it is assigned below.
						choiceDialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						choiceDialog.dismiss();
					}
				});
		// Assigned before show, so the handlers above find this dialog in the field when clicked.
		choiceDialog = builder.create();
		choiceDialog.show();
	}

	// 保存锁定类型
	public void saveLockType(int lockType) {
		// Same file and key that getLockType reads.
		SharedPreferences sp = getSharedPreferences("LOCKTYPE", MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putInt("locktype", lockType);
		spEditor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery result is turned into a file path through the MediaStore DATA column and
		// then handed on for editing; a pick with no cursor, row or column hands on nothing.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			// getColumnIndex gives -1 when DATA is not in the result; that case and an empty
			// cursor skip the hand-off but still reach close.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (cursor.moveToFirst() && columnIndex != -1) {
				String picturePath = cursor.getString(columnIndex);
				openUsePictureActivity(picturePath);
			}
			cursor.close();
		}
		// This branch handles the UseTuPianActivity result. The condition checks this activity's
		// own intent, and data is used as given.
		if (requestCode == 10001 && resultCode == 10001
				&& EditPictureActivity.this.getIntent() != null) {
			Bundle bundle = data.getExtras();
			// The name is appended straight after "/tupiantiezhi", so "/a.png" reads <external
			// storage>/tupiantiezhi/a.png. decodeFile returns null for a missing or unreadable
			// file, and addStickerBitmap drops that null.
			String bitmapName = bundle.get("bitmap").toString();
			Bitmap bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().getPath()
					+ "/tupiantiezhi" + bitmapName);

			addStickerBitmap(bitmap);
		}
	}
}
