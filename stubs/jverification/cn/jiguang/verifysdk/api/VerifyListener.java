/*
 * Stand-in for JVerification's VerifyListener (cn.jiguang.verifysdk.api), which no registry serves here:
 * a plain replacement written from the app's callers.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    /** code 6000: content is the login token; other codes: content says why it failed. */
    void onResult(int code, String content, String operator);
}
