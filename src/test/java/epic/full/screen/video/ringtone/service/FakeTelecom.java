/*
 * Builds android.telecom.Call objects for Robolectric tests without a telecom service behind them.
 * Each call gets a new id "callN" and a Call built by reflection around an InCallAdapter whose
 * binder is a dynamic proxy. Its details (state and tel: handle) are set through the Robolectric
 * shadow. Every adapter method the app invokes lands in the shared static log, and asked()
 * searches that log by method name and call id. Nothing here clears log, so it keeps earlier
 * entries, while rising ids keep calls apart.
 */
package epic.full.screen.video.ringtone.service;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calls as the telecom system hands them to an InCallService; what the app asks of each call
 * (answer, reject, hold, DTMF, ...) is written to its log as "method args".
 */
public class FakeTelecom {

    /**
     * Lines read "methodName [arg, arg]" as Arrays.toString prints the arguments; asked() relies
     * on the call id being the first argument.
     */
    static final List<String> log = new ArrayList<>();
    /**
     * Incremented before use, so the first call made is "call1" and no two calls share an id.
     */
    private static int nextId;

    public static Call call(String number, int state) {
        String id = "call" + (++nextId);
        IInCallAdapter telecom = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    // asBinder is left out so the log holds only the telecom requests themselves.
                    if (!method.getName().equals("asBinder")) {
                        log.add(method.getName() + " " + Arrays.toString(args));
                    }
                    return null;
                });
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, id),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(telecom)),
                ClassParameter.from(int.class, state),
                ClassParameter.from(String.class, "epic.full.screen.video.ringtone"),
                ClassParameter.from(int.class, 29));
        // The number becomes a tel: URI handle, so call("555", state) gets handle tel:555.
        ParcelableCall details = new ParcelableCall.ParcelableCallBuilder()
                .setId(id).setState(state).setHandle(Uri.fromParts("tel", number, null))
                .setCannedSmsResponses(new ArrayList<>()).setChildCallIds(new ArrayList<>())
                .setConferenceableCallIds(new ArrayList<>()).setExtras(new Bundle()).setIntentExtras(new Bundle())
                .createParcelableCall();
        // Call.getDetails() then returns these details.
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(details));
        return call;
    }

    /** True when the app asked the given call for the method, e.g. asked(call, "answerCall"). */
    static boolean asked(Call call, String method) {
        // Matches the prefix "method [id": for example, answerCall on call1 logs "answerCall
        // [call1, 0]", which starts with "answerCall [call1".
        return log.stream().anyMatch(line -> line.startsWith(method + " [" + id(call)));
    }

    static String id(Call call) {
        // Reads the id stored in the private field mTelecomCallId, the same string passed to the
        // constructor.
        return ReflectionHelpers.getField(call, "mTelecomCallId");
    }
}
