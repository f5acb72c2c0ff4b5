package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.platform.app.InstrumentationRegistry
import com.lorranix.core.util.StringUtils
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowResources
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import standin.StandInServer
import timber.log.Timber
import java.io.File
import java.security.Permission
import java.time.Duration

/**
 * Runs the app from its launcher, as the manifest declares it, on a TV-sized screen, with the
 * stand-in server on this machine. It takes the steps given in -Dstart.steps (comma separated: a
 * key name such as DPAD_CENTER or BACK, "text:..." typed into the focused field, "wait:ms",
 * "allow" or "deny" tapped on the system's permission prompt, "launcher" to close the app's
 * screens and open it again from the launcher, "network:off" and "network:on" to take the host's
 * network down (the stand-in unreachable too) and back, "fail:PATH" to have the stand-in answer 500
 * to paths starting with PATH, "fail:" to end that) and after the start and after each step writes a
 * screenshot and the visible text to -Dstart.out, and the app's log to log.txt there. What the app
 * hands to other apps (the installer) is listed with the text. -Dstart.model names the box's model;
 * -Dstart.password stores that parental password before the start, as the app stores it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [Start.TvResources::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    /**
     * A TV's own setting: its windows do not start in touch mode, so a view that asks for the focus
     * as its window opens (a dialog's default button) gets it.
     */
    @Implements(Resources::class)
    class TvResources : ShadowResources() {
        @RealObject
        lateinit var resources: Resources

        @Implementation
        fun getBoolean(id: Int): Boolean =
            if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) false
            else reflector(ResourcesCalls::class.java, resources).getBoolean(id)
    }

    @ForType(Resources::class)
    interface ResourcesCalls {
        @Direct
        fun getBoolean(id: Int): Boolean
    }

    private class AppExited : SecurityException()

    private class Entry(val controller: ActivityController<out Activity>, val caller: Entry?, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Entry>()
    private var answered: ShadowActivity.PermissionsRequest? = null
    private val handedOn = ArrayList<String>()
    private lateinit var server: StandInServer
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    private val hostNetwork: NetworkInfo? = connectivity.activeNetworkInfo

    @Test
    fun start() {
        server = StandInServer.start(8089)
        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        Timber.plant(Timber.DebugTree())
        // An Android TV: it says so through its features, and has no touch screen, so keys move the focus.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        System.getProperty("start.model")?.let { ShadowBuild.setModel(it) }
        // The host's clock starts in 1970; a device's tells the time of day, as the app's own code reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // A device creates the manifest's content providers as the app starts; Robolectric only
        // when they are first asked for.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
        try {
            val steps = System.getProperty("start.steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            System.getProperty("start.password")?.let { SharedPrefManager.getInstance(app).setParentalPassword(StringUtils.encode(it)) }
            launch(launcherIntent(), null, -1)
            settle()
            snapshot(out, 0, "start")
            // The app may end its own process (System.exit): the run then stops there and says so.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkPermission(perm: Permission) {}
                override fun checkExit(status: Int) = throw AppExited()
            })
            for ((index, step) in steps.withIndex()) {
                try {
                    perform(step)
                    settle()
                } catch (e: Throwable) {
                    if (generateSequence(e) { it.cause }.none { it is AppExited }) throw e
                    File(out, "%02d-exit.txt".format(index + 1)).writeText("[the app ended its process]\n")
                    println("== the app ended its process at step ${index + 1} ($step)")
                    break
                }
                snapshot(out, index + 1, step)
            }
        } finally {
            System.setSecurityManager(null)
            File(out, "log.txt").writeText(ShadowLog.getLogs().joinToString("") { "${it.tag}: ${it.msg}\n" + (it.throwable?.stackTraceToString() ?: "") })
            server.stop()
        }
    }

    private fun launcherIntent(): Intent {
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(query, 0).first().activityInfo
        return Intent(query).setClassName(info.packageName, info.name)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent, caller: Entry?, requestCode: Int) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.lastOrNull()?.takeIf { !it.activity.isFinishing }?.controller?.pause()?.stop()
        stack.add(Entry(Robolectric.buildActivity(type, intent).setup(), caller, intent, requestCode))
    }

    /**
     * Lets the app run (main thread, clock and network) until nothing more happens: no screen opens
     * or closes and the server answers nothing for a while.
     */
    private fun settle() {
        var quiet = 0
        while (quiet < 15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            quiet = if (followActivities() || server.answeredWithin(300)) 0 else quiet + 1
        }
    }

    private fun followActivities(): Boolean {
        var changed = false
        stack.toList().filter { it.activity.isFinishing }.forEach { finished ->
            val shadow = shadowOf(finished.activity)
            finished.controller.pause().stop().destroy()
            stack.remove(finished)
            finished.caller?.takeIf { finished.requestCode >= 0 && it in stack }?.let {
                shadowOf(it.activity).receiveResult(finished.intent, shadow.resultCode, shadow.resultIntent)
            }
            changed = true
        }
        val started = shadowOf(app).nextStartedActivity
        if (started != null && started.component == null && started.action != PackageManager.ACTION_REQUEST_PERMISSIONS) handedOn.add(listOfNotNull(started.action, started.dataString).joinToString(" "))
        if (started != null && started.component != null) {
            val forResult = stack.asReversed().firstNotNullOfOrNull { entry ->
                shadowOf(entry.activity).nextStartedActivityForResult?.let { entry to it.requestCode }
            }
            launch(started, forResult?.first ?: stack.lastOrNull(), forResult?.second ?: -1)
            changed = true
        }
        stack.lastOrNull()?.controller?.takeIf { !it.get().isFinishing && !isResumed(it.get()) }?.let {
            it.restart().resume()
            changed = true
        }
        return changed
    }

    private fun isResumed(activity: Activity) =
        (activity as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.RESUMED

    /** The system's permission prompt that the top screen asked for and that has no answer yet. */
    private fun permissionRequest() = stack.lastOrNull()?.let { shadowOf(it.activity).lastRequestedPermission }?.takeIf { it !== answered }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun perform(step: String) {
        when {
            step.startsWith("wait:") -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.substring(5).toLong()))
            step == "launcher" -> {
                stack.asReversed().forEach { if (isResumed(it.activity)) it.controller.pause(); it.controller.stop().destroy() }
                stack.clear()
                launch(launcherIntent(), null, -1)
            }
            step == "allow" || step == "deny" -> {
                val activity = stack.last().activity
                val request = permissionRequest() ?: error("No permission prompt is showing")
                answered = request
                val permissions = request.requestedPermissions
                // From Android 13 the system grants no storage permission to an app that targets 33 or more.
                val grantable = app.applicationInfo.targetSdkVersion < 33 || permissions.none { it.endsWith("_EXTERNAL_STORAGE") }
                val granted = step == "allow" && grantable
                if (granted) shadowOf(app).grantPermissions(*permissions)
                val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
            }
            step == "network:off" || step == "network:on" -> {
                shadowOf(connectivity).setActiveNetworkInfo(if (step == "network:on") hostNetwork else null)
                server.setReachable(step == "network:on")
            }
            step.startsWith("fail:") -> server.setFailing(step.substring(5).ifEmpty { null })
            step.startsWith("text:") -> {
                val window = dialog()?.window ?: stack.last().activity.window
                (window.currentFocus as? EditText)?.append(step.substring(5))
            }
            else -> {
                val code = KeyEvent.keyCodeFromString(if (step.startsWith("KEYCODE_")) step else "KEYCODE_$step")
                require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown step: $step" }
                val target: (KeyEvent) -> Boolean = dialog()?.let { d -> { e: KeyEvent -> d.dispatchKeyEvent(e) } }
                    ?: stack.last().activity.let { a -> { e: KeyEvent -> a.dispatchKeyEvent(e) } }
                val handled = target(KeyEvent(KeyEvent.ACTION_DOWN, code))
                target(KeyEvent(KeyEvent.ACTION_UP, code))
                // What the window does with an arrow key that no view took: moves the focus, or with
                // none focused gives it to the default view.
                val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
                if (!handled && direction != null) {
                    val window = dialog()?.window ?: stack.last().activity.window
                    val focus = window.currentFocus
                    if (focus == null) window.decorView.restoreDefaultFocus() else focus.focusSearch(direction)?.requestFocus(direction)
                }
            }
        }
    }

    private fun snapshot(out: File, index: Int, step: String) {
        val root = stack.lastOrNull()?.activity?.window?.decorView ?: return
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val texts = ArrayList<String>()
        collectText(root, texts)
        dialog()?.window?.decorView?.let { decor ->
            canvas.save()
            canvas.translate((root.width - decor.width) / 2f, (root.height - decor.height) / 2f)
            decor.draw(canvas)
            canvas.restore()
            texts.add("[dialog]")
            collectText(decor, texts)
        }
        (dialog()?.window ?: stack.lastOrNull()?.activity?.window)?.currentFocus?.let { focus ->
            texts.add("[focus] " + focus.javaClass.simpleName + (if (focus.id > 0) " " + focus.resources.getResourceEntryName(focus.id) else "") +
                ((focus as? TextView)?.takeIf { it !is EditText && it.text.isNotBlank() }?.let { " \"${it.text}\"" } ?: ""))
        }
        permissionRequest()?.let { texts.add("[permission prompt] " + it.requestedPermissions.joinToString() + " (allow / deny)") }
        handedOn.forEach { texts.add("[handed to the system] $it") }
        handedOn.clear()
        ShadowToast.getTextOfLatestToast()?.let { texts.add("[toast] $it") }
        val name = "%02d-%s".format(index, step.replace(Regex("[^A-Za-z0-9_]"), "_").take(40))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activityName = stack.lastOrNull()?.activity?.javaClass?.simpleName
        File(out, "$name.txt").writeText("[$activityName]\n" + texts.joinToString("\n") + "\n")
        println("== $name ($activityName)\n" + texts.joinToString("\n"))
    }

    private fun collectText(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().trim())
        else if (view is TextView && view is EditText && !view.hint.isNullOrBlank()) texts.add("(${view.hint})")
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), texts)
    }
}
