// Stand-in for BGAPhotoPicker (not served): a task that reports its end or its cancellation.
package cn.bingoogolapple.photopicker.util;

public abstract class BGAAsyncTask<Result> {

    public interface Callback<Result> {

        void onPostExecute(Result result);

        void onTaskCancelled();
    }

    protected final Callback<Result> callback;
    protected volatile boolean cancelled;

    protected BGAAsyncTask(Callback<Result> callback) {
        this.callback = callback;
    }

    public void cancelTask() {
        cancelled = true;
        if (callback != null) {
            callback.onTaskCancelled();
        }
    }
}
