/*
 * Shows the bundled gallery photos in a swipeable pager, with one fragment per entry of the
 * photo-files string array, and lets the user toggle captions, share the current photo or set it
 * as wallpaper. The activity owns the caption flag and pushes it into pages through
 * refreshFragment, which gets each page's fragment from the adapter. The adapter also keeps weak
 * references by position, so a caption toggle can reach pages that are off screen. Setting a
 * wallpaper first needs write access to external storage. It then copies the asset into a Pictures
 * album, finds or inserts its MediaStore row and offers an attach-data chooser, with fallbacks
 * when no chooser can be started. The registered receiver shows a success toast only while
 * wallpaperPending is set.
 */
package com.mivorio.dev738650.app826877;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mano.screen.wallpaper.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery159741_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	
	/**
	 * When true, onCreate opens the page given by the "index_position" extra instead of page 0.
	 */
	private boolean useIndexExtra = true;
	/**
	 * Fixed when the activity is built; it hides the wallpaper menu entries and turns
	 * setWallpaperImage into a no-op.
	 */
	private boolean canSetWallpaper = !ShareIntents.isWallpaperDisabled();
	private boolean canShare = true;
	/**
	 * Starting caption state when nothing was saved; when false, the captions menu item is also
	 * removed.
	 */
	private boolean defaultCaptionState = true;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct setStream so that WallpaperSetReceiver toasts only for a change
	 * this activity started; cleared on failure or after the toast.
	 */
	private boolean wallpaperPending = false;
	private boolean captionState = defaultCaptionState;
	private ImageLoader imageLoader = null;

	/**
	 * Static, so every instance of this activity shares one helper.
	 */
	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
		
	@Override
	protected final boolean shouldShowAds()
	{
		return true;
	}
	
	@Override
	protected final String getActivityName()
	{
		return "Photo";
	}
	
	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery159741_activity_title);
	}
	
	@Override
	protected final boolean isAdEnabled()
	{
		return adHelper.isEnabled(this, "none");
	}
	
	@Override
	protected final void initLayout()
	{
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final int getThemeStyle()
	{
		// Maps each unpinned detail style to its pinned counterpart; any other style is returned
		// unchanged.
		int style = super.getThemeStyle();
		if(style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(style == R.style.DetailOverrides_UnpinnedNoImage)
		{
			style = R.style.DetailOverrides_PinnedNoImage;
		}
		return style;
	}
	
	@Override
	public final void loadAd()
	{
		super.loadAd();
		this.findViewById(R.id.contentAdLayout);
		AdLoader.load();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int index = pager.getCurrentItem();
		// The group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is
		// share; group 2 is consumed with no action.
		if(index != -1)
		{
			Intent intent;
			switch(item.getGroupId())
			{
				case 1:
					if(canSetWallpaper)
					{
						requestPermissionThenSet();
					}
					return true;
					
				case 2:
					return true;
					
				case 3:
					if(canShare)
					{
						intent = createShareIntent(index);
						if(intent != null)
						{
							startActivity(intent);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initActivity();
		
		// Restore the state
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState;
		
		// Get the store
		imageLoader = ImageLoader.getInstance(this);
		
		// Register the wallpaper receiver
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole activity lifetime and unregistered in onDestroy, so a wallpaper
		// change made while the activity is alive can reach the receiver.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager)findViewById(R.id.pager);
		// 16 dp converted to pixels for the current screen, e.g. at density 2.0 the gap between
		// pages is 32 px.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if(useIndexExtra)
		{
			final Bundle extras = getIntent().getExtras();
			int index = -1;
			if(extras != null)
			{
				// A missing extra keeps the default -1, and the pager then stays on page 0.
				index = extras.getInt("index_position", -1);
			}
			if(index != -1)
			{
				// smoothScroll is false, so the pager jumps straight to the page without an
				// animation.
				pager.setCurrentItem(index, false);
			}
		}

		this.findViewById(R.id.contentAdLayout);
		AdLoader.load();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if(canSetWallpaper)
		{
			// Items are told apart by group id only; every item id is 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if(canShare)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null)
		{
			if(!defaultCaptionState)
			{
				menu.removeItem(R.id.captions);
			}
			
			if(!canSetWallpaper)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if(canShare)
		{
			// Added in code rather than from the menu resource, so it appears only when sharing is
			// enabled, and it is always shown as an action.
			final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
		
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == R.id.captions)
		{
			// Invert the state
			captionState = !captionState;

			// Ensure that the current fragment is refreshed
			final int currentItem = pager.getCurrentItem();
			// The visible page is refreshed through instantiateItem with chromeState true; the
			// rest below get chromeState false.
			refreshFragment(currentItem, captionState, true);
			
			// Update the rest of the items
			for(int i = 0; i < adapter.getCount(); i++)
			{
				// No need to update the current one
				if(i == currentItem)
					continue;
				
				Fragment cached = null;
				// The entry is missing for pages never built, and its referent is cleared after
				// destroyItem; such pages are skipped and get the new state from getItem when
				// rebuilt.
				WeakReference<Fragment> reference = adapter.fragments.get(i);
				if(reference != null)
				{
					cached = reference.get();
				}
				final PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
				if(fragment != null)
				{
					fragment.setCaptionState(captionState, false);
				}
			}
			return true;
		}
		else if(id == R.id.set_as_wallpaper)
		{
			requestPermissionThenSet();
			return true;
		}
		else if(id == R.id.share)
		{
			final int index = pager.getCurrentItem();
			final Intent intent = createShareIntent(index);
			if(intent != null)
			{
				startActivity(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Holds 2, which must match the case handled in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	
	/**
	 * If the permission is already granted the wallpaper is set at once; otherwise a rationale
	 * dialog or a direct request runs first, and the result arrives in onRequestPermissionsResult.
	 */
	private void requestPermissionThenSet() {
		permissionRequestCode = 2;
		// Check if the permission is already available.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// WRITE_EXTERNAL_STORAGE permission has not been granted.
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				// Provide an additional rationale to the user if the permission was not granted
				// and the user would benefit from additional context for the use of the permission.
				String message = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the OK button starts the request; Cancel closes the dialog with no
						// further action.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Request the permission. The result will
							// be received in onRequestPermissionResult().
							ActivityCompat.requestPermissions(
									Gallery159741_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				};

                android.support.v7.app.AlertDialog.Builder okPermission = new android.support.v7.app.AlertDialog.Builder(Gallery159741_Content.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener);
                android.support.v7.app.AlertDialog dialog = okPermission.create();
                dialog.show();
            }

			else {
				// WRITE_EXTERNAL_STORAGE permission has not been granted yet. Request it directly.
				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		}
		else
		{
			setWallpaperImage(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case 2:
				// grantResults can be empty when the request is interrupted, and in that case
				// nothing is set.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the page shown when the result arrives, which may differ from the one
					// shown when the request began.
					setWallpaperImage(pager.getCurrentItem());
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			// Unlike onCreate, this falls back to true rather than defaultCaptionState when the
			// key is absent.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(outState != null)
		{
			outState.putBoolean("CaptionState", captionState);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Streams the asset into the file in 8 KB chunks; an IOException is logged and rethrown to the
	 * caller, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File f) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		try
		{
			final byte[] buffer = new byte[8192];
			input = new BufferedInputStream(afd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(f));
			int read;
			while((read = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, read);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if(input != null)
				{
					input.close();
				}
				if(output != null)
				{
					output.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	private static String buildUniqueFileUri(String folder, String name, String ext)
	{
		String fileName = name.concat(ext);
		File file = new File(folder, fileName);
		int number = 0;
		while(file.exists())
		{
			fileName = name + (++ number) + ext;
			file = new File(folder, fileName);
		}
		return "file://" + folder + File.separator + fileName;
	}
	
	/**
	 * Returns null when the index has no asset; otherwise it wraps an ACTION_SEND for a content
	 * URI built from the file asset provider's authority plus the asset path in a chooser.
	 */
	private Intent createShareIntent(int index)
	{
		Intent intent = null;
		if(canShare)
		{
			intent = new Intent(Intent.ACTION_SEND);
			if(canShare)
			{
				Uri shareUri = null;
				intent.setType("image/jpeg");
				final String fileName = getPhotoAssetPath(index);
				if(fileName != "")
				{
					final String assetUri = "content://com.mivorio.dev738650.app826877.provider.FileAssetProvider/" + fileName;
					shareUri = Uri.parse(assetUri);
					intent.putExtra(Intent.EXTRA_STREAM, shareUri);
				}
				else
				{
					intent = null;
				}
			}
			else
			{
				intent = null;
			}
			if(intent != null)
			{
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return intent;
	}
	
	/**
	 * Returns an empty string for an out-of-range index or an empty array entry; otherwise it
	 * prefixes the gallery asset folder, e.g. entry "a.jpg" becomes the folder path plus "/a.jpg".
	 */
	private String getPhotoAssetPath(int index)
	{
		Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery159741_photo_files);
		if(index < 0 || index >= files.length || files[index] == "")
		{
			return "";
		}
		return "Gallery159741/gallery_826877_738650_159741/" + files[index];
	}
	
	private void setWallpaperImage(int index)
	{
		if(canSetWallpaper)
		{
			// Compatibility mode
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser())
			{
				if(canSetWallpaper)
				{
					// The do-while(false) lets each break skip straight to the end of the method
					// without setting anything.
					do
					{
						final String fileName = getPhotoAssetPath(index);
						if(fileName == "")
							break;

						Uri uri;

						{
							// Save to Pictures folder
							uri = saveToPictures(index, canSetWallpaper);
						}

						final String path = uri.getPath();
						final File file = new File(path);

						final String mediaStorePath = file.getAbsolutePath();
						// Looks up an existing MediaStore row by file path so that a repeat save
						// reuses its id rather than adding a duplicate row.
						final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ", new String[] {mediaStorePath}, null);

						Uri mediaUri = null;
						if(cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if(file.exists())
						{
							final ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA, mediaStorePath);
							// When no row exists yet but the file was written, a new row is
							// inserted with just its path.
							mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if(cursor != null)
							cursor.close();

						if(mediaUri == null)
							break;

						final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Grants the receiving app access to the MediaStore URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						final Intent actionIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Needed when the chooser is started outside an existing task.
						actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						{

							try
							{
								startActivity(actionIntent);
								return;
							}
							catch(ActivityNotFoundException e)
							{
								// No activity can handle the chooser
							}
							// Fallback order: the chooser first, then the WallpaperSupport
							// fallback, then a direct setStream from the asset.
							if(WallpaperSupport.hasFallback())
							{
								// Used only when the chooser could not be started, before trying a
								// direct setStream.
								WallpaperSupport.showFallback(this);
								return;
							}
							else
							{
								// Set the wallpaper directly instead
								try
								{
									if(fileName != "")
									{
										try
										{
											// Set before setStream because the change broadcast
											// can arrive once the wallpaper is applied.
											wallpaperPending = true;
											final InputStream stream = getResources().getAssets().open(fileName);
											WallpaperManager.getInstance(this).setStream(stream);
											stream.close();
																return;
										}
										catch(IOException e)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											return;
										}
									}
									return;
								}
								catch(NullPointerException e)
								{
									return;
								}
							}
						}
					}
					while(false);
				}
			}

			// Direct wallpaper mode
			else
			{
				// Applies the asset straight away; the success toast then comes from
				// WallpaperSetReceiver.
				final String fileName = getPhotoAssetPath(index);
				if(fileName != "")
				{
					try
					{
						wallpaperPending = true;
						final InputStream stream = getResources().getAssets().open(fileName);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(stream);
						stream.close();
					}
					catch(IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Copies the photo asset into an album folder under Pictures. When isWallpaper is true the file
	 * is renamed "wallpaper" and keeps its extension, so "sunset.png" becomes "wallpaper.png",
	 * then "wallpaper1.png". A copy error is logged and the partial file deleted, and the target URI
	 * is still returned.
	 */
	private Uri saveToPictures(int index, boolean isWallpaper)
	{
		Uri uri = null;
		
		// Get the asset path
		String fileName = getPhotoAssetPath(index);
		if(fileName != "")
		{
			Uri assetUri = Uri.parse(fileName);
			if(assetUri != null)
			{
				final AssetManager manager = getResources().getAssets();
				
				String imageName = assetUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. "sunset.png" gives ".png".
				String imageExt = imageName.substring(imageName.lastIndexOf("."));
				
				if(isWallpaper)
				{
					if(imageName != null && !"".equals(imageName))
					{
						imageExt = imageName.substring(imageName.lastIndexOf("."));
						imageName = "wallpaper";
					}
					else
					{
						imageName = "wallpaper";
						imageExt = ".jpg";
					}
				}
				else
				{
					if(imageName == null || "".equals(imageName))
					{
						imageName = "image";
						imageExt = ".jpg";
					}
				}
				
				File picturePath;
				// Public Pictures directory on FROYO and later; earlier versions build the same
				// path by hand from the storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					picturePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Allah Wallpaper");
				}
				else
				{
					picturePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Allah Wallpaper");
				}
				
				if(!picturePath.exists())
				{
					// Creates the album folder and any missing parent folders before the unique
					// name is chosen.
					picturePath.mkdirs();
				}
				
				String imageWallUri = picturePath.getAbsolutePath();
				if(imageWallUri != null)
				{
					imageWallUri = buildUniqueFileUri(imageWallUri, imageName, imageExt);
				}
				
				if(imageWallUri != null)
				{
					uri = Uri.parse(imageWallUri);
					File file = null;
					if(uri != null)
					{
						file = new File(uri.getPath());
					}
					if(file != null)
					{
						AssetFileDescriptor afd = null;
						try
						{
							afd = manager.openFd(fileName);
							copyAssetToFile(afd, file);
							// Asks the media scanner to index the new file so gallery apps and the
							// MediaStore lookup can see it.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						}
						catch(IOException e)
						{
							e.printStackTrace();
							file.delete();
						}
					}
				}
			}
		}
		return uri;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}
	
	@Override
	public final void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels)
	{
		// During a drag both the current page and the next one are visible, so both are refreshed;
		// a next position past the last page is ignored by refreshFragment's range check.
		refreshFragment(position, captionState, false);
		refreshFragment(position + 1, captionState, false);
	}
	
	@Override
	public final void onPageSelected(int position)
	{
		// Clears the pager's pendingPage once a page is actually selected.
		pager.pendingPage = null;
		refreshFragment(position, captionState, false);
	}
	
	private void refreshFragment(int position, boolean captionState, boolean chromeState)
	{
		if(position >= 0 && position < adapter.getCount())
		{
			// Returns the fragment already attached for this position or creates one through
			// getItem, and records it in the adapter's weak-reference map.
			PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
			if(fragment != null)
			{
				fragment.setCaptionState(captionState, chromeState);
			}
		}
	}
	
	/**
	 * Inner class, so it reads and resets the activity's wallpaperPending flag.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps position to its current fragment without keeping it alive; entries are cleared in
		 * destroyItem and replaced in instantiateItem but never removed from the map.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
		
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> reference = fragments.get(position);
			if(reference != null)
			{
				reference.clear();
			}
		}

		@Override
		public final int getCount()
		{
			// Read from the resource array on each call; titles and captions are read by the same
			// index in getItem.
			return getResources().getStringArray(R.array.Gallery159741_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources resources = getResources();
			if(resources != null)
			{
				String[] files = resources.getStringArray(R.array.Gallery159741_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery159741_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery159741_photo_captions);
				if(files != null && titles != null && captions != null)
				{
					// The three arrays are parallel, so titles and captions need at least as many
					// entries as files; the current captionState is passed so a newly built page
					// matches the toggle.
					return PhotoViewerFragment.newInstance("Gallery159741/gallery_826877_738650_159741/" + files[position], titles[position], captions[position], captionState, imageLoader);
				}
			}
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) 
		{
			Object object = super.instantiateItem(container, position);
			if(object != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> reference = fragments.get(position);
				if(reference != null)
				{
					// Clears any older reference for this position before storing the new one.
					reference.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}
	}
}
