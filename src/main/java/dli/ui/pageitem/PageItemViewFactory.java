/*
 * Holds static state set by init (context, a base directory under the app's files directory,
 * operation data and a scale flag) and builds the view for a page item by matching its type
 * string. Views built by getView read the context and media directory from here while they are
 * constructed, so init must run first, and a later init changes what views built afterwards use.
 * Image and text-area views are rotated by their data's rotation, and unrecognised types get a
 * tinted placeholder. stop halts flash movie views.
 */
package dli.ui.pageitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import dli.model.operationdata.IOperationData;
import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.Question;

/**
 * 頁面物件View工廠，產生每個物件所對應的顯示介面
 */

public class PageItemViewFactory {
    /* Static Fields */
	private static String _strFlashMovie= "FlashMovie";
	private static String _strMovie= "Movie";
	private static String _strImage= "Image";
	private static String _strTextArea= "TextArea";
	private static String _strLabel= "Label";
	private static String _strVoice= "Voice";
	private static String _strAudio= "Audio";
	private static String _strGroup= "Group";
	private static String _strExam= "Exam";
	private static String _strButton= "Button";
	private static String _strImageButton= "ImageButton";
	private static String _strChoiceQuestion= "ChoiceQuestion";
	private static String _strSentenceFixQuestion= "SentenceFixQuestion";
	private static String _strImgChoiceQuestion= "ImgChoiceQuestion";
	

    private static RotateAnimation am;
    private static View itemView;
    /**
     * Set by init to the files directory followed by /open/; mediaDir returns it, so a media path
     * is this prefix plus a relative path.
     */
    private static String basePath;
    private static Context context;
    /**
     * The two-argument init sets this to true; PictureView stretches its image to fit when it is
     * true.
     */
    private static boolean _scale;
    private static IOperationData op;
    private static ImageView img;

    /**
     * 初始化
     * @param c Context
     * @param operationData IOperationData
     */
   public static void init(Context c, IOperationData operationData) {
       // Same as the three-argument form, with the scale flag fixed to true.
       context = c;
       basePath = context.getFilesDir()+"/open/";
       op = operationData;
       _scale = true;
   }

    /**
     * 初始化
     * @param c Context
     * @param operationData IOperationData
     * @param scale scale
     */
   public static void init(Context c, IOperationData operationData, boolean scale) {
       context = c;
       basePath = context.getFilesDir()+"/open/";
       op = operationData;
       _scale = scale;
   }

    /**
     * 取得Context
     * @return Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 取得Scale
     * @return boolean
     */
    public static boolean getScale() {
        return _scale;
    }

    /**
     * 取得多媒體目錄
     * @return String
     */
    public static String mediaDir() {
        return basePath;
    }

    /**
     * 依據IPageItemData型態產生對應的物件View
     * @param pageItemData IPageItemData
     * @return View
     */
    public static View getView(IPageItemData pageItemData) {

        // Reset on each call; the static field holds only the view built last.
        itemView = null;

        // Types are compared exactly and case-sensitively, and the type must not be null because
        // equals is called on it.
        if (pageItemData.getType().equals(_strFlashMovie)){
            itemView = new FlashMovieView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strMovie)) {
        	itemView = new VideoMovieView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strImage)) {
            itemView = new PictureView(pageItemData);
            
            // Only Image and TextArea items are rotated, and a rotation of 0 leaves the view
            // untouched.
            float ro = (float)pageItemData.getRotation();
            itemRotateInit(itemView,ro);
        }
        else if (pageItemData.getType().equals(_strTextArea)) {
            itemView = new TextAreaView(pageItemData);
            
            float ro = (float)pageItemData.getRotation();
            itemRotateInit(itemView,ro);
        }
        else if (pageItemData.getType().equals(_strLabel)) {
            itemView = new LabelView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strButton)) {
            itemView = new ButtonView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strVoice)) {
            itemView = new VoiceView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strAudio)) {
            itemView = new AudioView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strGroup)) {
            itemView = new GroupView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strExam)) {
            itemView = new SimpleExamView(pageItemData);
        }
        else if (pageItemData.getType().equals(_strChoiceQuestion)) {
            itemView = new ChoiceQuestionView(pageItemData);
        }
 
        else if (pageItemData.getType().equals(_strImageButton)) {
            itemView = new ImageButtonView(pageItemData);
        }
        
        else if (pageItemData.getType().equals(_strSentenceFixQuestion)) {
            // These views need the data cast to Question, so these types must be backed by
            // Question objects; ImgChoiceQuestion data is cast again to ImgChoiceQuestion inside
            // its view.
            itemView = new SentenceFixQuestionView((Question)pageItemData);
        }
        else if (pageItemData.getType().equals(_strImgChoiceQuestion)) {
            itemView = new ImgChoiceQuestionView((Question)pageItemData);
        }
        else {
            // An unknown type is logged and gets a placeholder view instead of failing.
            Log.d("trace", "IPageItemData unknow type:" + pageItemData.getType());
            itemView = getUnknow();
        }

        return itemView;
    }

    public static void stop(View view) {
        // Compares the exact class, so subclasses of FlashMovieView are not stopped and all other
        // views are ignored.
        if (view.getClass() == FlashMovieView.class) {
            FlashMovieView flashMovieView = (FlashMovieView)view;
            flashMovieView.stop();
        }
    }

    public static IOperationData getOperationData() {
        return op;
    }

    @SuppressLint("InlinedApi")
	private static View getUnknow() {

        img = new ImageView(context);
        // This ARGB colour has a low alpha, so the placeholder shows as a faint red box that marks
        // the unknown item.
        img.setBackgroundColor(0x20FF0000);
		return img;
    }

    private static void itemRotateInit( View view,float rotation){
    	if(rotation!=0){
    		itemRotate(view,rotation);
    	}
      
    }
    private static void itemRotate( View view,float rotation){
 	
  	    // Rotates from 0 to the given number of degrees about the view's top-left corner, pivot
  	    // (0,0).
  	    am = new RotateAnimation (0, rotation, 0, 0);
  	    // Zero duration with fillAfter holds the view at the end angle straight away, so this acts
  	    // as a static rotation; it changes only how the view is drawn, not its layout bounds.
  	    am.setFillAfter ( true );
  	    am.setDuration( 0 );
  	    am.setRepeatCount ( 0 );
  	   
  	    view.setAnimation (am );
  	  	am.startNow();
    }
}
