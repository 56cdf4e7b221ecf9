/*
 * Adapts the library's AsyncTask so subclasses supply background work through runTask, which
 * receives none of the params.
 */
package app.async.util;

import com.litesuits.android.async.AsyncTask;

public abstract class BaseAsyncTask<T>  extends AsyncTask<Object, Object, T>
{
    @Override
    public T doInBackground(Object... params)
    {
        return runTask();
    }

    public abstract T runTask();
}
