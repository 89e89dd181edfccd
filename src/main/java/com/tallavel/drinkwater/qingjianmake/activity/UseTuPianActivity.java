/*
 * Lets the user pick one of twelve frame shapes for a photo whose file path arrives in the
 * "imagepath" extra, previews the shape as an overlay, and on finish cuts the photo to that shape
 * and saves it as a PNG. initViews decodes the photo down to about screen width, sizes the overlay
 * view to a screen-width square, and wires the grid, the return button and the finish button. Grid
 * position i picks entry i in three parallel name lists: overlay drawables, mask drawables and
 * thumbnails, so the three must stay in the same order and length. The grid listener writes
 * selectedIndex and the finish listener reads it. Finish snapshots photoLayout, masks it with
 * DST_IN, writes it to external storage and returns result code 10001.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lafonapps.common.base.BaseActivity;
import com.tallavel.drinkwater.qingjianmake.adapter.PhotoGridAdapter;
import com.tallavel.drinkwater.qingjianmake.customview.image.EnjoyImageView;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;
import com.tallavel.invitation.card.maker.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UseTuPianActivity  extends BaseActivity{

	private ImageView returnButton;
	private ImageView finishButton;
	
	/**
	 * Screen width in pixels, set first in initViews. It is the decode target and both sides of
	 * the overlay view and the snapshot.
	 */
	private int imageSize;
	private RelativeLayout photoLayout;
	private EnjoyImageView photoView;
	private ImageView shadowView;
	
	/**
	 * Index of the chosen frame, shared by the grid and finish listeners. It must stay within
	 * 0..11 so that it indexes both lkNames and frameNames.
	 */
	private int selectedIndex;
	
	private GridView gridView;
	private PhotoGridAdapter gridAdapter;
	/**
	 * Thumbnail names handed to the grid adapter, in the same order as the overlay and mask lists.
	 */
	private ArrayList<String> thumbNames;
	
	
	
	private SlidingLayout slidingLayout;
	/**
	 * Kept as a field because the finish listener reads it after initViews returns.
	 */
	private String frameNames[];
	
	/**
	 * Returns the largest power of two that still leaves both decoded sides at or above the
	 * request. For a 4000x3000 image and 1080x1080, halves are 2000 and 1500: 1500/1 and 2000/1
	 * pass, so 2; 1500/2 = 750 < 1080 stops, giving 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
 
		// If neither side exceeds the request, the result stays 1 and the image decodes at full
		// size.
		if (height > reqHeight || width > reqWidth) {
 
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
 
			// Both halved sides must clear the request. For 2000x500 at 1080, only the width
			// exceeds it, but halfHeight 250 fails at once, so the result stays 1.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	// Keeps only the parts of destSrc that are covered by maskSrc.
	public static Bitmap applyMask(Bitmap destSrc, Bitmap maskSrc) {
		int width = maskSrc.getWidth();
		int height = maskSrc.getHeight();
		// The result takes the mask's size, so any part of destSrc beyond the mask's bounds is
		// dropped.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// The photo is drawn first as the destination. The mask is drawn second with DST_IN, so
		// the mask's alpha decides what stays. Swapping the order would keep the mask instead.
		canvas.drawBitmap(destSrc, 0, 0, null);
		canvas.drawBitmap(maskSrc, 0, 0, paint);
		paint.setXfermode(null);
		canvas.drawColor(Color.TRANSPARENT);
		return result;
	}
	
	// Draws the view onto a square white bitmap of the screen width.
	private Bitmap snapshotView(View view) {
		// RGB_565 has no alpha, so the white fill shows wherever the view draws nothing. The view
		// is drawn from the canvas origin, so anything beyond the imageSize square is clipped.
		Bitmap background = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(background);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);

		return background;
	}
	/**
	 * Decodes in two passes over the same stream. The first pass reads only the bounds, and the
	 * second decodes with the computed sample size. The stream must be able to rewind to its
	 * start. If reset fails, the exception is only logged and the second decode continues from
	 * wherever the first pass stopped. The stream is closed once decoded.
	 */
	public static Bitmap decodeSampledStream(InputStream is, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		try {
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Same two-pass decode as the stream version, but it opens the path twice, so no rewind is
	 * needed. BitmapFactory.decodeFile returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		return BitmapFactory.decodeFile(pathName, options);
	}
	private void initViews() {
		// Must be set before the decode and layout steps below, which all use it.
		imageSize = getResources().getDisplayMetrics().widthPixels;
		
		photoLayout = (RelativeLayout) findViewById(R.id.allImage_re);
		
		
		String imageFile = getIntent().getStringExtra("imagepath");
		Bitmap photo = decodeSampledFile(imageFile, imageSize, imageSize);
		photoView = (EnjoyImageView) findViewById(R.id.iv);
		photoView.setImageBitmap(photo);
		
		
		shadowView =(ImageView) findViewById(R.id.image_yinying);
		// The overlay is forced to the same square as the snapshot, so the preview lines up with
		// the mask applied on finish.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
		params.width = imageSize;
		params.height = imageSize;
		shadowView.setLayoutParams(params);
		// The first frame is preselected, matching the overlay loaded just below.
		this.selectedIndex = 0;
		// Overlay names for the live preview, read by the grid listener by position. The order
		// must match frameNames and resNames.
		String lkNames[] = {
				"lk_fengshan",
				"lk_hua",
				"lk_pingguo",
				"lk_qinglv",
				"lk_yezhi",
				"lk_wujiaoxing",
				"lk_xin",
				"lk_xuehua",
				"lk_yueliang",
				"lk_zuanshi",
				"lk_changchunteng",
				"lk_huangguan"
		};
		// Mask names used on finish, one per grid position.
		frameNames = new String[]{
				"fengshan_1",
				"hua_1",
				"pingguo_1",
				"qinglv_1",
				"shuye_1",
				"wujiaoxing_1",
				"xin_1",
				"xuehua_1",
				"yueliang_1",
				"zuanshi_1",
				"changchunteng_1",
				"huangguan_1"
		};
		
		//返回
		this.returnButton = (ImageView) findViewById(R.id.returnBtn);
		this.returnButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes without setting a result.
						UseTuPianActivity.this.finish();
					}
		});
		
		// getIdentifier returns 0 for an unknown name, and openRawResource then throws
		// Resources.NotFoundException.
		int resId = this.getResources().getIdentifier(lkNames[selectedIndex], "drawable", "com.tallavel.invitation.card.maker");
		Bitmap overlay = decodeSampledStream(this.getResources().openRawResource(resId), this.imageSize, this.imageSize);
		shadowView.setImageBitmap(overlay);
		
		//完成
		this.finishButton = (ImageView) findViewById(R.id.finishBtn);
		this.finishButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads selectedIndex at click time, so the mask matches the last grid
						// tap.
						int resId = getResources().getIdentifier(frameNames[selectedIndex], "drawable", "com.tallavel.invitation.card.maker");
						Bitmap mask = decodeSampledStream(getResources().openRawResource(resId), imageSize, imageSize);
						
						// The mask is applied to what photoLayout shows at screen size, not to the
						// full-size source photo.
						Bitmap bitmap = applyMask(snapshotView(photoLayout), mask);
						
						// The file lands at tupiantiezhi/tupian.png on external storage. The result extra
						// carries only the name part, so the receiver has to add the folder
						// itself.
						if (!saveBitmap(bitmap,"/tupian.png")) {
							Toast.makeText(UseTuPianActivity.this, getString(R.string.baocunshibai), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent=new Intent();
						intent.putExtra("bitmap", "/tupian.png");
						// A caller reads the "bitmap" extra only if it checks for this result
						// code.
						setResult(10001, intent);
						finish();
					}
		});
		
		// Thumbnail names. Index i pairs with lkNames[i] and frameNames[i].
		String resNames[] = {
				"fengshan_2",
				"hua_2",
				"pingguo_2",
				"qinglv_2",
				"shuye_2",
				"wujiaoxing_2",
				"xin_2",
				"xuehua_2",
				"yueliang_2",
				"zuanshi_2",
				"changchunteng_2",
				"huangguan_2"
		};
		
		this.thumbNames = new ArrayList<String>();
		
		for (int i = 0; i < resNames.length; i++) {
			this.thumbNames.add(resNames[i]);
		}
		
		this.gridView = (GridView) findViewById(R.id.gridview);
		this.gridAdapter = new PhotoGridAdapter(this, this.thumbNames);
		this.gridView.setAdapter(gridAdapter);
		
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Updates the preview before storing the position, so finish uses the same frame
				// that is shown.
				int resId = getResources().getIdentifier(lkNames[position], "drawable", "com.tallavel.invitation.card.maker");
				Bitmap overlay = decodeSampledStream(getResources().openRawResource(resId), imageSize, imageSize);
				shadowView.setImageBitmap(overlay);
				selectedIndex = position;
			}
		});
		this.slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		// Returns false for every action, so no touch is consumed and events go on to the layout's
		// own handling.
		this.slidingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					return false;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					return false;
				}
				return false;
			}
		});
		
		// All three callbacks are empty, so sliding has no effect on this screen.
		this.slidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {
			@Override
			public void onSlidingStateChanged(View contentView, int slidingState) {}
			@Override
			public void onSlide(View contentView, float position) {	}
			@Override
			public void onOpenStateChanged(View contentView, int openState) {}
		});
	}

	/**
	 * Returns true only when opening, compressing, flushing and closing all finish without
	 * throwing. PNG is lossless, so the quality value 100 has no effect.
	 */
	public boolean saveBitmap(Bitmap bitmap,String fileName) {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/tupiantiezhi/");
		if (!folder.exists()) {
			// mkdir creates only the last folder level, and its result is not checked. If the
			// folder is still missing, FileOutputStream throws and the method returns false.
			folder.mkdir();
		}
		// fileName is appended to the folder path without a separator, so it must start with "/".
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/tupiantiezhi" + fileName);

		try {
			// FileOutputStream truncates an existing file, so each save replaces the last one.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return true;
		} catch(Exception e) {
			// A failed write is logged and gives false.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tupian_activity);
		// Must come after setContentView, because initViews looks up views in that layout.
		initViews();

	}

	/**
	 * Cached result of getContainerView.
	 */
	private LinearLayout container;
	
	@Override
	protected ViewGroup getContainerView() {
		// Looked up once on the first call and then reused.
		if(container == null){
			container = (LinearLayout) findViewById(R.id.container);
		}
		
		return container;
		
	}
	
}
