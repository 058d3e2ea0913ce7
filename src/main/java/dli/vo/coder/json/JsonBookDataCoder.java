/*
 * Stores a book as JSON text holding its id, its encoded attributes and the ids of its pages, and
 * rebuilds it from that text. Page contents are not written by encode; the three-argument decode
 * first restores id and attributes through the plain decode, then reads each page by id through
 * the loader and decodes it with the given page coder. JSON errors are logged and give an empty
 * string or null.
 */
package dli.vo.coder.json;

import android.util.Log;

import dli.vo.attribute.IAttribute;
import dli.vo.book.BookData;
import dli.vo.book.IBookData;
import dli.vo.coder.AttributeHolderCoder;
import dli.vo.coder.IBookDataCoder;
import dli.vo.coder.IDataLoader;
import dli.vo.coder.IPageDataCoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBookDataCoder extends AttributeHolderCoder implements
		IBookDataCoder {

	public JsonBookDataCoder() {
		// Attributes are coded through a JsonAttributeCoderFactory, the same factory type
		// JsonPageDataCoder uses.
		this.attributeCoderFactory = new JsonAttributeCoderFactory();
	}
	
    @Override
    public String encode(IBookData data, IPageDataCoder coder,
            IDataLoader loader) {
        JSONObject codingData = new JSONObject();
        try {
            codingData.put("id", data.getId());
            JSONArray attrAry = new JSONArray();
            for (int i = 0; i < data.countAttribute(); ++i)
                attrAry.put(attributeEncode(data.getAttributeByIndex(i)));
            codingData.put("attributes", attrAry);
            JSONArray pageAry = new JSONArray();
            for (int i = 0; i < data.countPage(); ++i) {
                // Only the page id goes into pageIds; page content is not encoded here.
                pageAry.put(data.getPageByIndex(i).getId());
            }
            codingData.put("pageIds", pageAry);
            return codingData.toString();
        } catch (JSONException ste) {
            Log.e("DevDebug", "Json Execpt:" + ste.toString());
        }
        return "";
    }

    @Override
    public IBookData decode(String data) {
        try {
            JSONObject codingData = new JSONObject(data);
            IBookData bookData = new BookData(codingData.getString("id"));

            JSONArray attrArr = codingData.getJSONArray("attributes");
            JSONObject attrJObj;
            for (int i = 0; i < attrArr.length(); ++i) {
                attrJObj = attrArr.getJSONObject(i);
                // Each decoded value is cloned into the book's existing attribute of the same
                // name. An unknown type, or a value its coder cannot decode, is skipped.
                IAttribute attr = attributeDecode(attrJObj.getString("type"), attrJObj);
                if (attr != null) {
                    attr.clone(bookData.getAttribute(attrJObj.getString("name")));
                }
            }
            return bookData;
        } catch (JSONException ste) {
            Log.e("DevDebug", "Json Execpt:" + ste.toString());
        }
        return null;
    }

    @Override
    public IBookData decode(String data, IPageDataCoder coder, IDataLoader loader) {
        try {
            JSONObject codingData = new JSONObject(data);
            // The text is parsed twice, once here for pageIds and once inside decode(data) for id
            // and attributes; a null from that call stops before any page is loaded.
            IBookData bookData = decode(data);
            if (bookData == null) {
                return null;
            }

            JSONArray pageArr = codingData.getJSONArray("pageIds");
            for (int i = 0; i < pageArr.length(); i++) {
                String pageDataStr = pageArr.getString(i);
                // Pages are added in pageIds order. With DataLoader a missing page yields an empty
                // string, which JsonPageDataCoder.decode rejects with a RuntimeException that is
                // not caught here.
                bookData.addPage(coder.decode(loader.loadData(pageDataStr)));
            }
            return bookData;
        } catch (JSONException ste) {
            Log.e("DevDebug", "Json Execpt:" + ste.toString());
        }
        return null;
    }
    
}
