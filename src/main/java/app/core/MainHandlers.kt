/*
 * Builds handlers whose messages are asynchronous where possible. It uses Handler.createAsync on
 * API 28 and above, a hidden three-argument constructor below that, and a plain Handler when that
 * constructor is absent.
 */
package app.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Creates handlers for a looper that are asynchronous where the platform
 * allows it, and sets up a [HandlerContext] on the main looper.
 */
object MainHandlers {

    /**
     * Any exception while building the main handler, including reflection failures, leaves this
     * null instead of failing the object's initialization.
     */
    private val mainContext: HandlerContext? = runCatching {
        HandlerContext(createMainHandler(Looper.getMainLooper()), false)
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val h = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
            return h
        }

        // Fallback below API 28: try the hidden async constructor.
        return try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (_: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
