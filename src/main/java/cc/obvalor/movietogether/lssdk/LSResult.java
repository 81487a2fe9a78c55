/*
 * Holds the values a third-party sign-in returns: a token, a code and an opeanId, each possibly
 * null.
 */
package cc.obvalor.movietogether.lssdk;

/**
 * LSSDKHelper 结果，一般用于微信，QQ 微博授权判断
 */
public class LSResult {
    public LSResult(String token, String code, String opeanId) {
        this.token = token;
        this.code = code;
        this.opeanId = opeanId;
    }

    public String token;
    public String code;
    public String opeanId;
}
