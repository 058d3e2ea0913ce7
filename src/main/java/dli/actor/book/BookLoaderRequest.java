/*
 * Describes a book load or save for a book path and an optional key, with the action type given by
 * the caller.
 */
package dli.actor.book;

import dli.model.action.IActionRequest;

public class BookLoaderRequest extends ActionRequest implements IActionRequest {

    public static final int ACTION_LOAD_BOOK    = 0;
    public static final int ACTION_SAVE_BOOK    = 1;

    private String _path;
    private String _key;

    public BookLoaderRequest(int actionType, String bookPath) {
        // Passes an empty key, so requests built this way never return null from getKey.
        this(actionType, bookPath, "");
    }

    public BookLoaderRequest(int actionType, String bookPath, String key) {
        this.actionType = actionType;
        this._path = bookPath;
        this._key = key;
    }

    public String getBooKPath() {
        return _path;
    }

    public String getKey() {
        return _key;
    }
}
