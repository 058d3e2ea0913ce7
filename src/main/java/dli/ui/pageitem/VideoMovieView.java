/*
 * Shows a movie as its screenshot with a centered play icon over a hidden VideoView. Tapping the
 * icon hides both the icon and the screenshot, reveals the video and starts playback with a media
 * controller. A long press instead hands the same file to an outside player through a FileProvider
 * URI with read permission granted. The video path is under an "mepub" folder of external storage,
 * while the screenshot comes from the factory's media directory.
 */
package dli.ui.pageitem;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import dli.mepub.controller.R;
import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.Movie;

import java.io.File;

public class VideoMovieView extends RelativeLayout {
	private ImageView screentShot;
	private Movie movie;
	private VideoView content;
	public static ViewGroup mctr;

	private static String videoDir() {
		return Environment.getExternalStorageDirectory() + "/mepub";
	}
	
	public VideoMovieView (IPageItemData item) {
		super(PageItemViewFactory.getContext());
		movie = (Movie)item;
		
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// A long press opens the video file in a player, through the app's file provider.
				intent.setData(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(videoDir() + "/" +movie.getSourcePath())));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d("trace", "no player for " + intent.getData());
				}
				return true;
			}
		});
		
		// The order sets the stacking: the video is added first, the screenshot covers it, and the
		// play icon goes on top.
		initContent();
		initScreentShot();
		initPlay();
	}
	
	private void initScreentShot() {
		screentShot = new ImageView(getContext());
		File imgFile = new  File(PageItemViewFactory.mediaDir() + movie.getScreenshotPath());
		// A missing screenshot file leaves the image empty, but the view is still added, so it
		// keeps its layer.
		if(imgFile.exists()){

		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    screentShot.setImageBitmap(myBitmap);
		}
		addView(screentShot, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	protected void initContent() {
		content = new VideoView(getContext());
		MediaController mediaController = new MediaController(getContext());  
        mediaController.setAnchorView(content);
		content.setMediaController(mediaController);
		content.setVideoPath(videoDir() +"/"+ movie.getSourcePath());
		content.setVisibility(View.INVISIBLE);
		addView(content, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	private void initPlay()
	{
		ImageView img = new ImageView(getContext());
		img.setImageResource(R.drawable.play_movie);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(img, params);
		img.setOnClickListener(playHandler);
	}

	public OnClickListener playHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// v is the play icon itself, removed from layout once playback starts.
			v.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			content.start();
			screentShot.setVisibility(View.GONE);
		}
	};
}
