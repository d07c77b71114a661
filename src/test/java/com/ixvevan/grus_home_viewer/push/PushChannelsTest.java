/*
 * Drives the four push method channels of MainActivity's engine the way Dart does. Incoming
 * messages are delivered the way each vendor's service delivers them: a service started with an
 * intent, or a broadcast addressed to the app's package. Dart's side is watched as text lines in
 * out, which start wires up for each test. await polls out while running the looper, and value
 * takes the JSON that ends a line. startedOutput captures what Dart hears during an activity's own
 * startup by redirecting System.out. Several tests also compare the static PushTokenCache fields
 * with the ids the channels reported.
 */
package com.ixvevan.grus_home_viewer.push;

import static com.ixvevan.grus_home_viewer.AppLauncher.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevan.grus_home_viewer.MainActivity;
import com.ixvevan.grus_home_viewer.push.hw_push.HwPushMessageService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import io.flutter.embedding.engine.dart.DartDriver;
import io.flutter.embedding.engine.dart.DartExecutor;
import push.PushTokenCache;

/**
 * The four push channels, driven as Dart drives them through MainActivity's engine, with messages
 * delivered as each vendor's service delivers them (a service intent or a broadcast to the app).
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsTest {
    /**
     * These are the method channel names that Dart calls go to and that event lines in out carry.
     */
    private static final String HW = "com.ixvevan.grus_home_viewer/hwpush";
    private static final String OPPO = "com.ixvevan.grus_home_viewer/oppopush";
    private static final String VIVO = "com.ixvevan.grus_home_viewer/vivopush";
    private static final String MI = "com.ixvevan.grus_home_viewer/mipush";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lines are added from whatever thread delivers to Dart while await iterates them. A
     * copy-on-write list lets both happen without a ConcurrentModificationException.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    private DartExecutor dart;

    @Before
    public void start() {
        // Each test gets a new MainActivity and engine, with its Dart output going to out.
        dart = startApp(new Intent(app, MainActivity.class), out);
    }

    @Test
    public void huaweiTokenTopicsAndAMessageReachDart() throws Exception {
        call(HW, "initHwPush", "{}");
        // The token is taken as the JSON value that ends the event line, quotes included.
        String token = value(await("dart <- " + HW + " onHwPushTokenReceived "));
        call(HW, "getToken", "{}");
        assertEquals("reply " + HW + " getToken success " + token, await("reply " + HW + " getToken"));
        // The cache holds the token without the JSON quotes that value keeps.
        assertEquals(token.replace("\"", ""), PushTokenCache.token);
        call(HW, "deleteToken", "{}");
        // Only the prefix up to code 0 is matched, because more JSON follows.
        await("reply " + HW + " deleteToken success {\"code\":0");
        // await returns the first match in out, so the old lines are cleared first; otherwise the
        // earlier getToken reply would match again.
        out.clear();
        call(HW, "getToken", "{}");
        assertNotEquals(token, value(await("reply " + HW + " getToken success ")));

        call(HW, "subscribe", "{\"topic\":\"alarms\"}");
        call(HW, "unsubscribe", "{\"topic\":\"alarms\"}");
        // Both replies go through the success path and carry code 0 with their own message text.
        assertTrue(out.contains("reply " + HW + " subscribe success {\"code\":0,\"message\":\"订阅主题成功\"}"));
        assertTrue(out.contains("reply " + HW + " unsubscribe success {\"code\":0,\"message\":\"取消订阅主题成功\"}"));

        // HMS Core starts the app's messaging service with the message
        Intent message = new Intent("com.huawei.push.action.MESSAGING_EVENT").putExtra("event", "received_message")
                .putExtra("messageId", "m1").putExtra("data", "{\"deviceId\":\"cam1\"}").putExtra("ttl", 60);
        // create and startCommand(0, 1) run the service's onCreate and onStartCommand with the
        // message intent, as the system does when it starts the service.
        Robolectric.buildService(HwPushMessageService.class, message).create().startCommand(0, 1);
        String received = await("dart <- " + HW + " onHwPushMessageReceived ");
        // data is a JSON string carried inside the JSON event, so its inner quotes arrive escaped.
        assertTrue(received, received.contains("\"messageId\":\"m1\"") && received.contains("\"ttl\":60")
                && received.contains("\"data\":\"{\\\"deviceId\\\":\\\"cam1\\\"}\""));
    }

    @Test
    public void oppoRegistersAfterInitCachesTheIdAndUnregisters() throws Exception {
        call(OPPO, "registerOppoPush", "{\"appKey\":\"key\",\"appSecret\":\"secret\"}");
        // Registering before initOppoPush is reported as an onOppoPushError event with errorCode
        // -2, not as a reply error.
        assertEquals("dart <- " + OPPO + " onOppoPushError {\"message\":\"HeytapPushManager.init was not called\",\"errorCode\":-2}",
                await("dart <- " + OPPO + " onOppoPushError"));
        call(OPPO, "registerOppoPush", "{\"appKey\":\"key\",\"appSecret\":\"\"}");
        // An empty appSecret instead gets an INVALID_ARGUMENTS error reply.
        assertTrue(out.contains("reply " + OPPO + " registerOppoPush error INVALID_ARGUMENTS appKey或appSecret不能为空"));

        call(OPPO, "initOppoPush", "{\"debug\":false}");
        call(OPPO, "registerOppoPush", "{\"appKey\":\"key\",\"appSecret\":\"secret\"}");
        String registered = await("dart <- " + OPPO + " onOppoPushRegister ");
        assertTrue(registered, registered.contains("\"registerID\":\"" + PushTokenCache.registerId + "\""));
        // The registerID sent to Dart must equal the cached registerId, which starts with
        // OPPO_CN_.
        assertTrue(registered, registered.contains("\"responseCode\":0") && PushTokenCache.registerId.startsWith("OPPO_CN_"));
        // Each status method only has to produce some success reply, and its content is not
        // checked.
        for (String status : new String[] {"getPushStatus", "pausePush", "getNotificationStatus", "resumePush", "clearNotifications"}) {
            call(OPPO, status, "{}");
            await("reply " + OPPO + " " + status + " success ");
        }
        call(OPPO, "unregisterOppoPush", "{}");
        await("dart <- " + OPPO + " onOppoPushUnregister {\"responseCode\":0}");
    }

    @Test
    public void vivoRegistersKeepsAliasAndTopicsAndItsReceiverReachesDart() throws Exception {
        call(VIVO, "initVivoPush", "{}");
        call(VIVO, "turnOnPush", "{}");
        // turnOnPush replies with the regId, and the same value must arrive as an
        // onVivoPushRegister event with code 0.
        String regId = value(await("reply " + VIVO + " turnOnPush success "));
        await("dart <- " + VIVO + " onVivoPushRegister {\"code\":0,\"regId\":" + regId + "}");
        call(VIVO, "getRegId", "{}");
        assertEquals(regId.replace("\"", ""), PushTokenCache.regId);

        call(VIVO, "bindAlias", "{\"alias\":\"user-1\"}");
        call(VIVO, "unBindAlias", "{\"alias\":\"user-2\"}");
        call(VIVO, "getAlias", "{}");
        call(VIVO, "setTopic", "{\"topic\":\"alarms\"}");
        call(VIVO, "setTopic", "{\"topic\":\"news\"}");
        call(VIVO, "delTopic", "{\"topic\":\"news\"}");
        call(VIVO, "getTopics", "{}");
        // Unbinding user-2, which was never bound, still gets a success reply but carries code
        // 103. getAlias keeps user-1.
        assertTrue(out.contains("reply " + VIVO + " unBindAlias success {\"code\":103,\"message\":\"解绑别名失败\"}"));
        assertTrue(out.contains("reply " + VIVO + " getAlias success \"user-1\""));
        // alarms and news are set and news is deleted, so alarms alone is left.
        assertTrue(out.contains("reply " + VIVO + " getTopics success [\"alarms\"]"));

        // the vivo push service's broadcast with a pass-through message
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("command", "transmission").putExtra("message", "door opened"));
        await("dart <- " + VIVO + " onVivoPushMessageReceived {\"message\":\"door opened\"}");
    }

    @Test
    public void xiaomiRegistersDeliversMessagesAndAClickStartsMainActivityWithTheExtras() throws Exception {
        call(MI, "initMiPush", "{}");
        // The regId reported on register is stored, without quotes, in
        // PushTokenCache.setAnimatorX.
        String regId = value(await("dart <- " + MI + " onReceiveRegisterResult "));
        assertEquals(regId.replace("\"", ""), PushTokenCache.setAnimatorX);
        // The onCommandResult line carries the same regId that the register result did.
        await("dart <- " + MI + " onCommandResult " + regId);

        mipush("arrived");
        await("dart <- " + MI + " onNotificationMessageArrived ");
        mipush("pass_through");
        assertTrue(await("dart <- " + MI + " onReceivePassThroughMessage ").contains("\"content\":\"motion\""));

        mipush("clicked");
        // The click does not reach Dart directly. It starts MainActivity, which Robolectric
        // records as the next started activity, with the bundle's ID as an extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ev-9", started.getStringExtra("ID"));
        // Replaying that started intent through startedOutput shows the click reaching Dart with
        // its ID and pushType xiaomi.
        String clicked = startedOutput(started);
        assertTrue(clicked, clicked.contains("dart <- " + MI + " onNotificationMessageClicked ")
                && clicked.contains("\"ID\":\"ev-9\"") && clicked.contains("\"pushType\":\"xiaomi\""));
    }

    @Test
    public void aXiaomiMessageArrivingAfterMainActivityIsDestroyedIsDropped() {
        List<String> closed = new CopyOnWriteArrayList<>();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // closed only sees lines sent after setup, so startup lines are not counted.
        activity.get().getFlutterEngine().getDartExecutor().setDartOutput(closed::add);
        activity.destroy();
        mipush("arrived");
        // After destroy, the arrived message must reach neither the destroyed engine's output nor
        // the engine from start.
        assertTrue(closed + " " + out, closed.isEmpty() && out.stream().noneMatch(line -> line.contains(MI)));
    }

    @Test
    public void aNotificationClickReachesDartOnThePhonesChannelAndAPlainStartSendsNone() {
        // These are the extras a notification click carries. PictureUrls is a JSON array in a
        // string and reaches Dart as a real array.
        Intent click = new Intent(app, MainActivity.class).putExtra("ID", "hw-7").putExtra("MessageType", "alarm")
                .putExtra("PictureUrls", "[\"a.jpg\",\"b.jpg\"]");
        String clicked = startedOutput(click);
        assertTrue(clicked, clicked.contains("dart <- " + HW + " onHwPushNotificationClicked ")
                && clicked.contains("\"ID\":\"hw-7\"") && clicked.contains("\"PictureUrls\":[\"a.jpg\",\"b.jpg\"]"));
        String plain = startedOutput(new Intent(app, MainActivity.class));
        // A start without click extras must send no click event.
        assertTrue(plain, !plain.contains("onHwPushNotificationClicked"));
        // With the build brand set to vivo, the same click goes out on the VIVO channel and not on
        // HW.
        ShadowBuild.setBrand("vivo");
        String vivo = startedOutput(click);
        assertTrue(vivo, vivo.contains("dart <- " + VIVO + " onVivoPushNotificationClicked ")
                && vivo.contains("\"ID\":\"hw-7\"") && vivo.contains("\"PictureUrls\":[\"a.jpg\",\"b.jpg\"]")
                && !vivo.contains("onHwPushNotificationClicked"));
    }

    @Test
    public void huaweiRefusesAnEmptyTopicAndReportsOneHmsRefuses() throws Exception {
        call(HW, "subscribe", "{\"topic\":\"\"}");
        call(HW, "subscribe", "{\"topic\":\"bad topic!\"}");
        assertTrue(out.contains("reply " + HW + " subscribe error INVALID_ARGUMENT 主题不能为空"));
        // An empty topic is refused with INVALID_ARGUMENT. A topic the push service rejects comes
        // back as SUBSCRIBE_ERROR with that service's message appended.
        assertTrue(out.contains("reply " + HW + " subscribe error SUBSCRIBE_ERROR 订阅主题失败: invalid topic: bad topic!"));
    }

    @Test
    public void vivoEventsGoToTheNewestEngine() throws Exception {
        List<String> second = new CopyOnWriteArrayList<>();
        // A second activity, with its own engine and its own output list, is started after the one
        // from start.
        DartExecutor newest = startApp(new Intent(app, MainActivity.class), second);
        newest.callFromDart(VIVO, "initVivoPush", DartDriver.fromJson("{}"));
        newest.callFromDart(VIVO, "turnOnPush", DartDriver.fromJson("{}"));
        // callFromDart is used directly here because call always goes to the first engine.
        // runFor(0) follows, as it does in call.
        runFor(0);
        assertTrue(second.toString(), second.stream().anyMatch(line -> line.startsWith("dart <- " + VIVO + " onVivoPushRegister")));
        // The older engine's out must contain no VIVO line at all.
        assertTrue(out.stream().noneMatch(line -> line.contains(VIVO)));
    }

    private DartExecutor startApp(Intent intent, List<String> output) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        DartExecutor executor = activity.getFlutterEngine().getDartExecutor();
        // The output is attached only after setup, so anything Dart heard during startup is not in
        // the list.
        executor.setDartOutput(output::add);
        return executor;
    }

    /**
     * what Dart hears while MainActivity starts from the intent: a click is handed on then, before a
     * test could set the engine's Dart output, so that output is read from where it goes by default
     */
    private static String startedOutput(Intent intent) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream dartOut = new ByteArrayOutputStream();
        // autoflush is true, so each line printed during startup reaches the buffer before it is
        // read.
        System.setOut(new PrintStream(dartOut, true, StandardCharsets.UTF_8));
        try {
            Robolectric.buildActivity(MainActivity.class, intent).setup();
        } finally {
            // Restored in finally, so later tests still print to the real stdout even if setup
            // throws.
            System.setOut(stdout);
        }
        return dartOut.toString(StandardCharsets.UTF_8);
    }

    /** the MiPush service's broadcast with one message, as shown, clicked or passed through */
    private void mipush(String type) {
        Bundle extra = new Bundle();
        // The ID ev-9 in the extra bundle is what the click test expects to see as an extra on the
        // started MainActivity.
        extra.putString("ID", "ev-9");
        extra.putString("MessageType", "alarm");
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("messageId", "mi-1").putExtra("title", "Front door")
                .putExtra("description", "Someone is there").putExtra("content", "motion").putExtra("extra", extra));
        // runFor(0) lets the receiver's work run on the looper before the caller checks out.
        runFor(0);
    }

    private void call(String channel, String method, String json) throws Exception {
        dart.callFromDart(channel, method, DartDriver.fromJson(json));
        runFor(0);
    }

    /** the last word of a line: the JSON value a reply or a call carried */
    private static String value(String line) {
        // The value starts after the last space, so it is only whole when the JSON contains no
        // spaces. For example, "reply X getToken success \"abc\"" gives "\"abc\"".
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** runs the app (at most 5 s) until Dart has seen a line starting with head, and returns it */
    private String await(String head) {
        // This is 500 rounds of 10 ms, about 5 s. out is checked before each run, so a line that
        // is already there returns without running the looper.
        for (int waited = 0; waited < 5000; waited += 10) {
            for (String line : out) {
                if (line.startsWith(head)) {
                    return line;
                }
            }
            runFor(10);
        }
        fail("no " + head + " in " + out);
        // This line is never reached after fail, but the method still needs a return value.
        return null;
    }
}
