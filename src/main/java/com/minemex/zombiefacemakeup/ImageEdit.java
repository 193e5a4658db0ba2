/*
 * Lets the user decorate a photo by stacking overlay views on top of it inside the RelativeLayout
 * jay, then save or share the flattened result. onCreate loads the photo from a passed Bitmap or
 * from a Uri through convertBitmap, which downscales it to the display and turns it upright by its
 * EXIF tag, then adds it as jay's first child and wires the toolbar buttons. Stickers, text and
 * freehand drawings are each added as a new child of jay and appended to draggableviews, so jay
 * child i+1 matches draggableviews entry i; undo, redo and delete keep both in step, with undone
 * views parked in unDoneViews. Save and share both capture jay's drawing cache, so exactly what is
 * on screen is written out. Ads are loaded and shown at startup and again before pickers, save and
 * share.
 */
package com.minemex.zombiefacemakeup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.minemex.zombiefacemakeup.ColorPicker.OnColorChangedListener;
import com.minemex.zombiefacemakeup.ads.ConnectionDetector;
import com.minemex.zombiefacemakeup.ads.SavePreference;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ImageEdit extends Activity 
{

	/*ADS*/
	private StartAppAd startAppAd  ;
	ConnectionDetector detect_connection;
	SavePreference mPreference;
	
	
	/**
	 * main holds the decoded base photo shown as jay's first child; funItem keeps the bitmap of
	 * the last sticker picked from a grid.
	 */
	private Bitmap main,text,funItem;
	/**
	 * jay is the editing surface: its children are the photo plus every overlay, it is sized to
	 * the photo in onCreate, and it is captured whole on save and share.
	 */
	private RelativeLayout jay,rootedit;
	public final int CATEGORY_ID=0;
	private ColorPicker colorPickerDialog;
	private Context mContext;
	/**
	 * Raised when an overlay is added or redone and lowered on undo; the delete paths leave it
	 * unchanged.
	 */
	private int viewCount;
	private int selectedCategory=0;
	/**
	 * Category id of the last picker opened (1, 10 or 11), or the id read back from the view that
	 * undo or redo just moved.
	 */
	private int selectionId;
	private boolean isInitialized=false;
	/**
	 * Set when the intent carried neither extra, so the image came through getData();
	 * convertBitmap reads it to open file URIs directly and then clears it.
	 */
	public boolean isOutSide=false;
	private boolean fromCamera=false;
	/**
	 * Overlays in the order they sit above the photo; the base photo itself is never in this list.
	 */
	private ArrayList<View> draggableviews=new ArrayList<View>();
	/**
	 * Stack of views taken off by undo; redo pops from its end.
	 */
	private ArrayList<View> unDoneViews=new ArrayList<View>();
	/**
	 * Shared across instances and overwritten by each save with the file just chosen.
	 */
	private static File imageFile;
	/**
	 * Last colour chosen, passed back as the picker's starting colour the next time it opens.
	 */
	private int selectedColor=Color.BLACK;
		
	Dialog raterequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// convertBitmap sizes the photo from the display's width and height, so the fixed
		// orientation decides which bound is the long one.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// The ad SDK is initialised before an ad object is built from it.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.image_edit);	
		startAppAd = new StartAppAd(this);
		
		// The ad is requested and then shown straight away.
		startAppAd.loadAd();
		startAppAd.showAd();
		
		jay=(RelativeLayout)findViewById(R.id.jay);
		mPreference = new SavePreference(ImageEdit.this);
		detect_connection=new ConnectionDetector(ImageEdit.this);
		
		// The image arrives in one of three ways: a Uri extra, a Bitmap extra, or, when both are
		// absent, the intent's data URI.
		Uri u = getIntent().getParcelableExtra("image");
		Bitmap b1=getIntent().getParcelableExtra("bitmap");
		fromCamera=getIntent().getBooleanExtra("camera", false);
		if(u==null&&b1==null)
		{
			u = getIntent().getData();
			isOutSide=true;
		}
		try
		{
			// A passed Bitmap is used as-is, with no scaling or EXIF rotation; only a Uri goes
			// through convertBitmap.
			if(b1==null)
				main=convertBitmap(u);
			else 
				main=b1;
			
			
				// The photo is added first so it stays child 0 beneath all overlays; because it is
				// not in draggableviews, undo and delete never reach it, since they need more than
				// one child.
				SandboxView sandboxView =new SandboxView(this, main,100);
				jay.addView(sandboxView);
			// jay is sized exactly to the photo and centred, so a drawing-cache capture has the
			// photo's bounds.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(main.getWidth(),main.getHeight());
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			jay.setLayoutParams(lp);
			// The buttons are wired only after the photo loads; if any step above throws, the
			// toast shows and the toolbar stays inert.
			drawcontrols();
			drawCategories();
			
		}
		catch(Exception e)
		{
			Toast.makeText(ImageEdit.this, "Problem with the selected image please select another image.", Toast.LENGTH_SHORT).show();
		}
		
	}

	@SuppressLint("NewApi")
	public void showAlertDailog(final int idx)
	{
		// An ad is shown before every picker, whichever one opens.
		startAppAd.showAd();
		// 11 opens the text prompt, 10 the colour picker for freehand drawing, and any other id (1
		// from the sticker button) an Activity-managed dialog.
		if(idx==11)	
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(ImageEdit.this);

			alert.setTitle("Title");
			alert.setMessage("Enter text");

			// Set an EditText view to get user input 
			final EditText input = new EditText(ImageEdit.this);
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			  
				// Text is always rendered at size 100 in black; the colour picker's choice does
				// not apply here.
				Bitmap bmp=textAsBitmap(input.getText().toString(),100,Color.BLACK);
				SandboxView sandboxView =new SandboxView(ImageEdit.this, bmp,selectionId);
				jay.addView(sandboxView);
				draggableviews.add(sandboxView);
				viewCount++;
				dialog.dismiss();
			  }
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.dismiss();
			  }
			});
			
			alert.show();
		}
		else if(idx==10)
		{
			// Every colour confirmed adds a new drawing layer in that colour, tagged with category
			// 10.
			colorPickerDialog=new ColorPicker(ImageEdit.this,new OnColorChangedListener() {
				
				@Override
				public void colorChanged(int color) {
					selectedColor=color;
					SignatureView signatureView =new SignatureView(ImageEdit.this,color,idx);
					jay.addView(signatureView);
					draggableviews.add(signatureView);
					viewCount++;
					colorPickerDialog.dismiss();
				}
			},selectedColor);
			colorPickerDialog.show();
		}
		else
		{
				// Managed dialogs are built through onCreateDialog the first time an id is shown
				// and reused after that.
				showDialog(idx);
		}
		// Recorded after the dialog opens; the text overlay reads it when Ok is tapped, so it gets
		// this id.
		selectionId=idx;
	}
	
	/**
	 * Returns a bitmap cropped tightly to one line of text. For example, if ascent is -92.8 and
	 * descent is 24.4, the baseline is 93 and the height is (int)(93+24.4+0.5)=117. An empty
	 * string measures 0 wide, and Bitmap.createBitmap rejects a zero width.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor) 
	{
		  Paint paint = new Paint();
		  paint.setTextSize(textSize);
		  paint.setColor(textColor);
		  paint.setTextAlign(Align.LEFT);
		  float baseline = (int)(-paint.ascent() + 0.5f); // ascent() is negative
		  int width = (int) (paint.measureText(text) + 0.5f); // round
		  int height = (int) (baseline + paint.descent() + 0.5f);
		  Bitmap image = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		  Canvas canvas = new Canvas(image);
		  // Drawing at x 0 and y baseline puts the glyph tops at the bitmap's top edge.
		  canvas.drawText(text, 0, baseline, paint);
		  return image;
	}
	
	@SuppressLint("NewApi")
	public void drawCategories() 
	{
		// The sticker button opens category 1, which onCreateDialog maps to the beard image
		// arrays.
		ImageButton sticker = (ImageButton) findViewById(R.id.mothtache);
		sticker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlertDailog(1);
			}
		});
		ImageButton text = (ImageButton) findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlertDailog(11);
			}
		});
		ImageButton draw = (ImageButton) findViewById(R.id.draw);
		draw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlertDailog(10);
			}
		});
		
	}
	
	
	/**
	 * A null cursor falls back to the URI's own path. Content with no DATA column is copied to the
	 * cache file "picked", which each call overwrites. A failed copy is only logged, and the cache
	 * path is returned anyway.
	 */
	private String getRealPathFromURI(Uri contentURI) 
	{
	    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
	    if (cursor == null) 
	    { 
	        return contentURI.getPath();
	    } 
	    else
	    { 
	        // Reads only the first row; without a DATA path the bytes are copied to a cache file.
	        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	        String path = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx) : null;
	        cursor.close();
	        if (path == null)
	        {
	            File copy = new File(getCacheDir(), "picked");
	            try {
	                InputStream in = getContentResolver().openInputStream(contentURI);
	                FileOutputStream out = new FileOutputStream(copy);
	                byte[] buffer = new byte[8192];
	                // Copies in 8 KB chunks until read returns -1.
	                for (int n; (n = in.read(buffer)) > 0; )
	                    out.write(buffer, 0, n);
	                in.close();
	                out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            path = copy.getPath();
	        }
	        return path;
	    }
	}
	private static float getDegreesFromRadians(float angle)
	{
	    return (float) (angle*180/Math.PI);
	}
	/**
	 * Wires undo, redo, delete, save and share; every action works on jay's children and
	 * draggableviews together.
	 */
	private void drawcontrols() {
		ImageButton share = (ImageButton) findViewById(R.id.share);
		ImageButton save = (ImageButton) findViewById(R.id.save);
		ImageButton undo = (ImageButton) findViewById(R.id.undo);
		ImageButton redo = (ImageButton) findViewById(R.id.redo);
		ImageButton delete = (ImageButton) findViewById(R.id.delete);
		undo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// More than one child means at least one overlay exists; child 0, the photo, is
				// never undone.
				if(jay.getChildCount()>1){
					View sb = jay.getChildAt(jay.getChildCount() - 1);
					if(sb instanceof SignatureView )
					{
						SignatureView signatureView = (SignatureView) sb;
						selectionId=signatureView.getSelectedCategory();
					}
					if(sb instanceof SandboxView)
					{
						SandboxView sandboxView = (SandboxView) sb;
						selectionId=sandboxView.getSelectedCategory();
					}
					// The removed view is kept so redo can put it back unchanged.
					unDoneViews.add(sb);
					jay.removeViewAt(jay.getChildCount() - 1);
					// After the child is removed, childCount-1 is the index of the last overlay
					// entry: with 3 overlays, childCount goes from 4 to 3 and entry 2 is removed.
					draggableviews.remove(jay.getChildCount() - 1);
					jay.invalidate();
					viewCount--;
				}
			}
		});
		redo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Redo re-appends the most recently undone view to both jay and draggableviews, so
				// it lands back on top.
				if(unDoneViews.size()>0){
					View sb = unDoneViews.get(unDoneViews.size() - 1);
					if(sb instanceof SignatureView )
					{
						SignatureView signatureView = (SignatureView) sb;
						selectionId=signatureView.getSelectedCategory();
					}
					if(sb instanceof SandboxView)
					{
						SandboxView sandboxView = (SandboxView) sb;
						selectionId=sandboxView.getSelectedCategory();
					}
					jay.addView(sb);
					draggableviews.add(sb);
					unDoneViews.remove(unDoneViews.size() - 1);
					viewCount++;
					jay.invalidate();
				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With two or more overlays the user picks one from a thumbnail grid; with exactly
				// one, entry 0 and the last child are the same overlay and are removed directly.
				if(jay.getChildCount()>2){
					Dialog d = createDeleteThumsDialog();
					d.show();
				}
				else if(jay.getChildCount()>1){
					draggableviews.remove(0);
					jay.removeViewAt(jay.getChildCount() - 1);
					jay.invalidate();
				}
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startAppAd.showAd();
				// The cache flattens all of jay's children at jay's size; turning caching off
				// afterwards drops it so the next capture is fresh.
				jay.setDrawingCacheEnabled(true);
				Bitmap save = jay.getDrawingCache();
				boolean success = saveImageToSDCard(save);
				if (success)  
				{
					Toast.makeText(ImageEdit.this,"Saved successfully",Toast.LENGTH_SHORT).show();
				}
				jay.setDrawingCacheEnabled(false);
			}
		});
		share.setOnClickListener(new View.OnClickListener() 
		{
			// This listener keeps its own imageFile field, separate from the static one used by
			// saves.
			File imageFile;
			public void onClick(View v) 
			{
				startAppAd.showAd();
					
				jay.setDrawingCacheEnabled(true);
				Bitmap save = jay.getDrawingCache();
		    	File sdCardFile = Environment.getExternalStorageDirectory();
		    	if (sdCardFile.canWrite()) /* If we have a SD card to write to */
				{
		    		File viewerFile = new File(sdCardFile,"zombiefacemakeup");
			    	viewerFile.mkdirs();
			    	imageFile = new File(viewerFile,"zombiefacemakeup.png");
			    	if (imageFile.exists()) /* If the file exists */
					{
						/* Delete it to replace with the new file */
						imageFile.delete();
					}
					try 
					{
						imageFile.createNewFile();
						FileOutputStream fileStream = new FileOutputStream(imageFile);
						save.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
						fileStream.close();
						Intent i=new Intent(Intent.ACTION_SEND);
						i.setType("image/*");
						i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
						startActivity(i);
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
					
		    	}
				jay.setDrawingCacheEnabled(false);
			}
		});
	}

	/**
	 * Returns true only after the bitmap is written to a new numbered file. A null bitmap or
	 * unwritable storage returns false. On any exception the bitmap is handed to
	 * MediaStore.insertImage instead, and false is still returned.
	 */
	public boolean saveImageToSDCard(Bitmap b) 
	{
		try 
		{
			if (b != null)  /* If we have a bitmap */
			{
				File sdCardFile = Environment.getExternalStorageDirectory();
		    	if (sdCardFile.canWrite()) /* If we have a SD card to write to */
				{
		    		File viewerFile = new File(sdCardFile,"zombiefacemakeup");
		    		viewerFile.mkdirs();
		    		
					// Takes the first free index: if zombiefacemakeup0.png and
					// zombiefacemakeup1.png exist, it creates zombiefacemakeup2.png. The file is
					// registered with MediaStore before its bytes are written.
					for (int i = 0; i < Integer.MAX_VALUE ; i++) 
					{
						/* Look for the first unused indexed file name on save location */
						imageFile =	new File(viewerFile,"zombiefacemakeup" + i+ ".png");
						if (!imageFile.exists()) /* If not exists, then create */
						{
							imageFile.createNewFile();
													
							// Add image to Gallery
							ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA,imageFile.getAbsolutePath());
							values.put(MediaStore.MediaColumns.MIME_TYPE,	"image/jpeg");
							this.getContentResolver().insert	(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,	values);
							break;
						}
					}

					/* Write the image data to the file */
					
					
					FileOutputStream fileStream = new FileOutputStream(imageFile);
					// The contents are JPEG data at quality 70, whatever the file's extension
					// says.
					b.compress(Bitmap.CompressFormat.JPEG,70, fileStream);
					fileStream.close();
					
					
					return true;
		    	}
		    	else 
		    	{
					Log.e("","IOUtility - Cannot write to SD Card");
					return false;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e("","IOUtility - Error - " + e);
			e.printStackTrace();
			MediaStore.Images.Media.insertImage(getContentResolver(), b, "zombiefacemakeup","edited by zombiefacemakeup");
		}
		return false;
	}

	
	/**
	 * Resolves the URI to a File, decodes it, reads its EXIF orientation, fits it to the display
	 * and then rotates it upright. Decoding errors are logged rather than thrown.
	 */
	public Bitmap convertBitmap(Uri uri) throws URISyntaxException 
	{
		Bitmap bitmap=null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false; // Disable Dithering mode
		bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
		bfOptions.inInputShareable = true; // Which kind of reference will be
											// used to recover the Bitmap data
											// after being clear, when it will
											// be used in the future

		File file=null;
		// A file URI from another app maps straight to a File; the flags are cleared so later loads
		// use the MediaStore path lookup, which also takes content URIs from other apps.
		if(isOutSide && ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
		{
			// A file URI from an outside intent is turned into a File directly; the flags are
			// cleared straight after.
			try {
				file=new File(new URI(uri.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			isOutSide=false;
			fromCamera=false;
		}
		else
		{
			file=new File(getRealPathFromURI(uri));
		}
		
		FileInputStream fs = null;
		try {
				// A missing file is only logged; fs stays null and the bitmap is not decoded.
				fs= new FileInputStream(file);
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		}
		if (fs != null) 
		{
			
			try {
				// Decodes through the open descriptor; the finally block closes the stream whether
				// or not decoding succeeds.
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
				
			}
			finally{
				if (fs != null)
				{
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
			ExifInterface exif=null;
			try {
				exif = new ExifInterface(file.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	      int rotationAngle = 0;
		  // Only the three pure rotation tags set an angle; normal, undefined and mirrored values
		  // leave it at 0.
		  int	 orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	      switch (orientation) {
	      case ExifInterface.ORIENTATION_ROTATE_90: rotationAngle = 90; 
	      break;
	      case ExifInterface.ORIENTATION_ROTATE_180: rotationAngle = 180; 
	      break;
	      case ExifInterface.ORIENTATION_ROTATE_270: rotationAngle = 270; 
	      break;
	      }
		
	     // Scaling runs before rotation, so a quarter turn swaps the screen bounds.
	     bitmap = rotationAngle % 180 == 0
	             ? getResizedBitmap(bitmap, getWindowManager().getDefaultDisplay().getHeight(), getWindowManager().getDefaultDisplay().getWidth())
	             : getResizedBitmap(bitmap, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());

	    
	     // For example, on a 1080x1920 display a photo tagged 90 was fitted to a width of 1920,
	     // which becomes its height once it is turned.
	     if (rotationAngle != 0) 
	     {
	    	 	int w = bitmap.getWidth();
	    	 	int h = bitmap.getHeight();

	    	 	// Setting pre rotate
	    	 	Matrix mtx = new Matrix();
	    	 	// createBitmap moves the rotated bounds back to the origin, so 90 and 270 degrees
	    	 	// swap width and height.
	    	 	mtx.preRotate(rotationAngle);

	    	 	// Rotating Bitmap & convert to ARGB_8888
	    	 	bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
	    	 	// The rotated copy is made mutable ARGB_8888.
	    	 	bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	      }
		
		return bitmap;
	}

	/**
	 * Only id 1 builds a dialog, a grid of beard thumbnails; any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		
		Dialog dialog;
		switch (id) 
		{
		case 1: // beard category
			dialog = createThumsDialog(UtilMy.beard_small,UtilMy.beard_large,id);
			break;
		
		default:
			dialog = null;
		}
		return dialog;
	}

	@SuppressLint("NewApi")
	public Dialog createDeleteThumsDialog() 
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.deletecat,(ViewGroup) findViewById(R.id.layout_root));
		final Dialog builder = new Dialog(ImageEdit.this,R.style.TransparentProgressDialog);
		    builder.setContentView(layout);
		    GridView gridview = (GridView) layout.findViewById(R.id.gridview);
			gridview.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() 
				{
					return draggableviews.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
			
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					ImageView imageView;
					if (convertView == null) 
					{
						imageView = new ImageView(ImageEdit.this);
						imageView.setLayoutParams(new GridView.LayoutParams(100,100));
						imageView.setPadding(5, 5, 5, 5);
					} 
					else 
					{
						imageView = (ImageView) convertView;
					}
					View v = draggableviews.get(position);
					if(v instanceof SandboxView)
					{
						SandboxView sand = (SandboxView) v;
						imageView.setImageBitmap(sand.getBitmap());
					}
					
					return imageView;
				}
			});
			gridview.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
				{
					builder.dismiss();
					draggableviews.remove(position);
					// Grid position maps to child position+1, because child 0 of jay is the base
					// photo.
					jay.removeViewAt(position + 1);
					jay.invalidate();
				}
			});
			ImageView close = (ImageView) layout.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					builder.dismiss();
				}
			});
			return builder;
	}
	
	@SuppressLint("NewApi")
	public Dialog createThumsDialog(final Integer[] smallarray,final Integer[] bigarray,final int selectId) 
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.category,(ViewGroup) findViewById(R.id.layout_root));
		final Dialog builder = new Dialog(ImageEdit.this,R.style.TransparentProgressDialog);
	    builder.setContentView(layout);
	    GridView gridview = (GridView) layout.findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() 
			{
				return smallarray.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
		
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ImageView imageView;
				if (convertView == null) 
				{
					imageView = new ImageView(ImageEdit.this);
					imageView.setLayoutParams(new GridView.LayoutParams(100,100));
					imageView.setPadding(5, 5, 5, 5);
				} 
				else 
				{
					imageView = (ImageView) convertView;
				}
				imageView.setImageResource(smallarray[position]);
				return imageView;
			}
		});
		
		gridview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
			{
				// The full-size image is decoded only when tapped and is tagged with selectId as
				// its category.
				Bitmap bic = BitmapFactory.decodeResource(getResources(),bigarray[position]);
				SandboxView sandboxView =new SandboxView(ImageEdit.this, bic,selectId);
				jay.addView(sandboxView);
				draggableviews.add(sandboxView);
				viewCount++;
				funItem=bic;
				builder.dismiss();
			}
		});
		
		
		ImageView close = (ImageView) layout.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				builder.dismiss();
			
			}
		});
		return builder;
	}
	
	/**
	 * Fits the bitmap along one axis while keeping its aspect ratio: the width if newWidth is
	 * larger, otherwise the height. For example, 3000x4000 with newHeight 1920 and newWidth 1080
	 * takes the portrait branch, giving 1920 high and 3000*1920/4000=1440 wide, so the other axis
	 * can exceed its target.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) 
	{
		 
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    Bitmap resizedBitmap;
	    
	    if(newWidth > newHeight){
	        //landscape
	        int finalWidth = newWidth;
	        int finalHeight = (height*finalWidth)/width;
	        resizedBitmap = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
	    }else{
	        //portrait
	        int finalHeight = newHeight;
	        int finalWidth = (width*finalHeight)/height;
	        resizedBitmap = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
	    }
	    
	  return resizedBitmap;
	 }



	/**
	 * Rotates about the centre with filtering. An angle of 0 or a null bitmap returns the input
	 * unchanged.
	 */
	public Bitmap rotate(Bitmap inBitmap, int inOrientation) 
	{
		    if (inOrientation != 0 && inBitmap != null) 
		    {
		        Matrix matrix = new Matrix();
		        matrix.setRotate(inOrientation, inBitmap.getWidth()/2f, inBitmap.getHeight()/2f);
		        try {
		            Bitmap tempBitmap = Bitmap.createBitmap(inBitmap,0,0,inBitmap.getWidth(),inBitmap.getHeight(),matrix,true);
		            // When a new bitmap is produced the input is recycled, so callers must use
		            // only the returned one.
		            if (inBitmap != tempBitmap) {
		                inBitmap.recycle();
		                inBitmap = tempBitmap;
		            }
		        } catch (OutOfMemoryError ex) {
		            throw ex;
		        }
		    }

		    return inBitmap;
	}
	
	@Override
	public void onBackPressed() 
	{
		// With overlays present the user must choose Yes or No, because the dialog cannot be
		// cancelled; both buttons then leave the activity.
		if(jay.getChildCount()>1)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			
			// set title
			alertDialogBuilder.setTitle("Zombie Face Makeup");
			
			// set dialog message
			alertDialogBuilder
				.setMessage("Save changes?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) 
					{
						jay.setDrawingCacheEnabled(true);
						Bitmap save = jay.getDrawingCache();
						boolean success = saveImageToSDCard(save);
						if (success)  
						{
							Toast.makeText(ImageEdit.this,"Saved successfully",Toast.LENGTH_SHORT).show();
						}
						jay.setDrawingCacheEnabled(false);
						ImageEdit.super.onBackPressed();
						ImageEdit.this.finish();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) 
					{
						ImageEdit.super.onBackPressed();
						ImageEdit.this.finish();
					}
				});
				
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					
					// show it
					alertDialog.show();
		}
		else
			super.onBackPressed();
	}

	 @Override
     public void onResume() {
             super.onResume();
             // The ad object follows the activity's resume and pause so it can track when the
             // screen is visible.
             startAppAd.onResume();
     }

     @Override
     public void onPause() {
             super.onPause();
             startAppAd.onPause();
     }
	
}
