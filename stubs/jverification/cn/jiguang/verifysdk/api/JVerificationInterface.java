/*
 * Stand-in for JVerification (cn.jiguang.verifysdk), which no registry serves here and which needs the
 * operators' one-tap login service: a plain replacement written from the app's callers, with only the
 * members they use. One-tap login is unavailable: isInitSuccess and checkVerifyEnable answer false and
 * loginAuth answers 6001 (failed). A test may make it available (setVerifyEnable) and set the answer of the
 * next loginAuth (answerNextLoginAuth, e.g. 6000 with a login token); when available without a set
 * answer, loginAuth answers 6002 (the user closed the login page).
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    private static final int CODE_FAILED = 6001;
    private static final int CODE_CANCELED = 6002;

    private static volatile boolean available;
    private static Answer nextAnswer;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;

    private JVerificationInterface() {
    }

    /** Whether the SDK started: only when a test made one-tap login available. */
    public static boolean isInitSuccess() {
        return available;
    }

    /** Whether this device's network and SIM allow one-tap login: only when a test made it available. */
    public static boolean checkVerifyEnable(Context context) {
        return available;
    }

    /** The look of the login page, in portrait and in landscape. */
    public static synchronized void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** Asks for a login token; the listener hears the answer on the main thread. */
    public static void loginAuth(Context context, final VerifyListener listener) {
        final Answer answer;
        synchronized (JVerificationInterface.class) {
            if (!available) {
                answer = new Answer(CODE_FAILED, "fetch loginToken failed: one-tap login is not available", "");
            } else if (nextAnswer != null) {
                answer = nextAnswer;
                nextAnswer = null;
            } else {
                answer = new Answer(CODE_CANCELED, "fetch loginToken canceled", "");
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(answer.code, answer.content, answer.operator));
        }
    }

    /** For tests: makes one-tap login available or not. */
    public static void setVerifyEnable(boolean enable) {
        available = enable;
    }

    /** For tests: the answer of the next loginAuth while available (content is the token on 6000). */
    public static synchronized void answerNextLoginAuth(int code, String content, String operator) {
        nextAnswer = new Answer(code, content, operator);
    }

    private static final class Answer {
        final int code;
        final String content;
        final String operator;

        Answer(int code, String content, String operator) {
            this.code = code;
            this.content = content;
            this.operator = operator;
        }
    }
}
