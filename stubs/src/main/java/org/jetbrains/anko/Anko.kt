// Stand-in for Anko (org.jetbrains.anko): dip, doAsync and uiThread.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor: ExecutorService = Executors.newCachedThreadPool()

// Runs task on a background thread.
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    // Has no exceptionHandler, so a throw stays in the Future, unlike Anko.
    return executor.submit<Unit> { context.task() }
}

// Runs f on the main thread with the receiver, unless it is gone or is a finishing activity.
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    // Anko's uiThread has no finishing check.
    if (ref is Activity && ref.isFinishing) return false
    Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
