/*
 * Keeps download tasks in a SparseArray keyed by each task's hashCode, and hands that key back to
 * callers as a handle. Every newTask overload builds a UrlDownloadTask and stores it. startTask
 * does not run anything: it only announces the key through Singleton.dispatchEvent under EVENT.
 * DownloadListener listens on the same string and turns that event into onDownloadStart. hasData
 * and getData fetch the list from an operation-data object that implements IDownloadList.
 */
package dli.model;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import dli.app.EventListener;
import dli.core.app.net.UrlDownloadTask;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class DownloadList
{
    public static final String EVENT = "dli.model.DownloadList.EVENT";

    private static final int EVENT_DOWNLOAD_START = 0;

    /**
     * Keyed by task hashCode, so a second task with an equal hashCode replaces the first one.
     */
    private SparseArray<UrlDownloadTask> taskPool = new SparseArray<UrlDownloadTask>();

    public SparseArray<UrlDownloadTask> getList()
    {
        return taskPool;
    }

    public int newTask(Context context, URL url)
    {
        UrlDownloadTask task = new UrlDownloadTask(context, url);
        taskPool.put(task.hashCode(), task);
        return task.hashCode();
    }

    public int newTask(Context context, URL url, File dest)
    {
        return newTask(new UrlDownloadTask(context, url, dest));
    }

    public int newTask(Context context, URL url, String path)
    {
        return newTask(new UrlDownloadTask(context, url, path));
    }

    public int newTask(Context context, URL url, FileOutputStream fos)
    {
        return newTask(new UrlDownloadTask(context, url, fos));
    }

    /**
     * Shared by the overloads that take a destination; the key returned is the one to pass to
     * getTask or startTask.
     */
    private int newTask(UrlDownloadTask task)
    {
        taskPool.put(task.hashCode(), task);
        return task.hashCode();
    }

    public UrlDownloadTask getTask(int hashCode)
    {
        return taskPool.get(hashCode);
    }

    /**
     * An unknown key sends nothing, so listeners only ever receive keys that were present when the
     * event was sent.
     */
    public void startTask(int hashCode)
    {
        if (taskPool.get(hashCode) != null) {
            Bundle data = new Bundle();
            data.putInt("hashCode", hashCode);
            Singleton.dispatchEvent(EVENT, EVENT_DOWNLOAD_START, data);
        }
    }

    public static boolean hasData(IOperationData op)
    {
        return op != null && op instanceof IDownloadList && ((IDownloadList) op).getDownloadList() != null;
    }

    public static DownloadList getData(IOperationData op)
    {
        return op != null && op instanceof IDownloadList ? ((IDownloadList) op).getDownloadList() : null;
    }

    public static interface IDownloadList
    {
        public DownloadList getDownloadList();
    }

    public static class DownloadListener extends EventListener
    {
        public void onDownloadStart(int hashCode)
        {
        }

        /**
         * Final, so subclasses react through onDownloadStart instead; any other type value is
         * ignored.
         */
        @Override
        protected final void onEvent(int type, Bundle data)
        {
            if (type == EVENT_DOWNLOAD_START) {
                onDownloadStart(data.getInt("hashCode"));
            }
        }

        @Override
        public final String getListen()
        {
            return EVENT;
        }

    }
}
