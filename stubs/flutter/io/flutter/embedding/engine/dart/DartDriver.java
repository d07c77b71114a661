// Part of the Flutter engine stand-in: plays the Dart side from a script, one command a line
// ('#' starts a comment):
//   view <viewType> <viewId> [json creation params]  create a platform view of a registered type
//   call <channel> <method> [json arguments]          invoke a method on a channel
//   dispose <viewId>                                  dispose a platform view
//   wait <ms>                                         let the app run for that long
// Each command is echoed with "> ", then what comes back: replies, and "dart <- " for each call
// that the Android side sends to Dart.
package io.flutter.embedding.engine.dart;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.LongConsumer;

import io.flutter.embedding.engine.FlutterEngine;

public final class DartDriver {
    private final Context context;
    private final FlutterEngine engine;
    private final LongConsumer runFor;

    /** runFor(ms) lets the app's main looper run for ms (0: what is due now). */
    public DartDriver(Context context, FlutterEngine engine, LongConsumer runFor) {
        this.context = context;
        this.engine = engine;
        this.runFor = runFor;
    }

    public void run(BufferedReader script) throws IOException, JSONException {
        DartExecutor dart = engine.getDartExecutor();
        for (String line; (line = script.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            dart.print("> " + line);
            String[] word = line.split("\\s+", 4);
            switch (word[0]) {
                case "view": {
                    Object params = word.length > 3 ? fromJson(word[3]) : null;
                    boolean made = engine.getPlatformViewsController()
                            .createView(context, word[1], Integer.parseInt(word[2]), params) != null;
                    dart.print("view " + word[2] + (made ? " created" : " unknown type " + word[1]));
                    break;
                }
                case "call":
                    dart.callFromDart(word[1], word[2], word.length > 3 ? fromJson(word[3]) : null);
                    break;
                case "dispose":
                    boolean gone = engine.getPlatformViewsController().disposeView(Integer.parseInt(word[1]));
                    dart.print("view " + word[1] + (gone ? " disposed" : " unknown"));
                    break;
                case "wait":
                    runFor.accept(Long.parseLong(word[1]));
                    break;
                default:
                    dart.print("unknown command " + word[0]);
            }
            runFor.accept(0);
        }
    }

    /** JSON text to the values Dart's standard codec delivers: Map, List, String, numbers, null. */
    public static Object fromJson(String text) throws JSONException {
        return fromJsonValue(new JSONTokener(text).nextValue());
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJsonValue(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public static String toJson(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return value == null ? "null" : String.valueOf(JSONObject.wrap(value));
    }
}
