// Stand-in for Flutter's engine (see FlutterActivity): holds the messenger between the Dart side
// and the platform channels.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Flutter's engine needs a Context to be built; this stub needs none.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
