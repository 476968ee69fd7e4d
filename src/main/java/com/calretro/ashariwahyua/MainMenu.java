/*
 * Home screen activity that lets the user pick an image from the gallery or the camera and passes
 * the chosen file's path to GlitchActivity. It also opens the about and saved-images screens and
 * two social profile links, and shows a strip of up to six recently modified files from the Glitch
 * folder on external storage. Permissions are checked before each pick; when one must be
 * requested, onRequestPermissionsResult resumes the pick based on its request code. Picked or
 * captured images come back through onActivityResult via EasyImage. Unless a purchase is saved,
 * banner and interstitial ads load while a loading overlay covers the screen for at most ten
 * seconds.
 */
package com.calretro.ashariwahyua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calretro.ashariwahyua.glitchdynamic.GlitchActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

@SuppressWarnings("ALL")
@Deprecated
public class MainMenu extends AppCompatActivity
{

	/**
	 * Request codes route permission results: the two _DO codes reopen the gallery or camera once
	 * granted, while REQUEST_PERMISSION_READ, used at startup, triggers nothing.
	 */
	private static final int REQUEST_PERMISSION_CAMERA = 1813;
	private static final int REQUEST_PERMISSION_READ = 1812;
	private static final int REQUEST_PERMISSION_READ_DO = 1712;
	private static final int REQUEST_PERMISSION_CAMERA_DO = 1713;

	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_CAMERA = 2;
	private InterstitialAd mInterstitialAd;
	private MobileAds mads;
	private AdView adView;

	/**
	 * Pixels per dp for this screen; set in onCreate, which always runs before onResume uses it to
	 * size thumbnails.
	 */
	private float dptopx;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is attached, so this call precedes
		// super.onCreate and setContentView; the bar is hidden right afterwards.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		setContentView(R.layout.activity_main_menu);

		// Runtime permissions exist from API 23; at startup, storage read and camera are requested
		// together if either is missing, and their result needs no follow-up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			{

				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						android.Manifest.permission.READ_EXTERNAL_STORAGE))
				{
					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
							REQUEST_PERMISSION_READ);
				}
				else
				{
					ActivityCompat.requestPermissions(this,
							new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
							REQUEST_PERMISSION_READ);
				}
			}
		}

		((Button)findViewById(R.id.buttonToAbout)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent aboutIntent = new Intent(MainMenu.this, About.class);
				startActivity(aboutIntent);
			}
		});

		((ImageView)findViewById(R.id.instagramProfile)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Uri uri = Uri.parse("https://www.instagram.com/exampleprofile/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				// ACTION_VIEW throws when no app can open the link; catching it turns that into a
				// toast instead of a crash.
				try
				{
					startActivity(intent);
				}
				catch (Exception ex)
				{
					Toast.makeText(MainMenu.this, "unable to open instagram or any browser", Toast.LENGTH_LONG).show();
				}
			}
		});
		((ImageView)findViewById(R.id.twitterProfile)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Uri uri = Uri.parse("https://www.twitter.com/exampleprofile");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				try
				{
					startActivity(intent);
				}
				catch (Exception ex)
				{
					Toast.makeText(MainMenu.this, "unable to open twitter or any browser", Toast.LENGTH_LONG).show();
				}
			}
		});

		((Button)findViewById(R.id.buttonGallery)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				checkPermissionAndOpenGallery();


			}
		});

		((Button)findViewById(R.id.buttonCamera)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Without camera permission, the camera is requested under
				// REQUEST_PERMISSION_CAMERA_DO and the click stops here;
				// onRequestPermissionsResult opens the camera if the user grants it.
				if (ContextCompat.checkSelfPermission(MainMenu.this, android.Manifest.permission.CAMERA) !=
						PackageManager.PERMISSION_GRANTED)
				{

					if (ActivityCompat.shouldShowRequestPermissionRationale(MainMenu.this,
							android.Manifest.permission.CAMERA))
					{

						ActivityCompat.requestPermissions(MainMenu.this,
								new String[]{android.Manifest.permission.CAMERA},
								REQUEST_PERMISSION_CAMERA_DO);
					}
					else
					{
						ActivityCompat.requestPermissions(MainMenu.this,
								new String[]{android.Manifest.permission.CAMERA},
								REQUEST_PERMISSION_CAMERA_DO);
					}
					return;
				}

				// The captured photo arrives in onActivityResult through
				// EasyImage.handleActivityResult.
				EasyImage.openCameraForImage(MainMenu.this, 0);
			}
		});

		dptopx = convRateDpToPx(getApplicationContext());

		((Button)findViewById(R.id.buttonToGallery)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				gotoGallery();

			}
		});

		// Ads are set up only when SaveState holds no purchase; otherwise the overlay is hidden at
		// once.
		if(!new SaveState(this).isPurchased())
		{
			//ads

			AdmobConfig.setCtx(this);
			// If AdmobConfig reports that ads were already shown, no interstitial is prepared and
			// the overlay is removed.
			if (AdmobConfig.isAdsShown())
			{
				findViewById(R.id.loadingl).setVisibility(View.GONE);
			}
			else
			{
				try
				{
					//initialize first
					AdmobConfig.prepareInterstitialAds();
					// Once the interstitial loads, the listener hides the overlay and shows it;
					// any exception thrown during setup also just hides the overlay.
					AdmobConfig.setAdmobListener(new AdmobListener()
					{
						@Override
						public void onInterLoaded()
						{
							findViewById(R.id.loadingl).setVisibility(View.GONE);
							AdmobConfig.showAds();
						}
					});
				}
				catch (Exception ex)
				{
					findViewById(R.id.loadingl).setVisibility(View.GONE);

				}
			}


			adView = (AdView)findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else
		{
			findViewById(R.id.loadingl).setVisibility(View.GONE);
		}

		// Fallback: whatever the ads do, the loading overlay is hidden 10,000 ms after onCreate.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				findViewById(R.id.loadingl).setVisibility(View.GONE);
			}
		}, 10000);
	}

	/**
	 * Opens the gallery directly when storage read is granted. Otherwise it requests the
	 * permission under REQUEST_PERMISSION_READ_DO and returns, leaving onRequestPermissionsResult
	 * to open the gallery if the user grants it.
	 */
	private void checkPermissionAndOpenGallery()
	{
		if (ContextCompat.checkSelfPermission(MainMenu.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED)
		{

			if (ActivityCompat.shouldShowRequestPermissionRationale(MainMenu.this,
					android.Manifest.permission.READ_EXTERNAL_STORAGE))
			{

				ActivityCompat.requestPermissions(MainMenu.this,
						new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
						REQUEST_PERMISSION_READ_DO);
			}
			else
			{
				ActivityCompat.requestPermissions(MainMenu.this,
						new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
						REQUEST_PERMISSION_READ_DO);
			}
			return;
		}

		EasyImage.openGallery(MainMenu.this, 0);
	}

	/**
	 * Rebuilds the recent-images strip from scratch. It returns without touching the strip when
	 * storage read isn't granted.
	 */
	private void showRecentlySaved()
	{
		if (ContextCompat.checkSelfPermission(MainMenu.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED)
		{

			return;
		}
		LinearLayout ll = (LinearLayout)findViewById(R.id.recentlySavedContainer);
		ll.removeAllViews();

		String path = Environment.getExternalStorageDirectory().toString();
		// mkdirs creates the folder if it is absent; if the path still isn't a directory, the
		// strip stays cleared and the empty-state view is left unchanged.
		File direct = new File(path + "/Glitch/");
		direct.mkdirs();
		if (direct.isDirectory())
		{
			File[] files = direct.listFiles();
			System.out.println(files.length);
			Pair[] fp = new Pair[files.length];
			for (int i = 0; i < fp.length; i++)
			{
				fp[i] = new Pair(files[i]);
			}
			// Pair orders files by last-modified time, newest first, so the loop below reads the
			// most recent files.
			Arrays.sort(fp);

			if (files.length == 0)
			{
				findViewById(R.id.noImage).setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				return;
			}
			findViewById(R.id.noImage).setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);

			for (int i = 0; i < files.length; i++)
			{
				// Only indices 0 to 5 are visited, so at most six files are shown; files skipped
				// by continue still use up an index, so fewer thumbnails may appear.
				if (i > 5)
				{
					break;
				}
				ImageView iv = new ImageView(MainMenu.this);
				File filev = fp[i].f;


				FileInputStream fin = null;

				try
				{
					fin = new FileInputStream(filev);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}

				if (fin == null)
				{
					continue;
				}
				// inDensity 10 with inTargetDensity 1 scales each side to about a tenth during
				// decoding; for example, a 4000x3000 photo decodes near 400x300.
				BitmapFactory.Options bop = new BitmapFactory.Options();
				bop.inScaled = true;
				bop.inDensity = 10;
				bop.inTargetDensity = 1;
				Bitmap bitmap = BitmapFactory.decodeStream(fin, null, bop);
				try
				{
					fin.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				// Files that aren't decodable images yield null and are skipped.
				if (bitmap == null)
				{
					continue;
				}


				int h = bitmap.getHeight();
				int w = bitmap.getWidth();

				float ratio = (float)w / h;

				int ch = 0, cw = 0;
				// The short side becomes 100 dp and the long side follows the aspect ratio; for
				// example, 400x300 (ratio 1.33) at 2 px/dp gives ch 200 and cw 266.
				if (ratio > 1)
				{
					ch = (int)(100 * dptopx);
					cw = (int)(ch * ratio);
				}
				else
				{
					cw = (int)(100 * dptopx);
					ch = (int)(cw / ratio);
				}
				// Both sides are multiplied by 90,000/area, which shrinks the area by that factor
				// squared; for example, at 3 px/dp, 400x300 becomes 300x225, with an area of
				// 67,500.
				if (cw * ch > 90000)
				{
					float change = 90000 / (float)(cw * ch);
					cw = (int)(cw * change);
					ch = (int)(ch * change);
				}

				bitmap = Bitmap.createScaledBitmap(bitmap, cw, ch, false);

				// The view is added before its layout params are read, because getLayoutParams is
				// null until the view has a parent; LinearLayout supplies margin-capable params,
				// so the cast below holds.
				ll.addView(iv);

				// compress round-trips the bitmap through JPEG before display.
				iv.setImageBitmap(compress(bitmap));
				ViewGroup.LayoutParams ll2 = iv.getLayoutParams();
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();

				ll2.width = (int)(100 * dptopx);
				ll2.height = (int)(100 * dptopx);

				mp.setMargins((int)(2 * dptopx), (int)(2 * dptopx), (int)(2 * dptopx), (int)(2 * dptopx));


				// The fixed 100 dp square center-crops the scaled bitmap, so both orientations
				// fill it.
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(ll2);



				iv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// filev is declared per iteration, so each thumbnail opens its own file in
						// ImageViewer.
						String uri = filev.getAbsolutePath();
						gotoImageViewer(uri);
					}
				});

			}
		}


	}

	/**
	 * EasyImage interprets the result for both gallery and camera picks; only the first picked
	 * file is used.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent Data)
	{

		super.onActivityResult(requestCode, resultCode, Data);

		EasyImage.handleActivityResult(requestCode, resultCode, Data, this, new DefaultCallback()
		{
			@Override
			public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type)
			{
				//Some error handling
				e.printStackTrace();
			}

			@Override
			public void onImagesPicked(@NonNull List<File> imagesFiles, EasyImage.ImageSource source, int type)
			{
				onPhotosReturned(imagesFiles.get(0));
			}

			@Override
			public void onCanceled(EasyImage.ImageSource source, int type)
			{
				//Cancel handling, you might wanna remove taken photo if it was canceled
				if (source == EasyImage.ImageSource.CAMERA_IMAGE)
				{
					// A cancelled camera capture may leave behind the file EasyImage prepared for
					// it, so that file is deleted if it exists.
					File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MainMenu.this);
					if (photoFile != null)
					{
						photoFile.delete();
					}
				}
			}
		});

	}

	/**
	 * Stores the path as the last URI in SaveState, then opens GlitchActivity with it under the
	 * extra key "uri", the same key gotoImageViewer uses.
	 */
	private void onPhotosReturned(File returnedPhoto)
	{
		String uri = returnedPhoto.getAbsolutePath();
		new SaveState(this).saveLastUri(uri);
		Intent intent = new Intent(this, GlitchActivity.class);
		intent.putExtra("uri", uri);
		startActivity(intent);

	}

	public void gotoGallery()
	{
		Intent intent = new Intent(this, Images.class);
		startActivity(intent);

	}

	public void gotoImageViewer(String uri)
	{
		Intent intent = new Intent(this, ImageViewer.class);
		intent.putExtra("uri", uri);
		startActivity(intent);

	}

	/**
	 * Only the first grant result is checked, since each _DO request asks for a single permission;
	 * a denial does nothing. The startup request needs no action.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_PERMISSION_READ:
			{
				break;
			}
			case REQUEST_PERMISSION_READ_DO:
			{

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					EasyImage.openGallery(MainMenu.this, 0);
				}
				return;
			}
			case REQUEST_PERMISSION_CAMERA_DO:
			{

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					EasyImage.openCameraForImage(MainMenu.this, 0);
				}
				return;
			}
		}
	}


	public Uri getPhotoFileUri(String imageName)
	{
		File f = new File(imageName);
		return (Uri.fromFile(f));
	}

	/**
	 * Builds a timestamped JPEG path under the public Pictures/CameraDemo folder, creating the
	 * folder if needed and returning null if that fails. The file itself isn't created, and two
	 * calls within the same second yield the same path.
	 */
	private static File getOutputMediaFile()
	{

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "CameraDemo");

		if (!mediaStorageDir.exists())
		{
			if (!mediaStorageDir.mkdirs())
			{

				return null;

			}

		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		return mediaFile;

	}

	/**
	 * Pixels per dp is densityDpi over the 160 dpi baseline; for example, 480 dpi gives 3.0.
	 */
	public static float convRateDpToPx(Context context)
	{
		return (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Encodes at JPEG quality 50 into memory and decodes the bytes back, so the returned bitmap
	 * carries compression artifacts; decodeStream returns null if decoding fails.
	 */
	public Bitmap compress(Bitmap image)
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm);
	}

	/**
	 * Rebuilds the strip every time the screen comes back to the front, so newly saved images
	 * appear without a restart.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		showRecentlySaved();
	}


}
