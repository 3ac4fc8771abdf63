package com.quanezo.qurankerim;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an e-card page in a WebView and can save or share a JPEG snapshot of the whole page.
 */
public class SendEcard extends AppCompatActivity {
	
	// WebView
	private WebView WB;
	
	// links
	String myUrl;
	
	// The filename we'll save the data to
	private String imageName = "resim.jpg";
	
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Captureing in and above SDK 21
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This must run before the WebView is inflated by setContentView; otherwise
			// capturePicture draws only the visible part instead of the whole document.
			WebView.enableSlowWholeDocumentDraw();
		}
		
		// init lay
		setContentView(R.layout.send_ecard);
		
		// get url
		myUrl = getIntent().getStringExtra("url");
		
		Config.setLang(this);
		
		// WebView
		WB = findViewById(R.id.htmlView);
		WB.setWebViewClient(new WebViewClient());
		loadUrl(myUrl);
	}
	
	// loadUrl
	public void loadUrl(String url) {
		WB.setVerticalScrollBarEnabled(false);
		WB.setHorizontalScrollBarEnabled(false);
		WB.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WB.clearHistory();
		WB.loadUrl(url);
	}
	
	// Storage Permissions
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	
	// We dont need External Storage Permission if not saving captured screenshot, otherwise we do.
	public static int verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		}
		
		// Returns the state at call time while the request runs asynchronously, so the first tap
		// shows a hint and the snapshot runs on a later tap once permission is granted.
		return writePermission;
	}
	
	// getSnapshot
	private void getSnapshot(int type) {
		
		// Capture the current contents of your WebView
		Picture picture = WB.capturePicture();
		
		// Define Bitmap Dimesions
		int width = picture.getWidth();
		int height = picture.getHeight();
		
		// Check if width & height greater than 0
		if (width > 0 && height > 0) {
			
			// Create a Bitmap to draw WebViews capturePicture into
			Bitmap picture_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(picture_bitmap);
			picture.draw(canvas);
			
			try {
				
				File dir = new File(Environment.getExternalStorageDirectory(), "quran_kerim");
				if(!dir.exists()){
					dir.mkdirs();
				}
				
				// Store image to default external storage directory
				String path = Environment.getExternalStorageDirectory().getPath() + "/quran_kerim/" + imageName;
				try (FileOutputStream fos = new FileOutputStream(path)) {
					// Compress byte stream of WebView picture bitmap; false when it could not be written
					if (!picture_bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
						throw new IOException("snapshot not written");
					}
				}
				
				// type
				// 1 = save
				// 2 = share
				if(type == 1){
					Toast.makeText(this, "\u0633\u0627\u0642\u0644\u0627\u0646\u062f\u0649", Toast.LENGTH_LONG).show();
				}
				else{
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, Config.FILE_PROVIDER, new File(path)));
					startActivity(Intent.createChooser(shareIntent, "Share Image"));
				}
				
				// Recycle Bitmap
				picture_bitmap.recycle();
				
			} catch (Exception e) {
				picture_bitmap.recycle();
				Toast.makeText(this, R.string.xataliq, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// shareBtn
	public void shareBtn(View view){
		// Check if external storage permission granted, otherwise ask for it
		if (verifyStoragePermissions(this) == PackageManager.PERMISSION_DENIED) {
			Toast.makeText(this, getString(R.string.capture_per), Toast.LENGTH_SHORT).show();
		} else {
			// Screenshot Process
			getSnapshot(2);
		}
	}
	
	// reloadBtn
	public void reloadBtn(View view){
		loadUrl(myUrl);
	}
	
	// noteBtn
	public void noteBtn(View view){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout._card_message_dialog);
		// The dialog cannot be dismissed by back or outside taps; only its two buttons close it.
		dialog.setCancelable(false);
		
		final EditText editMsg = dialog.findViewById(R.id.msg_input);
		final EditText editName = dialog.findViewById(R.id.name_input);
		
		Button changeBtn = dialog.findViewById(R.id.changeBtn);
		Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
		
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// mesaj boş
				if(editMsg.getText().length() < 1 && editName.getText().length() > 0){
					loadUrl(myUrl+"?name="+Uri.encode(editName.getText().toString()));
				}
				
				// imza boş
				else if(editMsg.getText().length() > 0 && editName.getText().length() < 1){
					loadUrl(myUrl+"?text="+Uri.encode(editMsg.getText().toString()));
				}
				
				// ikisi de dolu
				else if(editMsg.getText().length() > 0 && editName.getText().length() > 0){
					loadUrl(myUrl+"?text="+Uri.encode(editMsg.getText().toString())+"&name="+Uri.encode(editName.getText().toString()));
				}
				
				// Close Dialog
				dialog.dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	
	// back
	public void back(View view){
		finish();
	}
}
