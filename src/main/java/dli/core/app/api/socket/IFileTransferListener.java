package dli.core.app.api.socket;

/**
 * 檔案傳送接口
 * 
 *
 */
public interface IFileTransferListener {
	/** 檔案開始傳送事件。 */
	public void onStart(long fileTotal);
	/** 檔案傳送進度事件。 */
	public void onProgress(long transed);
	/** 檔案結束傳送事件。 */
	public void onFinish(boolean result, String message);

}
