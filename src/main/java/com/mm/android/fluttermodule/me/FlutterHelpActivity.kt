/*
 * Runs a Flutter help page inside a fragment. onCreate creates an engine, sets its initial route
 * to a JSON string of feature flags and starts the default Dart entrypoint. It then caches the
 * engine under a fixed key and builds the fragment from that cache. A method channel on the same
 * engine lets the Dart side close the page or hide the keyboard, and onDestroy removes the cache
 * entry and destroys the engine.
 */
package com.mm.android.fluttermodule.me

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import app.ids.res.flutter.FlutterAnimRes
import app.ids.res.flutter.FlutterIdRes
import app.ids.res.flutter.FlutterLayoutRes
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

class FlutterHelpActivity : FragmentActivity() {

    private var flutterFragment: FlutterFragment? = null

    private var flutterEngine : FlutterEngine? = null

    /**
     * Back is forwarded to Flutter as a route pop while an engine exists; only without one does
     * the activity handle it.
     */
    override fun onBackPressed() {
        if (flutterEngine?.navigationChannel != null) {
            flutterEngine?.navigationChannel?.popRoute()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FlutterLayoutRes.activity_flutter_help)

        // Instantiate a FlutterEngine.
        flutterEngine = FlutterEngine(this@FlutterHelpActivity)
        val navigationChannel = flutterEngine!!.navigationChannel
        // Start executing Dart code to pre-warm the FlutterEngine.
        val routeJson = "{\"isNeedAccount\":" + OEMMoudle.instance().isNeedCloudAccount +
                ",\"isNeedCloudStorage\":" + OEMMoudle.instance().isNeedCloudStorage +
                ",\"isEnableDoorAlarm\":" + OEMMoudle.instance().isEnableDoorAlarm +
                ",\"isEnableAlarmBox\":" + OEMMoudle.instance().isEnableDoorAlarm +
                ",\"isNeedFeedback\":true" +
                ",\"isPad\":false" +
                ",\"isNeedNewFeature\":false" +
                ",\"needMarket\":false" +
                ",\"isEasyView\":false" +
                "}"
        // The initial route is set before executeDartEntrypoint so Dart reads this JSON as its
        // first route. The flags come from OEMMoudle, and the rest are fixed literals.
        navigationChannel.setInitialRoute(routeJson)
        flutterEngine!!.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        FlutterFragment.withNewEngine()
                .dartEntrypoint("mySpecialEntrypoint")
        // withCachedEngine looks the engine up by this key, so the put must come before build.
        FlutterEngineCache
                .getInstance()
                .put("my_flutter_engine", flutterEngine)
        flutterFragment = FlutterFragment
                .withCachedEngine("my_flutter_engine")
                .renderMode(FlutterView.RenderMode.surface)
                .transparencyMode(FlutterView.TransparencyMode.transparent)
                .build()
        supportFragmentManager
                .beginTransaction()
                .replace(FlutterIdRes.flutter_container, flutterFragment!!)
                .commitAllowingStateLoss()
        val dartExecutor = flutterEngine!!.dartExecutor
        val commonChannel = MethodChannel(dartExecutor, "com.dahuatech.dmss.commonAction")
        // Methods other than the two handled here get no reply on result.
        commonChannel.setMethodCallHandler { call, result ->
            if (call.method == "exitPage") {
                finish()
                overridePendingTransition(FlutterAnimRes.activity_right_back, FlutterAnimRes.activity_left_back)
            }else if (call.method == "hideSoftKeyboard") {
                hideKeyboard()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The key is removed before destroy so the cache does not keep a destroyed engine.
        FlutterEngineCache.getInstance().remove("my_flutter_engine")
        flutterEngine?.destroy()
        flutterEngine = null
    }

    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard() {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager //隐藏软键盘
        // Hides the keyboard when the input method is active or any view has focus, using the
        // content view's window token.
        if (inputMethodManager.isActive ||
                this.currentFocus != null) {
            val contentView = this.findViewById<View>(android.R.id.content)
            inputMethodManager.hideSoftInputFromWindow(contentView.windowToken, 0)
        }
    }
}
