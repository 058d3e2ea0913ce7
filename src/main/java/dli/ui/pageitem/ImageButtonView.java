package dli.ui.pageitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import dli.model.BookOpData;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.book.BookOperationData;
import dli.vo.attribute.IAttribute;
import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.ImageButton;

public class ImageButtonView extends ImageFileToByteArray{
	private ImageButton imageButton;
	private ImageView img;
	
	private final String dir = PageItemViewFactory.mediaDir();
	private View.OnClickListener _listener; 
    private IPageItemData bundlePageItem; 	
    /**
     * options is static, so every ImageButtonView shares it. Setting inPurgeable here affects all
     * instances.
     */
    private static android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
    private Bitmap myBitmap;

	public ImageButtonView(IPageItemData pageItem) {
		// An empty path gives a zero-length file, so the superclass reads nothing until
		// chooseImage sets the real path.
		super(PageItemViewFactory.getContext(),pageItem,"");
		imageButton = (ImageButton) pageItem;
		
		//options to set purgeable to "True"
		options.inPurgeable = true;

		
		initInteractiveImageButton();
	}
	
	private void initInteractiveImageButton() {
		img = new ImageView(this.getContext());
	       
		// Change Image by attribute and Event Manager.  
		IOperationData op = PageItemViewFactory.getOperationData();		
		if (op != null) {
			if (BookOpData.hasData(op)) {
				if (BookOpData.getData(op).getBookData() != null){
			          // Subscribes to every bundled item, but bundlePageItem keeps only the last
			          // one. That last item decides the on/off image.
			          for(int i=0, size =imageButton.getBundles().size(); i<size; i++) {        
							bundlePageItem = BookOpData.getData(op).getBookData().getPageItem(imageButton.getBundles().getBundleByIndex(i));  
							bundlePageItem.addAttributeChangeListener(this);                        
										
			          }	 			  
				}
			}else{
				if (op instanceof BookOperationData) {
					BookOperationData book = (BookOperationData)op;
					if(book.getBookData() != null){        	  
						for(int i=0, size =imageButton.getBundles().size(); i<size; i++) {
							bundlePageItem = book.getBookData().getPageItem(imageButton.getBundles().getBundleByIndex(i)); 	            	  
							bundlePageItem.addAttributeChangeListener(this);  
						}
					} 
				}
			}
		}		
		chooseImage();
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				ImageButtonView.this._listener = ImageButtonView.this.getOnClickListener();	
				ImageButtonView.this._listener.onClick(v);
			}
		});
		addView(img);
	}
	
	private void chooseImage(){
		// With no operation data or no bundles, bundlePageItem is still null here and the
		// off image shows.
		if (bundlePageItem != null && bundlePageItem.getVisible() == true) {
			setImagePath(dir + imageButton.getOnImage());
		} else {
			setImagePath(dir + imageButton.getOffImage());
		}
		
		// Decode from the byte array so the purgeable option applies.
		if (isExits()) {
			myBitmap = BitmapFactory.decodeByteArray(getByteArray(), 0, getByteArray().length, options);
			img.setImageBitmap(myBitmap);
		}  
	}

	/*
	 *  Change Image by attribute and Event Manager.
	 *  If "Visible" is true ,change to ON-Image ;else change to OFF-Image 
	 * */
	@Override
	public void onAttributeChanged(IAttribute attribute) {
		super.onAttributeChanged(attribute);
		
		// Only visibility changes swap the image. Other attributes go just to the superclass.
		if ("visible".equals(attribute.getName()) ) {			
			chooseImage();			
		}
	}
}
