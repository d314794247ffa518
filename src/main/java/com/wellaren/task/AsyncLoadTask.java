package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A load that runs doInBackground() off the main thread, between onPreExecute() and
 * onPostExecute(Object) on the main thread. Tasks run one after another.
 */
public abstract class AsyncLoadTask {
	public enum TaskState {
		PENDING, RUNNING, FINISHED
	}

	public volatile TaskState status = TaskState.PENDING;

	private final AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
		@Override
		protected void onPreExecute() {
			AsyncLoadTask.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return AsyncLoadTask.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			AsyncLoadTask.this.onPostExecute(result);
			status = TaskState.FINISHED;
		}

		@Override
		protected void onCancelled() {
			AsyncLoadTask.this.onCancelled();
			status = TaskState.FINISHED;
		}
	};

	public final void execute(Object... params) {
		status = TaskState.RUNNING;
		task.execute(params);
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}
}
