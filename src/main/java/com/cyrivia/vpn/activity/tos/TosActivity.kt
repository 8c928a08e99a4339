package com.cyrivia.vpn.activity.tos

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import app.utils.UserDefaults
import com.cyrivia.vpn.Application

class TosActivity : ComponentActivity() {
    /**
     * State-backed so the screen recomposes with the version; stays "unknown" if the package
     * lookup below throws.
     */
    private var version by mutableStateOf("unknown")
    private lateinit var userDefaults: UserDefaults

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userDefaults = UserDefaults(this)
        try {
            // A null versionName becomes the text "null" through toString() instead of throwing.
            version = packageManager.getPackageInfo(packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val application = Application.instance
        val tosScreenViewModelFactory = TosScreenViewModelFactory(application)
        // The factory is needed because the view model takes the Application; the provider keeps
        // the same instance across configuration changes.
        val tosScreenViewModel = ViewModelProvider(this, tosScreenViewModelFactory)
            .get(TosScreenViewModel::class.java)
        setContent {
            TosScreen(version, tosScreenViewModel)
        }

        /* edge to edge feature */
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val wic = WindowInsetsControllerCompat(
            window,
            window.decorView
        )
        // Dark status bar icons, so they stay visible over the transparent bar.
        wic.isAppearanceLightStatusBars = true
    }
}
