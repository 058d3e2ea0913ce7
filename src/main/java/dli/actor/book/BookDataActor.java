/*
 * Loads a book from its zip file, or saves it back, using getFilesDir()/open as the working
 * directory. Loading empties that directory, unpacks the zip into it and decodes book.json with a
 * page coder and a DataLoader rooted there. Saving encodes every page through the loader, rewrites
 * book.json, and zips the whole directory back to the book path. Because of this, a save packs
 * whatever media the last load left in the directory. Results go to BookOpData when the operation
 * data has it; otherwise the operation data is cast to BookOperationData.
 */
package dli.actor.book;

import android.content.Context;
import android.util.Log;

import dli.actor.Actor;
import dli.model.BookOpData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.book.BookOperationData;
import dli.vo.book.IBookData;
import dli.vo.coder.DataLoader;
import dli.vo.coder.SourcePathCollection;
import dli.vo.coder.json.JsonBookDataCoder;
import dli.vo.coder.json.JsonPageDataCoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 書本載入/儲存.
 * 書本檔(mepub)是 zip: 書本 json 檔 BOOK_FILE, 各頁 pages/<pageId>, 以及媒體檔.
 * 載入時解壓到 getFilesDir()/open/ (各頁面項目讀媒體的目錄).
 */
public class BookDataActor extends Actor {

	public static final String BOOK_FILE = "book.json";

	private Context context;

	public BookDataActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return request instanceof BookLoaderRequest;
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData op) {
		String path = ((BookLoaderRequest) request).getBooKPath();
		if (path == null) {
			// When the request carries no path, the book path already held by the operation data
			// is used for both loading and saving.
			path = BookOpData.hasData(op) ? BookOpData.getData(op).getBookPath() : ((BookOperationData) op).getBookPath();
		}
		File dir = new File(context.getFilesDir(), "open");
		switch (request.getActionType()) {
		case BookLoaderRequest.ACTION_LOAD_BOOK:
			IBookData book = null;
			String msg = null;
			try {
				// Emptying the directory first keeps files from an earlier book out of this load,
				// and out of any later save.
				delete(dir);
				unzip(new File(path), dir);
				SourcePathCollection.getInstance().clear();
				book = new JsonBookDataCoder().decode(read(new File(dir, BOOK_FILE)), new JsonPageDataCoder(), new DataLoader(dir));
			} catch (IOException e) {
				msg = e.toString();
			} catch (RuntimeException e) {
				msg = e.toString();
			}
			if (book == null) {
				Log.e("trace", "load book fail: " + path + " " + msg);
				// Failures are reported only through BookOpData; with a plain BookOperationData, a
				// failed load is only logged.
				if (BookOpData.hasData(op)) {
					BookOpData.getData(op).bookError(msg != null ? msg : "book decode fail");
				}
			} else if (BookOpData.hasData(op)) {
				BookOpData.getData(op).setBookData(book);
			} else {
				((BookOperationData) op).setBookData(book);
			}
			break;
		case BookLoaderRequest.ACTION_SAVE_BOOK:
			book = BookOpData.hasData(op) ? BookOpData.getData(op).getBookData() : ((BookOperationData) op).getBookData();
			JsonPageDataCoder coder = new JsonPageDataCoder();
			DataLoader loader = new DataLoader(dir);
			try {
				for (int i = 0; i < book.countPage(); i++) {
					// Each page is saved under its id through the same loader that is then passed
					// to the book encoder.
					loader.saveData(book.getPageByIndex(i).getId(), coder.encode(book.getPageByIndex(i)));
				}
				write(new File(dir, BOOK_FILE), new JsonBookDataCoder().encode(book, coder, loader));
				zip(dir, new File(path));
			} catch (IOException e) {
				// A failed save is only logged; the operation data is not told.
				Log.e("trace", "save book fail: " + path + " " + e);
			}
			break;
		}
		// Both actions return false.
		return false;
	}

	/**
	 * Removes files depth-first. listFiles gives null for a plain file or a missing path, so this
	 * also works on a single file and does nothing harmful on a directory that does not exist.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	private static void unzip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names resolve inside dir, and parent directories are created for nested
				// entries such as pages/<pageId>.
				File f = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					copy(in, out);
					// Only the file stream is closed here. The zip stream stays open for the next
					// entry, and copy stops at the end of the current one.
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void zip(File dir, File zip) throws IOException {
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			zip(dir, "", out);
		} finally {
			out.close();
		}
	}

	/**
	 * The prefix grows with each directory level, so dir/pages/p1 is stored as "pages/p1". Empty
	 * directories get no entry of their own.
	 */
	private static void zip(File dir, String prefix, ZipOutputStream out) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				zip(f, prefix + f.getName() + "/", out);
			} else {
				out.putNextEntry(new ZipEntry(prefix + f.getName()));
				InputStream in = new FileInputStream(f);
				copy(in, out);
				in.close();
				out.closeEntry();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static String read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		// The bytes are decoded as UTF-8, matching how write encodes them.
		return out.toString("UTF-8");
	}

	private static void write(File f, String s) throws IOException {
		OutputStream out = new FileOutputStream(f);
		out.write(s.getBytes("UTF-8"));
		out.close();
	}
}
