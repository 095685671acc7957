// Stand-in for Flutter's Android embedding, which no registry here serves: the host program that
// runs the Dart side. It creates an engine when the activity is created and hands it to
// configureFlutterEngine; the Dart side (a test or a start command) talks through the engine's
// messenger. No Dart code runs and nothing is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Flutter's FlutterActivity registers the app's generated plugins here; this empty body
     * registers none.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
