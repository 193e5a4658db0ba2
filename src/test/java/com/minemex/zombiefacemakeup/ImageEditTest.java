/*
 * Robolectric tests drive the photo editor from every way a picture can reach it: gallery pick,
 * camera capture, a content provider without file paths, and a view intent from another app. Each
 * test writes its input pictures under emulated external storage. It then inspects the editor's
 * jay container, where child 0 is the base photo's SandboxView and later children are overlays in
 * the order they were added. The helpers open an editor on a PHOTO-coloured picture and add
 * stickers through the grid dialog. Tests of saving and sharing read the written PNG back and
 * compare colours with a small per-channel tolerance.
 */
package com.minemex.zombiefacemakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {
	/**
	 * Colour of the generated pictures; a pixel of this colour in the base layer shows the image
	 * came from the chosen file.
	 */
	static final int PHOTO = 0xFF336699;
	/**
	 * Colour expected where sticker 0 lies in the saved image, near the top-left corner.
	 */
	static final int STICKER = 0xFFD32F2F;

	/**
	 * Inputs are written under the storage directory that Environment reports, and the app's
	 * zombiefacemakeup output folder is looked up under the same directory.
	 */
	static File storage(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	static ViewGroup jay(Activity editor) {
		return (ViewGroup) editor.findViewById(R.id.jay);
	}

	/**
	 * Every call rewrites the same photo.png, so each editor opens on a plain PHOTO-coloured base.
	 */
	static ImageEdit editor() throws Exception {
		return AppRun.pick(AppRun.picture(storage("photo.png"), PHOTO));
	}

	/**
	 * AppRun.idle runs after the grid tap so the new overlay is already in the container when the
	 * caller reads child indexes.
	 */
	static void addSticker(Activity editor, int position) {
		editor.findViewById(R.id.mothtache).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		grid.performItemClick(null, position, 0);
		AppRun.idle();
	}

	@Test
	public void galleryPickOpensEditorWithScaledAndRotatedPhoto() throws Exception {
		File picture = AppRun.picture(storage("DCIM/portrait.jpg"), PHOTO);
		ExifInterface exif = new ExifInterface(picture.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Bitmap photo = ((SandboxView) jay(AppRun.pick(picture)).getChildAt(0)).getBitmap();
		// The rotate-90 tag must leave the picture upright: the height is scaled to 470 and the
		// width keeps a 40:60 ratio, 18800 / 60 = 313 by integer division.
		assertEquals(470, photo.getHeight());
		assertEquals(40 * 470 / 60, photo.getWidth());

		// A 40x60 PNG with no EXIF data must come out at the same 313x470 size as the rotated
		// JPEG.
		File tall = storage("DCIM/tall.png");
		try (FileOutputStream out = new FileOutputStream(tall)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		photo = ((SandboxView) jay(AppRun.pick(tall)).getChildAt(0)).getBitmap();
		assertEquals(470, photo.getHeight());
		assertEquals(40 * 470 / 60, photo.getWidth());
	}

	/** Another app's provider as a FileProvider answers: a display name and the bytes, no _data column. */
	public static class SharingApp extends DeviceMediaStore {
		/**
		 * Gives only a display name, taken from the last path segment, so the app cannot find a
		 * file path and has to open a stream.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(storage(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	public void galleryPickFromAProviderWithoutFilePaths() throws Exception {
		AppRun.picture(storage("provided.png"), PHOTO);
		Robolectric.setupContentProvider(SharingApp.class, "sharing");
		Activity editor = AppRun.pick(Uri.parse("content://sharing/provided.png"));
		// A PHOTO pixel proves the bytes came through openFile, because the cursor gives no path.
		assertEquals(PHOTO, ((SandboxView) jay(editor).getChildAt(0)).getBitmap().getPixel(5, 5));
	}

	@Test
	public void cameraCaptureOpensEditorWithThePhoto() throws Exception {
		Activity select = AppRun.launch(true);
		select.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the picture where the capture intent asked for it, acting as the camera app.
		AppRun.picture(new File(output.getPath()), PHOTO);
		// The result Intent is empty, so the editor can only find the photo through the output
		// location the select screen chose.
		shadowOf(select).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Activity editor = AppRun.edit(shadowOf(select).getNextStartedActivity());
		assertEquals(PHOTO, ((SandboxView) jay(editor).getChildAt(0)).getBitmap().getPixel(5, 5));
	}

	@Test
	public void unreadablePictureShowsTheProblemToast() throws Exception {
		File broken = storage("broken.jpg");
		// Three bytes that no image decoder accepts.
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		Activity editor = AppRun.pick(broken);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem with the selected image"));
		// Nothing is added to the container when decoding fails.
		assertEquals(0, jay(editor).getChildCount());
	}

	@Test
	public void anotherAppOpensPictureAsIntentData() throws Exception {
		Robolectric.setupContentProvider(SharingApp.class, "sharing");
		AppRun.picture(storage("shared.png"), PHOTO);
		for (Uri shared : new Uri[] {Uri.fromFile(storage("shared.png")), Uri.parse("content://sharing/shared.png")}) {
			Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "image/png");
			// Resolving through the package manager makes the test depend on the manifest's
			// ACTION_VIEW image/png filter, not on a hard-coded class.
			view.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(view, 0).activityInfo.getComponentName());
			Activity editor = AppRun.edit(view);
			assertEquals(PHOTO, ((SandboxView) jay(editor).getChildAt(0)).getBitmap().getPixel(5, 5));
		}
	}

	@Test
	public void stickerTapAddsTheFullSizeImage() throws Exception {
		Activity editor = editor();
		addSticker(editor, 1);
		SandboxView sticker = (SandboxView) jay(editor).getChildAt(1);
		// Grid position 1 must give the full-size resource at the same index of
		// UtilMy.beard_large, not the thumbnail.
		Bitmap large = BitmapFactory.decodeResource(editor.getResources(), UtilMy.beard_large[1]);
		assertTrue(large.sameAs(sticker.getBitmap()));
		assertEquals(1, sticker.getSelectedCategory());
	}

	@Test
	public void typedTextBecomesAnOverlay() throws Exception {
		ImageEdit editor = editor();
		editor.findViewById(R.id.text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("BRAINS");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		SandboxView text = (SandboxView) jay(editor).getChildAt(1);
		// The overlay must be pixel-identical to textAsBitmap with size 100 and opaque black.
		assertTrue(editor.textAsBitmap("BRAINS", 100, 0xFF000000).sameAs(text.getBitmap()));
	}

	@Test
	public void drawingLayerTakesStrokesInTheChosenColour() throws Exception {
		ImageEdit editor = editor();
		editor.findViewById(R.id.draw).performClick();
		ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The fourth swatch in the first row of the colour dialog is the one picked.
		View red = ((ViewGroup) swatches.getChildAt(0)).getChildAt(3);
		red.performClick();
		AppRun.idle();
		View layer = jay(editor).getChildAt(1);
		assertTrue(layer instanceof SignatureView);
		// A horizontal stroke along y = 20 from x = 20 to x = 120.
		AppRun.touch(jay(editor), MotionEvent.ACTION_DOWN, 20, 20);
		AppRun.touch(jay(editor), MotionEvent.ACTION_MOVE, 120, 20);
		AppRun.touch(jay(editor), MotionEvent.ACTION_UP, 120, 20);
		// The stroke's midpoint (70, 20) takes the swatch colour, and 40 pixels below it stays
		// fully transparent.
		assertEquals(((ColorDrawable) red.getBackground()).getColor(), AppRun.render(layer).getPixel(70, 20));
		assertEquals(0, AppRun.render(layer).getPixel(70, 60));
	}

	@Test
	public void touchMovesScalesAndRotatesTheTopOverlay() throws Exception {
		Activity editor = editor();
		addSticker(editor, 0);
		ViewGroup jay = jay(editor);
		AppRun.touch(jay, MotionEvent.ACTION_DOWN, 10, 10);
		AppRun.touch(jay, MotionEvent.ACTION_MOVE, 160, 110);
		AppRun.touch(jay, MotionEvent.ACTION_UP, 160, 110);
		// A drag of (150, 100) moves a sticker that started at the origin to 150,100; its drawn
		// size is 159x79.
		assertEquals(new Rect(150, 100, 309, 179), AppRun.drawn(jay.getChildAt(1)));
		AppRun.touch(jay, MotionEvent.ACTION_DOWN, 220, 140);
		// The second finger is pointer index 1, set in the action's pointer-index bits.
		AppRun.touch(jay, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 220, 140, 240, 140);
		// The fingers go from 20 apart horizontally to 30 apart vertically, which is a scale of
		// 1.5 and a turn of 90 degrees. So 159x79 becomes about 118x238 with the sides swapped.
		// The tolerance of 2 accepts this against 120x240, centred on the fingers' midpoint (230,
		// 140).
		AppRun.touch(jay, MotionEvent.ACTION_MOVE, 230, 125, 230, 155);
		Rect turned = AppRun.drawn(jay.getChildAt(1));
		assertEquals(120, turned.width(), 2);
		assertEquals(240, turned.height(), 2);
		assertEquals(230, turned.centerX(), 2);
		assertEquals(140, turned.centerY(), 2);
	}

	@Test
	public void undoRedoAndDeleteOverlays() throws Exception {
		Activity editor = editor();
		ViewGroup jay = jay(editor);
		addSticker(editor, 0);
		addSticker(editor, 1);
		View second = jay.getChildAt(2);
		editor.findViewById(R.id.undo).performClick();
		// Undo removes the latest sticker, leaving the base and one overlay.
		assertEquals(2, jay.getChildCount());
		editor.findViewById(R.id.redo).performClick();
		// Redo puts back the same View object, not a copy.
		assertEquals(second, jay.getChildAt(2));
		editor.findViewById(R.id.delete).performClick();
		GridView thumbs = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// With two overlays, delete offers one thumbnail per overlay; the base photo is not
		// listed.
		assertEquals(2, thumbs.getAdapter().getCount());
		thumbs.performItemClick(null, 0, 0);
		// Deleting the first sticker moves the second down to index 1.
		assertEquals(second, jay.getChildAt(1));
		editor.findViewById(R.id.delete).performClick();
		// With a single overlay, delete removes it without any dialog tap.
		assertEquals(1, jay.getChildCount());
	}

	@Test
	public void saveWritesTheEditedImageAndRegistersIt() throws Exception {
		Activity editor = editor();
		addSticker(editor, 0);
		editor.findViewById(R.id.save).performClick();
		assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
		// The first save in a fresh storage is numbered 0.
		Bitmap saved = BitmapFactory.decodeFile(storage("zombiefacemakeup/zombiefacemakeup0.png").getPath());
		// The saved width equals the container's, so the container's rendering is saved, not the
		// original photo.
		assertEquals(jay(editor).getWidth(), saved.getWidth());
		assertClose(STICKER, saved.getPixel(20, 20));
		assertClose(PHOTO, saved.getPixel(300, 200));
		// Registration goes through a resolver insert whose DATA column holds the saved file's
		// path.
		assertEquals(storage("zombiefacemakeup/zombiefacemakeup0.png").getPath(), shadowOf(editor.getContentResolver())
				.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
	}

	@Test
	public void saveReportsNothingWhenStorageCannotBeWritten() throws Exception {
		Activity editor = editor();
		// Storage is redirected only after the editor has opened, so only the save sees the
		// unwritable directory.
		ShadowEnvironment.setExternalStorageDirectory(new File("/nonexistent/storage").toPath());
		// Clearing earlier toasts means the null check reflects only what the save click produced.
		ShadowToast.reset();
		editor.findViewById(R.id.save).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesTheFixedFileAndSendsIt() throws Exception {
		Activity editor = editor();
		editor.findViewById(R.id.share).performClick();
		Intent send = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Sharing uses one fixed, unnumbered file name.
		File shared = storage("zombiefacemakeup/zombiefacemakeup.png");
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertClose(PHOTO, BitmapFactory.decodeFile(shared.getPath()).getPixel(5, 5));
	}

	@Test
	public void backAsksToSaveChangesOnlyWithOverlays() throws Exception {
		Activity editor = editor();
		addSticker(editor, 0);
		editor.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save changes?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(storage("zombiefacemakeup/zombiefacemakeup0.png").exists());
		assertTrue(editor.isFinishing());

		editor = editor();
		addSticker(editor, 0);
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		// Storage persists within the test, so a save here would have been numbered 1; its absence
		// shows the negative answer discarded the changes.
		assertFalse(storage("zombiefacemakeup/zombiefacemakeup1.png").exists());
		assertTrue(editor.isFinishing());

		Dialog before = ShadowDialog.getLatestDialog();
		editor = editor();
		editor.onBackPressed();
		// With no overlays, back shows no new dialog and finishes at once.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertTrue(editor.isFinishing());
	}

	/**
	 * Checks the blue, green and red bytes (shifts 0, 8 and 16) within 3 each; alpha is not
	 * compared. For example, 0xFF336699 against 0xFF346598 passes.
	 */
	static void assertClose(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 3);
		}
	}
}
