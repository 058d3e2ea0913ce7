/*
 * Reads an image file fully into a byte array for subclasses to decode. The constructor reads only
 * when the file has a nonzero length, while setImagePath always rereads; until a read happens the
 * buffer is null.
 */
package dli.ui.pageitem;

import android.content.Context;

import dli.vo.page.item.IPageItemData;

import java.io.File;
import java.io.FileInputStream;

public class ImageFileToByteArray extends PageItem{
	private byte[] buf;
	/**
	 * filePath and imgFile are static, so every instance shares the most recently set file, and
	 * isExits reports on that one.
	 */
	private static String filePath;
    private static File imgFile;
    
	private FileInputStream fileInputStream = null;  
	   
    public ImageFileToByteArray(Context context, IPageItemData pageItem, String _filePath) {
		super(context, pageItem);
		filePath = _filePath;
		imgFile = new File(filePath);   
        
        if(imgFile.length() > 0){
        	initImageFileToByteArray();
        }  
		
	}
    public void setImagePath(String _filePath) {
    	filePath = _filePath;
    	imgFile = new File(filePath); 
        initImageFileToByteArray();
    }
   
    public byte[] getByteArray() {
    	return buf;
    }
    public boolean isExits(){
    	return imgFile.exists();
    }
    
    private void initImageFileToByteArray(){
    	
	    buf  = new byte[(int)imgFile.length()];   
	    try { 
	    		fileInputStream = new FileInputStream(imgFile); 
	    		fileInputStream.read(buf);
	    		fileInputStream.close();
	        }catch(Exception e) { 
	        	e.printStackTrace();
	      } 
    } 
}
