package com.pelvolin

import io.flutter.embedding.android.FlutterActivity

/** The app's one activity: FlutterActivity registers every plugin through GeneratedPluginRegistrant. */
class MainActivity : FlutterActivity()
